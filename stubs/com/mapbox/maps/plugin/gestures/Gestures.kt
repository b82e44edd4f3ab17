// Stand-in for the Mapbox Maps SDK (not served by the registries): the gestures plugin; the map
// view feeds taps and moves to the listeners added here.
package com.mapbox.maps.plugin.gestures

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap

class GesturesPlugin internal constructor() {
    // h is the shrunk name of a gesture switch that the code turns off; taps and moves stay on.
    var hEnabled = true
        private set

    fun h(enabled: Boolean) {
        hEnabled = enabled
    }
}

interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)
    fun onMove(detector: MoveGestureDetector): Boolean
    fun onMoveEnd(detector: MoveGestureDetector)
}

val MapView.gestures: GesturesPlugin
    get() = gesturesPlugin

fun MapboxMap.addOnMapClickListener(listener: (Point) -> Boolean) {
    clickListeners += listener
}

fun MapboxMap.addOnMoveListener(listener: OnMoveListener) {
    moveListeners += listener
}
