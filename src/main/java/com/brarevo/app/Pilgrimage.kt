package com.brarevo.app

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.ServerTimestamp

/**
 * Data class representing a pilgrimage in the application.
 * This class is used with Firestore for data serialization/deserialization.
 * All fields have default values to support Firestore's serialization requirements.
 */
data class Pilgrimage(
    @DocumentId
    val id: String = "",  // Default empty string for document ID

    val name: String = "", // Default empty name
    val leaderId: String = "", // Default empty leader ID
    val leaderName: String? = null,

    val status: String = "", // Default empty status
    val originCountry: String? = null,
    val originProvince: String? = null,
    val originDepartment: String? = null,
    val originMunicipality: String? = null,
    val originLocalidad: String? = null,
    val startLocation: GeoPoint? = null, // Uses Firestore GeoPoint directly
    val startLocationAddress: String? = null,
    val endLocation: GeoPoint? = null, // Uses Firestore GeoPoint directly
    val endLocationAddress: String? = null,
    val mobility: String? = null,

    val startDateTime: Timestamp? = null, // Default to null
    val endDateTime: Timestamp? = null,

    val expectedAttendees: Long? = 0, // Default to 0
    val actualAttendees: Long? = 0, // Default to 0
    val medicalSupport: Long? = 0, // Default to 0
    val actualMedicalSupport: Long? = 0, // Default to 0
    val policeSupport: Long? = 0, // Default to 0
    val actualPoliceSupport: Long? = 0, // Default to 0
    val vehicleSupport: Long? = 0, // Default to 0
    val actualVehicleSupport: Long? = 0, // Default to 0
    val policeDetails: String? = null,

    // ServerTimestamp will automatically set the timestamp when the object is written to Firestore.
    // It's nullable as it might be null before the object is first saved.
    @ServerTimestamp
    val createdAt: Timestamp? = null, // Default null for server timestamp

    val participants: List<String> = emptyList(), // Default empty list for participants
    val coordinatorIds: List<String> = emptyList(), // List of coordinator user IDs

    // Fields for individual pilgrimage support
    @JvmField // a public field keeps its name as the key; the getter isIndividual() would store "individual"
    val isIndividual: Boolean = false,
    val accommodationInSalta: String? = null,

    val actualStartDateTime: Timestamp? = null,
    val actualEndDateTime: Timestamp? = null,
    val totalKilometersTraveled: Double? = null,
    val policeEscortCoveragePercentage: Double? = null,
    val alertCounts: Map<String, Int>? = null
) {
    // Firestore requires a no-argument constructor, which is satisfied here by providing default values
    // for all parameters in the primary constructor.
    // GeoPoint? = null is directly serializable by Firestore. No conversion to Map needed if stored directly as GeoPoint.
}
