/*
 * Shows assistance points in a RecyclerView, one row per point, each row reading as its ETA and
 * name. Edit and delete taps on a row go to callbacks supplied by the owner. updateData replaces
 * the whole list and redraws every row.
 */
package com.brarevo.app

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarevo.app.databinding.ItemAssistancePointBinding
import java.text.SimpleDateFormat
import java.util.Locale

class AssistancePointAdapter(
    private var points: List<AssistancePoint>,
    private val onEdit: (AssistancePoint) -> Unit,
    private val onDelete: (AssistancePoint) -> Unit
) : RecyclerView.Adapter<AssistancePointAdapter.PointViewHolder>() {

    class PointViewHolder(private val binding: ItemAssistancePointBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(point: AssistancePoint, onEdit: (AssistancePoint) -> Unit, onDelete: (AssistancePoint) -> Unit) {
            val sdf = SimpleDateFormat("dd/MM HH:mm", Locale.getDefault())
            // A null eta falls back to "Sin hora"; an ETA of 5 March 14:30 renders "05/03 14:30 hs
            // - name" in the device locale.
            val etaString = point.eta?.toDate()?.let { sdf.format(it) } ?: "Sin hora"
            val displayText = "$etaString hs - ${point.name}"
            binding.pointNameTextView.text = displayText
            // Listeners are set again on every bind, so a recycled holder reports the point it now
            // shows rather than an earlier one.
            binding.editButton.setOnClickListener { onEdit(point) }
            binding.deleteButton.setOnClickListener { onDelete(point) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointViewHolder {
        val binding = ItemAssistancePointBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PointViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PointViewHolder, position: Int) {
        holder.bind(points[position], onEdit, onDelete)
    }

    override fun getItemCount(): Int = points.size

    fun updateData(newPoints: List<AssistancePoint>) {
        points = newPoints
        // Signals a full change, so every visible row is rebound with no diffing.
        notifyDataSetChanged()
    }
}
