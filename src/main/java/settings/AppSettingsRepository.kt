package settings

import android.content.Context
import io.parking.core.R

class AppSettingsRepository(context: Context) {
  /** The backend's base URL: the system property parking.api.url, else the api_base_url string. */
  val apiBaseUrl: String =
    (System.getProperty("parking.api.url") ?: context.getString(R.string.api_base_url))
      .let { if (it.endsWith("/")) it else "$it/" }

  // The features this build of the app offers.
  val addressSearchEnabled = context.resources.getBoolean(R.bool.address_search_enabled)
  val chargingEnabled = context.resources.getBoolean(R.bool.charging_enabled)
  val occupancyEnabled = context.resources.getBoolean(R.bool.occupancy_enabled)

  /** The question asked before a parking session starts. */
  val startSessionConfirmation: String = context.getString(R.string.start_session_confirmation)
}
