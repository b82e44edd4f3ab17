// Stand-in for the Mapbox Maps SDK (not served by the registries): the location component, which
// keeps its switch and puck and draws nothing.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck2D

class LocationComponentPlugin internal constructor() {
    var enabled = false
    var locationPuck = LocationPuck2D()
}

val MapView.location: LocationComponentPlugin
    get() = locationPlugin
