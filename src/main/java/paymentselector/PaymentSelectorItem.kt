package paymentselector

import android.content.Context
import android.graphics.drawable.Drawable
import io.parking.core.data.wallet.WalletService
import labels.LabelLength

/**
 * A payment method that can be picked: a card, a wallet or a pay service.
 */
interface PaymentSelectorItem {
  fun icon(context: Context): Drawable?

  fun label(length: LabelLength, context: Context): String

  /** The payment a wallet update sends for this method. */
  fun toRequest(): WalletService.PaymentRequest
}
