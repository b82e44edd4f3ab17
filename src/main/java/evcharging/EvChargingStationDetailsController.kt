/*
 * Lists a zone's charging points in a scroll view. The zone arrives as JSON in the arguments and
 * is parsed once, when the controller is made. Its name heads a vertical list, followed by one
 * text for each EVSE across all of its charging zones. Each text gives the uid, the status and the
 * grouped connector lines, coloured as available or unknown.
 */
package evcharging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import base.BaseController
import com.google.gson.Gson
import extensions.RxUtils
import io.parking.core.R
import io.parking.core.data.zone.Zone
import io.parking.core.data.zone.cpolocation.EvSes

/** The charging stations (EVSEs) of the zone given as JSON, each with its status and connectors. */
class EvChargingStationDetailsController(args: Bundle) : BaseController(args) {
    override val screenName = "ev_charging_station_details"

    private val zone: Zone = Gson().fromJson(args.getString(BUNDLE_SELECTED_ZONE), Zone::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val context = inflater.context
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(PADDING, PADDING, PADDING, PADDING)
            addView(TextView(context).apply { text = zone.name })
        }
        // Removed EVSEs are no longer at the zone.
        zone.chargingZones.orEmpty().flatMap { it.cpoLocation?.evses.orEmpty() }
            .filter { it.status() != EvSes.Status.REMOVED }
            .forEach { evse ->
                val status = evse.status().name.lowercase().replaceFirstChar { it.uppercase() }
                // The status enum name is shown title-cased, so AVAILABLE becomes "Available",
                // above the connector lines.
                list.addView(TextView(context).apply {
                    text = context.getString(R.string.station_details_evse, evse.uid, status) + "\n" +
                        RxUtils.formatConnectors(evse.connectors, context)
                    // Only AVAILABLE gets the available colour; every other status still listed
                    // gets the unknown colour.
                    setTextColor(RxUtils.getColorCompat(resources, if (RxUtils.isActive(evse.status())) R.color.sd_available else R.color.sd_unknown))
                    setPadding(0, PADDING, 0, 0)
                })
            }
        return ScrollView(context).apply { addView(list) }
    }

    companion object {
        private const val BUNDLE_SELECTED_ZONE = "BUNDLE_SELECTED_ZONE"
        /**
         * Padding in pixels, which is the unit setPadding takes.
         */
        private const val PADDING = 32

        /**
         * Callers pass the zone as JSON text.
         */
        fun newInstance(zoneJson: String) = EvChargingStationDetailsController(bundleOf(BUNDLE_SELECTED_ZONE to zoneJson))
    }
}
