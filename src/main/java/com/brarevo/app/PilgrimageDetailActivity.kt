/*
 * Shows one pilgrimage, whose id comes in the launching intent, and offers join actions chosen by
 * the user's tie to it and their role. onCreate starts a nested Firestore load that reads the
 * user's role first and then the pilgrimage document, which fills the text views and map and
 * decides which button shows. Each successful join writes to the pilgrimage document, adds a
 * record to its events subcollection, subscribes to a messaging topic named after the id, and
 * reloads so the buttons are recomputed from the stored arrays. userRole and currentPilgrimage are
 * set only by that load.
 */
package com.brarevo.app

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.Timestamp
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.brarevo.app.databinding.ActivityPilgrimageDetailBinding
import java.text.SimpleDateFormat
import java.util.Locale

class PilgrimageDetailActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var binding: ActivityPilgrimageDetailBinding
    private lateinit var db: FirebaseFirestore
    private var pilgrimageId: String? = null
    private var currentPilgrimage: Pilgrimage? = null
    private var userRole: String? = null
    /**
     * Assigned only inside the getMapAsync callback, and only when the pilgrimage has a
     * startLocation; reading it before then throws, as with any unset lateinit.
     */
    private lateinit var mMap: GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPilgrimageDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        db = Firebase.firestore

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        pilgrimageId = intent.getStringExtra("PILGRIMAGE_ID")

        // Every later query is keyed on this id, so without one the activity closes, and return
        // keeps the button listeners from being attached.
        if (pilgrimageId == null) {
            Toast.makeText(this, "Error: No se pudo cargar la peregrinación.", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // The load is asynchronous, so the listeners below are attached before any button
        // visibility has been decided.
        loadAndSetupPilgrimageDetails()

        // Listeners para los botones
        binding.joinButton.setOnClickListener { joinPilgrimage() }
        binding.requestCoordinatorButton.setOnClickListener { requestToBeCoordinator() }
        binding.joinAsPoliceButton.setOnClickListener { joinAsPoliceSupport() }
    }

    private fun loadAndSetupPilgrimageDetails() {
        // With no signed-in user the method returns silently and nothing is filled in or hidden.
        val currentUserId = Firebase.auth.currentUser?.uid ?: return
        val pId = pilgrimageId ?: return

        // The role is fetched first and the pilgrimage read is nested inside, so userRole is set
        // before checkUserRoleAndSetupUI runs; a missing role field gives null, which falls to the
        // else branch there.
        db.collection("users").document(currentUserId).get().addOnSuccessListener { userDocument ->
            userRole = userDocument.getString("role")
            db.collection("pilgrimages").document(pId).get()
                .addOnSuccessListener { document ->
                    if (document.exists()) {
                        // toObject can return null, in which case the let block is skipped and the
                        // screen stays unfilled.
                        currentPilgrimage = document.toObject(Pilgrimage::class.java)
                        currentPilgrimage?.let {
                            updateUIWithPilgrimageData(it)
                            checkUserRoleAndSetupUI(it)
                        }
                    } else {
                        Toast.makeText(this, "No se encontraron los detalles.", Toast.LENGTH_LONG).show()
                        finish()
                    }
                }
                .addOnFailureListener { e ->
                    Toast.makeText(this, "Error al cargar: ${e.message}", Toast.LENGTH_LONG).show()
                    finish()
                }
        }.addOnFailureListener { e ->
            Toast.makeText(this, "Error al cargar: ${e.message}", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun updateUIWithPilgrimageData(pilgrimage: Pilgrimage) {
        binding.detailNameTextView.text = pilgrimage.name
        binding.toolbar.title = pilgrimage.name
        binding.detailLeaderTextView.text = "Organizada por: ${pilgrimage.leaderName ?: "No definido"}"

        // Both formatters use the Spanish locale, and HH is a 24-hour clock, so a start at 9:05 in
        // the evening is shown as "21:05 hs".
        val dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale("es", "ES"))
        val timeFormatter = SimpleDateFormat("HH:mm 'hs'", Locale("es", "ES"))

        // A null Timestamp makes both the date part and the time part read "No definida".
        val startDate = pilgrimage.startDateTime?.toDate()?.let { dateFormatter.format(it) } ?: "No definida"
        val startTime = pilgrimage.startDateTime?.toDate()?.let { timeFormatter.format(it) } ?: "No definida"
        binding.detailDateTextView.text = "Inicio: $startDate - $startTime"

        val endDate = pilgrimage.endDateTime?.toDate()?.let { dateFormatter.format(it) } ?: "No definida"
        val endTime = pilgrimage.endDateTime?.toDate()?.let { timeFormatter.format(it) } ?: "No definida"
        binding.detailTimeTextView.text = "Llegada: $endDate - $endTime"

        binding.detailAddressTextView.text = pilgrimage.startLocationAddress ?: "Dirección no especificada"
        // This view is hidden on every load, whatever the data holds.
        binding.detailTravelDaysTextView.visibility = View.GONE

        // The map is touched only when a start point exists; otherwise the map fragment is left as
        // it is.
        pilgrimage.startLocation?.let { startPoint ->
            val startLocation = LatLng(startPoint.latitude, startPoint.longitude)
            (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { googleMap ->
                mMap = googleMap
                mMap.addMarker(MarkerOptions().position(startLocation).title("Punto de Partida"))
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLocation, 15f))
            }
        }
    }

    /**
     * Checks run in a fixed order: leader or coordinator, then participant, then role. A user with
     * role "policia" who is already in coordinatorIds gets the disabled "Ya eres parte del equipo"
     * button, not the police button.
     */
    private fun checkUserRoleAndSetupUI(pilgrimage: Pilgrimage) {
        val currentUserId = Firebase.auth.currentUser?.uid ?: return
        val isLeader = pilgrimage.leaderId == currentUserId
        val isCoordinator = pilgrimage.coordinatorIds.contains(currentUserId)
        val isParticipant = pilgrimage.participants.contains(currentUserId)

        // Ocultar todos los botones de acción por defecto
        binding.joinButton.visibility = View.GONE
        // All three are hidden first so that whichever branch runs shows at most one button.
        binding.requestCoordinatorButton.visibility = View.GONE
        binding.joinAsPoliceButton.visibility = View.GONE

        if (isLeader || isCoordinator) {
            // Si ya es Líder o Coordinador, mostrar solo el botón de unirse deshabilitado.
            binding.joinButton.text = "Ya eres parte del equipo"
            binding.joinButton.isEnabled = false
            binding.joinButton.visibility = View.VISIBLE
            return
        }

        if (isParticipant) {
            binding.joinButton.text = "Ya estás unido"
            binding.joinButton.isEnabled = false
            binding.joinButton.visibility = View.VISIBLE
            return
        }

        // Si no es ninguno de los anteriores, mostrar botones según el rol.
        when (userRole) {
            "policia" -> {
                // The role strings must match the stored values exactly; any other value,
                // including null, shows the plain join button.
                binding.joinAsPoliceButton.visibility = View.VISIBLE
            }
            "coordinador" -> {
                binding.requestCoordinatorButton.visibility = View.VISIBLE
            }
            else -> { // Cualquier otro rol
                binding.joinButton.visibility = View.VISIBLE
            }
        }
    }

    private fun joinPilgrimage() {
        val userId = Firebase.auth.currentUser?.uid ?: return
        val pId = pilgrimageId ?: return
        // arrayUnion adds the id only if it is absent, so a repeated tap does not create a
        // duplicate entry; update fails if the document does not exist.
        db.collection("pilgrimages").document(pId)
            .update("participants", FieldValue.arrayUnion(userId))
            .addOnSuccessListener {
                Toast.makeText(this, "¡Te has unido a la peregrinación!", Toast.LENGTH_SHORT).show()
                // logEvent gets no completion listener, so a failed event write goes unnoticed
                // here.
                logEvent("user_joined", "${Firebase.auth.currentUser?.displayName ?: "Usuario"} se ha unido.")
                // The topic name is the pilgrimage id itself, so every joiner of this pilgrimage
                // shares one topic.
                subscribeToTopic(pId)
                loadAndSetupPilgrimageDetails() // Recargar para actualizar la UI
            }
            .addOnFailureListener { e -> Toast.makeText(this, "Error al unirte: ${e.message}", Toast.LENGTH_LONG).show() }
    }

    private fun joinAsPoliceSupport() {
        val userId = Firebase.auth.currentUser?.uid ?: return
        val pId = pilgrimageId ?: return
        val pilgrimageRef = db.collection("pilgrimages").document(pId)
        // Both arrays change in a single update call on one document. Because the user lands in
        // coordinatorIds, the reload shows them "Ya eres parte del equipo".
        pilgrimageRef.update(
            "coordinatorIds", FieldValue.arrayUnion(userId),
            "participants", FieldValue.arrayUnion(userId)
        ).addOnSuccessListener {
            Toast.makeText(this, "Te has unido como apoyo policial.", Toast.LENGTH_SHORT).show()
            logEvent("police_joined", "${Firebase.auth.currentUser?.displayName ?: "Usuario"} se ha unido como apoyo policial.")
            subscribeToTopic(pId)
            loadAndSetupPilgrimageDetails() // Recargar para actualizar la UI
        }.addOnFailureListener { e -> Toast.makeText(this, "Error al unirte: ${e.message}", Toast.LENGTH_LONG).show() }
    }

    private fun requestToBeCoordinator() {
        val userId = Firebase.auth.currentUser?.uid ?: return
        val userName = Firebase.auth.currentUser?.displayName ?: "Nombre no disponible"
        val pId = pilgrimageId ?: return

        val requestData = hashMapOf(
            "requesterId" to userId,
            "requesterName" to userName,
            "pilgrimageId" to pId,
            "status" to "pending",
            "timestamp" to FieldValue.serverTimestamp()
        )

        // The request document is keyed by the user id, so a user has at most one request per
        // pilgrimage; set replaces an earlier one and resets its status to pending.
        db.collection("pilgrimages").document(pId).collection("coordination_requests").document(userId)
            .set(requestData)
            .addOnSuccessListener {
                Toast.makeText(this, "Solicitud para ser coordinador enviada.", Toast.LENGTH_SHORT).show()
                // Only the button changes here and no reload follows, since a request leaves the
                // pilgrimage's arrays untouched.
                binding.requestCoordinatorButton.text = "Solicitud enviada"
                binding.requestCoordinatorButton.isEnabled = false
            }
            .addOnFailureListener { e -> Toast.makeText(this, "Error al enviar la solicitud: ${e.message}", Toast.LENGTH_LONG).show() }
    }

    private fun logEvent(type: String, message: String) {
        val pId = pilgrimageId ?: return
        val userName = Firebase.auth.currentUser?.displayName ?: "Sistema"
        // Timestamp.now() takes the device clock, unlike the server timestamp used for
        // coordination requests.
        val eventData = hashMapOf("type" to type, "description" to message, "userName" to userName, "timestamp" to Timestamp.now())
        db.collection("pilgrimages").document(pId).collection("events").add(eventData)
    }

    private fun subscribeToTopic(topic: String) {
        // The outcome is only logged under the tag "FCM"; the join has already been written
        // whether or not the subscription succeeds.
        Firebase.messaging.subscribeToTopic(topic).addOnCompleteListener { task ->
            val msg = if (task.isSuccessful) "Suscrito a las novedades de la peregrinación." else "Error en la suscripción a novedades."
            Log.d("FCM", msg)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {}
}
