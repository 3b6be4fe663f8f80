/*
 * When the profile exists, its name, phone and DNI are combined with the request text, location
 * and current time into a new general_assistance_requests document. When it does not exist, only a
 * toast is shown.
 */
package com.brarevo.app

import android.widget.Toast
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.GeoPoint

/**
 * Handles the Firestore snapshot for the pilgrim's profile during a general assistance request.
 * It gathers all necessary information and creates the request document.
 */
internal class GeneralAssistanceSnapshotHandler(
    private val currentUser: FirebaseUser,
    private val description: String,
    private val location: GeoPoint?,
    private val activity: MainActivity
) : (DocumentSnapshot) -> Unit {
    override fun invoke(userProfileSnapshot: DocumentSnapshot) {
        if (userProfileSnapshot.exists()) {
            // Missing profile fields arrive as null and do not stop the request, and location may
            // be null too.
            val assistanceRequest = GeneralAssistanceRequest(
                userId = currentUser.uid,
                userName = userProfileSnapshot.getString("fullName"),
                userPhone = userProfileSnapshot.getString("phone"),
                userDni = userProfileSnapshot.getString("dni"),
                description = description,
                timestamp = Timestamp.now(),
                location = location,
                status = "active" // The request starts as 'active'
            )

            // add stores the request under a generated id. Success goes to
            // GeneralAssistanceListener, and a failure shows the exception message in a long
            // toast.
            activity.db.collection("general_assistance_requests")
                .add(assistanceRequest)
                .addOnSuccessListener(GeneralAssistanceListener(activity))
                .addOnFailureListener { e -> Toast.makeText(activity, "Error al enviar la solicitud: ${e.message}", Toast.LENGTH_LONG).show() }
        } else {
            Toast.makeText(activity, "No se pudo encontrar tu perfil de usuario.", Toast.LENGTH_SHORT).show()
        }
    }
}
