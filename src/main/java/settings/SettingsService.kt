/*
 * Retrofit endpoint that fetches the zone details with a GET on zone-details.
 */
package settings

import io.parking.core.data.zones.details.ZoneDetails
import retrofit2.Call
import retrofit2.http.GET

interface SettingsService {
  @GET("zone-details")
  fun zoneDetails(): Call<ZoneDetails>
}
