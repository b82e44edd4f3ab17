package app.findparking.ui

import app.findparking.ui.FindParkingViewModel.FindParkingViewState
import com.mapbox.geojson.Feature
import com.mapbox.maps.QueriedFeature

/** Points of interest: a tapped POI, or the first POI of a cluster, opens the POI sheet. */
class PoiMapDelegate(private val viewModel: FindParkingViewModel) {

    fun select(queried: QueriedFeature) {
        if (zoneId(queried.feature) == null) showPoi(queried.feature)
    }

    fun show(leaves: List<Feature>?) {
        leaves.orEmpty().firstOrNull { zoneId(it) == null }?.let(::showPoi)
    }

    private fun showPoi(feature: Feature) {
        viewModel.selectFeature(feature)
        viewModel.setViewState(FindParkingViewState.SHOW_POI_DETAILS_BOTTOM_SHEET)
    }
}
