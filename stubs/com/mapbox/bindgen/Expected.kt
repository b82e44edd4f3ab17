// Stand-in for the Mapbox Maps SDK (not served by the registries): a result that holds either a
// value or an error.
package com.mapbox.bindgen

class Expected<E, V> internal constructor(val error: E?, val value: V?)
