// Stand-in for the Mapbox Maps SDK (not served by the registries): the compass plugin, nothing
// drawn. d is the shrunk name of its enabled setter that the code calls.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

class CompassPlugin internal constructor() {
    var enabled = true
        private set

    fun d(enabled: Boolean) {
        this.enabled = enabled
    }
}

val MapView.compass: CompassPlugin
    get() = compassPlugin
