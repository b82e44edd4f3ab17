package utils

import java.text.DecimalFormat

object FormatUtils {
    /** The power of [voltage] x [amperage] in kW, e.g. 230 V x 32 A gives "7.4 kW"; "–" when either is unknown. */
    fun formatPowerRange(voltage: Int?, amperage: Int?): String =
        if (voltage == null || amperage == null) "–"
        else DecimalFormat("0.#").format(voltage * amperage / 1000.0) + " kW"
}
