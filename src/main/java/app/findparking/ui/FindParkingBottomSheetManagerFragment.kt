/*
 * Hosts the nearby-zones sheet and drives its BottomSheetBehavior from the shared
 * FindParkingViewModel. The view model pushes the sheet state and peek height, and the toggle
 * button sends a state back through it. The zones list goes in as a child fragment, and the view
 * state is then reported as loaded.
 */
package app.findparking.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R
import app.findparking.ui.FindParkingViewModel.FindParkingViewState
import app.ui.base.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import javax.inject.Inject

/**
 * The nearby-zones sheet over the map: the parking and EV tabs, the location button and the list
 * of zones. Its state follows the view model's sheet state; the toggle brings it back.
 */
class FindParkingBottomSheetManagerFragment : BaseFragment() {

    @Inject
    lateinit var findParkingViewModel: FindParkingViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.find_parking_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // BottomSheetBehavior.from throws unless fp_nearbySheet's layout params carry a
        // BottomSheetBehavior.
        val behavior = BottomSheetBehavior.from(view.findViewById<View>(R.id.fp_nearbySheet)!!)
        behavior.isHideable = true
        // With fit-to-contents off, STATE_HALF_EXPANDED is a real resting state, which the toggle
        // relies on.
        behavior.isFitToContents = false
        // Tied to the view's lifecycle, so a recreated view gets the latest state and peek height
        // again.
        findParkingViewModel.sheetState.observe(viewLifecycleOwner) { behavior.state = it }
        findParkingViewModel.desiredPeekHeight.observe(viewLifecycleOwner) { behavior.peekHeight = it }
        view.findViewById<View>(R.id.btnToggle)!!.setOnClickListener {
            // Hides the toggle; onGestureEnded in the view model shows it again once the map is
            // moved.
            findParkingViewModel.toggleVisibility.value = false
            findParkingViewModel.setSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }
        // After recreation the child fragment manager restores FindParkingFragment2 itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.fp_nearbyZonesContainer, FindParkingFragment2()).commit()
        }
        findParkingViewModel.setViewState(FindParkingViewState.NEARBY_ZONES_BOTTOM_SHEET_CONTAINER_VIEW_LOADED)
    }
}
