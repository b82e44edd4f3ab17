// Stand-in for the Mapbox Maps SDK (not served by the registries): a style that keeps its images,
// sources and layers in memory.
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

class Style internal constructor() {
    var styleURI: String? = null
        internal set
    internal val images = mutableMapOf<String, Bitmap>()
    @PublishedApi internal val sources = linkedMapOf<String, GeoJsonSource>()
    @PublishedApi internal val layers = linkedMapOf<String, SymbolLayer>()

    fun addImage(imageId: String, bitmap: Bitmap, sdf: Boolean) {
        images[imageId] = bitmap
    }
}
