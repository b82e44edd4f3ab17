package currency

import android.content.Context
import java.text.NumberFormat
import java.util.Currency

object CurrencyUtils {
  /** Formats [amount] in the ISO 4217 [currency] for the context's locale, e.g. $20.50. */
  fun formatAmount(amount: Float, currency: String, context: Context): String =
    NumberFormat.getCurrencyInstance(context.resources.configuration.locales[0]).run {
      this.currency = Currency.getInstance(currency)
      format(amount.toDouble())
    }
}
