package settings

import android.content.Context
import android.content.SharedPreferences

/** Reads the operator login and the open-session code kept in the preferences. */
class OperatorLoginPreferenceUtil(private val preferences: SharedPreferences) {
  fun getOperatorLogin(): String? = preferences.getString("operator_login", null)

  @Suppress("UNUSED_PARAMETER")
  fun getOpenSessionCode(context: Context): String =
    preferences.getString("open_session_code", null) ?: ""
}
