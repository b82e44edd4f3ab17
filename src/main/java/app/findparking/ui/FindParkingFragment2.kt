/*
 * Shows the bottom-sheet list of parking zones and lets the user either filter zones by a numeric
 * entry or look up places by free text. Zone data arrives from FindParkingViewModel LiveData and
 * goes into ZonesViewAdapter. Place text goes to PlacesSearchService, whose suggestionListener
 * fills ZoneSearchAdapter and, when loadAll returns zone results, ZoneHeaderAdapter; the three
 * adapters are chained in one ConcatAdapter. updateVisibility is the one switch between the list,
 * no-results, error and loading panels. onCreate must run setupSearch before onViewCreated, so
 * that setupRecyclerView can attach the ConcatAdapter.
 */
package app.findparking.ui

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.ui.binding.SearchResultsBinding
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.reObserve
import io.parking.core.data.zone.Zone
import io.parking.core.ui.widgets.StatusViews
import javax.inject.Inject
import navigation.MainNavigationEventHandler
import app.location.PermissionHelper
import places.SearchController
import places.ZoneSearchResult
import results.SearchResult
import results.Suggestion
import search.PlacesSdkHolder
import search.PlacesSearchService
import search.SdkOptions
import search.SearchListener
import search.SearchParams
import search.SearchResponseInfo
import tasks.ResultsCallback
import tasks.SearchTask
import util.isLocationEnabled
import util.plusAssign

/**
 * Implements StatusViews.Listener so that retry() forwards to the view model. Observers are
 * registered in onCreate with the fragment as lifecycle owner, so they can fire before the views
 * bound in onViewCreated exist.
 */
class FindParkingFragment2 : BaseFragment(), StatusViews.Listener {

    companion object {
    }

    /**
     * Set in setupRecyclerView. updateVisibility checks isInitialized on this field and
     * failureEmptyState before touching them, because zone updates can arrive before the view is
     * built.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var zonesViewAdapter: ZonesViewAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var searchSuggestion: ConstraintLayout
    private lateinit var failureEmptyState: ConstraintLayout

    private lateinit var searchEditText: EditText
    /**
     * These stay null unless address search is enabled, and every use goes through ?. so that
     * calls on them are no-ops when it is off.
     */
    private var placesSearchService: PlacesSearchService? = null
    private var searchController: SearchController? = null
    /**
     * Holds only the most recent address search request, replaced on each call to searchAddress;
     * onDestroy cancels it.
     */
    private var searchTask: SearchTask? = null

    /**
     * Created only in setupSearch. When they are null, the recycler view shows zonesViewAdapter on
     * its own.
     */
    private var zoneSearchAdapter: ZoneSearchAdapter? = null
    private var zoneHeaderAdapter: ZoneHeaderAdapter? = null
    private var concatAdapter: ConcatAdapter? = null

    /**
     * Panel views assigned in bindViews; updateVisibility hides all of them before showing one.
     */
    private var loadingState: View? = null
    private var noResultsView: View? = null
    private var errorView: View? = null

    private var retryButton: Button? = null
    private var locationButton: Button? = null

    /**
     * Inflated in onCreateView; every view lookup in this class goes through it.
     */
    private lateinit var nearbyZonesBottomSheetContentBinding: SearchResultsBinding

    @Inject
    lateinit var findParkingViewModel: FindParkingViewModel

    @Inject
    lateinit var mainNavigationEventHandler: MainNavigationEventHandler

    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    /**
     * The observers are kept as fields so that the same instances are registered with the view
     * model's LiveData.
     */
    private val zonesObserver = Observer<Resource<List<Zone>>> { resource ->
        handleZonesResource(resource)
    }

    /**
     * Fed by searchEditorAction; any action other than IME_ACTION_DONE drops focus from the search
     * field.
     */
    private val sheetStateObserver = Observer<Int> { state ->
        onSearchEditorAction(state)
    }

    private val searchModeObserver = Observer<SearchMode> { mode ->
        handleSearchMode(mode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(requireActivity())

        // Reset to FILTER before the observers are attached, so the first label and empty-state
        // text use filter wording.
        findParkingViewModel.searchMode.value = SearchMode.FILTER

        findParkingViewModel.zones.reObserve(this, zonesObserver)

        findParkingViewModel.searchEditorAction
            .observe(this, sheetStateObserver)

        findParkingViewModel.searchMode
            .observe(this, searchModeObserver)

        // The zone type name is resolved once with the activity context; the adapter uses it for
        // its rows.
        zonesViewAdapter = ZonesViewAdapter(findParkingViewModel.zoneTypeName(activity as Context))

        // On a zone click the zone is selected, a hidden sheet is raised to half-expanded, and the
        // view switches to zone details.
        compositeDisposable += zonesViewAdapter.clicks().subscribe {
            findParkingViewModel.selectZone(it.id)
            // Pressing a search item should set the bottom sheet to the semi expanded state
            if (findParkingViewModel.sheetState.value == BottomSheetBehavior.STATE_HIDDEN) {
                findParkingViewModel.setSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
            }
            findParkingViewModel.selectZone(it.id)
            findParkingViewModel.setShowZoneDetails(true)
            findParkingViewModel.setViewState(FindParkingViewModel.FindParkingViewState.SHOW_ZONE_DETAILS_BOTTOM_SHEET)
        }

        // Without this the places service, controller and the two extra adapters remain null, and
        // the text watcher's non-numeric path does nothing.
        if (findParkingViewModel.isAddressSearchEnabled()) {

            setupSearch()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        nearbyZonesBottomSheetContentBinding = SearchResultsBinding.inflate(inflater, container, false)
        return nearbyZonesBottomSheetContentBinding.root
    }

    /**
     * Order matters: bindViews sets searchEditText and searchSuggestion, which setupRecyclerView
     * and setupListeners read immediately.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupRecyclerView(view)
        setupListeners(view)
        observeSheetLayout(view)
    }

    override fun onDestroy() {
        // Cancels the last address search request before the fragment goes away.
        searchTask?.cancel()
        super.onDestroy()
    }

    /**
     * Called by StatusViews when the user asks to retry; the view model repeats its last load.
     */
    override fun retry() {
        findParkingViewModel.retry()
    }

    ///////////////////////////////////////////////////////////////////////////
    // Observer handlers
    ///////////////////////////////////////////////////////////////////////////

    private fun handleZonesResource(resource: Resource<List<Zone>>) {
        // Only SUCCESS with non-null data changes the list; SUCCESS with null data and any other
        // status besides ERROR and LOADING leave the screen as is.
        when (resource.status) {
            Status.SUCCESS -> {
                resource.data?.let { zones ->
                    val searchAdapter = zoneSearchAdapter
                    val headerAdapter = zoneHeaderAdapter
                    // Both adapters exist only when setupSearch ran. A fresh zone list clears the
                    // place suggestions and detaches the header, so only zones remain visible.
                    if (searchAdapter != null && headerAdapter != null) {
                        searchAdapter.setItems(null)
                        concatAdapter?.removeAdapter(headerAdapter)
                    }
                    // A null label flag counts as false.
                    val showSectionLabel =
                        findParkingViewModel.showSectionLabel.value ?: false
                    zonesViewAdapter.setShowSectionLabel(showSectionLabel)
                    zonesViewAdapter.updateZones(zones)
                    findParkingViewModel.setLoading(false)
                    // An empty zone list shows the no-results panel instead of an empty recycler
                    // view.
                    if (zones.isEmpty()) {
                        updateVisibility(showNoResults = true)
                    } else {
                        updateVisibility(showResults = true)
                    }
                }
            }
            Status.ERROR -> updateVisibility(showError = true)
            Status.LOADING -> updateVisibility(showLoading = true)
            else -> {
            }
        }
    }

    /**
     * FILTER and SEARCH share a label that includes the zone type name; address search uses a
     * fixed header text.
     */
    private fun handleSearchMode(mode: SearchMode) {
        when (mode) {
            SearchMode.FILTER, SearchMode.SEARCH -> {
                nearbyZonesBottomSheetContentBinding.nearbyZonesLabel?.text =
                    getString(
                        R.string.find_parking_list_action_title_filter,
                        findParkingViewModel.zoneTypeName(activity as Context)
                    )
            }

            SearchMode.SEARCH_BY_ADDRESS -> {
                nearbyZonesBottomSheetContentBinding.nearbyZonesLabel?.text =
                    getString(R.string.find_parking_header_action_text)
            }
        }
    }

    /**
     * Focus is cleared only when the field has already been bound, because this observer can fire
     * before onViewCreated.
     */
    private fun onSearchEditorAction(actionId: Int) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            if (::searchEditText.isInitialized) {
                searchEditText.clearFocus()
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Search UI Handlers
    ///////////////////////////////////////////////////////////////////////////

    private fun resetSearch() {
        nearbyZonesBottomSheetContentBinding.header.cancelSearchButton?.visibility = View.GONE
        findParkingViewModel.searchMode.value = SearchMode.FILTER
        findParkingViewModel.setSearchSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        updateSearchSuggestion(false)
        searchEditText.setText("")
        searchEditText.clearFocus()
    }

    ///////////////////////////////////////////////////////////////////////////
    // Search
    ///////////////////////////////////////////////////////////////////////////

    private val suggestionListener = object : SearchListener {
        override fun onSuggestions(
            suggestions: List<Suggestion>,
            responseInfo: SearchResponseInfo
        ) {
            // Zone rows are cleared so that place suggestions are shown alone above any zone
            // header.
            zonesViewAdapter.setItems(null)
            zoneSearchAdapter?.setItems(suggestions)
            // Also asks the search controller for zone matches. A non-empty result appends the
            // header adapter to the concat list and fills it; an empty result or an error leaves
            // the header out.
            searchController?.loadAll(object : ResultsCallback<List<ZoneSearchResult>> {
                override fun onResult(result: List<ZoneSearchResult>) {
                    if (result.isEmpty()) {
                        return
                    } else {
                        zoneHeaderAdapter?.let { concatAdapter?.addAdapter(it) }
                        zoneHeaderAdapter?.setItems(result)
                    }
                }

                override fun onError(e: Exception) {}
            })

            findParkingViewModel.setLoading(false)
            // Logs the query text and whether any suggestion came back, as the string "true" or
            // "false".
            analytics.logEvent(
                "find_parking_search_request",
                bundleOf(
                    "searched_value" to responseInfo.requestOptions().query(),
                    "is_value_found" to suggestions.isNotEmpty().toString()
                )
            )
            if (suggestions.isEmpty()) {
                updateVisibility(showNoResults = true)
            } else {
                updateVisibility(showResults = true)
            }
        }

        override fun onResults(
            suggestion: Suggestion,
            results: List<SearchResult>,
            responseInfo: SearchResponseInfo
        ) {
            /* no-op */
        }

        override fun onSuggestionPicked(
            suggestion: Suggestion,
            result: SearchResult,
            responseInfo: SearchResponseInfo
        ) {
            // A picked place without a coordinate only closes the keyboard; with one, the view
            // model searches zones around that point.
            result.coordinate?.let { findParkingViewModel.searchAroundPoint(it) }

            closeSoftKeyboard()
        }

        // The error text comes from buildFailureMessage, based on the current search mode.
        override fun onError(e: Exception) {
            updateVisibility(showError = true)
        }
    }

    /**
     * Clicks on a suggestion go back to the places service through the same listener. Clicks on a
     * zone header start a search around that header's coordinate.
     */
    private fun setupSearch() {
        placesSearchService =
            PlacesSearchService.create(SdkOptions())
        searchController =
            PlacesSdkHolder.serviceProvider()
                .searchController()
        zoneSearchAdapter = ZoneSearchAdapter()
        compositeDisposable += zoneSearchAdapter?.clicks()?.subscribe {
            placesSearchService?.select(it, suggestionListener)
        }

        zoneHeaderAdapter = ZoneHeaderAdapter(getString(R.string.places_zone_heading_text))
        compositeDisposable += zoneHeaderAdapter?.clicks()?.subscribe {
            val foundLocation = it.coordinate

            findParkingViewModel.searchAroundPoint(foundLocation)
        }
        // Adapter order sets row order: nearby zones first, then place suggestions, then zone
        // headers.
        concatAdapter = ConcatAdapter(zonesViewAdapter, zoneSearchAdapter, zoneHeaderAdapter)
    }

    /**
     * Each call starts a new request, limited to 10 results with a debounce of 500, and shows the
     * loading panel until suggestionListener answers. For non-numeric text this hides the
     * suggestion row that onTextChanged has just shown.
     */
    private fun searchAddress(searchTerm: String) {
        searchTask =
            placesSearchService?.search(
                searchTerm,
                SearchParams(limit = 10, requestDebounce = 500),
                suggestionListener
            )
        searchSuggestion?.visibility = View.GONE
        findParkingViewModel.searchMode.value = SearchMode.SEARCH_BY_ADDRESS
        updateVisibility(showLoading = true)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Ui helpers/properties
    ///////////////////////////////////////////////////////////////////////////

    private fun observeSheetLayout(view: View) {
        nearbyZonesBottomSheetContentBinding.root
            .viewTreeObserver
            ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    nearbyZonesBottomSheetContentBinding.root
                        .viewTreeObserver
                        ?.removeOnGlobalLayoutListener(this)
                    val desiredPeekHeight =
                        nearbyZonesBottomSheetContentBinding.root.height - nearbyZonesBottomSheetContentBinding.listContainer.height
                    findParkingViewModel.setPeekHeight(desiredPeekHeight)
                    findParkingViewModel.setDesiredPeekHeight(desiredPeekHeight)
                }
            })
    }

    /**
     * Runs only if the host view and its button were found in bindViews.
     */
    private fun setupLocationButton() {
        locationButton?.setOnClickListener(::onLocationButtonClick)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLocationButtonClick(view: View) {
        findParkingViewModel.setSearchSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        if (PermissionHelper.isLocationGranted(
                requireContext()
            ) && requireContext().isLocationEnabled()
        ) {
            fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    findParkingViewModel.searchAroundLocation(location)
                }
            }
        } else {
            findParkingViewModel.currentLocation.value?.let { findParkingViewModel.searchAroundLocation(it) }
        }
    }

    /**
     * Showing the row also shows the cancel button and the label, with text such as Search for
     * zone "Main St" when the zone type name is zone. Hiding the row leaves the cancel button as
     * it is.
     */
    private fun updateSearchSuggestion(show: Boolean, searchTerm: String = "") {
        if (show) {
            nearbyZonesBottomSheetContentBinding.header.cancelSearchButton.visibility = View.VISIBLE
            nearbyZonesBottomSheetContentBinding.nearbyZonesLabel?.visibility = View.VISIBLE
            searchSuggestion?.visibility = View.VISIBLE

            val labelSearchTerm = searchSuggestion?.findViewById<TextView>(R.id.searching_for)
            labelSearchTerm?.text = buildSearchingForLabel(searchTerm)
        } else {
            searchSuggestion?.visibility = View.GONE
            nearbyZonesBottomSheetContentBinding.nearbyZonesLabel?.visibility = View.GONE
        }
    }

    /**
     * Precedence is results, then no results, then error, then loading; with no flag set, the
     * plain list is shown. Every call first hides all panels.
     */
    private fun updateVisibility(
        showResults: Boolean = false,
        showNoResults: Boolean = false,
        showError: Boolean = false,
        showLoading: Boolean = false
    ) {
        errorView?.visibility = View.GONE
        noResultsView?.visibility = View.GONE
        loadingState?.visibility = View.GONE

        // The nullable panels are hidden even when the view is not ready yet; the early return
        // leaves the lateinit views untouched.
        if (!::recyclerView.isInitialized || !::failureEmptyState.isInitialized) return

        recyclerView.visibility = View.GONE
        failureEmptyState.visibility = View.GONE

        if (showResults) {
            recyclerView.visibility = View.VISIBLE
            // The label is shown with results only in SEARCH mode.
            if (findParkingViewModel.searchMode.value == SearchMode.SEARCH) {
                nearbyZonesBottomSheetContentBinding.nearbyZonesLabel.visibility = View.VISIBLE
            }
        } else if (showNoResults) {
            failureEmptyState.visibility = View.VISIBLE
            // The message depends on the mode. SEARCH and SEARCH_BY_ADDRESS quote the field's
            // current text, while other modes name only the zone type.
            val noResultsMessage =
                when (findParkingViewModel.searchMode.value) {
                    SearchMode.SEARCH -> getString(
                        R.string.find_parking_list_error_parking_no_result_city,
                        findParkingViewModel.zoneTypeName(activity as Context),
                        searchEditText.text
                    )

                    SearchMode.SEARCH_BY_ADDRESS -> getString(
                        R.string.find_parking_list_error_no_result_address,
                        searchEditText.text
                    )

                    else -> getString(
                        R.string.find_parking_list_error_parking_no_result,
                        findParkingViewModel.zoneTypeName(activity as Context)
                    )
                }

            nearbyZonesBottomSheetContentBinding.secondaryPanel.noResultsText?.text = noResultsMessage
            noResultsView?.visibility = View.VISIBLE
            nearbyZonesBottomSheetContentBinding.nearbyZonesLabel.visibility = View.GONE
        } else if (showError) {
            failureEmptyState.visibility = View.VISIBLE
            // The message is null if no mode is set. Building it also points the retry button at
            // the handler for the current mode.
            val errorMessageText =
                findParkingViewModel.searchMode.value?.let {
                    buildFailureMessage(it)
                }

            nearbyZonesBottomSheetContentBinding.secondaryPanel?.errorText?.text = errorMessageText
            errorView?.visibility = View.VISIBLE
        } else if (showLoading) {
            loadingState?.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Text input is set only when address search is on. The label and the field hint both use the
     * zone type name.
     */
    private fun bindViews(view: View) {
        searchEditText = nearbyZonesBottomSheetContentBinding.header.searchZonesEditText
        if (findParkingViewModel.isAddressSearchEnabled()) {
            searchEditText.inputType = InputType.TYPE_CLASS_TEXT
        }
        loadingState = nearbyZonesBottomSheetContentBinding.progressInfinite
        searchSuggestion = nearbyZonesBottomSheetContentBinding.primaryPanel.searchSuggestionContainer
        failureEmptyState = nearbyZonesBottomSheetContentBinding.secondaryPanel.failureEmptyState
        errorView = nearbyZonesBottomSheetContentBinding.secondaryPanel.errorContainer
        noResultsView = nearbyZonesBottomSheetContentBinding.secondaryPanel.noResultsContainer
        retryButton = nearbyZonesBottomSheetContentBinding.secondaryPanel.retryButton

        val zoneTypeName = findParkingViewModel.zoneTypeName(activity as Context)
        nearbyZonesBottomSheetContentBinding.nearbyZonesLabel.text =
            getString(
                R.string.find_parking_list_action_title_filter,
                zoneTypeName
            )
        nearbyZonesBottomSheetContentBinding.header.searchZonesEditText.hint = getString(
            R.string.find_parking_zones_list_search_hint,
            zoneTypeName
        )

        // The location button belongs to another fragment's view, so it is wired only when that
        // view is found.
        findHostView()?.let { host ->
            locationButton = host.findViewById(R.id.btn_location)
            setupLocationButton()
        }
    }

    /**
     * Returns the view of the fragment tagged "f0" in the activity's fragment manager, or null if
     * the activity, the fragment or its view is missing.
     */
    private fun findHostView(): View? {
        return activity?.supportFragmentManager?.findFragmentByTag("f0")?.view
    }
    private fun setupListeners(view: View) {
        nearbyZonesBottomSheetContentBinding.header.cancelSearchButton.setOnClickListener {
            resetSearch()
            analytics.logEvent(
                "find_parking_search_field_cancel"
            )
        }
        // Any touch expands the sheet fully and focuses the field. A touch within five times the
        // right padding of the right edge resets the search; for example, a width of 1000 and a
        // padding of 16 give a threshold of x ≥ 920. Returning false lets the EditText handle the
        // touch as usual.
        searchEditText.setOnTouchListener { v, event ->
            findParkingViewModel.setSearchSheetState(BottomSheetBehavior.STATE_EXPANDED)
            v.requestFocus()
            // A touch on the trailing end of the field clears the search
            if (event.x >= (v.width - 5.0 * v.paddingRight)) {
                resetSearch()
            } else {
                analytics.logEvent(
                    "find_parking_search_field_tapped"
                )
            }
            false
        }
        // Tapping the suggestion row runs a text search with the field's current content.
        searchSuggestion.setOnClickListener {
            findParkingViewModel.searchByText(searchEditText.text.toString())
            analytics.logEvent(
                "find_parking_search_field_value_searched",
                bundleOf(
                    "SearchedValue" to searchEditText.text
                )
            )
        }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every edit. Digit-only text filters zones locally; any other text starts a
            // place search, so each keystroke with letters replaces searchTask.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.isNotEmpty()) {
                        updateSearchSuggestion(true, s.toString())
                    } else {
                        updateSearchSuggestion(false)
                    }
                    if (TextUtils.isDigitsOnly(s)) {
                        findParkingViewModel.filterZones(s.toString())
                    } else {
                        searchAddress(s.toString())
                    }
                }
            }
        })
    }

    /**
     * Uses the ConcatAdapter when search is set up, and zonesViewAdapter otherwise. A null item
     * animator turns off change animations when adapters are swapped.
     */
    private fun setupRecyclerView(view: View) {

        viewManager = LinearLayoutManager(activity as Context)

        recyclerView =
            nearbyZonesBottomSheetContentBinding.recyclerView.apply {
                layoutManager = viewManager
                adapter = concatAdapter ?: zonesViewAdapter
                itemAnimator = null
            }

        // If the field already holds text, the matching filter or address search is run again and
        // the suggestion row is restored.
        if (searchEditText.text.isNotEmpty()) {
            if (TextUtils.isDigitsOnly(searchEditText.text)) {
                findParkingViewModel.filterZones(searchEditText.text.toString())
            } else {
                searchAddress(searchEditText.text.toString())
            }
            nearbyZonesBottomSheetContentBinding.header.cancelSearchButton.visibility = View.VISIBLE
            updateSearchSuggestion(true, searchEditText.text.toString())
        } else {
            // Otherwise the last zone list held by the LiveData, if any, is shown at once.
            findParkingViewModel.zones.value?.data?.let {
                zonesViewAdapter.updateZones(it)
                if (it.isEmpty()) {
                    updateVisibility(showNoResults = true)
                } else {
                    updateVisibility(showResults = true)
                }
            }
        }
    }

    /**
     * Same format as the example in updateSearchSuggestion: the zone type name, then the term in
     * double quotes.
     */
    private fun buildSearchingForLabel(searchTerm: String) =
        StringBuilder()
            .append("Search for ")
            .append(findParkingViewModel.zoneTypeName(activity as Context))
            .append(" \"")
            .append(searchTerm)
            .append("\"")
            .toString()

    /**
     * Besides building the text, each branch rewires the retry button. Address mode repeats the
     * address search, FILTER retries the filter, and SEARCH retries in the view model and uses a
     * fixed string resource.
     */
    private fun buildFailureMessage(searchMode: SearchMode): String =
        when (searchMode) {
            SearchMode.SEARCH_BY_ADDRESS -> {
                retryButton?.setOnClickListener(::searchFromEditText)
                StringBuilder()
                    .append("Your request for ")
                    .append(findParkingViewModel.zoneTypeName(activity as Context))
                    .append(" \"")
                    .append(searchEditText.text)
                    .append("\"")
                    .append(" has failed.")
                    .toString()
            }
            SearchMode.FILTER -> {
                retryButton?.setOnClickListener(::onFilterRetry)
                StringBuilder()
                    .append("Your request for ")
                    .append(findParkingViewModel.zoneTypeName(activity as Context))
                    .append(" \"")
                    .append(searchEditText.text)
                    .append("\"")
                    .append(" has failed.")
                    .toString()
            }
            SearchMode.SEARCH -> {
                retryButton?.setOnClickListener(::onRetryClicked)
                getString(2131821106)
            }
        }

    /**
     * Non-blank text is searched again and logged; blank text falls back to a search around the
     * view model's current location, if there is one.
     */
    private fun onFilterRetry(view: View) {
        if (!searchEditText.text.isBlank()) {
            findParkingViewModel.searchByText(searchEditText.text.toString())
            analytics.logEvent(
                "find_parking_search_field_value_searched",
                bundleOf(
                    "SearchedValue" to searchEditText.text
                )
            )
        } else {
            findParkingViewModel.currentLocation.value?.let { findParkingViewModel.searchAroundLocation(it) }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onRetryClicked(view: View) {
        findParkingViewModel.retry()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun searchFromEditText(view: View) {
        searchAddress(searchEditText.text.toString())
    }

    /**
     * FILTER is set in onCreate and resetSearch, and SEARCH_BY_ADDRESS in searchAddress. SEARCH is
     * only read in this class.
     */
    enum class SearchMode {
        FILTER, SEARCH, SEARCH_BY_ADDRESS
    }
}
