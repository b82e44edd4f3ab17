/*
 * Computes the great-circle distance between two Mapbox points with the haversine formula, on a
 * sphere of mean Earth radius.
 */
package app.util

import com.mapbox.geojson.Point
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object DistanceUtils {
    private const val EARTH_RADIUS_KM = 6371.0

    /** Great-circle (haversine) distance between two points, in kilometres. */
    fun between(a: Point, b: Point): Double {
        val dLat = Math.toRadians(b.latitude() - a.latitude())
        val dLng = Math.toRadians(b.longitude() - a.longitude())
        val h = sin(dLat / 2).pow(2) +
            cos(Math.toRadians(a.latitude())) * cos(Math.toRadians(b.latitude())) * sin(dLng / 2).pow(2)
        // Example: two points on one meridian one degree of latitude apart give about 111.19 km.
        return 2 * EARTH_RADIUS_KM * asin(sqrt(h))
    }
}
