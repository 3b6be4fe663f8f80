package com.brarevo.app

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarevo.app.databinding.ItemPilgrimageBinding
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Adaptador para mostrar una lista de peregrinaciones en un RecyclerView.
 * Permite definir una acción a realizar cuando se hace clic en un ítem.
 *
 * @param pilgrimages La lista inicial de peregrinaciones a mostrar.
 * @param onItemClicked La función lambda que se ejecutará cuando un elemento de la lista sea clickeado.
 */
class PilgrimageAdapter(
    private var pilgrimages: List<Pilgrimage>,
    private val onItemClicked: (Pilgrimage) -> Unit
) : RecyclerView.Adapter<PilgrimageAdapter.PilgrimageViewHolder>() {

    class PilgrimageViewHolder(private val binding: ItemPilgrimageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(pilgrimage: Pilgrimage) {
            binding.pilgrimageName.text = pilgrimage.name
            // Formatted in the device's default locale and time zone. A null startDateTime shows
            // the fallback text instead.
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
            val startDate = pilgrimage.startDateTime?.toDate()?.let { sdf.format(it) } ?: "Fecha no disponible"
            binding.pilgrimageDate.text = "Inicia: $startDate"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PilgrimageViewHolder {
        val binding = ItemPilgrimageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PilgrimageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PilgrimageViewHolder, position: Int) {
        val pilgrimage = pilgrimages[position]
        holder.bind(pilgrimage)
        // The listener is set again on every bind. A recycled row then reports the pilgrimage now
        // at its position, not the one it first showed.
        holder.itemView.setOnClickListener {
            onItemClicked(pilgrimage)
        }
    }

    override fun getItemCount() = pilgrimages.size

    /**
     * Actualiza la lista de datos del adaptador y notifica a la vista para refrescarse.
     *
     * @param newPilgrimages La nueva lista de peregrinaciones a mostrar.
     */
    fun updateData(newPilgrimages: List<Pilgrimage>) {
        this.pilgrimages = newPilgrimages
        // Every row rebinds without item animations, because the old and new lists are never
        // compared.
        notifyDataSetChanged()
    }
}
