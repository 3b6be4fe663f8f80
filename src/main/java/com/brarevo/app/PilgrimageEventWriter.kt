package com.brarevo.app

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.GeoPoint

/**
 * Writes a timeline event to a pilgrimage's "events" sub-collection.
 *
 * It takes the event details and the user profile snapshot and creates the
 * corresponding document in Firestore.
 *
 * @param eventType The type of event.
 * @param description The text content of the event.
 * @param currentUser The user creating the event.
 * @param status The initial status of the event.
 * @param location The GeoPoint to associate with the event, can be null.
 * @param activity The MainActivity instance for Firestore and UI feedback.
 * @param pilgrimageId The ID of the pilgrimage to write the event to.
 */
internal class PilgrimageEventWriter(
    private val eventType: String,
    private val description: String,
    private val currentUser: FirebaseUser,
    private val status: String?,
    private val location: GeoPoint?,
    private val activity: MainActivity,
    private val pilgrimageId: String
) : (DocumentSnapshot) -> Unit {

    /**
     * The snapshot is not checked with exists(), so userName and userPhone are stored as null when
     * the profile or its fields are missing.
     */
    override fun invoke(userProfileSnapshot: DocumentSnapshot) {
        // Mutable so the optional location can be added after the fixed fields.
        val eventData: MutableMap<String, Any?> = hashMapOf(
            "type" to eventType,
            "description" to description,
            "timestamp" to Timestamp.now(),
            "userId" to currentUser.uid,
            "userName" to userProfileSnapshot.getString("fullName"),
            "userPhone" to userProfileSnapshot.getString("phone"),
            "status" to status
        )

        // Without a location the key is left out entirely rather than stored as null.
        location?.let {
            eventData["location"] = it
        }

        // eventType is passed on so that count updates skip the confirmation toast.
        activity.db.collection("pilgrimages").document(pilgrimageId)
            .collection("events").add(eventData)
            .addOnSuccessListener(PilgrimageEventRegisteredHandler(eventType, activity))
    }
}
