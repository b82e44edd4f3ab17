/*
 * Binds map legend groups to rows that show a pin icon and a localized label. Rows whose id is not
 * in the selected set are faded. setItems and setSelectedItems each replace their value and rebind
 * every row, so the two may be called in either order.
 */
package legend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.parking.core.R
import java.util.Locale

/** The legend's pins, each with its label; pins not selected are shown faded. */
class MapLegendPinsAdapter : RecyclerView.Adapter<MapLegendPinsAdapter.PinHolder>() {

    class PinHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.requireViewById(R.id.legend_pin_icon)
        val label: TextView = view.requireViewById(R.id.legend_pin_label)
    }

    /**
     * Rows are bound by position into this list, so it may only be replaced together with a notify
     * call, as setItems does.
     */
    private var items: List<MapLegendGroup> = emptyList()
    private var selectedIds: Set<String> = emptySet()

    fun setItems(items: List<MapLegendGroup>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setSelectedItems(ids: Set<String>) {
        selectedIds = ids
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PinHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_map_legend_pin, parent, false))

    override fun onBindViewHolder(holder: PinHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        // The label in the device's language, else the first one given.
        holder.label.text = (item.labels.firstOrNull { it.language == Locale.getDefault().language } ?: item.labels.firstOrNull())?.text
        // An empty selection fades every pin. For example, ids {a} with items a and b give alpha 1
        // for a and 0.4 for b.
        holder.itemView.alpha = if (item.id in selectedIds) 1f else 0.4f
    }
}
