/*
 * Returns the current date-time with the offset of the system default time zone.
 */
package time

import java.time.OffsetDateTime

object ClockProvider {
  fun now(): OffsetDateTime = OffsetDateTime.now()
}
