// Stand-in for the address search SDK (not served by the registries): searches the places listed in
// places.json beside this file; callbacks come on the main thread.
package search

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.mapbox.geojson.Point
import places.SearchController
import places.ZoneSearchResult
import results.SearchResult
import results.Suggestion
import tasks.SearchTask

/**
 * Matches places read from places.json on every search by case-insensitive substring of name or
 * address, posting suggestions on the main thread after the debounce delay and cancelling the
 * previous pending search; selecting a suggestion resolves it directly to its stored coordinate
 * and records it, latest first, in the single controller held by PlacesSdkHolder.
 */
class SdkOptions

class SearchParams(val limit: Int, val requestDebounce: Int)

class RequestOptions internal constructor(private val text: String) {
    fun query() = text
}

class SearchResponseInfo internal constructor(private val query: String) {
    fun requestOptions() = RequestOptions(query)
}

interface SearchListener {
    fun onSuggestions(suggestions: List<Suggestion>, responseInfo: SearchResponseInfo)
    fun onResults(suggestion: Suggestion, results: List<SearchResult>, responseInfo: SearchResponseInfo)
    fun onSuggestionPicked(suggestion: Suggestion, result: SearchResult, responseInfo: SearchResponseInfo)
    fun onError(e: Exception)
}

class PlacesSearchService private constructor() {
    private var pending: SearchTask? = null

    /** Suggests the places whose name or address contains [query], after the debounce; a newer search cancels it. */
    fun search(query: String, params: SearchParams, listener: SearchListener): SearchTask {
        pending?.cancel()
        val task = SearchTask(Handler(Looper.getMainLooper())) {
            val suggestions = try {
                places()
                    .filter { it.name.contains(query, true) || it.address.contains(query, true) }
                    .take(params.limit)
                    .map { Suggestion(it.name, it.address, Point.fromLngLat(it.lng, it.lat)) }
            } catch (e: Exception) {
                return@SearchTask listener.onError(e)
            }
            listener.onSuggestions(suggestions, SearchResponseInfo(query))
        }
        pending = task
        return task.start(params.requestDebounce.toLong())
    }

    /** Resolves [suggestion] to a result with its coordinate and keeps it among the picks. */
    fun select(suggestion: Suggestion, listener: SearchListener) {
        Handler(Looper.getMainLooper()).post {
            val result = SearchResult(suggestion.name, suggestion.address, suggestion.coordinate)
            PlacesSdkHolder.serviceProvider().searchController().add(ZoneSearchResult(suggestion.name, suggestion.address, suggestion.coordinate))
            listener.onSuggestionPicked(suggestion, result, SearchResponseInfo(suggestion.name))
        }
    }

    private class Place(val name: String, val address: String, val lat: Double, val lng: Double)

    private fun places(): List<Place> {
        val stream = checkNotNull(javaClass.getResourceAsStream("places.json")) { "search/places.json is not on the class path" }
        return stream.reader().use { Gson().fromJson(it, Array<Place>::class.java).toList() }
    }

    companion object {
        fun create(options: SdkOptions) = PlacesSearchService()
    }
}

class ServiceProvider internal constructor() {
    private val searchController = SearchController()

    fun searchController() = searchController
}

object PlacesSdkHolder {
    private val serviceProvider = ServiceProvider()

    fun serviceProvider() = serviceProvider
}
