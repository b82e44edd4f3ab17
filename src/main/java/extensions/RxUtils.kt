package extensions

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import io.parking.core.R
import io.parking.core.data.zone.cpolocation.Connector
import io.parking.core.data.zone.cpolocation.EvSes
import utils.FormatUtils

object RxUtils {
    fun getColorCompat(resources: Resources, @ColorRes id: Int): Int = ResourcesCompat.getColor(resources, id, null)

    /** An EVSE is free to charge at only while AVAILABLE. */
    fun isActive(status: EvSes.Status): Boolean = status == EvSes.Status.AVAILABLE

    /** The operator's tariff text, trimmed and capitalised in the context's language. */
    fun formatTariffText(text: String, context: Context): String =
        text.trim().replaceFirstChar { it.titlecase(context.resources.configuration.locales[0]) }

    /** One line per kind of connector with its count, e.g. "2 × AC 3-phase, 7.4 kW". */
    fun formatConnectors(connectors: List<Connector>, context: Context): String =
        connectors.groupBy { Triple(it.powerType, it.voltage, it.amperage) }
            .map { (kind, same) ->
                val type = kind.first.replace("_PHASE", "-phase").replace('_', ' ')
                context.getString(R.string.ev_charging_connector, same.size, type, FormatUtils.formatPowerRange(kind.second, kind.third))
            }
            .joinToString("\n")
}
