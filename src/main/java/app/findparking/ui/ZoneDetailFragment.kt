/*
 * Shows the selected parking zone in a bottom sheet over the map and, from there, opens a
 * navigation app or the controller activity for parking sessions and EV charging. When the view is
 * created, the sheet is configured and the view model's selected zone is observed and bound at
 * once. Each bound zone then starts a detailed load, by UUID or by id, whose result fills in the
 * opening status, the hours and, for OCPI charging zones, the charger summary. The view model is
 * the shared state: this fragment writes the sheet state, map padding, map center and legend
 * groups to it, and reads peek height, location and feature flags from it. Most helpers go through
 * the non-null binding, so they only work between onCreateView and onDestroyView.
 */
package app.findparking.ui

import localization.LocalizedText

import app.ui.binding.ConstraintDetailBinding
import app.ui.binding.ScreenContentBinding

import extensions.RxUtils

import app.ui.base.BaseFragment

import utils.DialogUtils
import utils.FormatUtils
import utils.HtmlUtils

import navigation.MainNavigationEventHandler

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.GsonBuilder
import com.mapbox.geojson.Point

import legend.MapLegendGroup
import legend.MapLegendPinsAdapter

import io.parking.core.R
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.reObserve
import io.parking.core.data.zone.OccupancyLevel
import io.parking.core.data.zone.Zone
import io.parking.core.data.zone.cpolocation.EvSes
import io.parking.core.ui.activities.controller.ControllerActivity

import javax.inject.Inject

class ZoneDetailFragment : BaseFragment() {

    /**
     * Receives the detailed zone load that onZoneChanged attaches with reObserve each time a zone
     * is bound.
     */
    private val resourceObserver = Observer<Resource<Zone>> { resource ->
        handleZoneResource(resource)
    }
    /**
     * Hiding the sheet switches the screen back to the nearby zones sheet and removes this one.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Only the hidden state acts here. The removal looks the fragment up by that exact tag, so
        // nothing is removed if it was added under another tag. commit schedules the removal on
        // the parent manager rather than running it at once.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                findParkingViewModel.setViewState(FindParkingViewModel.FindParkingViewState.SHOW_NEARBY_ZONES_BOTTOM_SHEET)
                val transaction = parentFragmentManager.beginTransaction()
                val fragment =
                    parentFragmentManager.findFragmentByTag("ZONE_DETAIL_BOTTOM_SHEET_FRAGMENT")
                if (fragment != null) {
                    transaction.remove(fragment).commit()
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. The !! accesses and getBinding throw
     * outside that window.
     */
    private var binding: ScreenContentBinding? = null
    /**
     * Set from the zone's occupancy in bindZone. setupMapLegend reads it to decide whether the
     * legend list is shown.
     */
    private var occupancyLevel: OccupancyLevel? = null
    /**
     * Created only when the legend is shown, so updateLegendSelection must run after
     * setupLegendRecyclerView.
     */
    private lateinit var mapLegendPinsAdapter: MapLegendPinsAdapter
    /**
     * Assigned in setupBottomSheet. collapseSheet, applyPeekHeight and the layout listener read
     * it, so they depend on onViewCreated having run.
     */
    lateinit var behavior: BottomSheetBehavior<*>

    @Inject
    lateinit var findParkingViewModel: FindParkingViewModel

    @Inject
    lateinit var mainNavigationEventHandler: MainNavigationEventHandler

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment itself as lifecycle owner, not the view lifecycle, so peek
        // height updates follow the fragment's start and stop. applyPeekHeight handles each
        // update.
        findParkingViewModel.peekHeight.observe(this, peekHeightObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ScreenContentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The behavior is looked up from the still-bound layout so that the callback added in
        // setupBottomSheet is removed before the binding is released.
        behavior = BottomSheetBehavior.from(binding!!.bottomLayout)
        behavior.removeBottomSheetCallback(bottomSheetCallback)
        super.onDestroyView()
        // Cleared after super so the view hierarchy is not held past its lifetime. Any later
        // getBinding call throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet is configured and its layout listener registered before any zone is bound.
        setupBottomSheet(view)

        // Subscribes for later selections. The direct onChanged call below binds the current value
        // at once; a null value binds nothing.
        findParkingViewModel.selectedZone.reObserve(this, zoneObserver)
        // Reports the same half-expanded state that setupBottomSheet applies to the behavior.
        findParkingViewModel.setSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        zoneObserver.onChanged(findParkingViewModel.selectedZone.value)

        // Runs after the initial bind, so occupancyLevel already reflects the current zone when
        // the legend decides whether to show.
        setupMapLegend(view)
    }

    private fun setupBottomSheet(view: View) {
        // Fit-to-contents off lets the sheet rest half expanded at 0.385 of the parent height.
        // Hideable lets it reach the hidden state, which the callback turns into removing this
        // fragment.
        behavior = BottomSheetBehavior.from(getBinding().bottomLayout)
        behavior.isHideable = true
        behavior.isFitToContents = false
        behavior.halfExpandedRatio = 0.385f
        behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        behavior.addBottomSheetCallback(bottomSheetCallback)
        // Peek height and map padding need measured heights, which are zero until the first layout
        // pass.
        registerLayoutListener(view)

    }

    /**
     * Without an occupancy level, the list layout becomes invisible and keeps its space; it is not
     * removed from the layout.
     */
    private fun setupMapLegend(view: View) {
        if (occupancyLevel != null) {
            // Order matters here: the groups are stored in the view model before the recycler view
            // reads the items back from it, and the selection is applied last.
            setLegendTitle(view)
            setLegendItems()
            setupLegendRecyclerView()
            updateLegendSelection()
        } else {
            view.requireViewById<RelativeLayout>(R.id.listLayout).visibility = View.INVISIBLE
        }
    }

    private fun setLegendTitle(view: View) {
        view.requireViewById<TextView>(R.id.listTitle).text =
            getString(R.string.map_legend_title_occupancy)
    }

    /**
     * Builds four fixed groups in display order: occupancy, charging station, EV availability and
     * search location. Each group holds one LocalizedText built from a string resource, plus an
     * icon drawable.
     */
    private fun setLegendItems() {
        val legendGroups: MutableList<MapLegendGroup> = mutableListOf()

        legendGroups.add(getOccupancyLegendGroup())
        legendGroups.add(getChargingStationLegendGroup())
        legendGroups.add(getEvLegendGroup())
        legendGroups.add(getSearchLocationLegendGroup())

        // The view model keeps these groups. setupLegendRecyclerView then reads the items derived
        // from them through getLegendItems.
        findParkingViewModel.setLegendGroups(legendGroups)


    }

    private fun setupLegendRecyclerView() {
        // A new adapter is made on each call, so running setupMapLegend again replaces the
        // previous adapter and its selection.
        mapLegendPinsAdapter = MapLegendPinsAdapter()

        binding!!.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mapLegendPinsAdapter
        }

        mapLegendPinsAdapter.setItems(findParkingViewModel.getLegendItems())
    }

    private fun updateLegendSelection() {
        mapLegendPinsAdapter.setSelectedItems(findParkingViewModel.getSelectedLegendIds())
    }

    private fun getOccupancyLegendGroup(): MapLegendGroup {

        val availableText = getString(R.string.map_legend_occupancy_available)
        return MapLegendGroup(
            listOf(LocalizedText("default", "", availableText)), "",
            R.drawable.ic_map_legend_occupancy_available
        )
    }

    private fun getChargingStationLegendGroup(): MapLegendGroup {
        val stationText = getString(R.string.map_legend_charging_station)
        return MapLegendGroup(
            listOf(LocalizedText("default", "", stationText)), "",
            R.drawable.ic_map_legend_charging_station
        )
    }

    private fun getEvLegendGroup(): MapLegendGroup {
        val evAvailableText = getString(R.string.map_legend_charging_ev_available)
        return MapLegendGroup(
            listOf(LocalizedText("default", "", evAvailableText)), "",
            R.drawable.ic_map_legend_charging
        )
    }

    private fun getSearchLocationLegendGroup(): MapLegendGroup {

        val searchText = getString(R.string.map_legend_search_location)
        return MapLegendGroup(
            listOf(LocalizedText("default", "", searchText)), "",
            R.drawable.ic_map_legend_search_location
        )
    }

    /**
     * Only the open-controller button is bound here. handleZoneResource calls this only for OCPI
     * charging zones after a successful detailed load.
     */
    private fun bindClickListeners(zone: Zone, binding: ScreenContentBinding) {
        binding.actionsSection.openControllerButton.setOnClickListener {
            openControllerForZone(zone, it)
        }
    }

    /**
     * Bound to the header action button in bindOpeningStatus. The session starts only if the user
     * accepts the view model's confirmation dialog.
     */
    private fun onStartSessionClick(zone: Zone, view: View) {
        DialogUtils.showConfirmation(
            activity as Context,
            findParkingViewModel.getStartSessionConfirmation()
        ) {
            startCreateSession(zone)
        }
    }

    /**
     * Same confirmation flow as onStartSessionClick, bound to the actions section button instead.
     */
    private fun onCreateSessionClick(zone: Zone, view: View) {
        DialogUtils.showConfirmation(
            activity as Context,
            findParkingViewModel.getStartSessionConfirmation()
        ) {
            startCreateSession(zone)
        }
    }

    /**
     * Picks one app in a fixed order of preference: the package checked by hasWaze, then the maps
     * package checked by hasGoogleMaps with a labeled query, and otherwise a generic geo intent
     * that any handler may take.
     */
    private fun openNavigation(
        zone: Zone
    ) {
        val navigationIntentUri =
            "geo:" + zone.location.lat + "," + zone.location.lng
        // For a zone at 45.5,-73.6 named Lot A, this builds geo:0,0?q=45.5,-73.6(Lot A). The 0,0
        // part tells the map to search for the query instead of centering on a point.
        val mapIntentUri =
            "geo:0,0?q=" + zone.location.lat + "," + zone.location.lng + "(" + zone.name + ")"

        val wazeIntentUri =
            "geo:" + zone.location.lat + "," + zone.location.lng
        val intentToNavigate: Intent = if (hasWaze()) {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(wazeIntentUri)
            ).setPackage("com.waze")
        } else if (hasGoogleMaps()) {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(mapIntentUri)
            ).setPackage("com.google.android.apps.maps")
        } else Intent(Intent.ACTION_VIEW, Uri.parse(navigationIntentUri))
        // resolveActivity returns null when no installed app handles the intent. In that case the
        // tap does nothing instead of throwing ActivityNotFoundException.
        if (activity?.packageManager != null && intentToNavigate.resolveActivity(
                activity?.packageManager!!
            ) != null
        ) {
            startActivity(intentToNavigate)
        }

    }

    /**
     * Flips the parking info panel on each tap. For OCPI zones with charging enabled, the EV panel
     * is flipped in the same tap, so the two panels keep their relative visibility.
     */
    private fun toggleInfoLayouts(
        binding: ScreenContentBinding,
        zone: Zone,
        view: View
    ) {
        val parkingInfoLayout = binding.parkingInfoLayout
        val evChargingInfoLayout = binding.evChargingInfoLayout

        parkingInfoLayout.visibility =
            if (parkingInfoLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE

        if (zone.chargingZones?.any { it.type == "ocpi_location" } == true) {
            if (findParkingViewModel.isChargingEnabled()) {

                evChargingInfoLayout.visibility =
                    if (evChargingInfoLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }

        // The header label and arrow follow only the parking panel: visible shows the parking info
        // label with an up arrow, hidden shows the EV status label with a down arrow.
        if (parkingInfoLayout.visibility == View.VISIBLE) {
            binding.dateText.text = getString(R.string.parking_info)
            binding.iconImage.setImageResource(R.drawable.ic_arrow_up)
        } else {
            binding.dateText.text = getString(R.string.ev_status)
            binding.iconImage.setImageResource(R.drawable.ic_arrow_down)
        }
    }

    private fun openControllerForZone(zone: Zone, view: View) {
        // Open the charging station details when EV charging stations are available
        val controllerType = if (findParkingViewModel.isEvChargingStation() &&
            findParkingViewModel.isEvChargingAvailable()
        ) {
            ControllerActivity.Companion.ControllerType.EV_CHARGING_STATION_DETAILS_CONTROLLER
        } else
            ControllerActivity.Companion.ControllerType.EV_CHARGING_CONTROLLER

        // A zone counts as open if its occupancy says so or its own isOpen flag is set. A closed
        // zone shows a message instead of launching anything.
        val occupancy = zone.occupancy
        if ((occupancy != null && occupancy.open)
            || zone.isOpen
        ) {
            // The zone is sent as Gson JSON along with its UUID, so the receiving activity must
            // parse it with a compatible model.
            startActivity(
                Intent(activity, ControllerActivity::class.java)
                    .putExtra("CONTROLLER_KEY", controllerType)
                    .putExtra("BUNDLE_ZONE_ID", zone.uuid)
                    .putExtra(
                        "BUNDLE_SELECTED_ZONE",
                        GsonBuilder().create().toJson(zone)
                    )
            )
        } else {
            showMessage(R.string.zone_closed)
        }
    }

    /**
     * Fills the summary rows from the selected zone before the detailed load returns. It also
     * chooses which sections the layout shows for charging and non-charging zones.
     */
    private fun bindZone(zone: Zone, binding: ScreenContentBinding) {

        // Hides the buttons and shows progress. handleZoneResource reverses this on success or
        // error.
        setActionVisibility(View.INVISIBLE, View.VISIBLE)
        val labelPrefix = findParkingViewModel.getZonePrefix(activity as Context)
        // With a prefix of "Zone" and a zone number of 12, the label reads "Zone 12".
        val zoneLabel = "$labelPrefix ${zone.number}"
        binding.priceText.text = zoneLabel
        binding.buttonsSection.primaryText.text = zone.name
        // Stored for setupMapLegend. When occupancy is null, the icon is not touched and keeps
        // whatever it showed before.
        occupancyLevel = zone.occupancy?.occupancyLevel
        zone.occupancy?.occupancyLevel?.let {
            binding.buttonsSection.icon.setImageResource(
                it.iconResourceId
            )
        }

        // A distance shows only when location is enabled. Both sources treat 0 as no value, and
        // distanceTo returns 0 when there is no current location, so a zone reported at exactly 0
        // shows an empty label.
        val distanceText = if (findParkingViewModel.getLocationEnabled().value == true) {
            // Use the provided distance, then fall back to the calculated distance
            if (zone.distance != 0f) {
                findParkingViewModel.formatDistance(activity as Context, zone.distance)
            } else if (distanceTo(zone) != 0f) {
                findParkingViewModel.formatDistance(activity as Context, distanceTo(zone))
            } else {
                ""
            }
        } else {
            ""
        }

        binding.buttonsSection.distanceText.text = distanceText
        // Both counts must be present. For example, 40 total and 31 occupied gives "Spaces: 9",
        // while zero or negative free spaces give an empty label. If either count is missing, the
        // earlier text stays.
        if (zone.occupancy?.spacesTotal != null && zone.occupancy?.spacesOccupied != null) {
            val totalSpaces = zone.occupancy?.spacesTotal ?: 0
            val spacesOccupied = zone.occupancy?.spacesOccupied ?: 0
            val freeSpaces = totalSpaces - spacesOccupied
            val freeSpacesText = if (freeSpaces > 0) "Spaces: $freeSpaces" else ""
            binding.buttonsSection.spacesText.text = freeSpacesText
        }

        // Cleared here and filled again by bindOpeningStatus once the detailed zone loads.
        binding.buttonsSection.appStatusText.text = ""

        if (!findParkingViewModel.isOccupancyEnabled()) {
            // With occupancy disabled, the status icon and status text are removed from the
            // layout.
            binding.buttonsSection.statusIcon.visibility = View.GONE
            binding.buttonsSection.appStatusText.visibility = View.GONE
        }

        // EV charging
        if (findParkingViewModel.isChargingEnabled()) {
            // OCPI zones switch to the charging layout: actions, detail and details sections
            // shown, header hidden. The early return skips the second bind below, so the listeners
            // and map center are still set exactly once.
            if (zone.chargingZones?.any { it.type == "ocpi_location" } == true) {
                binding.actionsSection.root.visibility = View.VISIBLE
                binding.headerSection.root.visibility = View.GONE
                binding.buttonsSection.detail.root.visibility = View.VISIBLE
                binding.detailsSection.root.visibility = View.VISIBLE

                bindClickListenersAll(zone, binding)
                // Point.fromLngLat takes longitude first, the reverse of the zone's lat/lng order.
                findParkingViewModel.centerPoint.value =
                    Point.fromLngLat(
                        zone.location.lng,
                        zone.location.lat
                    )
                return
            } else {
                // Non-charging zones use the header layout. When charging is disabled, none of
                // these four visibilities are changed.
                binding.actionsSection.root.visibility = View.GONE
                binding.headerSection.root.visibility = View.VISIBLE
                binding.buttonsSection.detail.root.visibility = View.GONE
                binding.detailsSection.root.visibility = View.GONE
            }
        }

        bindClickListenersAll(zone, binding)
        findParkingViewModel.centerPoint.value = Point.fromLngLat(zone.location.lng, zone.location.lat)
    }

    /**
     * Runs on every bind and replaces the earlier listeners, so each click closure captures the
     * latest zone.
     */
    private fun bindClickListenersAll(
        zone: Zone,
        binding: ScreenContentBinding
    ) {
        binding.headerSection.secondaryButton.setOnClickListener { openNavigation(zone) }
        binding.actionsSection.secondaryButton.setOnClickListener {
            openNavigation(zone)
        }
        // collapseSheet sets the hidden state. That fires bottomSheetCallback, which removes this
        // fragment.
        binding.arrowImage.setOnClickListener { collapseSheet() }
        val detailsBinding = binding.detailsSection
        detailsBinding.infoSection.action.setOnClickListener {
            onRatesToggle(detailsBinding)
        }
        binding.infoLayout.setOnClickListener { toggleInfoLayouts(binding, zone, it) }
    }

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun getBinding(): ScreenContentBinding {
        return binding!!
    }

    /**
     * Returns the straight-line distance in meters from the view model's current location;
     * Location.distanceBetween writes it into results[0]. Without a known location the result is
     * 0, which bindZone reads as no distance.
     */
    private fun distanceTo(zone: Zone): Float {
        var distance = 0f
        return findParkingViewModel.currentLocation.value?.let { loc ->
            val results = FloatArray(1)
            Location.distanceBetween(
                loc.latitude,
                loc.longitude,
                zone.location.lat,
                zone.location.lng,
                results
            )
            distance = results[0]

            distance
        } ?: distance
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed. That
     * exception is caught, leaving the result null, so this returns false. A fragment with no
     * activity also returns false.
     */
    private fun hasGoogleMaps(): Boolean {
        var gmaps: ApplicationInfo? = null
        try {
            gmaps = if (activity != null && activity?.packageManager != null) {
                activity?.packageManager?.getApplicationInfo(
                    "com.google.android.apps.maps",
                    0
                )
            } else {
                null
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        return gmaps != null
    }

    /**
     * Same lookup as hasGoogleMaps for the other navigation package, which openNavigation checks
     * first.
     */
    private fun hasWaze(): Boolean {
        var waze: ApplicationInfo? = null
        try {
            waze = if (activity != null && activity?.packageManager != null) {
                activity?.packageManager?.getApplicationInfo(
                    "com.waze",
                    0
                )
            } else {
                null
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        return waze != null
    }

    /**
     * Shows progress first. Besides the open check used by openControllerForZone, this requires
     * parkingEnabled, and it passes only the zone JSON, without the UUID extra.
     */
    private fun startCreateSession(zone: Zone) {
        setActionVisibility(View.VISIBLE, View.INVISIBLE)
        val occupancy = zone.occupancy
        if (zone.settings.parkingEnabled && ((occupancy != null && occupancy.open) || zone.isOpen)) {
            startActivity(
                Intent(
                    activity,
                    ControllerActivity::class.java
                ).putExtra(
                    "CONTROLLER_KEY",
                    ControllerActivity.Companion.ControllerType.CREATE_SESSION_CONTROLLER
                ).putExtra(
                    "BUNDLE_SELECTED_ZONE",
                    GsonBuilder().create().toJson(zone)
                )
            )
        } else {
            showMessage(R.string.zone_closed)
        }
    }

    /**
     * Called by LiveData for each new selection, and also directly from onViewCreated for the
     * value already present.
     */
    private val zoneObserver = Observer<Zone?> { zone ->
        onZoneChanged(zone)
    }

    private fun onZoneChanged(zone: Zone?) {
        val binding = getBinding()

        zone?.let {
            // Map padding is the sheet height minus its top offset. For example, a 1800 px layout
            // whose top is at 1100 gives 700.
            findParkingViewModel.setMapPadding(binding.bottomLayout.height - binding.bottomLayout.top)
            bindZone(zone, getBinding())

            // Zones with charging zones are loaded by UUID
            if (!zone.chargingZones.isNullOrEmpty()) {
                findParkingViewModel.observeZoneByUuid(zone.uuid, true)
                    .reObserve(this, resourceObserver)
            } else {
                // Zones without charging zones load by numeric id. Either way, resourceObserver
                // receives the result.
                findParkingViewModel.observeZoneById(it.id)
                    .reObserve(this, resourceObserver)
            }
        }
    }

    /**
     * Setting the hidden state fires bottomSheetCallback, which removes this fragment. The view
     * model is told the padding is gone and the other panel returns half expanded.
     */
    private fun collapseSheet() {
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        findParkingViewModel.setMapPadding(0)
        findParkingViewModel.setSheetState(BottomSheetBehavior.STATE_HIDDEN)
        findParkingViewModel.setPanelState(BottomSheetBehavior.STATE_HALF_EXPANDED)
    }

    /**
     * Flips the rates view, then sets the label and arrow from its new visibility, so the text
     * always matches what is shown.
     */
    private fun onRatesToggle(detailsBinding: ConstraintDetailBinding) {
        val ratesInfoView =
            detailsBinding.infoSection.ratesInfoView
        ratesInfoView.visibility =
            if (ratesInfoView.visibility == View.VISIBLE) View.GONE else View.VISIBLE

        if (ratesInfoView.visibility == View.VISIBLE) {
            detailsBinding.infoSection.ratesToggleText.text =
                getString(R.string.hide_rates)
            detailsBinding.infoSection.icon.setImageResource(R.drawable.ic_arrow_up)
        } else {
            detailsBinding.infoSection.ratesToggleText.text =
                getString(R.string.show_rates)
            detailsBinding.infoSection.icon.setImageResource(R.drawable.ic_arrow_down)
        }
    }

    /**
     * Removes itself on the first layout, so it runs once. The measured content height becomes the
     * peek height, and the map padding is taken from the measured sheet.
     */
    private fun registerLayoutListener(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                behavior.peekHeight = getBinding().contentLayout.height
                findParkingViewModel.setMapPadding(getBinding().bottomLayout.height - getBinding().bottomLayout.top)
            }
        })
    }

    private val peekHeightObserver = Observer<Int?> { peekHeight ->
        applyPeekHeight(peekHeight)
    }

    private fun applyPeekHeight(peekHeight: Int?) {
        // Map padding is recomputed only when the peek height actually changes.
        if (peekHeight != null && peekHeight != behavior.peekHeight) {
            // Relies on behavior and binding, both of which exist only after onViewCreated.
            behavior.peekHeight = peekHeight
            findParkingViewModel.setMapPadding(binding!!.bottomLayout.height - binding!!.bottomLayout.top)
        }
    }

    /**
     * A status other than SUCCESS or ERROR leaves in place the progress state set by bindZone.
     * SUCCESS and ERROR both show the buttons again.
     */
    private fun handleZoneResource(resource: Resource<Zone>) {
        when (resource.status) {
            Status.SUCCESS -> {
                setActionVisibility(View.VISIBLE, View.INVISIBLE)

                val zone = resource.data

                zone?.let {
                    bindOpeningStatus(it)
                    // Charging details and the controller button are bound only for zones with an
                    // OCPI charging zone.
                    if (it.chargingZones?.any { chargingZone -> chargingZone.type == "ocpi_location" } == true) {
                        bindChargingDetails(it)
                        bindClickListeners(it, getBinding())
                    }

                    val timeText: TextView = getBinding().timeText
                    timeText.movementMethod = LinkMovementMethod.getInstance()
                    // The info text is parsed as HTML with a link movement method, so links in the
                    // hours are tappable. Missing info falls back to the default hours string.
                    val info = it.info ?: resources.getString(R.string.default_hours)
                    timeText.text = HtmlUtils.toSpanned(info)
                } ?: run {
                    // A success with no data is handled the same as an error.
                    handleLoadError()
                }
            }

            Status.ERROR -> {
                setActionVisibility(View.VISIBLE, View.INVISIBLE)
                handleLoadError()
            }
            else -> {}
        }

    }

    /**
     * The text color starts as unknown and takes the open or closed color only when parking is
     * enabled. Disabled parking forces the closed text, hides both the buttons and the progress,
     * and binds no action listeners.
     */
    private fun bindOpeningStatus(zone: Zone) {
        var openingStatusTextColor = R.color.sd_unknown
        val openStateTextColor: Int
        val openingStatusText: String = if (zone.occupancy?.open == true || zone.isOpen) {
            openStateTextColor = R.color.sd_available
            resources.getString(R.string.status_open)
        } else {
            openStateTextColor = R.color.sd_unknown
            resources.getString(R.string.status_closed)
        }

        val finalOpeningStatusText: String =
            if (!zone.settings.parkingEnabled) {
                setActionVisibility(View.INVISIBLE, View.INVISIBLE)
                resources.getString(R.string.status_closed)
            } else {
                // Both action buttons are bound here, after the detailed load, so starting a
                // session uses the loaded zone.
                getBinding().headerSection.actionButton.setOnClickListener {
                    onStartSessionClick(zone, it)
                }
                getBinding().actionsSection.actionButton.setOnClickListener {
                    onCreateSessionClick(
                        zone,
                        it
                    )
                }
                openingStatusTextColor = openStateTextColor
                openingStatusText
            }

        getBinding().buttonsSection.appStatusText.text = finalOpeningStatusText
        getBinding().buttonsSection.appStatusText.setTextColor(
            ContextCompat.getColor(
                activity as Context,
                openingStatusTextColor
            )
        )
    }

    /**
     * Sets the visibility of the buttons and progress indicators together. For example, bindZone
     * passes INVISIBLE and VISIBLE: buttons hidden, spinners shown, scroll view hidden.
     */
    private fun setActionVisibility(buttonVisibility: Int, progressVisibility: Int) {
        getBinding().actionsSection.actionButton.setVisibility(buttonVisibility)
        getBinding().actionsSection.progressBar.setVisibility(progressVisibility)
        getBinding().actionsSection.openControllerButton.setVisibility(buttonVisibility)
        getBinding().actionsSection.tertiaryProgress.setVisibility(progressVisibility)
        getBinding().headerSection.actionButton.setVisibility(buttonVisibility)
        getBinding().headerSection.actionButtonsProgress.setVisibility(progressVisibility)
        // The scroll view is the inverse of progress: hidden while loading, visible otherwise.
        getBinding().scrollView.setVisibility(if (progressVisibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE)
        getBinding().progressBar.setVisibility(progressVisibility)
    }

    /**
     * Summarizes every non-removed EVSE across the zone's charging zones into availability counts,
     * AC and DC sections, tariffs, notes, maximum power and connector labels. It returns early
     * when the fragment has no context.
     */
    private fun bindChargingDetails(zone: Zone) {
        val context = this.context ?: return

        // Common colors used frequently.
        val unknownContentColor = RxUtils.getColorCompat(resources, R.color.sd_unknown)
        val availableContentColor = RxUtils.getColorCompat(resources, R.color.sd_available)

        // Views showing the charging details.
        val chargingAmountAvailableText = getBinding().detailsSection.evChargingStatusInfo
        val acStatusText = getBinding().detailsSection.levelTwoStatus
        val acHeader = getBinding().detailsSection.viewLevelTwo
        val dcStatusText = getBinding().detailsSection.levelThreeStatus
        val dcHeader = getBinding().detailsSection.viewLevelThree
        val evseCountText = getBinding().numberOfChargersInfo
        val noteText = getBinding().noteText
        val powerText = getBinding().emptyText
        val connectorInfo = getBinding().connectorsInfo
        val chargingRatesText = getBinding().rateDetailsInfo
        val ratesInfoText = getBinding().detailsSection.infoSection.ratesInfo
        var ratesText = ""
        var notes = ""

        // gather evses and their connectors, filtering out any removed evses
        val evses = zone.chargingZones?.map { chargingZone ->
            chargingZone.cpoLocation
        }?.flatMap { location ->
            location?.evses ?: listOf()
        }?.filter { evse ->
            evse.status() != EvSes.Status.REMOVED
        } ?: listOf()

        // Each EVSE gives one pair per distinct power type, carrying that EVSE's status. An EVSE
        // with two DC connectors therefore counts once for DC.
        val connectorsAndStatuses = evses.flatMap { evse ->
            evse.connectors.distinctBy { connector ->
                connector.powerType
            }.map { connector ->
                evse.status() to connector
            }
        }

        // This counts status/connector pairs, while evseCountText below counts EVSEs. Two EVSEs
        // with AC and DC each give 4 here and 2 there.
        val totalCount = connectorsAndStatuses.size.toString()
        // For example, pairs whose statuses are active, active and inactive give availableCount 2
        // and totalCount "3".
        val availableCount = connectorsAndStatuses.count { (status, _) ->
            RxUtils.isActive(status)
        }

        // Only the three AC phase names and exactly "DC" are classified. Other power types count
        // in the total but in neither section.
        val connectorsAc = connectorsAndStatuses.filter { (_, connector) ->
            connector.powerType == "AC_3_PHASE" || connector.powerType == "AC_2_PHASE" || connector.powerType == "AC_1_PHASE"
        }

        val connectorsDc = connectorsAndStatuses.filter { (_, connector) ->
            connector.powerType == "DC"
        }

        // Compares by voltage first and by amperage on ties. With no pairs the result is null, and
        // null voltage and amperage go to formatPowerRange.
        val maxPowerConnectorStatus = connectorsAndStatuses
            .maxWithOrNull(compareBy({ it.second.voltage }, { it.second.amperage }))

        chargingAmountAvailableText.text = getString(
            R.string.ev_charging_charging_status,
            availableCount.toString(),
            totalCount
        )
        // Shows the unknown color when nothing is available and the available color otherwise; the
        // same rule applies to the AC and DC lines.
        chargingAmountAvailableText.setTextColor(if (availableCount == 0) unknownContentColor else availableContentColor)

        // A section's header is hidden when it has no pairs, but its status text is still set,
        // e.g. to 0 of 0.
        acHeader.visibility = if (connectorsAc.isEmpty()) View.GONE else View.VISIBLE

        val acAvailableCount =
            connectorsAc.count { (status, _) -> RxUtils.isActive(status) }
        acStatusText.text = getString(
            R.string.ev_charging_charging_status,
            acAvailableCount.toString(),
            connectorsAc.size.toString()
        )
        acStatusText.setTextColor(if (acAvailableCount == 0) unknownContentColor else availableContentColor)

        dcHeader.visibility = if (connectorsDc.isEmpty()) View.GONE else View.VISIBLE

        val dcAvailableCount =
            connectorsDc.count { (status, _) -> RxUtils.isActive(status) }
        dcStatusText.text = getString(
            R.string.ev_charging_charging_status,
            dcAvailableCount.toString(),
            connectorsDc.size.toString()
        )
        dcStatusText.setTextColor(if (dcAvailableCount == 0) unknownContentColor else availableContentColor)

        // Tariffs are de-duplicated by tariff id, and all connectors without a tariff share one
        // null key. The list has one entry per kept connector, so it is non-empty whenever any AC
        // connector exists; the rates text joins only the entries that have a tariff text.
        val acTariffs = connectorsAc.map { it.second }.distinctBy { connector ->
            connector.tariff?.id
        }.map { connector ->
            connector.tariff?.tariffAltText?.let { tariffAltText ->
                val rootContext = getBinding().root.context
                RxUtils.formatTariffText(tariffAltText, rootContext)
            }
        }

        val dcTariffs = connectorsDc.map { it.second }.distinctBy { connector ->
            connector.tariff?.id
        }.map { connector ->
            connector.tariff?.tariffAltText?.let { tariffAltText ->
                val rootContext = getBinding().root.context
                RxUtils.formatTariffText(tariffAltText, rootContext)
            }
        }

        if (acTariffs.isNotEmpty()) {
            ratesText += getString(R.string.ev_charging_ac, acTariffs.filterNotNull().joinToString())
            // The newline separates the AC rates from the DC rates. When only AC is present, the
            // text ends with a newline.
            ratesText += "\n"

            notes += getString(R.string.ev_charging_repeater_title)
            notes += ", "
        }

        if (dcTariffs.isNotEmpty()) {
            ratesText += getString(R.string.ev_charging_dc, dcTariffs.filterNotNull().joinToString())

            notes += getString(R.string.ev_charging_dc_fast)
            notes += ", "
        }
        ratesInfoText.text = ratesText

        // Counts EVSEs after the removed ones are filtered out, not connectors.
        evseCountText.text = evses.size.toString()

        // Each present type adds a label followed by ", ". Dropping the last two characters
        // removes the final separator, turning "A, B, " into "A, B".
        noteText.text = notes.dropLast(2)

        val voltage = maxPowerConnectorStatus?.second?.voltage
        val amperage = maxPowerConnectorStatus?.second?.amperage
        powerText.text =
            getString(R.string.ev_charging_power, FormatUtils.formatPowerRange(voltage, amperage))

        // Uses every connector, including the repeated power types that were left out of the
        // counts above.
        val allConnectors = evses.flatMap { evse -> evse.connectors }
        val labelSpannable =
            RxUtils.formatConnectors(allConnectors, context)
        connectorInfo.text = labelSpannable

        // The same rates text fills both this view and the rates view in the details section.
        chargingRatesText.text = ratesText
    }
}
