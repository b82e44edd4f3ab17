/*
 * Retrofit declarations of the session requests and the shapes of their bodies and answers. Gson
 * maps each data class to and from JSON by property name.
 */
package io.parking.core.data.session

import io.parking.core.data.session.opensession.OpenSessionDetails
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SessionService {
  /**
   * Gson leaves null fields out by default, so a null vehicleId is not sent at all.
   */
  data class StartSessionBody(val zoneId: Long, val minutes: Long, val vehicleId: Long? = null)

  data class StopResponse(val session: Session)

  /**
   * The answer names the address the receipt was sent to.
   */
  data class ReceiptResponse(val sessionId: Long, val email: String)

  /** A quick-park session saved to be started again. */
  data class QuickParkSessionBody(
    val zoneId: Long,
    val minutes: Long,
    val spaceId: Long? = null,
    val vehicleId: Long? = null
  )

  /**
   * id is a string, unlike the Long ids elsewhere, and it is what deleteSavedSession takes.
   */
  data class QPSavedSessionResponse(
    val id: String,
    val zoneId: Long,
    val minutes: Long,
    val spaceId: Long?,
    val vehicleId: Long?
  )

  /**
   * deleted tells whether the server removed the saved session.
   */
  data class DeleteSavedQPResponse(val id: String, val deleted: Boolean)

  @GET("sessions")
  fun sessions(): Call<List<Session>>

  @GET("sessions/{id}")
  fun session(@Path("id") id: Long): Call<Session>

  @POST("sessions")
  fun start(@Body body: StartSessionBody): Call<Session>

  /**
   * Answered with a StopResponse that holds a Session.
   */
  @POST("sessions/{id}/stop")
  fun stop(@Path("id") id: Long): Call<StopResponse>

  @POST("sessions/{id}/receipts")
  fun sendReceipts(@Path("id") id: Long): Call<ReceiptResponse>

  @GET("open-sessions/{code}")
  fun openSession(@Path("code") code: String): Call<OpenSessionDetails>

  @GET("saved-sessions")
  fun savedSessions(): Call<List<QPSavedSessionResponse>>

  @POST("saved-sessions")
  fun saveSession(@Body body: QuickParkSessionBody): Call<QPSavedSessionResponse>

  @DELETE("saved-sessions/{id}")
  fun deleteSavedSession(@Path("id") id: String): Call<DeleteSavedQPResponse>
}
