/*
 * Runs the find-parking screen: a Mapbox map whose zone, EV-charging and POI markers, selection
 * pins and bottom sheets are driven by LiveData on FindParkingViewModel. onCreate builds the two
 * map delegates and the location client and subscribes every handler; onCreateView and
 * onViewCreated then inflate the binding, set up the toolbar and create the map with its idle,
 * move and click listeners. A tap queries rendered features. A hit goes to both delegates, and a
 * miss falls through to cluster handling, which either zooms in or hands the cluster's leaves to
 * the delegates. A successful zone-details load can swap the map style, which resets zonesLoaded
 * so that applyMapZones rebuilds images, sources and layers once; later zone updates only replace
 * source data. View-state changes swap bottom-sheet child fragments and wire the tab buttons and
 * location button found inside the sheet's view.
 */
package app.findparking.ui

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Observer
import app.R
import app.findparking.ui.FindParkingViewModel.FindParkingViewState
import app.findparking.ui.FindParkingViewModel.LocationSignal
import app.location.PermissionHelper
import app.notifications.PagerNotifications
import app.payment.ConfirmPaymentSharedViewModel
import app.ui.base.BaseFragment
import app.ui.binding.FindParkingBinding
import app.ui.dialogs.LocationServicesDialog
import app.ui.extensions.color
import app.ui.map.ParkingMapView
import navigation.MainNavigationEventHandler
import app.util.DistanceUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.bindgen.Expected
import com.mapbox.common.MapboxOptions
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.ConstrainMode
import com.mapbox.maps.FeatureExtensionValue
import com.mapbox.maps.GlyphsRasterizationMode
import com.mapbox.maps.GlyphsRasterizationOptions
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.MapIdle
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedRenderedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.TileStoreUsageMode
import com.mapbox.maps.applyDefaultParams
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.dsl.generated.literal
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayerAs
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.mapsOptions
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMoveListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.toCameraOptions
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.distinct
import io.parking.core.data.reObserve
import io.parking.core.data.toGeoJsonItem
import io.parking.core.data.zone.Zone
import io.parking.core.data.zones.details.ZoneDetails
import io.parking.core.ui.scenes.pager.PagerActivity
import io.parking.core.ui.scenes.pager.notifications.NotificationType
import javax.inject.Inject

/**
 * The injected fields are read from onCreate onward, so injection has to be complete before
 * onCreate runs, or the lateinit access throws.
 */
class FindParkingFragment : BaseFragment() {

    // @@@ Analytics
    override val screenName = "screen_view_find_parking"

    // @@@ Data
    private var bottomSheetManager: FindParkingBottomSheetManagerFragment? = null

    // @@@ Dependencies
    @Inject
    lateinit var mainNavigationEventHandler: MainNavigationEventHandler

    /**
     * Holds almost all screen state; every observer below and both map delegates read from or
     * write to this one instance.
     */
    @Inject
    lateinit var findParkingViewModel: FindParkingViewModel

    /**
     * Only its sessionState stream is used, subscribed in onStart and dropped again after the
     * first value arrives.
     */
    @Inject
    lateinit var confirmPaymentSharedViewModel: ConfirmPaymentSharedViewModel

    // @@@ Delegates
    private lateinit var poiMapDelegate: PoiMapDelegate
    /**
     * Both delegates are built in onCreate around the same view model, and each receives every
     * tapped feature and every set of cluster leaves.
     */
    private lateinit var findParkingMapDelegate: FindParkingMapDelegate

    // @@@ State
    private var zonesLoaded = false

    // @@@ Binding
    private lateinit var fpBinding: FindParkingBinding

    // @@@ SDK
    private var mapView: MapView? = null
    /**
     * Built in onCreate from the hosting activity; it serves the one-off last known location and
     * the high-accuracy fix used for centering.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    // @@@ UI Elements
    private var cardView: MaterialCardView? = null

    /**
     * These buttons and the card live in the bottom-sheet manager fragment's view, not in this
     * fragment's binding, so they stay null until the container-loaded view state looks them up;
     * every use goes through a safe call.
     */
    private var findParkingButton: MaterialButton? = null

    private var findEvStationButton: MaterialButton? = null
    private var toggleButton: Button? = null
    /**
     * Its icon marks three cases: location disabled, location enabled and followed, and the
     * no-signal icon set once the user drags the map.
     */
    private var locationFab: FloatingActionButton? = null

    // @@@ Location
    private var followLocation = true

    // @@@ Animations
    private val pulseAnimator = ValueAnimator()

    // Session notifications; onStart drops its earlier observer before observing again.
    private val distinctLiveData = PagerNotifications.liveData.distinct

    // @@@ Permissions
    private var permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result -> onPermissionResult(result) }

    // @@@ Observers
    private val zoneSelectedObserver = Observer<Zone?> { zone -> onSelectedZoneChanged(zone) }
    /**
     * Each observer forwards to one handler below, and holding them as fields gives every stream
     * one fixed observer instance to subscribe with.
     */
    private val featureObserver = Observer<Feature?> { feature -> onSelectedFeatureChanged(feature) }
    private val pointObserver = Observer<Point> { point -> onCenterChanged(point) }
    private val toggleVisibilityObserver = Observer<Boolean> { visible -> onToggleVisibilityChanged(visible) }
    private val locationFabObserver = Observer<Boolean> { enabled -> onLocationFabStateChanged(enabled) }
    private val zonesObserver = Observer<Resource<List<Zone>>> { resource -> onZonesChanged(resource) }
    private val bottomSheetStateObserver = Observer<FindParkingViewState> { state -> onBottomSheetStateChanged(state) }
    private val detailsObserver = Observer<Resource<ZoneDetails>> { resource -> onDetailsLoaded(resource) }

    companion object

    //--- region Permission handling
    private fun checkLocationPermissions(): Boolean {
        // Without a context no signal is pushed and the method reports false.
        val ctx = context ?: return false
        val locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val hasPermission = PermissionHelper.isLocationGranted(context = ctx)
        // Both the PERMISSION and the SERVICES signal are pushed before the result is read, so
        // each call refreshes the view model even when the caller ignores the return value.
        findParkingViewModel.setLocationSignal(enabled = hasPermission, type = LocationSignal.PERMISSION)
        // Only the GPS provider is checked, so a device with only network location turned on
        // reports services as off.
        findParkingViewModel.setLocationSignal(enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER), type = LocationSignal.SERVICES)
        // The result is whatever locationFabEnabled holds right after the two pushes, so it
        // depends on how the view model combines the two signals.
        return findParkingViewModel.locationFabEnabled.value == true
    }

    /**
     * Either the fine or the coarse grant counts as permission; a key missing from the map
     * compares unequal to true and is treated as denied.
     */
    private fun onPermissionResult(result: Map<String, Boolean>) {
        if (result[Manifest.permission.ACCESS_FINE_LOCATION] == true || result[Manifest.permission.ACCESS_COARSE_LOCATION] == true) {
            findParkingViewModel.setLocationSignal(enabled = true, type = LocationSignal.PERMISSION)
        } else {
            findParkingViewModel.setLocationSignal(enabled = false, type = LocationSignal.PERMISSION)
        }
    }
    //--- endregion

    override fun onStart() {
        // Runs on every return to the foreground, so the location signals and the session are
        // refreshed each time and not only once.
        super.onStart()
        // Permission or location services may have changed while the screen was in the background.
        checkLocationPermissions()
        findParkingViewModel.refreshSession()
        // onSessionStateObserved drops this subscription on the first value it sees, so each
        // onStart gets one check of the session state.
        confirmPaymentSharedViewModel.sessionState.reObserve(this) { onSessionStateObserved(it) }
        distinctLiveData.removeObservers(this)
        // The host activity has to be a PagerActivity, or the casts in this handler and in the
        // session handlers throw.
        distinctLiveData.observe(this) { notification ->
            if (notification?.third == NotificationType.SESSION_STARTED) {
                // The shared notification is cleared after it is handled, so the same
                // SESSION_STARTED value does not switch screens again when the stream is observed
                // after the next onStart.
                PagerNotifications.liveData.postValue(null)
                (activity as PagerActivity).showScreen(PagerActivity.ActiveSessionScreen.ACTIVE_SESSION)
            }
        }
    }

    /**
     * Runs after onCreateView, so fpBinding is set by the time the toolbar and the map container
     * are used.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // A new map view is created and attached each time the fragment's view is created.
        initMapView()
    }

    /**
     * Adds the screen's menu, tints the active-session icon with the toolbar colour and sends menu
     * clicks to onMenuItemSelected; it throws if no activity is attached when it runs.
     */
    override fun onToolbarReady(toolbar: MaterialToolbar) {
        super.onToolbarReady(toolbar)
        toolbar.inflateMenu(R.menu.menu_find_parking)
        toolbar.menu.findItem(R.id.action_parking_session).icon?.let {
            it.setTint(ContextCompat.getColor(activity as Context, R.color.toolbar_icon))
        }
        toolbar.setOnMenuItemClickListener { item -> onMenuItemSelected(item) }
    }

    /**
     * The title string takes the parking entity name as its format argument.
     */
    private fun setupToolbar() {
        val toolbar = fpBinding.toolbarLayout.toolbar
        val entity = getString(R.string.entity_parking)
        val title = context?.resources?.getString(R.string.find_parking_centered_title, entity)
        fpBinding.toolbarLayout.toolbarTitle.text = title
        // With no context the title is null, so the inner title view is cleared and
        // setToolbarTitle is skipped.
        title?.let { setToolbarTitle(toolbar, navIconEnabled = false, titleText = it, progressEnabled = true) }
    }

    /**
     * fpBinding is assigned only here; any read before this point throws because the property is
     * lateinit.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fpBinding = FindParkingBinding.inflate(inflater, container, false)
        return fpBinding.root
    }

    /**
     * The delegates and the location client are created before any subscription, so handlers that
     * use them find them set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findParkingMapDelegate = FindParkingMapDelegate(findParkingViewModel)
        poiMapDelegate = PoiMapDelegate(findParkingViewModel)
        // Throws if the fragment is not attached to an activity at this point.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity as Activity)
        findParkingViewModel.zones.reObserve(this, zonesObserver)
        // An observer with an empty body still makes these two streams active, so any work they do
        // while they have an active observer keeps running.
        findParkingViewModel.findParkingStatus.reObserve(this) { }
        findParkingViewModel.parkingAvailability.reObserve(this) { }
        findParkingViewModel.zoneSelected.reObserve(this, zoneSelectedObserver)
        findParkingViewModel.selectedFeatureLive.reObserve(this, featureObserver)
        findParkingViewModel.centerPoint.reObserve(this, pointObserver)
        findParkingViewModel.bottomSheetState.reObserve(this, bottomSheetStateObserver)
        findParkingViewModel.toggleVisibility.reObserve(this, toggleVisibilityObserver)
        findParkingViewModel.locationFabEnabled.reObserve(this, locationFabObserver)
        findParkingViewModel.detailsLiveData.reObserve(this, detailsObserver)
        // The last known location is fetched only when both signals enable the location button;
        // when no fix is cached the null value is posted as it is.
        if (checkLocationPermissions()) {
            fusedLocationClient
                .lastLocation
                .addOnSuccessListener { location -> findParkingViewModel.lastLocation.postValue(location) }
        }
    }

    //--- region FAB & Toggle
    private fun setupLocationFab(fab: FloatingActionButton, enabled: Boolean) {
        // With location off only the icon changes; the camera is left where it is.
        if (!enabled) {
            locationFab?.setImageDrawable(ContextCompat.getDrawable(activity as Context, R.drawable.ic_location_disabled))
        } else if (followLocation || enabled) {
            // Every enabled call resets the icon and re-centers right away, so reconfiguring the
            // button, as when the sheet view loads, also moves the camera.
            locationFab?.setImageDrawable(ContextCompat.getDrawable(activity as Context, R.drawable.ic_location_fab))
            mapView?.let { enableLocationAndCenter(it) }
        }
        // A click always tries to center, even when location is off; enableLocationAndCenter then
        // asks for permission or shows the services dialog.
        fab.setOnClickListener {
            mapView?.let { enableLocationAndCenter(it) }
        }
    }

    /**
     * GONE removes the toggle from the layout as well as hiding it.
     */
    private fun setToggleButtonVisible(visible: Boolean) {
        toggleButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }
    //--- endregion

    //--- region Map init & listeners
    private fun initMapView() {
        // Without a context the map is not created, and mapView stays null, which makes every
        // later map handler return early.
        val ctx = context ?: return
        // Height-only constraint, glyphs drawn locally in sans-serif, an explicit plugin list and
        // a texture view; the starting camera is a fixed point at zoom 16 with bearing 34.33,
        // which restoreCamera replaces once a style from the zone details loads.
        val mapInitOptions = MapInitOptions(
            context = ctx,
            mapOptions = MapOptions.Builder()
                .applyDefaultParams(ctx)
                .constrainMode(ConstrainMode.HEIGHT_ONLY)
                .glyphsRasterizationOptions(
                    GlyphsRasterizationOptions.Builder()
                        .rasterizationMode(GlyphsRasterizationMode.IDEOGRAPHS_RASTERIZED_LOCALLY)
                        .fontFamily("sans-serif")
                        .build()
                )
                .build(),
            plugins = listOf(
                Plugin.Mapbox("MAPBOX_CAMERA_PLUGIN_ID"),
                Plugin.Mapbox("MAPBOX_GESTURES_PLUGIN_ID"),
                Plugin.Mapbox("MAPBOX_COMPASS_PLUGIN_ID"),
                Plugin.Mapbox("MAPBOX_LOCATION_COMPONENT_PLUGIN_ID"),
                Plugin.Mapbox("MAPBOX_ANNOTATION_PLUGIN_ID"),
                Plugin.Mapbox("MAPBOX_LIFECYCLE_PLUGIN_ID")
            ),
            cameraOptions = CameraOptions.Builder()
                .center(Point.fromLngLat(-80.8431, 35.2271))
                .zoom(16.0)
                .bearing(34.33)
                .build(),
            textureView = true
        )
        // The token has to be set before the map view is constructed below, because the map reads
        // it when it starts.
        MapboxOptions.accessToken = getString(R.string.mapbox_access_token)
        // Map tiles are not stored in the tile store.
        MapboxOptions.mapsOptions.tileStoreUsageMode = TileStoreUsageMode.DISABLED

        // The new view is added to the container by hand, since the layout has only a container
        // for it.
        mapView = ParkingMapView(ctx, mapInitOptions)
        fpBinding.mapContainer.addView(mapView)
        mapView?.getMapboxMap()?.let { map ->
            if (findParkingViewModel.locationFabEnabled.value == true) {
                enableLocationAndCenter(mapView!!)
            }
            mapView?.gestures?.h(false)
            mapView?.compass?.d(false)
            // Listeners are registered once per created map view.
            registerMapListeners(map)
        }
    }

    private fun onLocationFabStateChanged(enabled: Boolean) {
        locationFab?.let { setupLocationFab(it, enabled) }
    }

    /**
     * Permission is checked before location services, so a user without permission is asked for it
     * first. Only an explicit false blocks a step; a null value, meaning no signal has been set
     * yet, lets the method go on.
     */
    private fun enableLocationAndCenter(view: MapView) {
        val ctx = context ?: return
        if (findParkingViewModel.permissionGranted.value == false) {
            permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            return
        }
        if (findParkingViewModel.servicesEnabled.value == false) {
            LocationServicesDialog.show(ctx)
            return
        }
        //location puck
        val locationPlugin = view.location
        // The location puck is shown with a bearing image before the fix arrives, so it appears
        // even if no fix comes back.
        locationPlugin.enabled = true
        locationPlugin.locationPuck = LocationPuck2D(bearingImage = ImageHolder.from(R.drawable.ic_bearing))
        //Centering the camera to the current user location
        val cancellationToken = CancellationTokenSource()
        // One high-accuracy fix is requested; the success callback receives null when no fix is
        // available, and the camera then stays where it is.
        fusedLocationClient
            .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cancellationToken.token)
            .addOnSuccessListener { location: Location? ->
                location?.let {
                    // setCamera jumps without animation and changes only the center, keeping zoom,
                    // bearing and pitch.
                    view.getMapboxMap().setCamera(
                        CameraOptions.Builder()
                            .center(Point.fromLngLat(it.longitude, it.latitude))
                            .build()
                    )
                }
            }
    }

    /**
     * Wires idle, drag and click handling onto the map; call it once per map, since each call adds
     * another set of listeners.
     */
    private fun registerMapListeners(map: MapboxMap) {
        map.apply {
            // Fires each time the camera settles, which saves the camera and recomputes the search
            // radius.
            subscribeMapIdle { idle: MapIdle -> onMapIdle(map, idle) }

            // Any drag turns off following and shows the no-signal icon until the button is set up
            // again.
            addOnMoveListener(object : OnMoveListener {
                override fun onMoveBegin(detector: MoveGestureDetector) {
                    followLocation = false
                    findParkingViewModel.onGestureStarted()
                    findParkingViewModel.onGestureEnded()
                    locationFab?.setImageDrawable(ContextCompat.getDrawable(activity as Context, R.drawable.ic_location_fab_no_signal))
                }

                // Returning false leaves the move to the gestures plugin, so the map still pans
                // during the drag.
                override fun onMove(detector: MoveGestureDetector): Boolean = false
                override fun onMoveEnd(detector: MoveGestureDetector) {
                    // The camera is saved through the view model's gesture-finished callback, not
                    // directly here.
                    findParkingViewModel.onGestureFinished { findParkingViewModel.saveCameraState(map.cameraState) }
                }
            })

            // Tap handling runs asynchronously through the rendered-feature query.
            addOnMapClickListener { point ->
                handleMapPress(map, point)
                // Returning true marks the click as handled, so later map click listeners do not
                // receive it.
                true
            }
        }
    }

    /**
     * The tap point is turned into a screen pixel, and only features drawn by the five listed
     * layers at that pixel are matched.
     */
    private fun handleMapPress(map: MapboxMap, point: Point) {
        val pixel = map.pixelForCoordinate(point)
        map.queryRenderedFeatures(
            RenderedQueryGeometry(pixel),
            RenderedQueryOptions(
                listOf("zoneLayerId", "evChargingZoneLayerId", "selectedZoneLayer", "selectedEvChargingZoneLayerId", "poiLayerId"),
                null
            )
        ) { handleFeatureTap(map, pixel, point, it) }
    }

    /**
     * The radius is half the distance between the northeast and southwest corners of the visible
     * bounds. For example, if DistanceUtils.between returns 3.2, distanceMeters is 3200 and the
     * posted radius is 1600.
     */
    private fun onMapIdle(map: MapboxMap, idle: MapIdle) {
        findParkingViewModel.saveCameraState(map.cameraState)
        val bounds = map.coordinateBoundsForCamera(map.cameraState.toCameraOptions())
        val distanceMeters = DistanceUtils.between(bounds.northeast, bounds.southwest) * 1000
        // toInt drops the fraction, so a half-distance of 1600.9 becomes 1600.
        findParkingViewModel.mapRadius.postValue((distanceMeters / 2).toInt())
    }
    //--- endregion

    //--- region Observers
    private fun onCenterChanged(center: Point) {
        // Returns while the map does not exist yet; otherwise the old pin is cleared and the
        // camera moves to the new center.
        val map = mapView?.getMapboxMap() ?: return
        handleMapTap(map, center)
    }

    /**
     * Loading and error results leave the markers that are already on the map.
     */
    private fun onZonesChanged(resource: Resource<List<Zone>>) {
        if (resource.status == Status.SUCCESS) {
            refreshMapZones()
        }
    }

    private fun setCardVisible(showCard: Boolean) {
        cardView?.visibility = if (showCard) View.VISIBLE else View.GONE
    }

    /**
     * Each button passes both buttons to its handler, so the tapped one is styled active and the
     * other inactive.
     */
    private fun setupTabButtons(
        findParkingButton: MaterialButton,
        findEvStationButton: MaterialButton
    ) {
        findParkingButton.setOnClickListener {
            onParkingTabSelected(findParkingButton, findEvStationButton, it)
        }
        findEvStationButton.setOnClickListener {
            onEvStationTabSelected(findEvStationButton, findParkingButton, it)
        }
    }

    /**
     * The search mode is set before the refresh at the end, so refreshMapZones reads the new mode.
     * Keep these steps in step with onEvStationTabSelected, which repeats them with the roles
     * swapped.
     */
    private fun onParkingTabSelected(parkingButton: MaterialButton, evStationButton: MaterialButton, view: View) {
        findParkingViewModel.setEvSearchEnabled(false)
        parkingButton.setIconTintResource(R.color.white)
        parkingButton.setTextColor(color(parkingButton.resources, R.color.white))
        parkingButton.setBackgroundColor(color(parkingButton.resources, R.color.action_button_red))
        evStationButton.setIconTintResource(R.color.app_text_color)
        evStationButton.setTextColor(color(evStationButton.resources, R.color.app_text_color))
        evStationButton.setBackgroundColor(color(evStationButton.resources, R.color.app_toggle_background))
        // Both tabs reset the search distance to 0 and the zoom level to 5 before searching again.
        findParkingViewModel.setSearchDistance(0L)
        findParkingViewModel.setZoomLevel(5)
        val location = findParkingViewModel.lastLocation.value
        location?.let { findParkingViewModel.setLocation(it) }
        // Goes through the update branch of applyMapZones once the style is built, so only source
        // data changes and the layer set stays as first built.
        refreshMapZones()
    }

    /**
     * Mirror of onParkingTabSelected: turns EV search on and styles the EV button as active.
     */
    private fun onEvStationTabSelected(evStationButton: MaterialButton, parkingButton: MaterialButton, view: View) {
        findParkingViewModel.setEvSearchEnabled(true)
        evStationButton.setIconTintResource(R.color.white)
        evStationButton.setTextColor(color(evStationButton.resources, R.color.white))
        evStationButton.setBackgroundColor(color(evStationButton.resources, R.color.action_button_red))
        parkingButton.setIconTintResource(R.color.app_text_color)
        parkingButton.setTextColor(color(parkingButton.resources, R.color.app_text_color))
        parkingButton.setBackgroundColor(color(parkingButton.resources, R.color.app_toggle_background))
        findParkingViewModel.setSearchDistance(0L)
        findParkingViewModel.setZoomLevel(5)
        val location = findParkingViewModel.lastLocation.value
        location?.let { findParkingViewModel.setLocation(it) }
        refreshMapZones()
    }

    private fun onBottomSheetStateChanged(state: FindParkingViewState) {
        when (state) {
            // The lookups need the manager fragment's view; if showBottomSheet has not run or that
            // view is gone, nothing is found and the fields keep their old values.
            FindParkingViewState.NEARBY_ZONES_BOTTOM_SHEET_CONTAINER_VIEW_LOADED -> {
                bottomSheetManager?.view?.let { v ->
                    toggleButton = v.findViewById(R.id.btnToggle)
                    locationFab = v.findViewById(R.id.locationButton)
                    cardView = v.findViewById(R.id.fp_evFpCardView)
                    findParkingButton = v.findViewById(R.id.btnFindParking)
                    findEvStationButton = v.findViewById(R.id.btnEvStations)
                    // Setting up the button with an enabled state also re-centers the camera.
                    locationFab?.let { setupLocationFab(it, findParkingViewModel.locationFabEnabled.value == true) }
                    // The card is shown only during EV search.
                    setCardVisible(findParkingViewModel.isEvSearch)
                    // The tab buttons are wired only when both were found in the sheet view.
                    findEvStationButton?.let { evBtn ->
                        findParkingButton?.let { parkingBtn ->
                            setupTabButtons(parkingBtn, evBtn)
                        }
                    }
                }
            }

            // Requests the half-expanded sheet state and passes false to setSheetVisible.
            FindParkingViewState.SHOW_NEARBY_ZONES_BOTTOM_SHEET -> {
                findParkingViewModel.setSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                findParkingViewModel.setSheetVisible(false)
            }

            // The current sheet is hidden before the details sheet is shown in the same container,
            // and session mode is turned off first.
            FindParkingViewState.SHOW_ZONE_DETAILS_BOTTOM_SHEET -> {
                hideCurrentSheet()
                findParkingViewModel.setSessionMode(false)
                mainNavigationEventHandler.showZoneDetails(childFragmentManager, fpBinding.bottomSheetContainer)
            }

            FindParkingViewState.SHOW_POI_DETAILS_BOTTOM_SHEET -> {
                hideCurrentSheet()
                findParkingViewModel.setSessionMode(false)
                mainNavigationEventHandler.showPoiDetails(childFragmentManager, fpBinding.bottomSheetContainer)
            }

            // Unlike the two details cases, this case leaves session mode as it is.
            FindParkingViewState.SHOW_OVERLAPPING_BOTTOM_SHEET -> {
                hideCurrentSheet()
                mainNavigationEventHandler.showOverlapping(childFragmentManager, fpBinding.bottomSheetContainer)
            }
            else -> {
            }
        }
    }
    //--- endregion

    //--- region Zone search
    private fun queryFeaturesAtPoint(map: MapboxMap, point: Point) {
        // Called at the end of a pin pulse; the matched feature is copied into the selected source
        // by onFeatureSelected.
        val pixel = map.pixelForCoordinate(point)
        // Only an explicit true selects the EV layers; null or false queries the zone and POI
        // layers.
        val layerIds =
            if (findParkingViewModel.evSearchEnabled == true) listOf("zoneLayerId", "evChargingZoneLayerId") else listOf("zoneLayerId", "poiLayerId")
        map.queryRenderedFeatures(
            RenderedQueryGeometry(pixel),
            RenderedQueryOptions(layerIds, null)
        ) { onFeatureSelected(map, it) }
    }
    /**
     * Chain: focusOnPoint eases the camera, pulses the selected layer, and when the pulse ends the
     * point is queried again so onFeatureSelected fills the selected source.
     */
    private fun focusOnPoint(point: Point, map: MapboxMap) {
        val offset = computeLatitudeOffset(map)
        // The center moves south of the point by the offset, so on a north-up map the point shows
        // above the middle. For example, latitude 35.0 with offset 0.002 gives a center at 34.998.
        val newCenter = Point.fromLngLat(point.longitude(), point.latitude() - offset)

        val cameraOptions = CameraOptions.Builder()
            .center(newCenter)
            .build()

        // The ease takes 1000 ms and does not block; the query below starts at once, while the
        // camera is still moving.
        map.easeTo(
            cameraOptions = cameraOptions,
            animationOptions = (MapAnimationOptions.Builder()
                .duration(1000L)
                .build()
            )
        )

        // The pixel is computed from the camera as it is before the ease, and only the unselected
        // zone and EV layers are matched.
        map.queryRenderedFeatures(
            RenderedQueryGeometry(map.pixelForCoordinate(point)),
            RenderedQueryOptions(listOf("zoneLayerId", "evChargingZoneLayerId"), null)
        ) {
            val feature = it.value?.firstOrNull()?.queriedFeature
            // The source of the first hit decides which selected layer pulses; a hit on any other
            // source, or no hit, starts no pulse and so no later query.
            if (feature?.source == "zones") {
                map.getStyle()?.getLayerAs<SymbolLayer>("selectedZoneLayer")
                    ?.let { layer -> animatePinLayer(layer, point, map) }
            }

            // Passing the point and the map makes the pulse's end trigger queryFeaturesAtPoint.
            if (feature?.source == "evChargingZoneZones") {
                map.getStyle()?.getLayerAs<SymbolLayer>("selectedEvChargingZoneLayerId")?.let { layer -> animatePinLayer(layer, point, map) }
            }
        }
    }

    /**
     * Half the search radius is scaled by the visible latitude span per pixel of map height. With
     * searchRadius 200, height 1000 px and a span of 0.02 degrees, the result is 100 / 1000 * 0.02
     * = 0.002 degrees. A map that has no height yet, as after a rotation, gives no offset.
     */
    private fun computeLatitudeOffset(map: MapboxMap): Double {
        val halfRadiusKm = findParkingViewModel.searchRadius / 2.0
        val halfRadiusDeg = halfRadiusKm / map.getSize().height * map.coordinateBoundsForCamera(map.cameraState.toCameraOptions()).latitudeSpan()
        return if (halfRadiusDeg.isFinite()) halfRadiusDeg else 0.0
    }

    /**
     * Copies the first queried feature into the matching selected source.
     */
    private fun onFeatureSelected(
        map: MapboxMap,
        features: Expected<String, List<QueriedRenderedFeature>>
    ) {
        // An error result or an empty list returns without changing anything; only the first
        // feature is used.
        val queriedFeature = features.value?.firstOrNull() ?: return
        // Features from any source other than these two are ignored.
        if (queriedFeature.queriedFeature.source == "evChargingZoneZones") {
            map.getStyle()?.getSourceAs<GeoJsonSource>("selectedEvChargingZoneSource")
                ?.feature(queriedFeature.queriedFeature.feature)
        }
        if (queriedFeature.queriedFeature.source == "zones") {
            map.getStyle()?.getSourceAs<GeoJsonSource>("selectedZoneSource")
                ?.feature(queriedFeature.queriedFeature.feature)
        }
    }

    /**
     * A hit sends the first feature to both delegates; a miss queries again at the same pixel
     * across all layers to look for a cluster.
     */
    private fun handleFeatureTap(
        map: MapboxMap,
        pixel: ScreenCoordinate,
        point: Point,
        features: Expected<String, List<QueriedRenderedFeature>>
    ) {
        val queriedFeature = features.value?.firstOrNull()
        if (queriedFeature != null) {
            // The same feature goes to both delegates.
            findParkingMapDelegate.select(queriedFeature.queriedFeature)
            poiMapDelegate.select(queriedFeature.queriedFeature)
        } else {
            // Check for clusters
            map.queryRenderedFeatures(
                RenderedQueryGeometry(pixel),
                RenderedQueryOptions(null, null)
            ) {
                // Passing null layer ids in the second query matches features from every rendered
                // layer.
                handleClusterTap(map, point, it)
            }
        }
    }

    /**
     * The first feature from any layer is taken as the cluster. Above zoom 18 up to 100 of its
     * leaves, from offset 0, go to the delegates; at zoom 18 or below the camera eases toward the
     * view model's computed target.
     */
    private fun handleClusterTap(map: MapboxMap, point: Point, features: Expected<String, List<QueriedRenderedFeature>>) {
        val cluster = features.value?.firstOrNull()
        if (cluster != null) {
            // The comparison is strict, so at exactly 18.0 the camera still zooms in rather than
            // listing the leaves.
            if (map.cameraState.zoom > 18.0) {
                map.getGeoJsonClusterLeaves(
                    cluster.queriedFeature.source,
                    cluster.queriedFeature.feature,
                    100,
                    0
                ) {
                    onZoneClusterLeaves(it)
                }
            } else {
                // The view model returns both the target camera and the animation duration, so how
                // fast the zoom runs is decided there.
                val (cameraState, duration) = findParkingViewModel.computeClusterZoom(point, map.cameraState)
                val cameraOptions = CameraOptions.Builder()
                    .center(cameraState.center)
                    .zoom(cameraState.zoom)
                    .bearing(cameraState.bearing)
                    .pitch(cameraState.pitch)
                    .build()
                val animationOptions = MapAnimationOptions.Builder()
                    .duration(duration)
                    .build()
                map.easeTo(cameraOptions, animationOptions)
            }
        }
    }

    /**
     * Both delegates get the leaf collection, which is null when the leaves request failed.
     */
    private fun onZoneClusterLeaves(leaves: Expected<String, FeatureExtensionValue>) {
        findParkingMapDelegate.show(leaves.value?.featureCollection)
        poiMapDelegate.show(leaves.value?.featureCollection)
    }
    //--- endregion

    //--- region Map styling
    private fun setupStyle(zones: List<Zone>, style: Style) {
        // Images are added first, so every icon name the layers below refer to is already
        // registered.
        addMapImages(style)
        // The zones source has to exist before the zone, cluster and count layers that draw from
        // it.
        updateZones(zones, style)

        // This branch runs once per style, so a style keeps either the EV layers or the POI layer
        // until another style is loaded; switching tabs later does not add the other set.
        if (findParkingViewModel.isEvSearch) {
            updateEvChargingZones(zones, style)
            addEvChargingZoneLayer(style)
            addSelectedEvChargingSource(style)
            addSelectedEvChargingLayer(style)
        } else {
            ensurePoiSource(style)
            addPoiLayer(style)
        }

        // Layers added later draw above earlier ones, so the selected pin sits over the unselected
        // zones and the count labels added last sit over the cluster icons.
        addZoneLayer(style)
        addSelectedZoneSource(style)
        addSelectedZoneLayer(style)
        addZoneLayerCluster(style)
        // Adds the three point_count text layers, one per clustered source.
        addClusterSources(style)
    }

    /**
     * Goes on only when the style already has a staticPOIs source.
     */
    private fun updatePoiSourceIfNeeded(style: Style) {
        if (style.getSource("staticPOIs") as GeoJsonSource? == null) return
        ensurePoiSource(style)
    }

    /**
     * Needs a POI source on the view model, which onDetailsLoaded sets; it is added only when the
     * style has none and EV search is off.
     */
    private fun ensurePoiSource(style: Style) {
        val poiSource = findParkingViewModel.poiSource ?: return
        if (style.getSource("staticPOIs") == null && !findParkingViewModel.isEvSearch) {
            style.addSource(poiSource)
        }
    }

    /**
     * Each drawable becomes a bitmap registered under the name that layers, and the occupancy icon
     * names on zone features, refer to; a missing drawable skips just that image. The third
     * argument marks the two cluster images as SDF so they can be tinted.
     */
    private fun addMapImages(style: Style) {
        val evChargeBadge = ContextCompat.getDrawable(activity as Context, R.drawable.mapbox_clusterbox)
        evChargeBadge?.let {
            it.toBitmap()?.let { bitmap ->
                style.addImage("evChargeZone", bitmap, false)
            }
        }

        val unselectedZoneMarker = ContextCompat.getDrawable(activity as Context, R.drawable.fp2_red_mapbox_clusterbox_new)
        unselectedZoneMarker?.let {
            it.toBitmap()?.let { bitmap ->
                style.addImage("unselectedZone", bitmap, false)
            }
        }

        val unselectedChargingMarker = ContextCompat.getDrawable(activity as Context, R.drawable.ic_ev_charging_empty_cluster_layer)
        unselectedChargingMarker?.let {
            it.toBitmap()?.let { bitmap ->
                style.addImage("unselectedEvChargingImage", bitmap, false)
            }
        }

        val selectedChargingMarker = ContextCompat.getDrawable(activity as Context, R.drawable.fp2_ev_map_marker_selected)
        selectedChargingMarker?.let {
            it.toBitmap()?.let { bitmap ->
                style.addImage("selectedEvChargingImage", bitmap, false)
            }
        }

        val selectedZoneMarker = ContextCompat.getDrawable(activity as Context, R.drawable.fp2_red_mapbox_clusterbox_selected_new)
        selectedZoneMarker?.let {
            it.toBitmap()?.let { bitmap ->
                style.addImage("selectedZone", bitmap, false)
            }
        }

        val defaultCluster = ContextCompat.getDrawable(activity as Context, R.drawable.mapbox_clusterbox_new)
        defaultCluster?.let {
            it.toBitmap()?.let { bitmap ->
                style.addImage("cluster", bitmap, true)
            }
        }

        val evCluster = ContextCompat.getDrawable(activity as Context, R.drawable.ev_charge_cluster)
        evCluster?.let {
            it.toBitmap()?.let { bitmap ->
                style.addImage("evCluster", bitmap, true)
            }
        }

        val unknownAvailability = ContextCompat.getDrawable(activity as Context, R.drawable.ic_unknow_availability_zone)
        unknownAvailability?.let {
            it.toBitmap()?.let { bitmap ->
                style.addImage("noAvailabilityDataZone", bitmap, false)
            }
        }

        val highAvailability = ContextCompat.getDrawable(activity as Context, R.drawable.ic_high_availability_zone)
        highAvailability?.let {
            it.toBitmap()?.let { bitmap ->
                style.addImage("highAvailabilityZone", bitmap, false)
            }
        }

        val mediumAvailability = ContextCompat.getDrawable(activity as Context, R.drawable.ic_medium_availability_zone)
        mediumAvailability?.let {
            it.toBitmap()?.let { bitmap ->
                style.addImage("mediumAvailabilityZone", bitmap, false)
            }
        }

        val lowAvailability = ContextCompat.getDrawable(activity as Context, R.drawable.ic_low_availability_zone)
        lowAvailability?.let {
            it.toBitmap()?.let { bitmap ->
                style.addImage("lowAvailabilityZone", bitmap, false)
            }
        }
    }

    /**
     * Each layer prints a cluster's point count, with overlap allowed so labels are never hidden
     * by collisions.
     */
    private fun addClusterSources(style: Style) {
        style.addLayer(symbolLayer("zoneClusterSize", "zones") {
            textField("{point_count}")
            textAllowOverlap(true)
            textIgnorePlacement(true)
        })
        style.addLayer(symbolLayer("evClusterSize", "evChargingZoneZones") {
            textField("{point_count}")
            textAllowOverlap(true)
            textIgnorePlacement(true)
        })
        style.addLayer(symbolLayer("poiClusterSize", "staticPOIs") {
            textField("{point_count}")
            textAllowOverlap(true)
            textIgnorePlacement(true)
        })
    }

    /**
     * Builds three count buckets for each of the three clustered sources, nine layers in all. Only
     * features with point_count match, so single zones are never drawn as clusters.
     */
    private fun addZoneLayerCluster(style: Style) {
        val context = context ?: return

        // Thresholds have to stay in descending order, because each bucket's upper limit is the
        // threshold before it. For example, a count of 45 fails at 150, passes bucket 1 (at least
        // 20 and below 150), and fails bucket 2 (below 20).
        val points = listOf(150L, 20L, 0L)

        for (i in points.indices) {
            // Add a layer for the clusters from a Zone GeoJson Source
            val zoneClustersLayer = symbolLayer("cluster-zone-$i", "zones") {
                iconImage("cluster")
                iconAllowOverlap(true)
                iconIgnorePlacement(true)
            }
            // Bucket 0 has no upper limit, so every count of 150 or more falls there.
            zoneClustersLayer.filter(
                if (i == 0) {
                    Expression.all(
                        Expression.has(literal("point_count")),
                        Expression.gte(Expression.toNumber(get("point_count")), literal(points[i]))
                    )
                } else {
                    Expression.all(
                        Expression.has(literal("point_count")),
                        Expression.gte(Expression.toNumber(get("point_count")), literal(points[i])),
                        Expression.lt(Expression.toNumber(get("point_count")), literal(points[i - 1]))
                    )
                }
            )
            style.addLayer(zoneClustersLayer)

            // Add a layer for the clusters from a EV Charging Zone GeoJson Source
            val evClustersLayer = symbolLayer("cluster-ev-$i", "evChargingZoneZones") {
                iconImage("evCluster")
                iconAllowOverlap(true)
                iconIgnorePlacement(true)
            }
            evClustersLayer.filter(
                if (i == 0) {
                    Expression.all(
                        Expression.has(literal("point_count")),
                        Expression.gte(Expression.toNumber(get("point_count")), literal(points[i]))
                    )
                } else {
                    Expression.all(
                        Expression.has(literal("point_count")),
                        Expression.gte(Expression.toNumber(get("point_count")), literal(points[i])),
                        Expression.lt(Expression.toNumber(get("point_count")), literal(points[i - 1]))
                    )
                }
            )
            style.addLayer(evClustersLayer)

            // Add a layer for the clusters from a POI GeoJson Source
            val poiClusterLayer = symbolLayer("cluster-poi-$i", "staticPOIs") {
                iconImage("cluster")
                iconAllowOverlap(true)
                iconIgnorePlacement(true)
            }
            poiClusterLayer.filter(
                if (i == 0) {
                    Expression.all(
                        Expression.has(literal("point_count")),
                        Expression.gte(Expression.toNumber(get("point_count")), literal(points[i]))
                    )
                } else {
                    Expression.all(
                        Expression.has(literal("point_count")),
                        Expression.gte(Expression.toNumber(get("point_count")), literal(points[i])),
                        Expression.lt(Expression.toNumber(get("point_count")), literal(points[i - 1]))
                    )
                }
            )
            style.addLayer(poiClusterLayer)
        }
    }

    /**
     * Each zone becomes a feature carrying its occupancy icon name, or the no-data image when
     * occupancy is unknown. The first call creates the clustered source, and later calls only
     * replace its data; an empty list clears the zone markers.
     */
    private fun updateZones(zones: List<Zone>, style: Style) {
        val context = context ?: return
        val zoneSource = style.getSource("zones") as GeoJsonSource?
        val features = zones.map { zone ->
            val availabilityIconName = zone.occupancy?.occupancyLevel?.icon ?: "noAvailabilityDataZone"
            // The icon name must match an image registered in addMapImages, or the marker has no
            // picture.
            Feature.fromJson(zone.toGeoJsonItem(availabilityIconName))
        }
        val zoneFeatureCollection = FeatureCollection.fromFeatures(features)
        if (zoneSource == null) {
            val newZoneSource = geoJsonSource("zones") {
                featureCollection(zoneFeatureCollection)
                cluster(true)
                // Zones within 50 pixels of each other cluster at every zoom up to 22.
                clusterMaxZoom(22)
                clusterRadius(50)
                p(true)
            }
            style.addSource(newZoneSource)
        } else zoneSource.featureCollection(zoneFeatureCollection)
    }

    /**
     * Same as updateZones, for the EV source; the list is used as given, and applyMapZones does
     * the filtering.
     */
    private fun updateEvChargingZones(zones: List<Zone>, style: Style) {
        val context = context ?: return
        val evChargingZoneSource = style.getSource("evChargingZoneZones") as GeoJsonSource?
        val evChargingFeatures = zones.map { zone ->
            val availabilityIconName = zone.occupancy?.occupancyLevel?.icon ?: "noAvailabilityDataZone"
            Feature.fromJson(zone.toGeoJsonItem(availabilityIconName))
        }
        val evChargingFeatureCollection = FeatureCollection.fromFeatures(evChargingFeatures)
        if (evChargingZoneSource == null) {
            val newEvChargingZoneSource = geoJsonSource("evChargingZoneZones") {
                featureCollection(evChargingFeatureCollection)
                cluster(true)
                clusterMaxZoom(22)
                clusterRadius(50)
                p(true)
            }
            style.addSource(newEvChargingZoneSource)
        } else evChargingZoneSource.featureCollection(evChargingFeatureCollection)
    }

    /**
     * The unselected zone layer is pulsed as soon as it is added; no map or point is passed, so
     * the pulse runs no query when it ends.
     */
    private fun addZoneLayer(style: Style) {
        val context = context ?: return

        // Add a layer for the unselected Zones
        val unselectedSymbolLayer = symbolLayer("zoneLayerId", "zones") {
            iconImage("unselectedZone")
            iconAllowOverlap(true)
            iconIgnorePlacement(true)
            // 0.08 is also the pulse's end size, so the icon settles at this size.
            iconSize(0.08)
            iconColorSaturation(0.0)
        }
        style.addLayer(unselectedSymbolLayer)
        // The shared pulse animator is started here.
        animatePinLayer(unselectedSymbolLayer)
    }

    private fun addEvChargingZoneLayer(style: Style) {
        val context = context ?: return

        // Add a layer for the unselected EV Charging Zones
        val unselectedEvSymbolLayer = symbolLayer("evChargingZoneLayerId", "evChargingZoneZones") {
            iconImage("unselectedEvChargingImage")
            iconAllowOverlap(true)
            iconIgnorePlacement(true)
            iconSize(0.08)
            iconColorSaturation(0.0)
        }
        style.addLayer(unselectedEvSymbolLayer)
        animatePinLayer(unselectedEvSymbolLayer)
    }

    /**
     * The icon is picked once, when the layer is built; a later change of the EV flag does not
     * change an existing layer.
     */
    private fun addPoiLayer(style: Style) {
        // Add a layer for the unselected POIs for non Ev Search
        val unselectedPoiSymbolLayer = symbolLayer("poiLayerId", "staticPOIs") {
            iconSize(0.08)
            if (findParkingViewModel.evSearchEnabled == true) {
                iconImage("evChargeZone")
            } else {
                // A feature whose color property is FF0000 is tinted with #FF0000.
                iconColor(Expression.concat(literal("#"), get("color")))
                iconImage("unselectedZone")
            }
        }
        style.addLayer(unselectedPoiSymbolLayer)
        animatePinLayer(unselectedPoiSymbolLayer)
    }

    /**
     * Starts empty, is filled by onFeatureSelected and reset by clearSelectedSources.
     */
    private fun addSelectedZoneSource(style: Style) {
        style.addSource(
            geoJsonSource("selectedZoneSource") {}
        )
    }

    private fun addSelectedEvChargingSource(style: Style) {
        style.addSource(
            geoJsonSource("selectedEvChargingZoneSource") {}
        )
    }

    /**
     * Draws the highlighted EV pin from the selected EV source.
     */
    private fun addSelectedEvChargingLayer(style: Style) {
        val context = context ?: return

        // Add a layer for the selected EV Charging Zones
        style.addLayer(symbolLayer("selectedEvChargingZoneLayerId", "selectedEvChargingZoneSource") {
            iconImage("selectedEvChargingImage")
            iconAllowOverlap(true)
            iconIgnorePlacement(true)
            iconSize(0.08)
        })
    }

    /**
     * Draws the highlighted zone pin from the selected zone source.
     */
    private fun addSelectedZoneLayer(style: Style) {
        val context = context ?: return

        // Add a layer for the selected zone
        style.addLayer(symbolLayer("selectedZoneLayer", "selectedZoneSource") {
            iconImage("selectedZone")
            iconAllowOverlap(true)
            iconIgnorePlacement(true)
            iconSize(0.08)
        })
    }

    /** Pulses the layer's icon size; when done, queries the features at [position] if a map and position are given. */
    private fun animatePinLayer(layer: SymbolLayer, position: Point? = null, map: MapboxMap? = null) {
        // One animator is shared by every layer; each call retargets it and start restarts it if
        // it is running.
        pulseAnimator.setObjectValues(0.01f, 0.08f)
        pulseAnimator.duration = 1000L
        pulseAnimator.interpolator = BounceInterpolator()
        // Update listeners pile up across calls until an end removes them, so layers pulsed in
        // quick succession, as in setupStyle, all scale together.
        pulseAnimator.addUpdateListener { animator ->
            updateLayerScale(layer, animator)
        }
        // The icon grows from 0.01 to 0.08 over one second with a bounce.
        pulseAnimator.start()
        // Only this pulse's end queries, not the points of earlier pulses.
        pulseAnimator.removeAllListeners()
        pulseAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Update listeners are cleared at the end, so the next pulse scales only the layers it
            // adds.
            override fun onAnimationEnd(animation: Animator) {
                pulseAnimator.removeAllUpdateListeners()
                // The query runs only when both a map and a point were passed, as focusOnPoint
                // does.
                map?.let { m -> position?.let { p -> queryFeaturesAtPoint(m, p) } }
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Any exception from setting the size is ignored, so a failed frame is skipped and the
     * animation keeps running.
     */
    private fun updateLayerScale(layer: SymbolLayer, animator: ValueAnimator) {
        try {
            layer.iconSize((animator.animatedValue as Float).toDouble())
        } catch (e: Exception) {

        }
    }

    /**
     * Both selected sources are reset together, whichever one holds the current pin.
     */
    private fun clearSelectedSources(map: MapboxMap) {
        map.getStyle()?.let { style ->
            style.getSourceAs<GeoJsonSource>("selectedZoneSource")?.data("null")
            style.getSourceAs<GeoJsonSource>("selectedEvChargingZoneSource")?.data("null")
        }
    }
    //--- endregion

    private fun onSelectedZoneChanged(zone: Zone?) {
        // Clears the map only when the stream emits null while selectedZone on the view model is
        // still set; a null with no selected zone leaves the map alone.
        val map = mapView?.getMapboxMap() ?: return
        if (zone == null && findParkingViewModel.selectedZone != null) {
            clearSelectedSources(map)
        }
    }

    /**
     * Same rule as onSelectedZoneChanged, checked against selectedFeature.
     */
    private fun onSelectedFeatureChanged(feature: Feature?) {
        val map = mapView?.getMapboxMap() ?: return
        if (feature == null && findParkingViewModel.selectedFeature != null) {
            clearSelectedSources(map)
        }
    }

    private fun onToggleVisibilityChanged(visible: Boolean) {
        setToggleButtonVisible(visible)
    }

    /**
     * Each call replaces the manager fragment with a new one. The view state is set right away,
     * even though the commit itself runs later.
     */
    private fun showBottomSheet() {
        bottomSheetManager = FindParkingBottomSheetManagerFragment().also { manager ->
            childFragmentManager
                .beginTransaction()
                .replace(R.id.fp_bottomSheetContainer, manager, "FIND_PARKING_BOTTOM_SHEET_MANAGER_FRAGMENT")
                .commit()
        }
        // Set before the commit runs, so observers of this state may not find the manager's view
        // yet.
        findParkingViewModel.setViewState(FindParkingViewState.SHOW_NEARBY_ZONES_BOTTOM_SHEET)
    }

    /**
     * Only a success result is handled, and each field of the details is applied only when
     * present; loading and error results change nothing.
     */
    private fun onDetailsLoaded(resource: Resource<ZoneDetails>) {
        when (resource.status) {
            Status.SUCCESS -> {
                val zoneDetails = resource.data
                zoneDetails?.let {
                    // The minimum zoom from the details becomes a camera bound, so the user cannot
                    // zoom out past it.
                    val zoom = it.minZoom
                    mapView?.getMapboxMap()
                        ?.setBounds(
                            CameraBoundsOptions.Builder()
                                .minZoom(zoom.toDouble())
                                .build()
                        )
                }
                // The two values of the pair are passed to toLocation in order, and the result
                // becomes the last location used by the tab handlers.
                resource.data?.mapCenter?.let {
                    findParkingViewModel.lastLocation.postValue(
                        findParkingViewModel.toLocation(it.first.toDouble(), it.second.toDouble())
                    )
                }
                // Loading a style URL replaces the whole style, which drops every image, source
                // and layer added earlier.
                resource.data?.styleUrl?.let { styleUri ->
                    mapView?.getMapboxMap()?.let { map ->
                        map.loadStyleUri(styleUri) { loadedStyle ->
                            // The camera is restored in the style-load callback, after the new
                            // style has finished loading. The new style has none of the zone
                            // layers, so they are built again, then filled with the zones that
                            // the current tab shows.
                            restoreCamera(map)
                            zonesLoaded = false
                            // With the flag reset, the empty list builds every layer over empty
                            // sources; refreshMapZones then takes the update branch and fills
                            // them.
                            applyMapZones(emptyList(), loadedStyle)
                            refreshMapZones()
                        }
                    }
                }

                // Each time this is true a new sheet manager fragment replaces the old one.
                if (resource.data?.showNearbyZones == true) {
                    showBottomSheet()
                }
                resource.data?.let { findParkingViewModel.setHasFavorite(it.hasFavorite) }
                resource.data?.rate?.let { findParkingViewModel.setRate(it.value) }
                resource.data?.let { findParkingViewModel.setIsReserved(it.isReserved) }
                resource.data?.zoneName?.let { findParkingViewModel.setZoneName(it) }

                // The existing POI source gets the new data in place, and then a new clustered
                // staticPOIs source is stored on the view model before the map refreshes.
                val poiGeoJson = resource.data?.poiGeoJson
                if (poiGeoJson != null) {
                    val source = findParkingViewModel.poiSource
                    // A null source is skipped here; the new source set below is stored either
                    // way.
                    source?.data(poiGeoJson)

                    // Always set the new source, even if the existing source is null
                    findParkingViewModel.setPoiSource(
                        geoJsonSource("staticPOIs") {
                            data(poiGeoJson)
                            cluster(true)
                            clusterMaxZoom(22)
                            clusterRadius(50)
                            p(true)
                        }
                    )
                    refreshMapZones()
                }
                resource.data?.let { findParkingViewModel.setParkingEnabled(it.parkingEnabled) }

                // Every photo's icon is overwritten with the same drawable before the list is
                // handed on; if anything throws, the trace is printed and the photos are not set.
                resource.data?.photos?.let { photos ->
                    try {
                        photos.forEach { photo ->
                            photo.icon = R.drawable.mapbox_clusterbox
                        }
                        findParkingViewModel.setPhotos(photos)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Access is set only when the details include access rules.
                resource.data?.accessRules?.let { zoneAccessRules ->
                    findParkingViewModel.setHasAccess(zoneAccessRules.hasAccess)
                }
            }
            else -> {}
        }
    }

    /**
     * Returns while there is no map; zones that are not loaded yet count as an empty list.
     */
    private fun refreshMapZones() {
        val map = mapView?.getMapboxMap() ?: return
        val zonesList = findParkingViewModel.zones.value?.data ?: emptyList()

        // The callback runs once the style has loaded, so a call made during a style load waits
        // for it.
        map.getStyle { style -> applyMapZones(zonesList, style) }
    }

    private fun applyMapZones(
        zonesList: List<Zone>,
        style: Style
    ) {
        // The first call builds the whole style once: images, sources and every layer. Later calls
        // only replace the feature data of sources that already exist, so the layers are never
        // added a second time. A newly loaded style resets zonesLoaded.
        if (!zonesLoaded) {
            zonesLoaded = true
            setupStyle(zonesList, style)
            // After the first build, an enabled location button turns following back on and
            // re-centers the camera.
            if (findParkingViewModel.locationFabEnabled.value == true) {
                followLocation = true
                locationFab?.let { setupLocationFab(it, true) }
            }
        } else {
            // In charging-only mode the EV source keeps only zones with a charging zone of type
            // ocpi_location, and the zone source is emptied. A zone whose chargingZones is null
            // has no such entry and is left off.
            if (findParkingViewModel.isChargingOnlyMode) {
                val evChargingZones = zonesList.filter { zone ->
                    zone.chargingZones?.any { chargingZone -> chargingZone.type == "ocpi_location" } == true
                }
                updateEvChargingZones(evChargingZones, style)
                updateZones(emptyList(), style)

            } else {
                // Otherwise a zone is kept only if parking is enabled and it has no charging
                // zones, with null counting as none; a parking zone that has charging zones is
                // left out of both sources.
                val parkingZones = zonesList.filter { zone ->
                    zone.settings.parkingEnabled && (zone.chargingZones?.isEmpty() ?: true)
                }
                updateEvChargingZones(emptyList(), style)
                updateZones(parkingZones, style)
            }

            // Returns when the style has no POI source yet.
            if (style.getSource("staticPOIs") as GeoJsonSource? == null) return
            updatePoiSourceIfNeeded(style)
        }
    }

    /**
     * Uses the camera last saved on idle or at the end of a drag; with none saved, the view model
     * applies its default camera.
     */
    private fun restoreCamera(map: MapboxMap) {
        val savedState = findParkingViewModel.cameraState
        if (savedState != null) {
            map.setCamera(savedState.toCameraOptions())
        } else {
            findParkingViewModel.restoreDefaultCamera(map)
        }
    }

    /**
     * The old pin is cleared before the camera moves, so only the newly focused zone is
     * highlighted.
     */
    private fun handleMapTap(map: MapboxMap, point: Point) {
        clearSelectedSources(map)
        focusOnPoint(point, map)
    }

    /**
     * The session icon logs an event and opens the active-session screen; any other item goes to
     * the base handling.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_parking_session -> {
                analytics.logEvent("find_parking_parking_session_icon")
                (activity as PagerActivity).showScreen(PagerActivity.ActiveSessionScreen.ACTIVE_SESSION)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The first value removes every observer this fragment has on sessionState, even when that
     * value is null; only a non-null session opens the active-session screen.
     */
    private fun onSessionStateObserved(sessionState: Long?) {
        confirmPaymentSharedViewModel.sessionState.removeObservers(this)
        sessionState?.let {
            (activity as PagerActivity).showScreen(PagerActivity.ActiveSessionScreen.ACTIVE_SESSION)
        }
    }
}
