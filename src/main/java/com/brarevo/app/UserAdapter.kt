/*
 * Shows each User as a row with a name, a role and a promote button, and passes the tapped user
 * back through onPromote. updateData swaps in the whole list and redraws every row.
 */
package com.brarevo.app

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarevo.app.databinding.ItemUserBinding

class UserAdapter(
    private var users: List<User>,
    private val onPromote: (User) -> Unit
) : RecyclerView.Adapter<UserAdapter.UserViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val binding = ItemUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return UserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(users[position], onPromote)
    }

    override fun getItemCount() = users.size

    fun updateData(newUsers: List<User>) {
        users = newUsers
        notifyDataSetChanged()
    }

    class UserViewHolder(private val binding: ItemUserBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(user: User, onPromote: (User) -> Unit) {
            // A missing name falls back to the uid and a missing role to "peregrino", so rows
            // built from sparse user documents still show text.
            binding.userNameTextView.text = user.fullName ?: user.uid
            binding.userRoleTextView.text = user.role ?: "peregrino"
            binding.promoteButton.setOnClickListener { onPromote(user) }
        }
    }
}
