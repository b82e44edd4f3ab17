// Stand-in for the Mapbox Maps SDK (not served by the registries): the map view, a FrameLayout that
// draws nothing; taps and drags reach the map's listeners through the real gestures library.
package com.mapbox.maps

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.mapbox.android.gestures.AndroidGesturesManager
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.StandardGestureDetector
import com.mapbox.common.MapboxOptions
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin

open class MapView private constructor(context: Context, attrs: AttributeSet?, camera: CameraOptions?) :
    FrameLayout(context, attrs) {

    /**
     * The attributes go only to FrameLayout in this stub. The Mapbox SDK also reads its map
     * attributes from them.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, null)
    /**
     * Only cameraOptions is used in this stub; mapOptions, plugins and textureView are ignored.
     * The Mapbox SDK applies them when it creates the map.
     */
    constructor(context: Context, mapInitOptions: MapInitOptions) : this(context, null, mapInitOptions.cameraOptions)

    private val mapboxMap = MapboxMap(this, camera)
    internal val gesturesPlugin = GesturesPlugin()
    internal val compassPlugin = CompassPlugin()
    internal val locationPlugin = LocationComponentPlugin()

    private val gesturesManager = AndroidGesturesManager(context).apply {
        setStandardGestureListener(object : StandardGestureDetector.SimpleStandardOnGestureListener() {
            override fun onDown(e: MotionEvent) = true
            override fun onSingleTapUp(e: MotionEvent) = mapboxMap.click(e.x, e.y)
        })
        setMoveGestureListener(object : MoveGestureDetector.OnMoveGestureListener {
            override fun onMoveBegin(detector: MoveGestureDetector): Boolean {
                mapboxMap.moveListeners.forEach { it.onMoveBegin(detector) }
                return true
            }

            override fun onMove(detector: MoveGestureDetector, distanceX: Float, distanceY: Float): Boolean {
                if (mapboxMap.moveListeners.none { it.onMove(detector) }) mapboxMap.panBy(distanceX, distanceY)
                return true
            }

            override fun onMoveEnd(detector: MoveGestureDetector, velocityX: Float, velocityY: Float) {
                mapboxMap.moveListeners.forEach { it.onMoveEnd(detector) }
            }
        })
    }

    fun getMapboxMap(): MapboxMap = mapboxMap

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gesturesManager.onTouchEvent(event)
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mapboxMap.postIdle()
    }
}

class MapInitOptions(
    val context: Context,
    val mapOptions: MapOptions,
    val plugins: List<Plugin>,
    val cameraOptions: CameraOptions?,
    val textureView: Boolean
)

class MapOptions private constructor(
    val constrainMode: ConstrainMode?,
    val glyphsRasterizationOptions: GlyphsRasterizationOptions?,
    val pixelRatio: Float
) {
    class Builder {
        private var constrainMode: ConstrainMode? = null
        private var glyphsRasterizationOptions: GlyphsRasterizationOptions? = null
        private var pixelRatio = 1f
        fun constrainMode(mode: ConstrainMode) = apply { constrainMode = mode }
        fun glyphsRasterizationOptions(options: GlyphsRasterizationOptions) = apply { glyphsRasterizationOptions = options }
        fun pixelRatio(ratio: Float) = apply { pixelRatio = ratio }
        fun build() = MapOptions(constrainMode, glyphsRasterizationOptions, pixelRatio)
    }
}

fun MapOptions.Builder.applyDefaultParams(context: Context): MapOptions.Builder =
    pixelRatio(context.resources.displayMetrics.density)

enum class ConstrainMode { NONE, HEIGHT_ONLY, WIDTH_AND_HEIGHT }

class GlyphsRasterizationOptions private constructor(val rasterizationMode: GlyphsRasterizationMode?, val fontFamily: String?) {
    class Builder {
        private var rasterizationMode: GlyphsRasterizationMode? = null
        private var fontFamily: String? = null
        fun rasterizationMode(mode: GlyphsRasterizationMode) = apply { rasterizationMode = mode }
        fun fontFamily(family: String) = apply { fontFamily = family }
        fun build() = GlyphsRasterizationOptions(rasterizationMode, fontFamily)
    }
}

enum class GlyphsRasterizationMode { NO_GLYPHS_RASTERIZED_LOCALLY, IDEOGRAPHS_RASTERIZED_LOCALLY, ALL_GLYPHS_RASTERIZED_LOCALLY }

enum class TileStoreUsageMode { DISABLED, READ_ONLY, READ_AND_UPDATE }

object MapboxMapsOptions {
    var tileStoreUsageMode = TileStoreUsageMode.READ_ONLY
}

val MapboxOptions.mapsOptions: MapboxMapsOptions
    get() = MapboxMapsOptions

class ImageHolder private constructor(val drawableId: Int) {
    companion object {
        fun from(drawableId: Int) = ImageHolder(drawableId)
    }
}
