// Stand-in for the address search SDK (not served by the registries): the places picked so far.
package places

import android.os.Handler
import android.os.Looper
import com.mapbox.geojson.Point
import tasks.ResultsCallback

class ZoneSearchResult(val name: String, val address: String, val coordinate: Point)

class SearchController internal constructor() {
    private val picks = mutableListOf<ZoneSearchResult>()

    internal fun add(pick: ZoneSearchResult) {
        picks.removeAll { it.name == pick.name && it.address == pick.address }
        picks.add(0, pick)
    }

    /** Gives the picks, the latest first, on the main thread. */
    fun loadAll(callback: ResultsCallback<List<ZoneSearchResult>>) {
        val all = picks.toList()
        Handler(Looper.getMainLooper()).post { callback.onResult(all) }
    }
}
