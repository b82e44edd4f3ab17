package settings

import android.content.Context
import io.parking.core.R

class AppSettingsRepository(context: Context) {
  /** The backend's base URL: the system property parking.api.url, else the api_base_url string. */
  val apiBaseUrl: String =
    (System.getProperty("parking.api.url") ?: context.getString(R.string.api_base_url))
      .let { if (it.endsWith("/")) it else "$it/" }
}
