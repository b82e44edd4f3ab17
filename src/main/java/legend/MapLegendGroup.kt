package legend

import androidx.annotation.DrawableRes
import localization.LocalizedText

/** One entry of the map legend: its label in each language, its id and its pin icon. */
data class MapLegendGroup(val labels: List<LocalizedText>, val id: String, @DrawableRes val icon: Int)
