// Stand-in for the Mapbox Maps SDK (not served by the registries): adding and finding a style's
// sources.
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

fun Style.addSource(source: GeoJsonSource) {
    check(source.id !in sources) { "Source ${source.id} already exists" }
    sources[source.id] = source
}

fun Style.getSource(sourceId: String): GeoJsonSource? = sources[sourceId]

inline fun <reified T> Style.getSourceAs(sourceId: String): T? = sources[sourceId] as? T
