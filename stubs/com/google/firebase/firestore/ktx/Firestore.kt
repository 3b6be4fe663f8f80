// Stand-in for Cloud Firestore's Kotlin accessor (com.google.firebase.firestore.ktx), in-memory, for
// this project: Firebase.firestore is the process's one FirebaseFirestore.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

val Firebase.firestore: FirebaseFirestore get() = FirebaseFirestore.getInstance()
