package com.brarevo.app

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.ktx.Firebase
import com.brarevo.app.databinding.ActivityMainBinding
import com.brarevo.app.databinding.DialogCreateIndividualPilgrimageBinding
import java.util.Locale

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var auth: FirebaseAuth
    private lateinit var currentUserManager: CurrentUserManager
    private lateinit var pilgrimageAdapter: PilgrimageAdapter
    private lateinit var db: FirebaseFirestore // Instancia de Firestore para consultas

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        auth = Firebase.auth
        currentUserManager = CurrentUserManager.getInstance(applicationContext)
        db = FirebaseFirestore.getInstance() // Inicializar Firestore aquí

        setSupportActionBar(binding.mainToolbar)

        if (savedInstanceState == null) {
            currentUserManager.loadUserDataIfNeeded {
                Log.d("MainActivity", "Carga de usuario y datos de país/rol completada (o ya estaban cargados).")
                handleRoleBasedUI()
                setupCountryFilter() // Configurar filtro de país
                setupFilterListeners() // Configurar listeners para los filtros
                applyFiltersAndLoad() // Cargar peregrinaciones con filtros iniciales (si los hay por defecto)
            }
        } else {
            // On recreation, the filters are rebuilt only if the user data is still in memory.
            // Otherwise onStart triggers the load.
            if (currentUserManager.currentUser.value != null) {
                handleRoleBasedUI()
                setupCountryFilter()
                setupFilterListeners()
                applyFiltersAndLoad() // Cargar peregrinaciones después de rotación
            } else {
                Log.d("MainActivity", "Recreación: El objeto currentUser es nulo pero había un auth.currentUser. Se esperaba a loadUserDataIfNeeded.")
            }
        }

        setupObservers()
        setupClickListeners()

        // pilgrimageAdapter is assigned after applyFiltersAndLoad may already have been called
        // above. That is fine because query results arrive through asynchronous listeners, which
        // run after onCreate returns.
        pilgrimageAdapter = PilgrimageAdapter(emptyList()) { pilgrimage ->
            val intent = Intent(this, DetailActivity::class.java).apply {
                putExtra(DetailActivity.EXTRA_PILGRIMAGE_ID, pilgrimage.id)
            }
            startActivity(intent)
        }
        binding.pilgrimagesRecyclerView.adapter = pilgrimageAdapter
    }

    override fun onStart() {
        super.onStart()
        val currentFirebaseUser = auth.currentUser
        Log.d("MainActivity", "onStart - Firebase currentUser: ${currentFirebaseUser?.uid}")
        Log.d("MainActivity", "onStart - CurrentUserManager currentUser: ${currentUserManager.currentUser.value?.userName}")

        if (currentFirebaseUser == null) {
            Log.d("MainActivity", "onStart - No Firebase user, navigating to LoginActivity.")
            startActivity(Intent(this, LoginActivity::class.java))
            // Without a Firebase session this activity closes, and login takes over.
            finish()
        } else if (currentUserManager.currentUser.value == null) {
            Log.d("MainActivity", "onStart - Firebase user exists but CurrentUserManager data missing, fetching data.")
            // Covers a live Firebase session whose CurrentUserManager data is absent. The filters
            // and list are built only once that data arrives.
            currentUserManager.loadUserDataIfNeeded {
                handleRoleBasedUI()
                setupCountryFilter()
                setupFilterListeners()
                applyFiltersAndLoad() // Cargar peregrinaciones al obtener datos de usuario
            }
        } else {
            Log.d("MainActivity", "onStart - Firebase user and CurrentUserManager data present.")
        }
    }

    private fun setupObservers() {
        currentUserManager.currentUser.observe(this) { user ->
            user?.let {
                // Runs for each non-null user value, including the redelivery after recreation, so
                // the welcome toast can appear again.
                Toast.makeText(this, "¡Bienvenido, ${it.userName}!", Toast.LENGTH_SHORT).show()
                handleRoleBasedUI()
            }
        }

        currentUserManager.isLoading.observe(this) { _ ->
        }

        currentUserManager.error.observe(this) { errorMessage ->
            errorMessage?.let {
                Toast.makeText(this, "Error: $it", Toast.LENGTH_LONG).show()
                when {
                    // The error text is matched by substring. Any message containing "autenticado"
                    // or "documento" signs the user out and sends them back to login. Any other
                    // message only shows the toast.
                    it.contains("autenticado") || it.contains("documento") -> {
                        auth.signOut()
                        val intent = Intent(this, LoginActivity::class.java).apply {
                            // Clearing the task stops the back button from returning to this
                            // activity after sign-out.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        startActivity(intent)
                        finish()
                    }
                }
                // LiveData delivers its last value again to a new observer, for example after
                // rotation. Without this clear, the same error would be shown again.
                currentUserManager.clearError()
            }
        }
    }

    private fun handleRoleBasedUI() {
        val user = currentUserManager.getCurrentUser()
        // The role is compared with the localized role strings. A null user matches no role, so
        // both create buttons end up hidden.
        val isAdminOrSuper = user?.role == getString(R.string.role_super_administrador) ||
                user?.role == getString(R.string.role_administrador)

        binding.createPilgrimageButton.visibility = if (isAdminOrSuper) View.VISIBLE else View.GONE

        // Pilgrims can start an individual pilgrimage. The stop button is hidden for every role
        // here.
        if (user?.role == getString(R.string.role_peregrino)) {
            binding.buttonCreateIndividualPilgrimage.visibility = View.VISIBLE
            binding.buttonStopIndividualPilgrimage.visibility = View.GONE
        } else {
            binding.buttonCreateIndividualPilgrimage.visibility = View.GONE
            binding.buttonStopIndividualPilgrimage.visibility = View.GONE
        }
    }

    private fun setupCountryFilter() {
        val countryOptions = mutableListOf<String>()
        countryOptions.add("Argentina") // Siempre disponible

        // Argentina is always offered. Entries from countryAccess are added only once and never
        // duplicate it.
        currentUserManager.getCurrentUser()?.countryAccess?.forEach { country ->
            if (country != "Argentina" && !countryOptions.contains(country)) {
                countryOptions.add(country)
            }
        }
        // After sorting, Argentina may not be first. The default is therefore chosen by name, not
        // by position.
        countryOptions.sort()

        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countryOptions)
        binding.countryFilterAutoComplete.setAdapter(adapter)

        // Seleccionar "Argentina" por defecto si está disponible o el primero de la lista
        val defaultCountry = countryOptions.find { it == "Argentina" } ?: countryOptions.firstOrNull()
        // Passing false sets the text without running the dropdown filter, so no suggestion list
        // pops up.
        defaultCountry?.let { binding.countryFilterAutoComplete.setText(it, false) }


        // Configurar listener para el cambio de país -> actualiza provincias
        binding.countryFilterAutoComplete.setOnItemClickListener { parent, _, position, _ ->
            val selectedCountry = parent.getItemAtPosition(position) as String
            // Only a pick from the dropdown fires this listener, not setText. For that reason the
            // default country's provinces are loaded explicitly below.
            updateProvinces(selectedCountry)
            binding.departmentFilterLayout.visibility = View.GONE
            binding.municipalityFilterLayout.visibility = View.GONE
            binding.localityFilterLayout.visibility = View.GONE
            applyFiltersAndLoad() // Aplicar filtros cuando cambia el país
        }

        // Inicializar dropdowns de provincia, etc., según el país seleccionado por defecto
        defaultCountry?.let { updateProvinces(it) }
    }

    private fun setupFilterListeners() {
        binding.applyFiltersButton.setOnClickListener {
            applyFiltersAndLoad()
        }
    }

    private fun applyFiltersAndLoad() {
        val selectedCountry = binding.countryFilterAutoComplete.text.toString().trim()
        val selectedProvince = binding.provinceFilterAutoComplete.text.toString().trim()
        val selectedDepartment = binding.departmentFilterAutoComplete.text.toString().trim()
        val selectedMunicipality = binding.municipalityFilterAutoComplete.text.toString().trim()
        val selectedLocality = binding.localityFilterAutoComplete.text.toString().trim()

        if (selectedCountry.isEmpty()) {
            Toast.makeText(this, "Por favor, selecciona al menos un país para buscar.", Toast.LENGTH_LONG).show()
            return
        }

        // Required levels: a country always, a province when the country is Argentina, and a
        // department when the province is Salta. Municipality and locality stay optional.
        if (selectedCountry == "Argentina" && selectedProvince.isEmpty()) {
            Toast.makeText(this, "Si el país es Argentina, debes seleccionar una provincia.", Toast.LENGTH_LONG).show()
            return
        }

        if (selectedProvince == "Salta" && selectedDepartment.isEmpty()) {
            Toast.makeText(this, "Si la provincia es Salta, debes seleccionar un departamento.", Toast.LENGTH_LONG).show()
            return
        }

        // Only group pilgrimages whose status is "Programada" or "En curso" are listed, whatever
        // filters follow.
        var query: Query = db.collection("pilgrimages")
            .whereIn("status", listOf("Programada", "En curso"))
            .whereEqualTo("isIndividual", false)

        // Construir la consulta secuencialmente
        if (selectedCountry.isNotEmpty()) {
            // selectedCountry is non-empty here because the check above returned early on an empty
            // value.
            query = query.whereEqualTo("originCountry", selectedCountry)
        }
        if (selectedProvince.isNotEmpty()) {
            query = query.whereEqualTo("originProvince", selectedProvince)
        }
        if (selectedDepartment.isNotEmpty()) {
            query = query.whereEqualTo("originDepartment", selectedDepartment)
        }
        if (selectedMunicipality.isNotEmpty()) {
            query = query.whereEqualTo("originMunicipality", selectedMunicipality)
        }
        if (selectedLocality.isNotEmpty()) {
            // The Firestore field for locality is named "originLocalidad", unlike the English
            // names of the other levels.
            query = query.whereEqualTo("originLocalidad", selectedLocality)
        }

        query.get()
            .addOnSuccessListener { documents ->
                val pilgrimages = documents.toObjects(Pilgrimage::class.java)
                pilgrimageAdapter.updateData(pilgrimages)
                // An empty result hides the list and shows the no-pilgrimage message instead.
                binding.pilgrimagesRecyclerView.visibility = if (pilgrimages.isEmpty()) View.GONE else View.VISIBLE
                binding.noPilgrimageTextView.visibility = if (pilgrimages.isEmpty()) View.VISIBLE else View.GONE
            }
            .addOnFailureListener { exception ->
                Toast.makeText(this, "Error al cargar peregrinaciones: ${exception.message}", Toast.LENGTH_LONG).show()
                Log.e("MainActivity", "Error en consulta de peregrinaciones", exception)
            }
    }

    /**
     * With no dialogBinding, this updates the activity's filter fields. Otherwise it updates the
     * same fields inside the individual-pilgrimage dialog.
     */
    private fun updateProvinces(country: String, dialogBinding: DialogCreateIndividualPilgrimageBinding? = null) {
        val provinceAutoComplete = dialogBinding?.provinceAutoComplete ?: binding.provinceFilterAutoComplete
        val departmentAutoComplete = dialogBinding?.departmentAutoComplete ?: binding.departmentFilterAutoComplete
        val municipalityAutoComplete = dialogBinding?.municipalityAutoComplete ?: binding.municipalityFilterAutoComplete
        val localityAutoComplete = dialogBinding?.localityAutoComplete ?: binding.localityFilterAutoComplete

        // Usar los InputLayouts del diálogo si dialogBinding no es nulo, o los de la actividad si es el filtro
        val provinceInputLayout = dialogBinding?.provinceInputLayout ?: binding.provinceFilterLayout
        val departmentInputLayout = dialogBinding?.departmentInputLayout ?: binding.departmentFilterLayout
        val municipalityInputLayout = dialogBinding?.municipalityInputLayout ?: binding.municipalityFilterLayout
        val localityInputLayout = dialogBinding?.localityInputLayout ?: binding.localityFilterLayout

        // All lower levels are cleared, so a province or department from the previous country is
        // never sent in the query.
        provinceAutoComplete.text.clear()
        departmentAutoComplete.text.clear()
        municipalityAutoComplete.text.clear()
        localityAutoComplete.text.clear()

        if (country == "Argentina") {
            val provincesArray = resources.getStringArray(R.array.provinces_argentina)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, provincesArray)
            provinceAutoComplete.setAdapter(adapter)
            provinceInputLayout.visibility = View.VISIBLE
        } else {
            // Only Argentina has a province list. For any other country, the search uses the
            // country alone.
            provinceInputLayout.visibility = View.GONE // Ocultar si no es Argentina
        }
        // Siempre ocultar los otros al cambiar de país
        departmentInputLayout.visibility = View.GONE
        municipalityInputLayout.visibility = View.GONE
        localityInputLayout.visibility = View.GONE
    }

    /**
     * Changing the province resets department, municipality and locality. Only "Salta" gets a
     * department list.
     */
    private fun updateDepartments(province: String, dialogBinding: DialogCreateIndividualPilgrimageBinding? = null) {
        val departmentAutoComplete = dialogBinding?.departmentAutoComplete ?: binding.departmentFilterAutoComplete
        val municipalityAutoComplete = dialogBinding?.municipalityAutoComplete ?: binding.municipalityFilterAutoComplete
        val localityAutoComplete = dialogBinding?.localityAutoComplete ?: binding.localityFilterAutoComplete
        val departmentInputLayout = dialogBinding?.departmentInputLayout ?: binding.departmentFilterLayout
        val municipalityInputLayout = dialogBinding?.municipalityInputLayout ?: binding.municipalityFilterLayout
        val localityInputLayout = dialogBinding?.localityInputLayout ?: binding.localityFilterLayout

        departmentAutoComplete.text.clear()
        municipalityAutoComplete.text.clear()
        localityAutoComplete.text.clear()

        if (province == "Salta") { // Solo Salta tiene departamentos definidos
            val departmentsArray = resources.getStringArray(R.array.departments_salta)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, departmentsArray)
            departmentAutoComplete.setAdapter(adapter)
            departmentInputLayout.visibility = View.VISIBLE
        } else {
            departmentInputLayout.visibility = View.GONE
        }
        municipalityInputLayout.visibility = View.GONE
        localityInputLayout.visibility = View.GONE
    }

    /**
     * Clears municipality and locality, then offers the municipality list that belongs to the
     * chosen department, if one exists.
     */
    private fun updateMunicipalities(department: String, dialogBinding: DialogCreateIndividualPilgrimageBinding? = null) {
        val municipalityAutoComplete = dialogBinding?.municipalityAutoComplete ?: binding.municipalityFilterAutoComplete
        val localityAutoComplete = dialogBinding?.localityAutoComplete ?: binding.localityFilterAutoComplete
        val municipalityInputLayout = dialogBinding?.municipalityInputLayout ?: binding.municipalityFilterLayout
        val localityInputLayout = dialogBinding?.localityInputLayout ?: binding.localityFilterLayout

        municipalityAutoComplete.text.clear()
        localityAutoComplete.text.clear()

        // Maps a department name to an array resource name. Spaces become underscores, dots are
        // dropped and the result is lowercased, so "Gral. Paz" becomes "Gral._Paz", then
        // "Gral_Paz", then "municipalities_gral_paz".
        val formattedDepartmentName = department.replace(" ", "_").replace(".", "").lowercase(Locale.ROOT)
        val municipalitiesArrayName = "municipalities_$formattedDepartmentName"
        // getIdentifier returns 0 when no array has that name. In that case the municipality field
        // stays hidden instead of showing an empty list.
        val resourceId = resources.getIdentifier(municipalitiesArrayName, "array", packageName)

        if (resourceId != 0) {
            val municipalitiesArray = resources.getStringArray(resourceId)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, municipalitiesArray)
            municipalityAutoComplete.setAdapter(adapter)
            municipalityInputLayout.visibility = View.VISIBLE
        } else {
            municipalityInputLayout.visibility = View.GONE
        }
        localityInputLayout.visibility = View.GONE
    }

    private fun updateLocalities(municipality: String, dialogBinding: DialogCreateIndividualPilgrimageBinding? = null) {
        val localityAutoComplete = dialogBinding?.localityAutoComplete ?: binding.localityFilterAutoComplete
        val localityInputLayout = dialogBinding?.localityInputLayout ?: binding.localityFilterLayout
        localityAutoComplete.text.clear()

        // Same naming rule as for departments. "Villa Sol" looks up "localities_villa_sol", and a
        // missing array hides the locality field.
        val formattedMunicipalityName = municipality.replace(" ", "_").replace(".", "").lowercase(Locale.ROOT)
        val localitiesArrayName = "localities_$formattedMunicipalityName"
        val resourceId = resources.getIdentifier(localitiesArrayName, "array", packageName)

        if (resourceId != 0) {
            val localitiesArray = resources.getStringArray(resourceId)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, localitiesArray)
            localityAutoComplete.setAdapter(adapter)
            localityInputLayout.visibility = View.VISIBLE
        } else {
            localityInputLayout.visibility = View.GONE
        }
    }
    /**
     * Asks for confirmation before marking the pilgrimage as complete. Cancel only dismisses the
     * dialog.
     */
    private fun showFinishPilgrimageDialog(pilgrimageId: String) {
        AlertDialog.Builder(this)
            .setTitle("Finalizar Peregrinación")
            .setMessage("¿Estás seguro de que quieres marcar esta peregrinación como 'Completa'? Esta acción no se puede deshacer.")
            .setPositiveButton("Sí, finalizar") { _, _ ->
                finishPilgrimage(pilgrimageId)
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

}
