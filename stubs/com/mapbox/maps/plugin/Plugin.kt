// Stand-in for the Mapbox Maps SDK (not served by the registries): the plugin ids a map is built
// with and the location puck.
package com.mapbox.maps.plugin

import com.mapbox.maps.ImageHolder

sealed class Plugin {
    class Mapbox(val id: String) : Plugin()
}

class LocationPuck2D(val bearingImage: ImageHolder? = null)
