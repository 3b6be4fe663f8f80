/*
 * Lists Intervention notes, showing each note's text with its monitor and a short date; updateData
 * sorts the new list newest first before redrawing all rows.
 */
package com.brarevo.app

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarevo.app.databinding.ItemInterventionBinding
import java.text.SimpleDateFormat
import java.util.Locale

class InterventionAdapter(
    private var interventions: List<Intervention>
) : RecyclerView.Adapter<InterventionAdapter.InterventionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InterventionViewHolder {
        val binding = ItemInterventionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return InterventionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: InterventionViewHolder, position: Int) {
        holder.bind(interventions[position])
    }

    override fun getItemCount() = interventions.size

    fun updateData(newInterventions: List<Intervention>) {
        // Null timestamps count as smaller than any date, so descending order puts them last; the
        // list given to the constructor is shown unsorted.
        interventions = newInterventions.sortedByDescending { it.timestamp?.toDate() }
        notifyDataSetChanged()
    }

    class InterventionViewHolder(private val binding: ItemInterventionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(intervention: Intervention) {
            val sdf = SimpleDateFormat("dd/MM HH:mm", Locale.getDefault())
            // A missing timestamp shows as "Ahora"; otherwise the date is day/month hour:minute,
            // formatted in the device locale.
            val date = intervention.timestamp?.toDate()?.let { sdf.format(it) } ?: "Ahora"
            binding.interventionText.text = intervention.text
            binding.interventionMeta.text = "Por: ${intervention.monitor} - $date"
        }
    }
}
