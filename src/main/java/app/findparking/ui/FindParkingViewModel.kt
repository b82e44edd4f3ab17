package app.findparking.ui

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.R
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.zone.Zone
import io.parking.core.data.zone.ZoneRepository
import io.parking.core.data.zone.cpolocation.EvSes
import io.parking.core.data.zones.details.ZoneDetails
import legend.MapLegendGroup
import settings.AppSettingsRepository
import settings.SettingsRepository

/**
 * State of the find-parking screen, shared by the map, the nearby-zones sheet and the zone sheet:
 * the zones around the location (or a search text), the selection, the sheets and the map camera.
 */
class FindParkingViewModel(
    private val zoneRepository: ZoneRepository,
    settingsRepository: SettingsRepository,
    private val appSettings: AppSettingsRepository
) : ViewModel() {

    enum class FindParkingViewState {
        NEARBY_ZONES_BOTTOM_SHEET_CONTAINER_VIEW_LOADED,
        SHOW_NEARBY_ZONES_BOTTOM_SHEET,
        SHOW_ZONE_DETAILS_BOTTOM_SHEET,
        SHOW_POI_DETAILS_BOTTOM_SHEET,
        SHOW_OVERLAPPING_BOTTOM_SHEET
    }

    enum class LocationSignal { PERMISSION, SERVICES }

    /** One zone search: around a point within a radius in metres, or by text. */
    private data class ZoneSearch(val point: Point? = null, val radius: Int = 0, val text: String? = null)

    // @@@ Zones
    private val search = MutableLiveData<ZoneSearch>()
    private val results: LiveData<Resource<List<Zone>>> = search.switchMap { s ->
        if (s.text != null) zoneRepository.search(s.text)
        else zoneRepository.search(s.point!!.latitude(), s.point.longitude(), s.radius)
    }
    private val filter = MutableLiveData("")

    /** The last known location, posted by the map screen; each one re-centres the search. */
    val lastLocation = MutableLiveData<Location>()

    /** Half the diagonal of the visible map, in metres. */
    val mapRadius = MutableLiveData<Int>()

    private val _currentLocation = MutableLiveData<Location?>()
    val currentLocation: LiveData<Location?> = _currentLocation

    /** The search results, narrowed to the zones whose number holds the filter's digits. */
    val zones: LiveData<Resource<List<Zone>>> = MediatorLiveData<Resource<List<Zone>>>().apply {
        val update = Observer<Any?> {
            results.value?.let { r -> value = r.copy(data = r.data?.filter { it.number.contains(filter.value.orEmpty()) }) }
        }
        addSource(results, update)
        addSource(filter, update)
        addSource(lastLocation) { setLocation(it) }
        addSource(mapRadius) { searchAroundCurrentLocation() }
    }

    val findParkingStatus: LiveData<Status> = zones.map { it.status }
    val parkingAvailability: LiveData<Boolean> = zones.map { r -> r.data.orEmpty().any { it.settings.parkingEnabled } }
    val showSectionLabel: LiveData<Boolean> = search.map { it.text != null }

    /** The distance by which the map moves a focused point away from its centre; the tabs reset it. */
    var searchRadius = 0L
        private set

    // @@@ Selection
    private val _selectedZone = MutableLiveData<Zone?>()
    val selectedZone: LiveData<Zone?> = _selectedZone
    val zoneSelected: LiveData<Zone?> = _selectedZone
    private val _selectedFeature = MutableLiveData<Feature?>()
    val selectedFeatureLive: LiveData<Feature?> = _selectedFeature
    val selectedFeature: Feature?
        get() = _selectedFeature.value
    var overlappingZones: List<Zone> = emptyList()
        private set
    private var evChargingStation = false

    // @@@ View and sheets
    private val _bottomSheetState = MutableLiveData<FindParkingViewState>()
    val bottomSheetState: LiveData<FindParkingViewState> = _bottomSheetState

    /** The nearby-zones sheet's BottomSheetBehavior state. */
    private val _sheetState = MutableLiveData<Int>()
    val sheetState: LiveData<Int> = _sheetState
    val searchEditorAction: LiveData<Int> = _sheetState
    val peekHeight = MutableLiveData<Int?>()
    private val _desiredPeekHeight = MutableLiveData<Int>()
    val desiredPeekHeight: LiveData<Int> = _desiredPeekHeight
    val toggleVisibility = MutableLiveData(false)
    val searchMode = MutableLiveData<FindParkingFragment2.SearchMode>()
    var sheetVisible = false
        private set
    var showZoneDetails = false
        private set
    var sessionMode = false
        private set
    var loading = false
        private set
    var mapPadding = 0
        private set

    // @@@ Location
    private val _permissionGranted = MutableLiveData<Boolean>()
    val permissionGranted: LiveData<Boolean> = _permissionGranted
    private val _servicesEnabled = MutableLiveData<Boolean>()
    val servicesEnabled: LiveData<Boolean> = _servicesEnabled
    private val _locationFabEnabled = MutableLiveData(false)

    /** Location can be used only with the permission granted and location services on. */
    val locationFabEnabled: LiveData<Boolean> = _locationFabEnabled

    // @@@ Map
    var evSearchEnabled: Boolean? = null
        private set
    val isEvSearch: Boolean
        get() = evSearchEnabled == true

    /** EV search with charging on shows only the charging stations. */
    val isChargingOnlyMode: Boolean
        get() = isEvSearch && appSettings.chargingEnabled
    var cameraState: CameraState? = null
        private set
    private var zoomLevel = DEFAULT_ZOOM
    var poiSource: GeoJsonSource? = null
        private set
    val centerPoint = MutableLiveData<Point>()
    private var gestureActive = false

    // @@@ Zone details
    val detailsLiveData: LiveData<Resource<ZoneDetails>> = settingsRepository.loadZoneDetails(false)
    var zoneName: String? = null
        private set
    var rate: Double? = null
        private set
    var hasFavorite = false
        private set
    var isReserved = false
        private set
    var parkingEnabled = false
        private set
    var hasAccess = false
        private set
    var photos: List<ZoneDetails.Photo> = emptyList()
        private set
    private var legendGroups: List<MapLegendGroup> = emptyList()

    //--- region Zone search
    fun setLocation(location: Location) = setLocation(location, false)

    /** A search the user asks for runs even when it repeats the last one, e.g. after an error. */
    fun searchAroundLocation(location: Location) = setLocation(location, true)

    private fun setLocation(location: Location, force: Boolean) {
        _currentLocation.value = location
        centerPoint.value = Point.fromLngLat(location.longitude, location.latitude)
        searchAroundCurrentLocation(force)
    }

    /** A picked place: its zones load unfiltered, even when it repeats the last search. */
    fun searchAroundPoint(point: Point) {
        filter.value = ""
        searchAroundLocation(toLocation(point.latitude(), point.longitude()))
    }

    fun searchByText(text: String) {
        filter.value = ""
        search.value = ZoneSearch(text = text)
    }

    fun filterZones(digits: String) {
        filter.value = digits
    }

    /** Runs the last search again. */
    fun retry() {
        search.value?.let { search.value = it }
    }

    /** Each start of the screen reloads the zones, so their occupancy is current. */
    fun refreshSession() = retry()

    fun setSearchDistance(distance: Long) {
        searchRadius = distance
    }

    private fun searchAroundCurrentLocation(force: Boolean = false) {
        val location = _currentLocation.value ?: return
        val radius = mapRadius.value ?: return
        val next = ZoneSearch(Point.fromLngLat(location.longitude, location.latitude), radius)
        if (force || next != search.value) search.value = next
    }

    fun toLocation(lat: Double, lng: Double) = Location("").apply {
        latitude = lat
        longitude = lng
    }
    //--- endregion

    //--- region Selection
    fun selectZone(id: Long) {
        _selectedFeature.value = null
        _selectedZone.value = results.value?.data?.firstOrNull { it.id == id }
    }

    fun selectFeature(feature: Feature) {
        _selectedZone.value = null
        _selectedFeature.value = feature
    }

    fun setOverlappingZones(ids: List<Long>) {
        val loaded = results.value?.data.orEmpty()
        overlappingZones = ids.mapNotNull { id -> loaded.firstOrNull { it.id == id } }
    }

    fun observeZoneById(id: Long): LiveData<Resource<Zone>> {
        evChargingStation = false
        return zoneRepository.getZone(id)
    }

    fun observeZoneByUuid(uuid: String, isEvChargingStation: Boolean): LiveData<Resource<Zone>> {
        evChargingStation = isEvChargingStation
        return zoneRepository.getZoneByUuid(uuid)
    }

    fun isEvChargingStation() = evChargingStation

    /** Whether any EVSE of the selected zone is available. */
    fun isEvChargingAvailable() = _selectedZone.value?.chargingZones.orEmpty()
        .flatMap { it.cpoLocation?.evses.orEmpty() }
        .any { it.status() == EvSes.Status.AVAILABLE }
    //--- endregion

    //--- region View and sheet states
    fun setViewState(state: FindParkingViewState) {
        _bottomSheetState.value = state
    }

    fun setSheetState(state: Int) {
        _sheetState.value = state
    }

    fun setPanelState(state: Int) = setSheetState(state)

    fun setSearchSheetState(state: Int) = setSheetState(state)

    fun setPeekHeight(height: Int) {
        peekHeight.value = height
    }

    fun setDesiredPeekHeight(height: Int) {
        _desiredPeekHeight.value = height
    }

    fun setSheetVisible(visible: Boolean) {
        sheetVisible = visible
    }

    fun setShowZoneDetails(show: Boolean) {
        showZoneDetails = show
    }

    fun setSessionMode(enabled: Boolean) {
        sessionMode = enabled
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setMapPadding(padding: Int) {
        mapPadding = padding
    }
    //--- endregion

    //--- region Location
    fun setLocationSignal(enabled: Boolean, type: LocationSignal) {
        when (type) {
            LocationSignal.PERMISSION -> _permissionGranted.value = enabled
            LocationSignal.SERVICES -> _servicesEnabled.value = enabled
        }
        _locationFabEnabled.value = _permissionGranted.value == true && _servicesEnabled.value == true
    }

    fun getLocationEnabled(): LiveData<Boolean> = locationFabEnabled
    //--- endregion

    //--- region Map
    fun setEvSearchEnabled(enabled: Boolean) {
        evSearchEnabled = enabled
    }

    fun setZoomLevel(level: Int) {
        zoomLevel = level.toDouble()
    }

    fun saveCameraState(state: CameraState) {
        cameraState = state
    }

    /** Centres the map on the current location, else the default centre, at the zoom level set. */
    fun restoreDefaultCamera(map: MapboxMap) {
        val center = _currentLocation.value?.let { Point.fromLngLat(it.longitude, it.latitude) } ?: DEFAULT_CENTER
        map.setCamera(CameraOptions.Builder().center(center).zoom(zoomLevel).build())
    }

    /**
     * A tap on a cluster zooms in by two levels around the tapped point, up to the maximum zoom,
     * taking 300 ms per level.
     */
    fun computeClusterZoom(point: Point, state: CameraState): Pair<CameraState, Long> {
        val zoom = (state.zoom + CLUSTER_ZOOM_STEP).coerceAtMost(MAX_ZOOM)
        val duration = ((zoom - state.zoom) * 300).toLong()
        return CameraState(point, zoom, state.bearing, state.pitch) to duration
    }

    fun setPoiSource(source: GeoJsonSource) {
        poiSource = source
    }

    fun onGestureStarted() {
        gestureActive = true
    }

    /** Once the map was moved, the toggle offers the nearby-zones sheet again. */
    fun onGestureEnded() {
        toggleVisibility.value = true
    }

    /** Runs [onFinished] once at the end of a gesture that started. */
    fun onGestureFinished(onFinished: () -> Unit) {
        if (!gestureActive) return
        gestureActive = false
        onFinished()
    }
    //--- endregion

    //--- region Zone details
    fun setZoneName(name: String) {
        zoneName = name
    }

    fun setRate(value: Double) {
        rate = value
    }

    fun setHasFavorite(favorite: Boolean) {
        hasFavorite = favorite
    }

    fun setIsReserved(reserved: Boolean) {
        isReserved = reserved
    }

    fun setParkingEnabled(enabled: Boolean) {
        parkingEnabled = enabled
    }

    fun setHasAccess(access: Boolean) {
        hasAccess = access
    }

    fun setPhotos(photos: List<ZoneDetails.Photo>) {
        this.photos = photos
    }

    fun setLegendGroups(groups: List<MapLegendGroup>) {
        legendGroups = groups
    }

    fun getLegendItems(): List<MapLegendGroup> = legendGroups

    fun getSelectedLegendIds(): Set<String> = legendGroups.map { it.id }.toSet()
    //--- endregion

    //--- region Settings and formatting
    fun isAddressSearchEnabled() = appSettings.addressSearchEnabled

    fun isChargingEnabled() = appSettings.chargingEnabled

    fun isOccupancyEnabled() = appSettings.occupancyEnabled

    fun getStartSessionConfirmation() = appSettings.startSessionConfirmation

    fun zoneTypeName(context: Context): String = context.getString(R.string.zone_type_name)

    fun getZonePrefix(context: Context): String = context.getString(R.string.zone_prefix)

    /** Metres below 1 km, else kilometres with one decimal: 850 m, 1.2 km. */
    fun formatDistance(context: Context, metres: Float): String =
        if (metres < 1000) context.getString(R.string.distance_metres, metres.toInt())
        else context.getString(R.string.distance_kilometres, metres / 1000)
    //--- endregion

    private companion object {
        const val DEFAULT_ZOOM = 16.0
        const val CLUSTER_ZOOM_STEP = 2.0
        const val MAX_ZOOM = 22.0
        val DEFAULT_CENTER: Point = Point.fromLngLat(-80.8431, 35.2271)
    }
}
