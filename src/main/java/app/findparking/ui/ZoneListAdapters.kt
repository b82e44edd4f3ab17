/*
 * Lists rows through a shared adapter base that holds the items and turns taps into a stream of
 * the tapped items, leaving subclasses to fill the row views only. Binding first wires the click
 * and hides the label, then calls the subclass's bind, which shows the label only where it wants
 * one. The three subclasses list zones, address suggestions and places picked before.
 */
package app.findparking.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import io.parking.core.data.zone.Zone
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import places.ZoneSearchResult
import results.Suggestion

/** Rows of the nearby-zones list: an optional label, a title and a subtitle; a tap emits the row's item. */
abstract class ZoneListAdapter<T : Any> : RecyclerView.Adapter<ZoneListAdapter.RowHolder>() {

    /**
     * A PublishSubject replays nothing, so a subscriber sees only taps made after it subscribes.
     */
    private val clicks = PublishSubject.create<T>()
    private var items: List<T> = emptyList()

    fun clicks(): Observable<T> = clicks

    /**
     * A null list shows as empty, and every row is rebound, without item animations.
     */
    fun setItems(items: List<T>?) {
        this.items = items.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.zone_list_item, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        // The listener captures the item rather than the position, so a tap emits the item last
        // bound to that row.
        holder.itemView.setOnClickListener { clicks.onNext(item) }
        // A recycled row may still show a label from an earlier position, so it is reset before
        // each bind.
        holder.label.visibility = View.GONE
        bind(holder, item, position)
    }

    protected abstract fun bind(holder: RowHolder, item: T, position: Int)

    protected fun RowHolder.showLabel(text: String) {
        label.text = text
        label.visibility = View.VISIBLE
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Fails when the holder is created if zone_item_list lacks any of these ids.
         */
        val label: TextView = view.findViewById(R.id.zone_item_label)!!
        val title: TextView = view.findViewById(R.id.zone_item_title)!!
        val subtitle: TextView = view.findViewById(R.id.zone_item_subtitle)!!
    }
}

/** The zones: their type name and number, then their name; text search results open with a section label. */
class ZonesViewAdapter(private val zoneTypeName: String) : ZoneListAdapter<Zone>() {

    private var showSectionLabel = false

    /**
     * Changing it does not redraw the rows; it takes effect at the next bind, e.g. on updateZones.
     */
    fun setShowSectionLabel(show: Boolean) {
        showSectionLabel = show
    }

    fun updateZones(zones: List<Zone>) = setItems(zones)

    override fun bind(holder: RowHolder, item: Zone, position: Int) {
        if (showSectionLabel && position == 0) {
            // The section label goes above the first zone only.
            holder.showLabel(holder.itemView.context.getString(R.string.find_parking_zones_section_label, zoneTypeName))
        }
        // With zoneTypeName "zone" and number "12" the title reads "Zone 12"; only the first
        // character is upper-cased.
        holder.title.text = "${zoneTypeName.replaceFirstChar { it.uppercase() }} ${item.number}"
        holder.subtitle.text = item.name
    }
}

/** The address suggestions of the typed text. */
class ZoneSearchAdapter : ZoneListAdapter<Suggestion>() {

    override fun bind(holder: RowHolder, item: Suggestion, position: Int) {
        holder.title.text = item.name
        holder.subtitle.text = item.address
    }
}

/** The places picked so far, under [heading]; a tap searches the zones around one. */
class ZoneHeaderAdapter(private val heading: String) : ZoneListAdapter<ZoneSearchResult>() {

    override fun bind(holder: RowHolder, item: ZoneSearchResult, position: Int) {
        // The heading shows above the first place only, heading the whole list.
        if (position == 0) holder.showLabel(heading)
        holder.title.text = item.name
        holder.subtitle.text = item.address
    }
}
