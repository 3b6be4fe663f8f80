// Stands in for Google Sign-In (play-services-auth): no account picker here. The sign-in Intent
// names no installed activity; whoever answers it (a test, via Robolectric's receiveResult) puts
// the chosen account in the result with GoogleSignIn.resultIntent(account).
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.Base64

object GoogleSignIn {
    private const val ACCOUNT = "googleSignInAccount"

    @JvmStatic fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient()

    @JvmStatic fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> =
        data?.getStringExtra(ACCOUNT)?.let { Tasks.forResult(GoogleSignInAccount.fromIdToken(it)) }
            ?: Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))

    /** Stand-in only: the result data of the sign-in activity when [account] was chosen. */
    @JvmStatic fun resultIntent(account: GoogleSignInAccount): Intent = Intent().putExtra(ACCOUNT, account.idToken)
}

class GoogleSignInClient internal constructor() {
    val signInIntent: Intent get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")

    fun signOut(): Task<Void> = TaskCompletionSource<Void>().also { s -> Handler(Looper.getMainLooper()).post { s.setResult(null) } }.task
}

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object { @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions() }
}

/** The id token is the account itself, encoded, so that a credential made from it names the account. */
class GoogleSignInAccount(val id: String, val email: String?, val displayName: String?) {
    val idToken: String
        get() = Base64.getUrlEncoder().encodeToString(
            JSONObject().put("sub", id).put("email", email).put("name", displayName).toString().toByteArray())

    internal companion object {
        fun fromIdToken(token: String) = JSONObject(String(Base64.getUrlDecoder().decode(token))).let {
            GoogleSignInAccount(it.getString("sub"), it.optString("email", null), it.optString("name", null))
        }
    }
}
