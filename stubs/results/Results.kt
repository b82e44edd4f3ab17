// Stand-in for the address search SDK (not served by the registries): suggestions and the results
// they resolve to.
package results

import com.mapbox.geojson.Point

class Suggestion internal constructor(val name: String, val address: String, internal val coordinate: Point)

class SearchResult internal constructor(val name: String, val address: String, val coordinate: Point?)
