// Stand-in for the Mapbox Maps SDK (not served by the registries): a GeoJSON source that keeps its
// features and clusters its points by screen distance at the map's zoom. p is the shrunk name of a
// source option that the code sets.
package com.mapbox.maps.extension.style.sources.generated

import com.google.gson.JsonParser
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import kotlin.math.hypot

class GeoJsonSource(val id: String) {
    internal val properties = mutableMapOf<String, Any>()
    private var features = emptyList<Feature>()

    fun featureCollection(value: FeatureCollection) = apply { features = value.features().orEmpty() }
    fun feature(value: Feature) = apply { features = listOf(value) }
    fun data(value: String) = apply { features = parse(value) }
    fun cluster(value: Boolean) = apply { properties["cluster"] = value }
    fun clusterMaxZoom(value: Long) = apply { properties["clusterMaxZoom"] = value }
    fun clusterRadius(value: Long) = apply { properties["clusterRadius"] = value }
    fun p(value: Boolean) = apply { properties["p"] = value }

    /** The points and clusters shown at the map's camera, each with the features it stands for. */
    internal fun rendered(map: MapboxMap): List<Pair<Feature, List<Feature>>> {
        val points = features.filter { it.geometry() is Point }
        val maxZoom = properties["clusterMaxZoom"] as Long? ?: 14L
        if (properties["cluster"] != true || map.cameraState.zoom > maxZoom) return points.map { it to listOf(it) }
        val radius = (properties["clusterRadius"] as Long? ?: 50L).toDouble()
        val left = points.map { it to map.pixelForCoordinate(it.geometry() as Point) }.toMutableList()
        val shown = mutableListOf<Pair<Feature, List<Feature>>>()
        while (left.isNotEmpty()) {
            val at = left.first().second
            // Points group with the first one left within clusterRadius screen pixels, a simpler
            // rule than Mapbox clustering, so the groups may differ.
            val members = left.filter { hypot(it.second.x - at.x, it.second.y - at.y) <= radius }
            left.removeAll(members)
            val leaves = members.map { it.first }
            shown += (if (leaves.size == 1) leaves[0] else clusterOf(shown.size, leaves)) to leaves
        }
        return shown
    }

    private fun clusterOf(id: Int, leaves: List<Feature>): Feature {
        val points = leaves.map { it.geometry() as Point }
        return Feature.fromGeometry(Point.fromLngLat(points.map { it.longitude() }.average(), points.map { it.latitude() }.average()))
            .apply {
                addBooleanProperty("cluster", true)
                addNumberProperty("cluster_id", id)
                addNumberProperty("point_count", leaves.size)
                // The abbreviated count is the plain count here, unlike Mapbox clustering, which
                // shortens counts of a thousand or more, as 1.2k.
                addStringProperty("point_count_abbreviated", leaves.size.toString())
            }
    }

    private fun parse(json: String): List<Feature> {
        val element = JsonParser.parseString(json)
        return when (if (element.isJsonObject) element.asJsonObject.get("type")?.asString else null) {
            "FeatureCollection" -> FeatureCollection.fromJson(json).features().orEmpty()
            "Feature" -> listOf(Feature.fromJson(json))
            else -> emptyList()
        }
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.() -> Unit) = GeoJsonSource(id).apply(block)
