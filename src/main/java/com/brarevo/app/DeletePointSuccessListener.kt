package com.brarevo.app

import android.widget.Toast

private class DeletePointSuccessListener(private val activity: MainActivity) : Function1<Void?, Unit> {

    /**
     * Only confirms the deletion to the user; no local state is updated.
     */
    override fun invoke(p1: Void?) {
        Toast.makeText(activity, "Punto eliminado.", Toast.LENGTH_SHORT).show()
    }

}
