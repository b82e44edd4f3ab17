package app.findparking.ui

import app.findparking.ui.FindParkingViewModel.FindParkingViewState
import com.mapbox.geojson.Feature
import com.mapbox.maps.QueriedFeature

/** Zone pins: a tapped pin opens its zone sheet, a crowded cluster the overlapping-zones sheet. */
class FindParkingMapDelegate(private val viewModel: FindParkingViewModel) {

    fun select(queried: QueriedFeature) {
        val id = zoneId(queried.feature) ?: return
        viewModel.selectZone(id)
        viewModel.setViewState(FindParkingViewState.SHOW_ZONE_DETAILS_BOTTOM_SHEET)
    }

    fun show(leaves: List<Feature>?) {
        val ids = leaves.orEmpty().mapNotNull(::zoneId)
        if (ids.isEmpty()) return
        viewModel.setOverlappingZones(ids)
        viewModel.setViewState(FindParkingViewState.SHOW_OVERLAPPING_BOTTOM_SHEET)
    }
}

/** The zone id of a zone pin's feature (zone features carry a uuid), else null. */
internal fun zoneId(feature: Feature): Long? =
    if (feature.hasProperty("uuid")) feature.getNumberProperty("id")?.toLong() else null
