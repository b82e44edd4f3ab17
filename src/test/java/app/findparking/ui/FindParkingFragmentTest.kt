package app.findparking.ui

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import app.R
import app.findparking.ui.FindParkingViewModel.FindParkingViewState
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import io.parking.core.BackendRule
import io.parking.core.BackendRule.idleUntil
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.ui.scenes.pager.PagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FindParkingFragmentTest {
    @get:Rule val backend = BackendRule()
    private lateinit var controller: ActivityController<PagerActivity>
    private lateinit var fragment: FindParkingFragment
    private lateinit var vm: FindParkingViewModel

    private val zone1 = Point.fromLngLat(-80.8431, 35.2271)
    private val zone2 = Point.fromLngLat(-80.8420, 35.2290)

    @Before
    fun start() {
        controller = Robolectric.buildActivity(PagerActivity::class.java).setup()
        idle()
        fragment = controller.get().supportFragmentManager.findFragmentByTag("f0") as FindParkingFragment
        vm = fragment.findParkingViewModel
        idleUntil { vm.zones.value?.status == Status.SUCCESS }
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val mapView get() = fragment.requireView().findViewById<FrameLayout>(R.id.map_container)!!.getChildAt(0) as MapView
    private val map: MapboxMap get() = mapView.getMapboxMap()
    private fun sheetView(id: Int) = fragment.requireView().findViewById<View>(id)!!

    /** "source:id-or-name" of each feature that the given layers (all without) show at the point. */
    private fun featuresAt(point: Point, vararg layers: String): Set<String> {
        var found = emptySet<String>()
        val options = RenderedQueryOptions(if (layers.isEmpty()) null else layers.toList(), null)
        map.queryRenderedFeatures(RenderedQueryGeometry(map.pixelForCoordinate(point)), options) { result ->
            found = result.value.orEmpty().map {
                val feature = it.queriedFeature.feature
                val key = listOf("id", "name", "point_count").first { p -> feature.hasProperty(p) }
                "${it.queriedFeature.source}:${feature.getProperty(key).asString}"
            }.toSet()
        }
        return found
    }

    private fun tap(point: Point) {
        val pixel = map.pixelForCoordinate(point)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, pixel.x.toFloat(), pixel.y.toFloat(), 0))
        }
        idle()
    }

    @Test
    fun mapShowsTheZonesAndOpensTheirSheets() {
        // The stand-in's zones 1 (parking) and 2 (EV charging) lie within the map's radius. They
        // are drawn on the map style that the details name, which loads after the first drawing.
        assertEquals(listOf(1L, 2L), vm.zones.value!!.data!!.map { it.id })
        assertEquals(setOf("zones:1"), featuresAt(zone1, "zoneLayerId"))
        assertEquals(emptySet<String>(), featuresAt(zone2))

        tap(zone1)
        assertEquals(1L, vm.selectedZone.value!!.id)
        assertEquals(FindParkingViewState.SHOW_ZONE_DETAILS_BOTTOM_SHEET, vm.bottomSheetState.value)
        assertTrue(fragment.childFragmentManager.findFragmentByTag("ZONE_DETAIL_BOTTOM_SHEET_FRAGMENT") is ZoneDetailFragment)

        // A POI opens its own sheet with its properties.
        val spectrumCenter = Point.fromLngLat(-80.8440, 35.2260)
        tap(spectrumCenter)
        val poiSheet = (sheetView(R.id.bottom_sheet_container) as FrameLayout).getChildAt(0) as LinearLayout
        assertTrue((poiSheet.getChildAt(0) as TextView).text.contains("name: Spectrum Center"))

        // Digits filter the zones by number, on the map too (zone 2 is no parking pin).
        vm.filterZones("1002")
        idle()
        assertEquals(listOf(2L), vm.zones.value!!.data!!.map { it.id })
        assertEquals(emptySet<String>(), featuresAt(zone1, "zoneLayerId"))

        // Zoomed out, the two POIs form one cluster; a tap on it zooms in by two levels.
        map.setCamera(CameraOptions.Builder().center(zone1).zoom(12.0).build())
        val cluster = Point.fromLngLat((-80.8440 - 80.8390) / 2, (35.2260 + 35.2280) / 2)
        assertEquals(setOf("staticPOIs:2"), featuresAt(cluster, "cluster-poi-2"))
        tap(cluster)
        assertEquals(14.0, map.cameraState.zoom, 0.0)
        vm.filterZones("")
        idleUntil { vm.zones.value?.status == Status.SUCCESS }

        // The EV tab leaves only the charging zones on the map, the parking tab only parking zones.
        // The clicked tab shows white text, the other the app's text colour.
        val tabs = listOf(R.id.btnFindParking, R.id.btnEvStations).map { sheetView(it) as MaterialButton }
        val (white, dark) = listOf(R.color.white, R.color.app_text_color).map { fragment.resources.getColor(it, null) }
        sheetView(R.id.btnEvStations).performClick()
        idle()
        assertEquals(listOf(dark, white), tabs.map { it.currentTextColor })
        assertEquals(setOf("evChargingZoneZones:2"), featuresAt(zone2))
        assertEquals(emptySet<String>(), featuresAt(zone1, "zoneLayerId"))
        sheetView(R.id.btnFindParking).performClick()
        idle()
        assertEquals(listOf(white, dark), tabs.map { it.currentTextColor })
        assertEquals(setOf("zones:1"), featuresAt(zone1, "zoneLayerId"))
        assertEquals(emptySet<String>(), featuresAt(zone2))

        // The overlapping-zones sheet lists a cluster's zones; a pick opens that zone's sheet.
        vm.setOverlappingZones(listOf(2L, 1L))
        vm.setViewState(FindParkingViewState.SHOW_OVERLAPPING_BOTTOM_SHEET)
        idle()
        val sheets = sheetView(R.id.bottom_sheet_container) as FrameLayout
        assertEquals(1, sheets.childCount)
        ((sheets.getChildAt(0) as LinearLayout).getChildAt(1) as TextView).performClick()
        assertEquals(2L, vm.selectedZone.value!!.id)
        assertEquals(FindParkingViewState.SHOW_ZONE_DETAILS_BOTTOM_SHEET, vm.bottomSheetState.value)

        // After a rotation the new map, not laid out yet, centres on a real point and shows the pins.
        controller.recreate()
        idle()
        fragment = controller.get().supportFragmentManager.findFragmentByTag("f0") as FindParkingFragment
        assertTrue(map.cameraState.center.latitude().isFinite())
        assertEquals(setOf("zones:1"), featuresAt(zone1, "zoneLayerId"))

        // A style that loads when the zones are there draws zone 2 on no parking pin.
        (vm.detailsLiveData as MutableLiveData).value = vm.detailsLiveData.value
        idle()
        assertEquals(emptySet<String>(), featuresAt(zone2))

        // Details with another map centre move the camera there, and their style load keeps it.
        val details = vm.detailsLiveData.value!!.data!!.copy(mapCenter = 35.2280 to -80.8470)
        (vm.detailsLiveData as MutableLiveData).value = Resource(Status.SUCCESS, details, null)
        idle()
        assertEquals(listOf(35.2280, -80.8470), map.cameraState.center.let { listOf(it.latitude(), it.longitude()) })
    }

    @Test
    fun locationAndSessionPaths() {
        sheetView(R.id.locationButton).performClick()
        assertTrue(shadowOf(controller.get()).lastRequestedPermission.requestedPermissions
            .contains(Manifest.permission.ACCESS_FINE_LOCATION))

        // Permission granted but location services off: the button shows the services dialog.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        controller.pause().stop().restart().resume()
        idle()
        assertEquals(false, vm.locationFabEnabled.value)
        sheetView(R.id.locationButton).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // The toolbar's session icon and a started session show the active-session page.
        val pager = controller.get().findViewById<ViewPager2>(io.parking.core.R.id.pager)!!
        (sheetView(R.id.toolbar_layout) as MaterialToolbar).menu.performIdentifierAction(R.id.action_parking_session, 0)
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        fragment.confirmPaymentSharedViewModel.sessionState.value = 101L
        idle()
        assertEquals(1, pager.currentItem)
    }
}
