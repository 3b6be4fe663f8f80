/*
 * Collects a post-pilgrimage survey from the signed-in user and writes it to the Firestore
 * "surveys" collection, under a key built from the pilgrimage id and the user id. onCreate reads
 * both intent extras and closes the screen if either is missing. It then looks up that key and
 * closes with RESULT_OK if a survey is already stored there. On submit, the five radio groups are
 * checked first and the selections are turned into string codes. Next the pilgrimage and user
 * documents are fetched one after the other, their values are bucketed into autoData, and
 * everything is stored with a single write, while showLoading locks the button during the
 * fetch-and-write chain.
 */
package com.brarevo.app

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.brarevo.app.databinding.ActivitySurveyBinding

class SurveyActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate before any other method touches a view, so every later access depends
     * on onCreate having run first.
     */
    private lateinit var binding: ActivitySurveyBinding
    private val db = Firebase.firestore
    private val auth: FirebaseAuth = Firebase.auth

    /**
     * Both extras are non-null once onCreate gets past its guard, because the activity finishes
     * otherwise.
     */
    private var pilgrimageId: String? = null
    private var pilgrimageName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySurveyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        pilgrimageId = intent.getStringExtra("PILGRIMAGE_ID")
        pilgrimageName = intent.getStringExtra("PILGRIMAGE_NAME")

        if (pilgrimageId == null || pilgrimageName == null) {
            Toast.makeText(this, "Error: Faltan datos de la peregrinación.", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        binding.pilgrimageNameTextView.text = pilgrimageName
        // The lookup is asynchronous and the click listener is attached right after, so a tap on
        // submit can arrive before the existing-survey check has answered.
        checkIfSurveyAlreadySubmitted()
        binding.submitSurveyButton.setOnClickListener { submitSurvey() }
    }

    private fun checkIfSurveyAlreadySubmitted() {
        // With no signed-in user the check is skipped silently and the form stays open.
        val userId = auth.currentUser?.uid ?: return
        // For pilgrimage "p1" and user "u9" the id is "p1_u9", the same format used for the write,
        // so both point at one document per user per pilgrimage.
        val surveyDocId = "${pilgrimageId}_$userId"

        db.collection("surveys").document(surveyDocId).get()
            .addOnSuccessListener { document ->
                if (document.exists()) {
                    Toast.makeText(this, "Ya has completado esta encuesta. ¡Gracias!", Toast.LENGTH_LONG).show()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
    }

    private fun validateResponses(): Boolean {
        // RadioGroup reports -1 when no button is checked, so any unanswered question makes
        // validation fail at the first empty group.
        if (binding.appComplexityRadioGroup.checkedRadioButtonId == -1) return false
        if (binding.monitoringRatingRadioGroup.checkedRadioButtonId == -1) return false
        if (binding.securityPerceptionRadioGroup.checkedRadioButtonId == -1) return false
        if (binding.policeSatisfactionRadioGroup.checkedRadioButtonId == -1) return false
        if (binding.appUsefulnessRadioGroup.checkedRadioButtonId == -1) return false
        return true
    }

    private fun getUserResponses(): Map<String, Any> {
        val responses = mutableMapOf<String, Any>()

        // Each answer maps a button id to a stable code. Any id not listed, which cannot occur
        // once validation has passed unless the layout has extra buttons, falls through to an
        // empty string.
        responses["appComplexity"] = when(binding.appComplexityRadioGroup.checkedRadioButtonId) {
            R.id.complexityHigh -> "high"
            R.id.complexityMedium -> "medium"
            R.id.complexityLow -> "low"
            else -> ""
        }
        responses["monitoringCenterRating"] = when(binding.monitoringRatingRadioGroup.checkedRadioButtonId) {
            R.id.monitoringVeryGood -> "very_good"
            R.id.monitoringGood -> "good"
            R.id.monitoringRegular -> "regular"
            R.id.monitoringBad -> "bad"
            R.id.monitoringVeryBad -> "very_bad"
            else -> ""
        }
        responses["securityPerception"] = when(binding.securityPerceptionRadioGroup.checkedRadioButtonId) {
            R.id.securityVerySafe -> "very_safe"
            R.id.securitySafe -> "safe"
            R.id.securityRegular -> "regular"
            R.id.securityUnsafe -> "unsafe"
            R.id.securityVeryUnsafe -> "very_unsafe"
            else -> ""
        }
        responses["policeSatisfaction"] = when(binding.policeSatisfactionRadioGroup.checkedRadioButtonId) {
            R.id.policeVeryGood -> "very_good"
            R.id.policeGood -> "good"
            R.id.policeRegular -> "regular"
            R.id.policeBad -> "bad"
            R.id.policeVeryBad -> "very_bad"
            else -> ""
        }

        val suggestions = mutableListOf<String>()
        val container = binding.policeSuggestionsContainer
        // Only direct children that are CheckBoxes are scanned, so boxes nested inside other
        // layouts in the container are not collected.
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as? CheckBox)?.takeIf { it.isChecked }?.let { checkBox ->
                val suggestion = when(checkBox.id) {
                    R.id.suggestionNone -> "none"
                    R.id.suggestionMorePersonnel -> "more_personnel"
                    R.id.suggestionMoreVehicles -> "more_vehicles"
                    R.id.suggestionMoreCameras -> "more_cameras"
                    R.id.suggestionFasterResponse -> "faster_response"
                    R.id.suggestionMoreControls -> "more_controls"
                    R.id.suggestionMoreCommunication -> "more_communication"
                    else -> ""
                }
                // Checked boxes whose id is not in the table produce an empty code and are
                // dropped. If nothing is checked, the list is stored empty.
                if (suggestion.isNotEmpty()) suggestions.add(suggestion)
            }
        }
        responses["policeImprovementSuggestions"] = suggestions

        // Stored as a boolean that is true only when the "yes" button is checked, so every other
        // selected answer becomes false.
        val usefulness = binding.appUsefulnessRadioGroup.checkedRadioButtonId == R.id.usefulYes
        responses["appUsefulness"] = usefulness

        return responses
    }

    private fun submitSurvey() {
        if (!validateResponses()) {
            Toast.makeText(this, "Por favor, responde todas las preguntas.", Toast.LENGTH_SHORT).show()
            return
        }
        // The button is disabled here and is only re-enabled by the failure branches in
        // fetchAutomaticDataAndSubmit. On success the activity finishes instead.
        showLoading(true)

        val userResponses = getUserResponses()
        fetchAutomaticDataAndSubmit(userResponses)
    }

    private fun fetchAutomaticDataAndSubmit(userResponses: Map<String, Any>) {
        val currentUser = auth.currentUser ?: return
        val userId = currentUser.uid
        // The non-null assertion holds because onCreate finishes before wiring the button when
        // this extra is missing.
        val pilgrimageRef = db.collection("pilgrimages").document(pilgrimageId!!)
        val userRef = db.collection("users").document(userId)

        // The user document is requested only after the pilgrimage read succeeds. A failure of
        // either read, or a missing document, takes its own branch, and each branch shows the same
        // error and unlocks the button.
        pilgrimageRef.get().addOnSuccessListener { pilgrimageDoc ->
            userRef.get().addOnSuccessListener { userDoc ->
                if (pilgrimageDoc.exists() && userDoc.exists()) {
                    val autoData = mutableMapOf<String, Any?>()

                    // 1. Sexo
                    autoData["gender"] = userDoc.getString("gender")

                    // 2. Edad en rangos específicos
                    val age = userDoc.getLong("age")?.toInt() ?: 0
                    // A missing age defaults to 0 and lands in "Menor de 16". For example, 21 maps
                    // to "16 a 21" and 61 maps to "mas de 60".
                    val ageRangeString = when {
                        age in 16..21 -> "16 a 21"
                        age in 22..60 -> "22 a 60"
                        age > 60 -> "mas de 60"
                        else -> "Menor de 16" // Etiqueta para edades fuera de los rangos principales
                    }
                    autoData["ageRange"] = ageRangeString

                    // 3. Punto de salida
                    autoData["startPoint"] = pilgrimageDoc.getString("startLocationAddress")

                    // 4. Cantidad de asistentes en rangos específicos
                    val attendees = pilgrimageDoc.getLong("actualAttendees") ?: 0
                    // Branches are tested from the top down, so 999 maps to "500 a 999", 5000 maps
                    // to "Mas de 5000", and a missing count read as 0 maps to "Menos de 10".
                    val attendeeRangeString = when {
                        attendees >= 5000 -> "Mas de 5000"
                        attendees in 4000..4999 -> "4000 a 4999"
                        attendees in 3000..3999 -> "3000 a 3999"
                        attendees in 2000..2999 -> "2000 a 2999"
                        attendees in 1000..1999 -> "1000 a 1999"
                        attendees in 500..999 -> "500 a 999"
                        attendees in 100..499 -> "100 a 499"
                        attendees in 50..99 -> "50 a 99"
                        attendees in 10..49 -> "10 a 49"
                        else -> "Menos de 10" // Captura todos los valores por debajo de 10
                    }
                    autoData["attendeeRange"] = attendeeRangeString

                    // 5. Modalidad (lo llamamos 'mobility' en Firestore, pero lo guardamos como 'modality')
                    autoData["modality"] = pilgrimageDoc.getString("mobility")

                    // 6. Kilometraje
                    autoData["kilometersTraveled"] = pilgrimageDoc.getDouble("totalKilometersTraveled")

                    // 7. Cobertura policial
                    autoData["policeEscortPercentage"] = pilgrimageDoc.getDouble("policeEscortCoveragePercentage")

                    // 8. Alertas
                    autoData["alertCounts"] = pilgrimageDoc.get("alertCounts")

                    // 9. Rol del peregrino
                    val role = if (pilgrimageDoc.getString("leaderId") == userId) "Coordinador"
                    else if (pilgrimageDoc.get("coordinatorIds") is List<*> && (pilgrimageDoc.get("coordinatorIds") as List<*>).contains(userId)) "Coordinador"
                    else "Peregrino"
                    // A user who is the leader, or who appears in the coordinatorIds list, is
                    // labelled "Coordinador". Everyone else is "Peregrino", and the list check
                    // only runs when the field is actually a List.
                    autoData["roleInPilgrimage"] = role

                    // Estructura final del documento
                    val surveyData = mapOf(
                        "pilgrimageId" to pilgrimageId,
                        "pilgrimageName" to pilgrimageName,
                        "userId" to userId,
                        "completionTimestamp" to Timestamp.now(),
                        "autoData" to autoData,
                        "userResponses" to userResponses
                    )
                    // set replaces the whole document at this key, so a second submission for the
                    // same user and pilgrimage overwrites the first instead of adding another.
                    val surveyDocId = "${pilgrimageId}_$userId"
                    db.collection("surveys").document(surveyDocId).set(surveyData)
                        .addOnSuccessListener {
                            Toast.makeText(this, "¡Gracias por tus respuestas!", Toast.LENGTH_LONG).show()
                            setResult(Activity.RESULT_OK)
                            // RESULT_OK is returned both here and when an existing survey is
                            // detected, so the caller gets the same result either way.
                            finish()
                        }
                        .addOnFailureListener { e ->
                            Toast.makeText(this, "Error al enviar: ${e.message}", Toast.LENGTH_SHORT).show()
                            // Unlocking the button lets the user retry, and the retry refetches
                            // both source documents before writing again.
                            showLoading(false)
                        }
                } else {
                    Toast.makeText(this, "Error al obtener datos.", Toast.LENGTH_SHORT).show()
                    showLoading(false)
                }
            }.addOnFailureListener {
                Toast.makeText(this, "Error al obtener datos.", Toast.LENGTH_SHORT).show()
                showLoading(false)
            }
        }.addOnFailureListener {
            Toast.makeText(this, "Error al obtener datos.", Toast.LENGTH_SHORT).show()
            showLoading(false)
        }
    }

    /**
     * Shows the progress bar and disables submit together, which keeps a second tap from starting
     * a parallel fetch-and-write chain while one is in flight.
     */
    private fun showLoading(isLoading: Boolean) {
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.submitSurveyButton.isEnabled = !isLoading
    }
}
