/*
 * Success callback for a point deletion that ignores its result and only shows a short
 * confirmation toast.
 */
package com.brarevo.app

import android.widget.Toast

private class DeletePointSuccessListener(private val activity: MainActivity) : (Void?) -> Unit {

    override fun invoke(result: Void?) {
        Toast.makeText(activity, "Punto eliminado.", Toast.LENGTH_SHORT).show()
    }

}
