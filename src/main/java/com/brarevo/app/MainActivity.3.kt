package com.brarevo.app

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.brarevo.app.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    lateinit var auth: FirebaseAuth
    lateinit var db: FirebaseFirestore

    var activePilgrimageId: String? = null
    private var activeGeneralAssistanceId: String? = null
    private var userName: String? = null
    private var userRole: String? = null

    private var pilgrimageListener: ListenerRegistration? = null
    private var generalAssistanceListener: ListenerRegistration? = null

    private lateinit var binding: ActivityMainBinding
    private lateinit var pilgrimageAdapter: PilgrimageAdapter
    private lateinit var interventionAdapter: InterventionAdapter
    private lateinit var coordinatorRequestAdapter: CoordinatorRequestAdapter
    private lateinit var eventHistoryAdapter: PilgrimageEventAdapter




    /**
     * Registered as a property initializer, so registration happens before the activity reaches
     * STARTED, as the result API requires.
     */
    private val createPilgrimageLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(
                            androidx.activity.result.contract.ActivityResultContracts
                                    .StartActivityForResult()
                    ) { result ->
                if (result.resultCode == RESULT_OK) {
                    val data = result.data
                    // Missing extras fall back to placeholder text. A missing IS_SCHEDULED flag
                    // counts as an immediate start.
                    val destination = data?.getStringExtra("DESTINATION") ?: "un destino"
                    val location = data?.getStringExtra("START_LOCATION") ?: "un punto de partida"
                    val isScheduled = data?.getBooleanExtra("IS_SCHEDULED", false) ?: false

                    // Both creation buttons are hidden after any successful result, whether
                    // scheduled or immediate.
                    binding.createPilgrimageButton.visibility = View.GONE
                    binding.individualPilgrimageButton.visibility = View.GONE

                    if (isScheduled) {
                        binding.resultTextView.text =
                                "¡Tu peregrinación a $destination ha sido programada!\nSalida desde: $location"
                    } else {
                        // Immediate start
                        binding.activePilgrimageLayout.visibility = View.VISIBLE
                        binding.quickAccessPanel.visibility = View.VISIBLE
                        binding.resultTextView.text = "Tu peregrinación individual a $destination ha iniciado."
                    }
                }
            }
    /**
     * setOnClickListener replaces any earlier listener, so calling this again rebinds the buttons
     * to the given pilgrimageId and document.
     */
    private fun setupActivePilgrimageButtons(
            pilgrimageId: String,
            pilgrimageDoc: DocumentSnapshot,
            isCreator: Boolean,
            isCoordinator: Boolean
    ) {
        // --- Buttons for every participant ---
        binding.leavePilgrimageButton.setOnClickListener { leavePilgrimage(pilgrimageId) }
        binding.requestAssistanceButton.setOnClickListener {
            showRequestAssistanceDialog(pilgrimageId)
        }
        binding.nextAssistancePointButton.setOnClickListener { findNextAssistancePoint(pilgrimageId) }

        // Creators and coordinators get these handlers. Only creators get the block below.
        if (isCreator || isCoordinator) {
            // Buttons for Coordinator or Creator
            binding.addEventButton.setOnClickListener { showAddEventOptionsDialog(pilgrimageId) }
            binding.increaseAttendeesButton.setOnClickListener {
                showUpdateAttendeesDialog(pilgrimageId, true)
            }
            binding.decreaseAttendeesButton.setOnClickListener {
                showUpdateAttendeesDialog(pilgrimageId, false)
            }
            binding.addAssistancePointButton.setOnClickListener {
                showManageAssistancePointsDialog()
            }
        }

        if (isCreator) {
            // Buttons for Creator only
            binding.toggleLocationButton.setOnClickListener {
                checkPermissionsAndToggleService(pilgrimageDoc)
            }
            binding.manageCoordinatorsButton.setOnClickListener { showManageUsersDialog() }
            binding.editPilgrimageButton.setOnClickListener {
                // Edit mode is signalled only by PILGRIMAGE_ID. This is started without the
                // launcher, so its result never reaches createPilgrimageLauncher.
                val intent =
                        Intent(this, CreatePilgrimageActivity::class.java).apply {
                            putExtra("PILGRIMAGE_ID", pilgrimageId) // Pass data for editing
                        }
                startActivity(intent)
            }
            binding.startPilgrimageButton.setOnClickListener {
                showConfirmationDialog(pilgrimageId, pilgrimageDoc)
            }
            binding.delegateLeaderButton.setOnClickListener { showDelegateLeaderDialog(pilgrimageId) }
            binding.finishPilgrimageButton.setOnClickListener { showFinishPilgrimageDialog(pilgrimageId) }
        }

    }

    private fun setupRecyclerViews() {
        pilgrimageAdapter =
                PilgrimageAdapter(emptyList()) { pilgrimage ->
                    val intent = Intent(this, PilgrimageDetailActivity::class.java)
                    intent.putExtra("PILGRIMAGE_ID", pilgrimage.id)
                    startActivity(intent)
                }
        binding.pilgrimagesRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.pilgrimagesRecyclerView.adapter = pilgrimageAdapter

        interventionAdapter = InterventionAdapter(emptyList())
        binding.interventionsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.interventionsRecyclerView.adapter = interventionAdapter

        coordinatorRequestAdapter =
                CoordinatorRequestAdapter(
                        emptyList(),
                        onApprove = { request -> approveRequest(request) },
                        onReject = { request -> rejectRequest(request) }
                )
        binding.coordinatorRequestsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.coordinatorRequestsRecyclerView.adapter = coordinatorRequestAdapter
        // Initialize Event History Adapter
    // Event tapped: Show the Resolve Alert Dialog
    eventHistoryAdapter =
        PilgrimageEventAdapter(emptyList(), false) { event->
            showResolveAlertDialog(event)
        }
        binding.eventHistoryRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.eventHistoryRecyclerView.adapter = eventHistoryAdapter
    }

    private fun setupClickListeners() {
        binding.logoutButton.setOnClickListener { signOut() }
        binding.editProfileButton.setOnClickListener {
            val intent = Intent(this, CreateProfileActivity::class.java)
            intent.putExtra("IS_EDIT_MODE", true)
            startActivity(intent)
        }
        binding.createPilgrimageButton.setOnClickListener {
            val intent = Intent(this, CreatePilgrimageActivity::class.java)
            createPilgrimageLauncher.launch(intent)
        }
        binding.individualPilgrimageButton.setOnClickListener { handleIndividualPilgrimageStart() }
        binding.quickNextAssistancePointButton.setOnClickListener {
            // The quick panel passes null because it is not tied to a pilgrimage id.
            findNextAssistancePoint(null)
        }
        binding.quickRequestAssistanceButton.setOnClickListener {
            showRequestAssistanceDialog(null)
        }
        binding.resolveAssistanceButton.setOnClickListener {
            // A tap does nothing unless a general assistance id is currently set.
            activeGeneralAssistanceId?.let { resolveGeneralAssistance(it) }
        }
    }

    private fun checkUser() {
        val currentUser = auth.currentUser
        // Without a signed-in user, nothing is loaded and no listener is registered.
        if (currentUser == null) return

        db.collection("users").document(currentUser.uid).get().addOnSuccessListener { document ->
            if (document.exists()) {
                // If "fullName" is absent, the greeting uses "Peregrino".
                userName = document.getString("fullName") ?: "Peregrino"
                userRole = document.getString("role")
                binding.welcomeTextView.text = "Bienvenido, $userName"
                loadUserPilgrimageStatus()
            } else {
                // A missing profile document sends the user to profile creation. finish() keeps
                // this screen off the back stack.
                startActivity(Intent(this, CreateProfileActivity::class.java))
                finish()
            }
        }.addOnFailureListener {
            Toast.makeText(this, "Error al cargar datos del usuario.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadUserPilgrimageStatus() {
        val currentUser = auth.currentUser ?: return

        // Drop any earlier listeners before registering new ones; each call to this method would
        // otherwise stack another pair that keeps firing.
        pilgrimageListener?.remove()
        generalAssistanceListener?.remove()

        // The query keeps only pilgrimages listing this user in "participants" and whose status is
        // one of the two given values. Any change to a matching document re-runs the selection
        // below.
        pilgrimageListener =
                db.collection("pilgrimages")
                        .whereArrayContains("participants", currentUser.uid)
                        .whereIn("status", listOf("Programada", "En curso"))
                        .addSnapshotListener { snapshots, e ->
                            if (e != null) {
                                // On a listen error, only log. The screen keeps whatever it last
                                // showed.
                                Log.w("MainActivity", "Listen failed for active pilgrimages.", e)
                                return@addSnapshotListener
                            }

                            if (snapshots != null && !snapshots.isEmpty) {
                                // Prefer a pilgrimage already in progress over a scheduled one
                                val activePilgrimageDoc =
                                        snapshots.documents.find {
                                            it.getString("status") == "En curso"
                                        }
                                                ?: snapshots.documents[0]
                                activePilgrimageId = activePilgrimageDoc.id
                                loadActivePilgrimage(activePilgrimageDoc.id, activePilgrimageDoc)
                            } else {
                                // With no scheduled or running pilgrimage, fall back to general
                                // assistance. This also runs on each later snapshot that comes
                                // back empty.
                                checkForGeneralAssistance()
                            }
                        }
    }

}
