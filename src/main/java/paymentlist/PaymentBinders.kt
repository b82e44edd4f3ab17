package paymentlist

import cardselector.CardPaymentSelectorItem
import evcharging.EvChargingFragment
import io.parking.core.data.payments.cards.Card
import io.parking.core.data.wallet.Wallet
import io.parking.core.data.wallet.paymentSelectorItem

/** Shows the first card as the EV charging payment and ends the screen's loading. */
object CardBinder {
    fun bindCards(fragment: EvChargingFragment, cards: List<Card>) {
        fragment.binding.paymentItemView.paymentItem = cards.firstOrNull()?.let(::CardPaymentSelectorItem)
        fragment.setupClickListeners()
    }
}

/** Shows the first wallet's reload card as the EV charging payment and ends the screen's loading. */
object WalletBinder {
    fun bindWallets(fragment: EvChargingFragment, wallets: List<Wallet>) {
        fragment.binding.paymentItemView.paymentItem = wallets.firstOrNull()?.paymentSelectorItem
        fragment.setupClickListeners()
    }
}
