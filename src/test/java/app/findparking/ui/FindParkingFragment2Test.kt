/*
 * Drives the find-parking search sheet end to end in Robolectric, against the backend that
 * BackendRule serves. After the zones load, the nearby-zones sheet is found inside the map
 * fragment's nested fragments. The test then types into the search field and taps rows, checking
 * the visible rows against the view model's zones, location and selection. Stopping the backend
 * and restarting it on the same port covers the error and retry path.
 */
package app.findparking.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.R
import app.findparking.ui.FindParkingViewModel.FindParkingViewState
import app.ui.binding.SearchResultsBinding
import io.parking.core.BackendRule
import io.parking.core.data.Status
import io.parking.core.ui.scenes.pager.PagerActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FindParkingFragment2Test {
    @get:Rule val api = BackendRule()

    /**
     * Moves the main looper's clock forward 600 ms and runs every task due in that span, so work
     * posted with a delay of up to that long runs too, not just what is already queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * Each poll advances the looper before reading the condition, so answers posted to the main
     * thread are handled between checks; the closing idle lets work started by the last change
     * settle before the assertions.
     */
    private fun idleUntil(done: () -> Boolean) {
        BackendRule.idleUntil { idle(); done() }
        idle()
    }

    @Test
    fun sheetListsFiltersAndSearchesZones() {
        // setup() takes the activity through create, start and resume; f0 is the tag the pager
        // gives its first page's fragment.
        val activity = Robolectric.buildActivity(PagerActivity::class.java).setup().get()
        idle()
        val map = activity.supportFragmentManager.findFragmentByTag("f0") as FindParkingFragment
        val vm = map.findParkingViewModel
        idleUntil { vm.zones.value?.status == Status.SUCCESS }
        // The sheet sits two fragment levels down: the map fragment holds the manager fragment,
        // which hosts the sheet in the nearby-zones container.
        val manager = map.childFragmentManager.findFragmentByTag("FIND_PARKING_BOTTOM_SHEET_MANAGER_FRAGMENT")!!
        val sheet = manager.childFragmentManager.findFragmentById(R.id.fp_nearbyZonesContainer) as FindParkingFragment2
        val views = SearchResultsBinding.bind(sheet.requireView())
        val list = views.recyclerView
        // Only rows the RecyclerView has laid out count, and hidden text views are dropped, so a
        // row showing just a label and a title reads "label / title".
        fun rows() = (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            listOf(R.id.zone_item_label, R.id.zone_item_title, R.id.zone_item_subtitle)
                .map { row.findViewById<TextView>(it)!! }.filter { it.visibility == View.VISIBLE }
                .joinToString(" / ") { it.text }
        }
        // Scrolling first makes the row's holder exist; findViewHolderForAdapterPosition gives
        // null for a row that is not laid out, and the !! would then throw.
        fun tap(position: Int) {
            list.scrollToPosition(position)
            idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        fun type(text: String) {
            views.header.searchZonesEditText.setText(text)
            idle()
        }

        assertEquals(listOf("Zone 1001 / Main Street Garage", "Zone 1002 / Tryon EV Hub"), rows())
        type("1002")
        assertEquals(listOf("Zone 1002 / Tryon EV Hub"), rows())

        // Letters search the places; no match shows the empty state with the typed text.
        type("Louvre")
        assertEquals(View.VISIBLE, views.secondaryPanel.noResultsContainer.visibility)
        assertEquals("No address found for \"Louvre\"", views.secondaryPanel.noResultsText.text.toString())
        views.header.cancelSearchButton.performClick()
        idle()
        assertEquals(2, rows().size)
        // Analytics logs an event without parameters as just its name under the Analytics tag, so
        // the cancel event is the exact last message.
        assertEquals("find_parking_search_field_cancel", ShadowLog.getLogsForTag("Analytics").last().msg)

        // A picked place re-centres the zone search, unfiltered by digits typed before, and later
        // searches offer it in the zone header.
        type("1001")
        type("airport")
        assertEquals(listOf("Charlotte Douglas Airport / 5501 Josh Birmingham Pkwy, Charlotte, NC"), rows())
        tap(0)
        // Picking the place reloads the zones around it; the wait ends once only zone 2001 comes
        // back, and the current location then holds the place's latitude.
        idleUntil { vm.zones.value?.data?.map { it.number } == listOf("2001") }
        assertEquals(35.2140, vm.currentLocation.value!!.latitude, 1e-6)
        assertEquals(listOf("Zone 2001 / Airport Long Stay"), rows())
        type("Spectrum")
        assertEquals(listOf("Spectrum Center / 333 E Trade St, Charlotte, NC",
            "Search zones near / Charlotte Douglas Airport / 5501 Josh Birmingham Pkwy, Charlotte, NC"), rows())
        // Around Spectrum Center the backend lists no zones, so the wait is for an empty list
        // rather than for a status.
        tap(0)
        idleUntil { vm.zones.value?.data?.isEmpty() == true }
        type("Disc")
        tap(2)
        idleUntil { vm.zones.value?.data?.map { it.number } == listOf("2001") }
        // Picking the same place again lists its zones again.
        type("airport")
        tap(0)
        idleUntil { rows() == listOf("Zone 2001 / Airport Long Stay") }

        // A failed load shows the error state; its retry loads again.
        views.header.cancelSearchButton.performClick()
        // The port is kept so the backend can come back on the address the app was already
        // calling; while it is stopped, the retried load ends in ERROR.
        val port = api.backend.port
        api.backend.stop()
        vm.retry()
        idleUntil { vm.zones.value?.status == Status.ERROR }
        assertEquals(View.VISIBLE, views.secondaryPanel.errorContainer.visibility)
        api.start(port)
        views.secondaryPanel.retryButton.performClick()
        idleUntil { vm.zones.value?.status == Status.SUCCESS }
        assertEquals(listOf("Zone 2001 / Airport Long Stay"), rows())

        // A tap on a zone selects it and opens its zone sheet.
        tap(0)
        idle()
        // Zone 2001 has id 4, so the tap selected the zone that the row showed.
        assertEquals(4L, vm.selectedZone.value!!.id)
        assertEquals(FindParkingViewState.SHOW_ZONE_DETAILS_BOTTOM_SHEET, vm.bottomSheetState.value)
    }
}
