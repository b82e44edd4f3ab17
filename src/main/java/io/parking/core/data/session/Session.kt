package io.parking.core.data.session

import io.parking.core.data.zone.Zone
import java.time.OffsetDateTime

data class Session(
  val id: Long,
  val zone: Zone,
  /** How the session was started, e.g. "quickpark", "ocpi_ev" (EV charging), "qrgated". */
  val entryexittype: String?,
  val startTime: OffsetDateTime,
  /** Null while the session runs. */
  val endTime: OffsetDateTime?,
  val initialPurchasedEndTime: OffsetDateTime?,
  val space: Space? = null,
  val vehicle: Vehicle? = null
) {
  data class Space(val id: Long, val number: String)

  data class Vehicle(val id: Long, val licensePlateNumber: String)
}
