// Stand-in for the Mapbox Maps SDK (not served by the registries): the map keeps its camera and
// style in memory, projects with Web Mercator (bearing and pitch are kept, not applied) and answers
// feature queries from the style's sources. It draws nothing.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import android.view.View
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.gestures.OnMoveListener
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

class MapboxMap internal constructor(private val view: View, camera: CameraOptions?) {

    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), 0.0, 0.0, 0.0)
        private set
    private var minZoom = 0.0
    private val style = Style()
    private val idleListeners = mutableListOf<(MapIdle) -> Unit>()
    private var idlePending = false
    internal val clickListeners = mutableListOf<(Point) -> Boolean>()
    internal val moveListeners = mutableListOf<OnMoveListener>()

    init {
        camera?.let { setCamera(it) }
    }

    fun setCamera(options: CameraOptions) {
        val zoom = options.zoom ?: cameraState.zoom
        cameraState = CameraState(
            options.center ?: cameraState.center,
            maxOf(zoom, minZoom),
            options.bearing ?: cameraState.bearing,
            options.pitch ?: cameraState.pitch
        )
        postIdle()
    }

    fun setBounds(options: CameraBoundsOptions) {
        minZoom = options.minZoom ?: 0.0
        setCamera(CameraOptions.Builder().build())
    }

    fun getSize() = Size(view.width.toFloat(), view.height.toFloat())

    // The style loads after the call returns, as a fetched style does after a camera idle that is
    // already due, and starts without the runtime images, sources and layers of the last one.
    fun loadStyleUri(styleUri: String, onStyleLoaded: (Style) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            // The idle that is due was posted first, so posting the load again puts it after.
            if (idlePending) return@post loadStyleUri(styleUri, onStyleLoaded)
            style.styleURI = styleUri
            style.images.clear()
            style.sources.clear()
            style.layers.clear()
            onStyleLoaded(style)
            postIdle()
        }
    }

    /**
     * Always returns the style object in this stub, even before any loadStyleUri has run. The
     * Mapbox SDK returns null until a style has loaded.
     */
    fun getStyle(): Style? = style

    /**
     * Calls back at once with the current style. The Mapbox SDK waits until a style has loaded.
     */
    fun getStyle(onStyleLoaded: (Style) -> Unit) = onStyleLoaded(style)

    fun subscribeMapIdle(callback: (MapIdle) -> Unit) {
        idleListeners += callback
    }

    fun pixelForCoordinate(point: Point) = project(point, cameraState)

    fun coordinateBoundsForCamera(options: CameraOptions): CoordinateBounds {
        val camera = CameraState(options.center ?: cameraState.center, options.zoom ?: cameraState.zoom, 0.0, 0.0)
        val southwest = unproject(0.0, view.height.toDouble(), camera)
        val northeast = unproject(view.width.toDouble(), 0.0, camera)
        return CoordinateBounds(southwest, northeast)
    }

    fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry,
        options: RenderedQueryOptions,
        callback: (Expected<String, List<QueriedRenderedFeature>>) -> Unit
    ) {
        val at = geometry.screenCoordinate
        // The filter in the options is ignored in this stub. The Mapbox SDK applies it to the
        // features it returns.
        val layers = options.layerIds?.mapNotNull { style.layers[it] } ?: style.layers.values.toList()
        val found = layers.reversed().flatMap { layer ->
            val source = style.sources[layer.sourceId] ?: return@flatMap emptyList()
            // A feature counts when its point lies within TOUCH_RADIUS pixels of the query point.
            // The Mapbox SDK instead hit-tests what is rendered under the query geometry, not a
            // fixed radius.
            source.rendered(this)
                .map { it.first }
                .filter { layer.shows(it) }
                .map { it to distance(at, pixelForCoordinate(it.geometry() as Point)) }
                .filter { it.second <= TOUCH_RADIUS }
                .sortedBy { it.second }
                .map { QueriedRenderedFeature(QueriedFeature(it.first, source.id)) }
        }
        callback(Expected(null, found))
    }

    fun getGeoJsonClusterLeaves(
        sourceId: String,
        cluster: Feature,
        limit: Long,
        offset: Long,
        callback: (Expected<String, FeatureExtensionValue>) -> Unit
    ) {
        val id = cluster.getNumberProperty("cluster_id")?.toInt()
        val leaves = style.sources[sourceId]?.rendered(this)
            ?.firstOrNull { id != null && it.first.getNumberProperty("cluster_id")?.toInt() == id }?.second
        callback(
            if (leaves == null) Expected("No cluster $id in source $sourceId", null)
            else Expected(null, FeatureExtensionValue(leaves.drop(offset.toInt()).take(limit.toInt())))
        )
    }

    internal fun click(x: Float, y: Float): Boolean {
        val point = unproject(x.toDouble(), y.toDouble(), cameraState)
        return clickListeners.any { it(point) }
    }

    internal fun panBy(distanceX: Float, distanceY: Float) {
        val center = unproject(view.width / 2.0 + distanceX, view.height / 2.0 + distanceY, cameraState)
        setCamera(CameraOptions.Builder().center(center).build())
    }

    internal fun postIdle() {
        if (idlePending) return
        idlePending = true
        Handler(Looper.getMainLooper()).post {
            idlePending = false
            idleListeners.toList().forEach { it(MapIdle()) }
        }
    }

    private fun worldSize(camera: CameraState) = 512.0 * 2.0.pow(camera.zoom)

    private fun project(point: Point, camera: CameraState): ScreenCoordinate {
        val size = worldSize(camera)
        return ScreenCoordinate(
            (mercatorX(point.longitude()) - mercatorX(camera.center.longitude())) * size + view.width / 2.0,
            (mercatorY(point.latitude()) - mercatorY(camera.center.latitude())) * size + view.height / 2.0
        )
    }

    private fun unproject(x: Double, y: Double, camera: CameraState): Point {
        val size = worldSize(camera)
        val mx = (x - view.width / 2.0) / size + mercatorX(camera.center.longitude())
        val my = (y - view.height / 2.0) / size + mercatorY(camera.center.latitude())
        val latitude = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * my))) - PI / 2)
        return Point.fromLngLat(mx * 360.0 - 180.0, latitude)
    }

    private fun mercatorX(longitude: Double) = (longitude + 180.0) / 360.0

    private fun mercatorY(latitude: Double) = (1 - ln(tan(PI / 4 + Math.toRadians(latitude) / 2)) / PI) / 2

    private companion object {
        const val TOUCH_RADIUS = 24.0

        fun distance(a: ScreenCoordinate, b: ScreenCoordinate) = hypot(a.x - b.x, a.y - b.y)
    }
}

class CameraOptions private constructor(val center: Point?, val zoom: Double?, val bearing: Double?, val pitch: Double?) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null
        fun center(center: Point?) = apply { this.center = center }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = CameraOptions(center, zoom, bearing, pitch)
    }
}

class CameraState(val center: Point, val zoom: Double, val bearing: Double, val pitch: Double)

fun CameraState.toCameraOptions(): CameraOptions =
    CameraOptions.Builder().center(center).zoom(zoom).bearing(bearing).pitch(pitch).build()

class CameraBoundsOptions private constructor(val minZoom: Double?) {
    class Builder {
        private var minZoom: Double? = null
        fun minZoom(minZoom: Double?) = apply { this.minZoom = minZoom }
        fun build() = CameraBoundsOptions(minZoom)
    }
}

class CoordinateBounds(val southwest: Point, val northeast: Point) {
    fun latitudeSpan() = northeast.latitude() - southwest.latitude()
}

class ScreenCoordinate(val x: Double, val y: Double)

class Size(val width: Float, val height: Float)

class MapIdle

class RenderedQueryGeometry(val screenCoordinate: ScreenCoordinate)

class RenderedQueryOptions(val layerIds: List<String>?, val filter: Any?)

class QueriedRenderedFeature(val queriedFeature: QueriedFeature)

class QueriedFeature(val feature: Feature, val source: String)

class FeatureExtensionValue(val featureCollection: List<Feature>?)
