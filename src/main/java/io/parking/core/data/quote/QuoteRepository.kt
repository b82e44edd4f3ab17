/*
 * Packs its arguments into QuoteService request bodies and starts each call at once. Every call
 * returns its own LiveData, which starts as LOADING.
 */
package io.parking.core.data.quote

import androidx.lifecycle.LiveData
import io.parking.core.data.Resource
import io.parking.core.data.asLiveData
import io.parking.core.data.quote.QuoteService.QuoteRequest
import io.parking.core.data.quote.QuoteService.ValidationRequest
import io.parking.core.data.session.Session
import java.time.OffsetDateTime

class QuoteRepository(private val service: QuoteService) {
  /**
   * A SUCCESS may carry null data when the zone takes no session.
   */
  fun requestQuote(
    at: OffsetDateTime,
    minutes: Long,
    zoneId: Long,
    vehicleId: Long?,
    spaceId: Long?,
    type: CalculationOption
  ): LiveData<Resource<Quote?>> =
    service.quote(QuoteRequest(at, minutes, zoneId, vehicleId, spaceId, type)).asLiveData()

  fun addValidationCodeToActiveSession(sessionId: Long, validationCode: String): LiveData<Resource<Session>> =
    service.addValidation(sessionId, ValidationRequest(validationCode)).asLiveData()
}
