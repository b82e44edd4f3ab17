package io.parking.core.data.user

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface UserService {
  /** The user's fields to change; the answer gives the ones changed. */
  data class UserUpdates(val email: String? = null)

  @GET("user")
  fun user(): Call<User>

  /** The user's gated token, issued on the first request. */
  @POST("gated-token")
  fun gatedToken(): Call<User.GatedToken>

  @PUT("user")
  fun update(@Body updates: UserUpdates): Call<UserUpdates>
}
