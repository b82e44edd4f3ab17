package io.parking.core.data.zones.details

/**
 * The operator area's details: its map (bounds, centre, style, POIs), its zone settings and
 * payment, and its enclosed (gated) zones.
 */
data class ZoneDetails(
  val zoneName: String? = null,
  val minZoom: Int = 0,
  /** Latitude, longitude. */
  val mapCenter: Pair<Double, Double>? = null,
  val styleUrl: String? = null,
  /** A GeoJSON FeatureCollection of the points of interest. */
  val poiGeoJson: String? = null,
  val showNearbyZones: Boolean = false,
  val hasFavorite: Boolean = false,
  val isReserved: Boolean = false,
  val parkingEnabled: Boolean = false,
  val rate: Rate? = null,
  val photos: List<Photo>? = null,
  val accessRules: AccessRules? = null,
  val settings: Settings = Settings(),
  val paymentInfo: PaymentInfo? = null,
  private val enclosedZones: List<EnclosedZone>? = null
) {
  data class Rate(val value: Double)

  data class Photo(val url: String, var icon: Int = 0)

  data class AccessRules(val hasAccess: Boolean)

  data class Settings(
    val isSmsEnabled: Boolean = false,
    val isCommercial: Boolean = false,
    val resourcesEnabled: Boolean? = null,
    val isSingleZone: Boolean = false,
    val inAppLinksEnabled: Boolean = false
  )

  data class PaymentInfo(val key: String?)

  class EnclosedZone(
    private val paymentPending: Boolean,
    private val paymentUrl: String?,
    private val paymentType: String?
  ) {
    fun isPaymentPending() = paymentPending

    fun paymentUrl() = paymentUrl

    fun paymentType() = paymentType
  }

  /** The gated zone enclosed in this area, if any. */
  fun enclosedZoneList(): EnclosedZone? = enclosedZones?.firstOrNull()
}
