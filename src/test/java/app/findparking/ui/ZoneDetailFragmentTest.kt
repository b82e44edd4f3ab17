/*
 * Exercises the zone detail sheet of the find-parking map in Robolectric, against the BackendRule
 * backend. openSheet selects a zone and sets the sheet state as a pin tap would, then waits for
 * the details to load. The tests cover a parking zone's texts, its directions intents and the
 * sheet's collapse. They also cover an EV zone's charger figures, its rates and the screens it
 * opens, and a started session that ends on the active-session page. Opened screens are taken from
 * the activity's queue of started intents, and some are then run as their own ControllerActivity.
 */
package app.findparking.ui

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.findparking.ui.FindParkingViewModel.FindParkingViewState
import app.payment.ConfirmPaymentSharedViewModel
import app.ui.binding.ScreenContentBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.parking.core.BackendRule
import io.parking.core.BackendRule.idleUntil
import io.parking.core.ParkingApplication
import io.parking.core.R
import io.parking.core.data.Status
import io.parking.core.ui.activities.controller.ControllerActivity
import io.parking.core.ui.activities.controller.ControllerActivity.Companion.ControllerType
import io.parking.core.ui.scenes.pager.PagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class ZoneDetailFragmentTest {
    @get:Rule val backend = BackendRule()
    private lateinit var controller: ActivityController<PagerActivity>
    private lateinit var fragment: FindParkingFragment
    private lateinit var vm: FindParkingViewModel

    @Before
    fun start() {
        // The permission is granted before the activity is built, so it is already in place when
        // the screen first starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        controller = Robolectric.buildActivity(PagerActivity::class.java).setup()
        idle()
        fragment = controller.get().supportFragmentManager.findFragmentByTag("f0") as FindParkingFragment
        vm = fragment.findParkingViewModel
        idleUntil { vm.zones.value?.status == Status.SUCCESS }
    }

    /**
     * Runs only the tasks already due on the main looper, without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the sheet of zone [id] as a tap on its pin does, once its details have loaded. */
    private fun openSheet(id: Long): ScreenContentBinding {
        // Selecting comes first; the state change then makes the map fragment add the sheet under
        // its tag, and the progress-bar wait covers the details request.
        vm.selectZone(id)
        vm.setViewState(FindParkingViewState.SHOW_ZONE_DETAILS_BOTTOM_SHEET)
        idle()
        val sheet = fragment.childFragmentManager.findFragmentByTag("ZONE_DETAIL_BOTTOM_SHEET_FRAGMENT")!!
        val binding = ScreenContentBinding.bind(sheet.requireView())
        idleUntil { binding.progressBar.visibility != View.VISIBLE }
        return binding
    }

    /**
     * Robolectric hands out each started intent once and then drops it, giving null when none is
     * left, so each check sees only the activities started since the one before.
     */
    private fun nextStarted(): Intent? = shadowOf(controller.get()).nextStartedActivity

    /**
     * Collects the text of every TextView under the view, depth first in child order and hidden
     * ones included; buttons count too, as they are TextViews.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Runs the controller screen that an intent captured from the sheet asks for, then idles so
     * its first work runs.
     */
    private fun startController(intent: Intent) =
        Robolectric.buildActivity(ControllerActivity::class.java, intent).setup().get().also { idle() }

    /** Lets [pkg] (any app for null) open [uri] in a map. */
    private fun installMap(pkg: String?, uri: String) {
        // The resolve entry answers a VIEW intent for exactly this URI, limited to pkg when one is
        // given. A null pkg leaves the intent with no package, and the activity's package then
        // falls back to maps. A named package is also installed.
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val activity = ActivityInfo().apply { packageName = pkg ?: "maps"; name = "Map" }
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg), ResolveInfo().apply { activityInfo = activity })
        pkg?.let { pm.installPackage(PackageInfo().apply { packageName = it; applicationInfo = ApplicationInfo().apply { packageName = it } }) }
    }

    @Test
    fun parkingZoneSheetDirectionsAndCollapse() {
        // From 35.2281 to zone 1 at 35.2271 on the same longitude is 0.001° of latitude, about 111
        // m, which is the distance the sheet shows; the wait ends once the distances are filled
        // in.
        vm.setLocation(vm.toLocation(35.2281, -80.8431))
        idleUntil { (vm.zones.value?.data?.firstOrNull()?.distance ?: 0f) > 0f }
        val b = openSheet(1)
        assertEquals("Zone 1001", b.priceText.text.toString())
        assertEquals(listOf("Main Street Garage", "111 m", "Spaces: 80", "Open"),
            with(b.buttonsSection) { listOf(primaryText, distanceText, spacesText, appStatusText) }.map { it.text.toString() })
        assertEquals("Open 24/7. Height limit 2.1 m.", b.timeText.text.toString())
        assertEquals(View.GONE, b.detailsSection.root.visibility)
        assertEquals(listOf("Availability", "Spaces available", "Charging station", "Charger available", "Searched location"),
            texts(b.listLayout))
        assertEquals(4, (b.recyclerView as RecyclerView).adapter!!.itemCount)
        b.infoLayout.performClick()
        assertEquals(listOf(View.GONE, View.GONE), listOf(b.parkingInfoLayout.visibility, b.evChargingInfoLayout.visibility))
        assertEquals("EV charging status", b.dateText.text.toString())

        // Waze before Google Maps before any map app; nothing starts when no app takes the intent.
        b.headerSection.secondaryButton.performClick()
        // No map app is installed yet, so the directions button starts nothing.
        assertNull(nextStarted())
        // Each pass installs one more app: first any map app, then Google Maps, then Waze. Each
        // click must pick the newest and most preferred app with its own URI; only the Google Maps
        // URI carries the zone name as a label.
        for ((pkg, uri) in listOf(null to "geo:35.2271,-80.8431",
            "com.google.android.apps.maps" to "geo:0,0?q=35.2271,-80.8431(Main Street Garage)", "com.waze" to "geo:35.2271,-80.8431")) {
            installMap(pkg, uri)
            b.headerSection.secondaryButton.performClick()
            val intent = nextStarted()!!
            assertEquals(listOf(uri, pkg), listOf(intent.dataString, intent.`package`))
        }

        // The nearby sheet's peek height becomes this sheet's peek height.
        vm.setPeekHeight(240)
        assertEquals(240, BottomSheetBehavior.from(b.bottomLayout).peekHeight)

        // The arrow hides this sheet, brings back the nearby-zones sheet half expanded and removes
        // the detail fragment.
        b.arrowImage.performClick()
        idle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(b.bottomLayout).state)
        assertEquals(FindParkingViewState.SHOW_NEARBY_ZONES_BOTTOM_SHEET, vm.bottomSheetState.value)
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, vm.sheetState.value)
        assertNull(fragment.childFragmentManager.findFragmentByTag("ZONE_DETAIL_BOTTOM_SHEET_FRAGMENT"))

        // A zone without parking shows closed and offers no session.
        vm.searchByText("2001")
        idleUntil { vm.zones.value?.data?.singleOrNull()?.id == 4L }
        val closed = openSheet(4)
        assertEquals("Closed", closed.buttonsSection.appStatusText.text.toString())
        // INVISIBLE rather than GONE: the action button keeps its space but cannot be seen.
        assertEquals(View.INVISIBLE, closed.headerSection.actionButton.visibility)
    }

    @Test
    fun evZoneSheetAndItsControllers() {
        val b = openSheet(2)
        val details = b.detailsSection
        // The overall count sums the levels: 1 + 0 = 1 available out of 2 + 1 = 3.
        assertEquals(listOf("1 of 3 available", "1 of 2 available", "0 of 1 available"),
            listOf(details.evChargingStatusInfo, details.levelTwoStatus, details.levelThreeStatus).map { it.text.toString() })
        // The two chargers are EVSE-1 and EVSE-2, whose three connectors are listed one per line;
        // Up to 50 kW matches the strongest connector.
        assertEquals(listOf("2", "Level 2, DC fast", "Up to 50 kW", "1 × AC 3-phase, 7.4 kW\n1 × DC, 50 kW\n1 × AC 1-phase, 3.7 kW"),
            listOf(b.numberOfChargersInfo, b.noteText, b.emptyText, b.connectorsInfo).map { it.text.toString() })
        // EVSE-2's AC connector has no tariff, so it adds nothing to the rates.
        assertEquals("AC: 0.30 USD per kWh\nDC: 0.45 USD per kWh", details.infoSection.ratesInfo.text.toString())
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE),
            listOf(b.headerSection.root.visibility, b.actionsSection.root.visibility, b.buttonsSection.detail.root.visibility))

        details.infoSection.action.performClick()
        assertEquals(View.VISIBLE, details.infoSection.ratesInfoView.visibility)
        assertEquals("Hide rates", details.infoSection.ratesToggleText.text.toString())
        details.infoSection.action.performClick()
        assertEquals("Show rates", details.infoSection.ratesToggleText.text.toString())
        b.infoLayout.performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(b.parkingInfoLayout.visibility, b.evChargingInfoLayout.visibility))
        b.infoLayout.performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.parkingInfoLayout.visibility, b.evChargingInfoLayout.visibility))
        assertEquals("Parking info", b.dateText.text.toString())

        // A loaded charging station with a free EVSE opens its details, else the EV charging screen.
        b.actionsSection.openControllerButton.performClick()
        // The station-details intent carries the controller type, and the zone id as the string
        // zone-1002.
        val intent = nextStarted()!!
        assertEquals(ControllerType.EV_CHARGING_STATION_DETAILS_CONTROLLER, intent.getSerializableExtra("CONTROLLER_KEY"))
        assertEquals("zone-1002", intent.getStringExtra("BUNDLE_ZONE_ID"))
        // Once zone 2 is observed again, the same button opens the EV charging screen instead.
        vm.observeZoneById(2)
        b.actionsSection.openControllerButton.performClick()
        assertEquals(ControllerType.EV_CHARGING_CONTROLLER, nextStarted()!!.getSerializableExtra("CONTROLLER_KEY"))

        // The captured station intent runs as its own screen, which lists the zone name and each
        // EVSE with its status and connectors.
        val station = startController(intent)
        assertEquals(listOf("Tryon EV Hub", "EVSE-1 · Available\n1 × AC 3-phase, 7.4 kW",
            "EVSE-2 · Charging\n1 × DC, 50 kW\n1 × AC 1-phase, 3.7 kW"), texts(station.requireViewById<View>(android.R.id.content)))
    }

    @Test
    fun startSessionReachesTheActiveSessionPage() {
        val b = openSheet(1)
        // The action button asks for confirmation first; only the dialog's positive button goes on
        // to the create-session controller.
        b.headerSection.actionButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val intent = nextStarted()!!
        assertEquals(ControllerType.CREATE_SESSION_CONTROLLER, intent.getSerializableExtra("CONTROLLER_KEY"))

        val create = startController(intent)
        assertEquals("Main Street Garage (1001)", create.requireViewById<TextView>(R.id.create_session_zone).text.toString())
        val start = create.requireViewById<Button>(R.id.create_session_start)
        // Start stays disabled until the requested quote comes back; the total then reads $3.00
        // for 60 min.
        create.requireViewById<Button>(R.id.create_session_quote).performClick()
        idleUntil { start.isEnabled }
        assertEquals("$3.00 for 60 min", create.requireViewById<TextView>(R.id.create_session_total).text.toString())
        start.performClick()
        // Starting the session finishes the create screen, and the flow returns to the pager.
        idleUntil { create.isFinishing }

        idle()
        val pager = controller.get()
        // The pager activity's ViewModelProvider, used with the app graph's factory, reads the
        // session state, which now holds the new session id 1001; the pager has also moved to page
        // 1.
        val sessionState = ViewModelProvider(pager, (pager.application as ParkingApplication).graph.viewModelFactory)[ConfirmPaymentSharedViewModel::class.java].sessionState
        assertEquals(1001L, sessionState.value)
        assertEquals(1, pager.requireViewById<ViewPager2>(R.id.pager).currentItem)
        val zone = pager.requireViewById<TextView>(R.id.active_session_zone)
        // The active-session page fills in the zone once the session loads, then shows the time it
        // is paid until.
        idleUntil { zone.text.isNotEmpty() }
        assertTrue(pager.requireViewById<TextView>(R.id.active_session_end).text.startsWith("Paid until"))
    }
}
