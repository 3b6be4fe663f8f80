// Stands in for Firebase Auth: no server. A Google credential signs in the account its id token
// names (uid = the Google account id); signOut clears it. One instance per process.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseException

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val source = TaskCompletionSource<AuthResult>()
        Handler(Looper.getMainLooper()).post {
            try {
                // Firebase Auth checks the credential with its backend; this stub only decodes the
                // id token locally, so any token that parses as an account signs in.
                val account = GoogleSignInAccount.fromIdToken(credential.idToken!!)
                currentUser = FirebaseUser(account.id, account.email, account.displayName)
                source.setResult(AuthResult())
            } catch (e: Exception) {
                source.setException(FirebaseException("The supplied auth credential is malformed.", e))
            }
        }
        return source.task
    }

    fun signOut() { currentUser = null }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic fun getInstance() = instance
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?, val displayName: String?)

class AuthCredential internal constructor(internal val idToken: String?)

class AuthResult internal constructor()

object GoogleAuthProvider {
    @JvmStatic fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(idToken)
}
