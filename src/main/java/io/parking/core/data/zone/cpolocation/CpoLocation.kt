/*
 * Models a charge point location's EVSEs, their connectors and optional tariffs, and turns the raw
 * status string into an enum on request.
 */
package io.parking.core.data.zone.cpolocation

import com.google.gson.annotations.SerializedName

/** A charge point operator's location (OCPI) and its EVSEs. */
data class CpoLocation(val evses: List<EvSes>? = null)

data class EvSes(
  val uid: String,
  @SerializedName("status") private val statusName: String?,
  val connectors: List<Connector>
) {
  enum class Status {
    AVAILABLE, BLOCKED, CHARGING, INOPERATIVE, OUTOFORDER, PLANNED, REMOVED, RESERVED, UNKNOWN
  }

  /**
   * Matches the raw status against the enum names exactly and case-sensitively, so null, lowercase
   * or unlisted values such as "available" fall back to UNKNOWN.
   */
  fun status(): Status = Status.values().firstOrNull { it.name == statusName } ?: Status.UNKNOWN
}

data class Connector(
  val id: String,
  val powerType: String,
  val voltage: Int,
  val amperage: Int,
  val tariff: Tariff? = null
)

data class Tariff(val id: String, val tariffAltText: String? = null)
