package navigation

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.findparking.ui.OverlappingZonesFragment
import app.findparking.ui.PoiDetailsFragment

/** Opens the program's screens: sheets in a fragment container, controllers on a router. */
class MainNavigationEventHandler {
  fun showZoneDetails(fragmentManager: FragmentManager, container: ViewGroup) {
  }

  fun showPoiDetails(fragmentManager: FragmentManager, container: ViewGroup) =
    showSheet(fragmentManager, container, PoiDetailsFragment(), "POI_DETAILS_BOTTOM_SHEET_FRAGMENT")

  fun showOverlapping(fragmentManager: FragmentManager, container: ViewGroup) =
    showSheet(fragmentManager, container, OverlappingZonesFragment(), "OVERLAPPING_BOTTOM_SHEET_FRAGMENT")

  private fun showSheet(fragmentManager: FragmentManager, container: ViewGroup, sheet: Fragment, tag: String) {
    fragmentManager.beginTransaction().add(container.id, sheet, tag).commit()
  }
}
