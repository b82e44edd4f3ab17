package cardselector

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import io.parking.core.R
import io.parking.core.data.payments.cards.Card
import io.parking.core.data.wallet.WalletService
import labels.LabelLength
import paymentselector.PaymentSelectorItem

/** A stored card as a payment method, labelled by its network and last four digits. */
class CardPaymentSelectorItem(val card: Card) : PaymentSelectorItem {
  override fun icon(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_card)

  override fun label(length: LabelLength, context: Context): String =
    context.getString(R.string.card_label_short, card.type, card.lastFour)

  override fun toRequest() = WalletService.PaymentRequest("card", card.id)
}
