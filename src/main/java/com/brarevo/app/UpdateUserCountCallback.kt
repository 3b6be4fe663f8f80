package com.brarevo.app

import android.widget.Toast

/**
 * Callback para cuando se actualiza el contador de peregrinos de un usuario en Firestore.
 * Registra un evento en el historial de la peregrinación y muestra una notificación.
 */
class UpdateUserCountCallback(
    private val change: Long,
    private val activity: MainActivity,
    private val pilgrimageId: String
) : (Long) -> Unit {

    override fun invoke(newTotal: Long) {
        // A zero change falls into the else branch and reads "Restaron 0". A negative change is
        // shown as positive, so -3 reads "Restaron 3".
        val pilgrimCountText = if (change > 0) "Aumentaron ${change}" else "Restaron ${-change}"
        activity.requestLocationAndLogEvent(
            pilgrimageId = pilgrimageId,
            eventType = "count_update",
            description = "$pilgrimCountText peregrinos. Total: $newTotal",
            status = ""
        )
        Toast.makeText(activity, "Total de peregrinos actualizado: $newTotal", Toast.LENGTH_SHORT).show()
    }
}
