/*
 * Receives the reference of a newly created assistance request, ignores it, and only shows a long
 * confirmation toast.
 */
package com.brarevo.app

import android.widget.Toast
import com.google.firebase.firestore.DocumentReference

internal class GeneralAssistanceListener(private val activity: MainActivity) : (DocumentReference) -> Unit {

    override fun invoke(requestReference: DocumentReference) {
        Toast.makeText(activity, "Solicitud de asistencia general enviada.", Toast.LENGTH_LONG).show()
    }

}
