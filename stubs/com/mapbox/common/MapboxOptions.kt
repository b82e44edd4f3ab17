// Stand-in for the Mapbox Maps SDK (not served by the registries): the SDK-wide options.
package com.mapbox.common

object MapboxOptions {
    var accessToken: String? = null
}
