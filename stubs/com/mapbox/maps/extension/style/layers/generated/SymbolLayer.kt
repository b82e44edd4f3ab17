// Stand-in for the Mapbox Maps SDK (not served by the registries): a symbol layer that keeps its
// properties and filter; nothing is drawn.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.geojson.Feature
import com.mapbox.maps.extension.style.expressions.generated.Expression

class SymbolLayer(val layerId: String, val sourceId: String) {
    internal val properties = mutableMapOf<String, Any>()
    private var filter: Expression? = null

    fun filter(filter: Expression) = apply { this.filter = filter }
    fun iconImage(image: String) = apply { properties["icon-image"] = image }
    fun iconAllowOverlap(allow: Boolean) = apply { properties["icon-allow-overlap"] = allow }
    fun iconIgnorePlacement(ignore: Boolean) = apply { properties["icon-ignore-placement"] = ignore }
    fun iconSize(size: Double) = apply { properties["icon-size"] = size }
    fun iconColorSaturation(saturation: Double) = apply { properties["icon-color-saturation"] = saturation }
    fun iconColor(color: Expression) = apply { properties["icon-color"] = color }
    fun textField(text: String) = apply { properties["text-field"] = text }
    fun textAllowOverlap(allow: Boolean) = apply { properties["text-allow-overlap"] = allow }
    fun textIgnorePlacement(ignore: Boolean) = apply { properties["text-ignore-placement"] = ignore }

    // A layer without a filter shows the single features; a filter picks among features and clusters.
    internal fun shows(feature: Feature) =
        filter?.let { it.evaluate(feature.properties()) == true } ?: !feature.hasProperty("point_count")
}

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayer.() -> Unit) = SymbolLayer(layerId, sourceId).apply(block)
