/*
 * Handles Firebase Cloud Messaging callbacks: each new device token is written to the signed-in
 * user's Firestore document under fcmToken, while incoming messages are only logged. The write
 * uses update, so it fails, with only a logged warning, when that user document does not already
 * exist.
 */
package com.brarevo.app

import android.util.Log
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val db = Firebase.firestore
    private val auth = Firebase.auth

    // Se ejecuta cuando Firebase genera un nuevo token para el dispositivo.
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("FCM", "Nuevo token generado")
        sendTokenToServer(token)
    }

    // Se ejecuta para manejar la lógica cuando llega un mensaje.
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d("FCM", "Mensaje recibido de: ${remoteMessage.from}")
        // Only a notification payload's body is logged, so a data-only message logs just its
        // sender.
        remoteMessage.notification?.let {
            Log.d("FCM", "Cuerpo de la notificación: ${it.body}")
        }
    }

    private fun sendTokenToServer(token: String?) {
        val user = auth.currentUser
        // With no signed-in user the token is dropped, and nothing here stores or retries it
        // later.
        if (user != null && token != null) {
            db.collection("users").document(user.uid)
                .update("fcmToken", token) // Actualiza el token del usuario actual
                .addOnSuccessListener { Log.d("FCM", "Token guardado en Firestore.") }
                .addOnFailureListener { e -> Log.w("FCM", "Error al guardar el token", e) }
        }
    }
}
