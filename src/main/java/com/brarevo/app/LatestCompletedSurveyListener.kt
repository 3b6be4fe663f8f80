package com.brarevo.app

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot

/**
 * Verifica si el usuario actual tiene una encuesta pendiente.
 */
internal class LatestCompletedSurveyListener(private val currentUser: FirebaseUser, private val activity: MainActivity) : (QuerySnapshot?) -> Unit {
    /**
     * A null or empty result means there is no completed pilgrimage, so the main view is shown.
     */
    override fun invoke(snapshot: QuerySnapshot?) {
        if (snapshot != null && !snapshot.isEmpty) {
            // Only the first document is checked, so the query's ordering decides which pilgrimage
            // counts as the latest.
            val lastCompletedPilgrimageDoc = snapshot.documents[0]
            val pilgrimageId = lastCompletedPilgrimageDoc.id

            // Buscamos la encuesta con el ID predecible
            val surveyId = pilgrimageId + "_" + currentUser.uid
            // Pilgrimage abc and user u1 give survey id abc_u1, so each user has one survey per
            // pilgrimage.
            activity.db.collection("surveys").document(surveyId).get().addOnSuccessListener { surveyDoc->
                if (!surveyDoc.exists()) {
                    // Si no existe, mostramos la encuesta
                    val pilgrimageName = lastCompletedPilgrimageDoc.getString("name") ?: ""
                    activity.showSurveyForPilgrimage(pilgrimageId, pilgrimageName)
                } else {
                    // Si ya respondió, mostramos la pantalla principal
                    activity.showAvailablePilgrimagesView()
                }
            }
        } else {
            // Si no hay peregrinaciones completadas, mostramos la pantalla principal
            activity.showAvailablePilgrimagesView()
        }
    }
}
