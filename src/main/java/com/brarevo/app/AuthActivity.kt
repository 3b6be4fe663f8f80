/*
 * Runs the Google sign-in flow that leads into the app. onStart goes straight to MainActivity when
 * a Firebase user already exists. Otherwise the button starts Google sign-in, the returned ID
 * token is exchanged for a Firebase credential, and the user's Firestore profile document picks
 * the next screen: MainActivity if it exists, or else a consent dialog leading to
 * CreateProfileActivity. The button stays disabled while this chain runs and is re-enabled on
 * every failure or refusal.
 */
package com.brarevo.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.brarevo.app.databinding.ActivityAuthBinding

class AuthActivity : AppCompatActivity() {
    companion object { private const val TAG = "AuthActivity" }
    private lateinit var binding: ActivityAuthBinding; private lateinit var firebaseAuth: FirebaseAuth; private lateinit var googleSignInClient: GoogleSignInClient; private val db = Firebase.firestore
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. A non-OK result, such as backing out of the chooser, only re-enables the
     * button, and an ApiException is logged and does the same.
     */
    private val googleSignInLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> if (result.resultCode == Activity.RESULT_OK) { val task = GoogleSignIn.getSignedInAccountFromIntent(result.data); try { val account = task.getResult(ApiException::class.java)!!; Log.d(TAG, "firebaseAuthWithGoogle:" + account.id); firebaseAuthWithGoogle(account.idToken!!) } catch (e: ApiException) { Log.w(TAG, "Google sign in failed", e); showLoading(false) } } else { showLoading(false) } }

    /**
     * The ID token is requested with the web client ID from resources, which is what gives the
     * account an idToken to build the Firebase credential from.
     */
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); binding = ActivityAuthBinding.inflate(layoutInflater); setContentView(binding.root); val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build(); googleSignInClient = GoogleSignIn.getClient(this, gso); firebaseAuth = FirebaseAuth.getInstance(); binding.googleSignInButton.setOnClickListener { signIn() } }
    /**
     * Runs on every start, so a user with a live Firebase session skips the login UI.
     */
    override fun onStart() { super.onStart(); if (firebaseAuth.currentUser != null) { Log.d(TAG, "User already signed in. Navigating to MainActivity."); goToActivity(MainActivity::class.java) } else { Log.d(TAG, "No user signed in. Showing login UI.") } }
    /**
     * Signing out of the Google client first makes the account chooser appear each time, and the
     * launch waits until that sign-out completes.
     */
    private fun signIn() { showLoading(true); googleSignInClient.signOut().addOnCompleteListener { val signInIntent = googleSignInClient.signInIntent; googleSignInLauncher.launch(signInIntent) } }
    /**
     * The listener is scoped to this activity, so it is dropped if the activity stops first; on
     * success the signed-in user goes on to the profile check.
     */
    private fun firebaseAuthWithGoogle(idToken: String) { val credential = GoogleAuthProvider.getCredential(idToken, null); firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this) { task -> if (task.isSuccessful) { Log.d(TAG, "signInWithCredential:success"); checkUserProfile(firebaseAuth.currentUser) } else { Log.w(TAG, "signInWithCredential:failure", task.exception); showLoading(false); Toast.makeText(this, "Fallo en la autenticación.", Toast.LENGTH_SHORT).show() } } }

    private fun checkUserProfile(user: FirebaseUser?) {
        if (user == null) { showLoading(false); return }
        // Profiles are keyed by UID, so the document's existence alone marks a finished profile.
        val docRef = db.collection("users").document(user.uid)
        // A failed read keeps the user here with the button re-enabled and a toast shown.
        docRef.get().addOnSuccessListener { document ->
            if (document.exists()) { Log.d(TAG, "User profile found. Navigating to MainActivity."); goToActivity(MainActivity::class.java) }
            else { showConsentDialog() }
        }.addOnFailureListener { exception -> showLoading(false); Log.e(TAG, "Error checking user profile", exception); Toast.makeText(this, "Error al verificar el perfil.", Toast.LENGTH_SHORT).show() }
    }

    /**
     * Not cancelable, so the user must press one of the two buttons.
     */
    private fun showConsentDialog() {
        // Refusing signs out of both Firebase and the Google client, so the next attempt starts
        // from scratch.
        AlertDialog.Builder(this)
            .setTitle("Consentimiento de Datos")
            .setMessage("Para utilizar la aplicación, debes aceptar que tus datos (nombre, DNI, teléfono, etc.) sean registrados y utilizados exclusivamente para la coordinación y seguridad durante el transcurso de la peregrinación. Estos datos podrán ser visibles para los organizadores del evento.")
            .setPositiveButton("Aceptar") { dialog, _ -> dialog.dismiss(); goToActivity(CreateProfileActivity::class.java) }
            .setNegativeButton("Rechazar") { dialog, _ -> dialog.dismiss(); firebaseAuth.signOut(); googleSignInClient.signOut(); showLoading(false) }
            .setCancelable(false)
            .show()
    }

    /**
     * Finishing after the start means pressing back on the next screen does not return to login.
     */
    private fun goToActivity(activityClass: Class<*>) { val intent = Intent(this, activityClass); startActivity(intent); finish() }
    private fun showLoading(isLoading: Boolean) { binding.googleSignInButton.isEnabled = !isLoading }
}
