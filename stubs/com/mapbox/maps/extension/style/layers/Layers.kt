// Stand-in for the Mapbox Maps SDK (not served by the registries): adding and finding a style's
// layers.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer

fun Style.addLayer(layer: SymbolLayer) {
    check(layer.layerId !in layers) { "Layer ${layer.layerId} already exists" }
    layers[layer.layerId] = layer
}

inline fun <reified T> Style.getLayerAs(layerId: String): T? = layers[layerId] as? T
