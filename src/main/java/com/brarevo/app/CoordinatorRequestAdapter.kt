/*
 * Shows a list of CoordinatorRequest items, each row holding the requester's name and approve and
 * reject buttons whose clicks go back to the two callbacks given at construction. updateData swaps
 * in a whole new list and redraws every row.
 */
package com.brarevo.app

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarevo.app.databinding.ItemCoordinatorRequestBinding

class CoordinatorRequestAdapter(
    private var requests: List<CoordinatorRequest>,
    private val onApprove: (CoordinatorRequest) -> Unit,
    private val onReject: (CoordinatorRequest) -> Unit
) : RecyclerView.Adapter<CoordinatorRequestAdapter.RequestViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val binding = ItemCoordinatorRequestBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RequestViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        holder.bind(requests[position], onApprove, onReject)
    }

    override fun getItemCount() = requests.size

    /**
     * Replaces the list reference outright and does no diffing, so notifyDataSetChanged is needed
     * to make the RecyclerView rebind all visible rows.
     */
    fun updateData(newRequests: List<CoordinatorRequest>) {
        requests = newRequests
        notifyDataSetChanged()
    }

    class RequestViewHolder(private val binding: ItemCoordinatorRequestBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(request: CoordinatorRequest, onApprove: (CoordinatorRequest) -> Unit, onReject: (CoordinatorRequest) -> Unit) {
            binding.requesterName.text = "${request.requesterName} quiere ser coordinador"
            // Listeners are set again on every bind, so a recycled holder reports the request it
            // shows now, not one it held before.
            binding.approveButton.setOnClickListener { onApprove(request) }
            binding.rejectButton.setOnClickListener { onReject(request) }
        }
    }
}
