/*
 * Keeps the id of the last used card in shared preferences.
 */
package io.parking.core.data.usersettings

import android.content.SharedPreferences

class UserSettingsProvider(private val preferences: SharedPreferences) {
  /**
   * A missing key reads as null, and contains is checked first because getLong needs a default.
   * Setting null removes the key.
   */
  var lastUsedCard: Long?
    get() = if (preferences.contains(LAST_USED_CARD)) preferences.getLong(LAST_USED_CARD, 0) else null
    set(value) {
      preferences.edit().apply {
        if (value == null) remove(LAST_USED_CARD) else putLong(LAST_USED_CARD, value)
      }.apply()
    }

  private companion object {
    const val LAST_USED_CARD = "last_used_card"
  }
}
