/*
 * Data classes for a parking zone as the zone endpoints return it: its identity, position and
 * settings flags, and optional occupancy, charging zones and info text.
 */
package io.parking.core.data.zone

import io.parking.core.R
import io.parking.core.data.zone.cpolocation.CpoLocation

/**
 * Constructor defaults fill a missing occupancy, charging zone list or info with null, isOpen with
 * false and distance with 0.
 */
data class Zone(
  val id: Long,
  val uuid: String,
  val name: String,
  val number: String,
  val location: Location,
  val settings: ZoneSettings,
  val occupancy: Occupancy? = null,
  val chargingZones: List<ChargingZone>? = null,
  val info: String? = null,
  val isOpen: Boolean = false,
  /** Metres from the searched point, 0 when the search had none. */
  val distance: Float = 0f
)

data class Location(val lat: Double, val lng: Double)

data class ZoneSettings(
  val parkingEnabled: Boolean,
  val smsEnabled: Boolean,
  val isCommercial: Boolean
)

/**
 * The level and both counts may each be null; free spaces, e.g. 40 total minus 31 occupied giving
 * 9, can be derived only when both counts are set.
 */
data class Occupancy(
  val open: Boolean,
  val occupancyLevel: OccupancyLevel? = null,
  val spacesTotal: Int? = null,
  val spacesOccupied: Int? = null
)

/** [icon] names the map image of the level, [iconResourceId] is its drawable. */
enum class OccupancyLevel(val icon: String, val iconResourceId: Int) {
  HIGH("highAvailabilityZone", R.drawable.ic_high_availability_zone),
  MEDIUM("mediumAvailabilityZone", R.drawable.ic_medium_availability_zone),
  LOW("lowAvailabilityZone", R.drawable.ic_low_availability_zone),
  UNKNOWN("noAvailabilityDataZone", R.drawable.ic_unknow_availability_zone)
}

data class ChargingZone(val type: String, val cpoLocation: CpoLocation? = null)
