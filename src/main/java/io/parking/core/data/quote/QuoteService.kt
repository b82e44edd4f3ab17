/*
 * Retrofit declarations for pricing a stay and for adding a validation code to a session. Gson
 * writes the request classes as the JSON bodies, using their property names as keys.
 */
package io.parking.core.data.quote

import io.parking.core.data.session.Session
import java.time.OffsetDateTime
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface QuoteService {
  data class QuoteRequest(
    val at: OffsetDateTime,
    val minutes: Long,
    val zoneId: Long,
    val vehicleId: Long?,
    val spaceId: Long?,
    val type: CalculationOption
  )

  data class ValidationRequest(val code: String)

  /** Answers null when the zone takes no session. */
  @POST("quotes")
  fun quote(@Body request: QuoteRequest): Call<Quote?>

  /**
   * sessionId fills the {id} path segment.
   */
  @POST("sessions/{id}/validations")
  fun addValidation(@Path("id") sessionId: Long, @Body request: ValidationRequest): Call<Session>
}
