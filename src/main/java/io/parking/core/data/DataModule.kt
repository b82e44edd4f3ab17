/*
 * Builds the data layer once for each instance. One Gson reads and writes OffsetDateTime as text,
 * and one Retrofit client uses it at the base URL from the app settings. That client makes one
 * service for each backend area, and a repository wraps each service. The two preference-backed
 * helpers share one private preferences file. Properties are initialized top to bottom, so each
 * one may use only those above it.
 */
package io.parking.core.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.parking.core.data.payments.cards.CardRepository
import io.parking.core.data.payments.cards.CardService
import io.parking.core.data.quote.QuoteRepository
import io.parking.core.data.quote.QuoteService
import io.parking.core.data.session.SessionRepository
import io.parking.core.data.session.SessionService
import io.parking.core.data.user.UserRepository
import io.parking.core.data.user.UserService
import io.parking.core.data.usersettings.UserSettingsProvider
import io.parking.core.data.wallet.WalletRepository
import io.parking.core.data.wallet.WalletService
import io.parking.core.data.zone.ZoneRepository
import io.parking.core.data.zone.ZoneService
import java.time.OffsetDateTime
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import settings.AppSettingsRepository
import settings.OperatorLoginPreferenceUtil
import settings.SettingsRepository
import settings.SettingsService

/** The backend's Retrofit services at the base URL the app settings give, and the repositories. */
class DataModule(context: Context) {
  /**
   * This must stay above retrofit, which reads apiBaseUrl from it once; a later change of the
   * setting does not reach this client.
   */
  val appSettingsRepository = AppSettingsRepository(context)

  private val preferences = context.getSharedPreferences("parking_settings", Context.MODE_PRIVATE)

  /**
   * nullSafe handles JSON nulls and null values itself, so read and write only ever see real
   * dates.
   */
  private val gson: Gson = GsonBuilder()
    .registerTypeAdapter(OffsetDateTime::class.java, object : TypeAdapter<OffsetDateTime>() {
      // Dates are written as OffsetDateTime.toString text, which is ISO-8601 with the offset and
      // which parse in read accepts back.
      override fun write(writer: JsonWriter, value: OffsetDateTime) {
        writer.value(value.toString())
      }

      // Text that is not such a date throws, which fails the conversion of that response.
      override fun read(reader: JsonReader): OffsetDateTime = OffsetDateTime.parse(reader.nextString())
    }.nullSafe())
    .create()

  private val retrofit = Retrofit.Builder()
    .baseUrl(appSettingsRepository.apiBaseUrl)
    .addConverterFactory(GsonConverterFactory.create(gson))
    .build()

  val sessionService: SessionService = retrofit.create(SessionService::class.java)
  val userService: UserService = retrofit.create(UserService::class.java)
  val quoteService: QuoteService = retrofit.create(QuoteService::class.java)
  val walletService: WalletService = retrofit.create(WalletService::class.java)
  val cardService: CardService = retrofit.create(CardService::class.java)
  val zoneService: ZoneService = retrofit.create(ZoneService::class.java)
  val settingsService: SettingsService = retrofit.create(SettingsService::class.java)

  val sessionRepository = SessionRepository(sessionService)
  val userRepository = UserRepository(userService)
  val quoteRepository = QuoteRepository(quoteService)
  val walletRepository = WalletRepository(walletService)
  val cardRepository = CardRepository(cardService)
  val zoneRepository = ZoneRepository(zoneService)
  val settingsRepository = SettingsRepository(settingsService)
  /**
   * Both use the "parking_settings" preferences file opened above.
   */
  val userSettingsProvider = UserSettingsProvider(preferences)
  val operatorLoginPreferenceUtil = OperatorLoginPreferenceUtil(preferences)
}
