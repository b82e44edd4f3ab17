package io.parking.core.data.zone

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ZoneService {
  /** Zones within [radius] metres of the point, nearest first, and/or matching [text]. */
  @GET("zones")
  fun search(
    @Query("lat") lat: Double?,
    @Query("lng") lng: Double?,
    @Query("radius") radius: Int?,
    @Query("q") text: String?
  ): Call<List<Zone>>

  @GET("zones/{id}")
  fun zone(@Path("id") id: Long): Call<Zone>

  @GET("zone-by-uuid/{uuid}")
  fun zoneByUuid(@Path("uuid") uuid: String): Call<Zone>
}
