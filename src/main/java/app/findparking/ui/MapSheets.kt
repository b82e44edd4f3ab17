/*
 * Builds the POI and overlapping-zones sheets in code from the selection FindParkingViewModel
 * holds when onCreateView runs, so selectFeature or setOverlappingZones has to come before the
 * fragment is created. Both sheets share a white, padded vertical column pinned to the bottom of
 * the map. hideCurrentSheet clears whichever fragment fills bottom_sheet_container so the next
 * sheet can take its place.
 */
package app.findparking.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.R
import app.findparking.ui.FindParkingViewModel.FindParkingViewState
import app.ui.base.BaseFragment
import javax.inject.Inject

/** The sheet of a tapped point of interest: its own properties. */
class PoiDetailsFragment : BaseFragment() {

    @Inject
    lateinit var findParkingViewModel: FindParkingViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        sheet(inflater).apply {
            addView(TextView(context).apply {
                // Each property becomes a "key: value" line, with JSON primitives unwrapped and
                // objects or arrays printed as JSON; with no selected feature or no properties the
                // text is null and the sheet shows only its padding.
                text = findParkingViewModel.selectedFeature?.properties()?.entrySet()
                    ?.joinToString("\n") { (key, value) -> "$key: ${if (value.isJsonPrimitive) value.asString else value}" }
            })
        }
}

/** The zones of a crowded cluster; picking one opens its zone sheet. */
class OverlappingZonesFragment : BaseFragment() {

    @Inject
    lateinit var findParkingViewModel: FindParkingViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        sheet(inflater).apply {
            addView(TextView(context).apply { setText(R.string.overlapping_zones_title) })
            // The list is read once, at creation, so a later setOverlappingZones does not change a
            // sheet already shown; an empty list leaves only the title.
            findParkingViewModel.overlappingZones.forEach { zone ->
                addView(TextView(context).apply {
                    text = getString(R.string.overlapping_zone_item, zone.number, zone.name)
                    setPadding(0, PADDING, 0, PADDING)
                    setOnClickListener {
                        // selectZone looks the id up among the loaded results, so a zone that has
                        // since dropped out of them is selected as null.
                        findParkingViewModel.selectZone(zone.id)
                        findParkingViewModel.setViewState(FindParkingViewState.SHOW_ZONE_DETAILS_BOTTOM_SHEET)
                    }
                })
            }
        }
}

/**
 * Used with setPadding, which takes pixels, so the padding does not scale with screen density.
 */
private const val PADDING = 32

/** A plain sheet along the bottom of the map. */
private fun sheet(inflater: LayoutInflater) = LinearLayout(inflater.context).apply {
    orientation = LinearLayout.VERTICAL
    setBackgroundColor(Color.WHITE)
    setPadding(PADDING, PADDING, PADDING, PADDING)
    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
    // Being clickable, the sheet consumes taps on its own gaps instead of passing them to the map
    // underneath.
    isClickable = true
}

/** Removes the sheet shown over the map, before another one opens. */
internal fun Fragment.hideCurrentSheet() {
    // Searches this fragment's own child manager, so it must be called on the fragment that holds
    // the container; with nothing shown it does nothing.
    childFragmentManager.findFragmentById(R.id.bottom_sheet_container)?.let {
        childFragmentManager.beginTransaction().remove(it).commit()
    }
}
