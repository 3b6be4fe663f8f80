/*
 * Shows pilgrimage events in a RecyclerView, with active events first and each card colored by its
 * type and status. updateData replaces and reorders the list, then redraws every row. For each
 * row, onBindViewHolder passes the event, the role flag and the callback to the holder's bind.
 * bind fills in the text, color and icon, and for coordinators or leaders shows a button that
 * hands the event back through the callback.
 */
package com.brarevo.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brarevo.app.databinding.ItemPilgrimageEventBinding
import java.text.SimpleDateFormat
import java.util.Locale

class PilgrimageEventAdapter(
    private var events: List<PilgrimageEvent>,
    private val isCoordinatorOrLeader: Boolean,
    private val onResolveClicked: (PilgrimageEvent) -> Unit
) : RecyclerView.Adapter<PilgrimageEventAdapter.EventViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val binding = ItemPilgrimageEventBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EventViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bind(events[position], isCoordinatorOrLeader, onResolveClicked)
    }

    override fun getItemCount(): Int = events.size

    /**
     * Events whose status is "active" come before all others, and each group is sorted newest
     * first. For example, active events at 10:00 and 09:00 plus a resolved one at 11:00 are shown
     * in the order 10:00, 09:00, 11:00. Null timestamps compare as smallest, so they sink to the
     * end of their group. Only this method reorders; the constructor list is shown as given.
     */
    fun updateData(newEvents: List<PilgrimageEvent>) {
        val (activeAlerts, otherEvents) = newEvents.partition { it.status == "active" }
        val sortedActive = activeAlerts.sortedByDescending { it.timestamp?.toDate() }
        val sortedOthers = otherEvents.sortedByDescending { it.timestamp?.toDate() }
        events = sortedActive + sortedOthers
        // The whole list is swapped, so every row is rebound rather than tracking individual
        // changes.
        notifyDataSetChanged()
    }

    class EventViewHolder(private val binding: ItemPilgrimageEventBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(event: PilgrimageEvent, isCoordinatorOrLeader: Boolean, onResolveClicked: (PilgrimageEvent) -> Unit) {
            binding.eventDescription.text = event.description
            
            // Phone numbers are added to the author line only when the viewer is a coordinator or
            // leader.
            var userString = "por ${event.userName}"
            if (isCoordinatorOrLeader) {
                if (!event.userPhone.isNullOrBlank()) userString += "\nTel: ${event.userPhone}"
                if (!event.userAltPhone.isNullOrBlank()) userString += " / ${event.userAltPhone}"
            }
            binding.eventUser.text = userString

            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            // Only hours and minutes are shown; a missing timestamp leaves the field empty.
            binding.eventTimestamp.text = event.timestamp?.toDate()?.let { sdf.format(it) } ?: ""

            val isAlert = event.type == "alert" || event.type == "assistance_request"
            val isPoliceEscort = event.type == "police_escort_started"

            // Holders are recycled, so the button is hidden first; otherwise a row could keep the
            // button from an active event it showed earlier.
            binding.resolveAlertButton.visibility = View.GONE

            // The branches are checked in order, so an active police escort is matched before
            // alerts. Any other type, or any other status, gets the default card color.
            when {
                isPoliceEscort && event.status == "active" -> {
                    binding.eventCard.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorPoliceEscortActive))
                    if (isCoordinatorOrLeader) {
                        binding.resolveAlertButton.visibility = View.VISIBLE
                        binding.resolveAlertButton.text = "Finalizar Acompañamiento"
                        // The listener captures the event bound now, so a later rebind replaces it
                        // with that row's event.
                        binding.resolveAlertButton.setOnClickListener { onResolveClicked(event) }
                    }
                }
                isAlert && event.status == "active" -> {
                    binding.eventCard.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorAlertActive))
                    if (isCoordinatorOrLeader) {
                        binding.resolveAlertButton.visibility = View.VISIBLE
                        binding.resolveAlertButton.text = "Solucionar"
                        binding.resolveAlertButton.setOnClickListener { onResolveClicked(event) }
                    }
                }
                (isAlert || isPoliceEscort) && event.status == "resolved" -> {
                    binding.eventCard.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorAlertResolved))
                    val resolutionText = "\n\nSolución: ${event.resolution}"
                    // This overwrites the description set at the start of bind, which also keeps a
                    // recycled row from carrying an old resolution.
                    binding.eventDescription.text = event.description + resolutionText
                }
                else -> {
                    binding.eventCard.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.card_background))
                }
            }
            
            // Set Icon
            binding.eventIcon.setImageResource(
                when (event.type) {
                    "user_joined" -> R.drawable.ic_menu_add
                    "user_left" -> R.drawable.ic_menu_remove
                    "alert", "assistance_request" -> android.R.drawable.ic_dialog_alert
                    "police_escort_started" -> R.drawable.ic_menu_myplaces
                    else -> R.drawable.ic_event_info // General info icon
                }
            )
        }
    }
}
