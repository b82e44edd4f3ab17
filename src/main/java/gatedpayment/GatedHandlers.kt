package gatedpayment

import cardselector.CardPaymentSelectorItem
import io.parking.core.data.payments.cards.Card
import io.parking.core.data.wallet.Wallet
import io.parking.core.data.wallet.paymentSelectorItem
import io.parking.gatedparking.GatedParkingFragment

/** Pays the gate with the zone's first card. */
object GatedCardsHandler {
  fun processResult(fragment: GatedParkingFragment, cards: List<Card>) {
    fragment.binding.paymentSelector.paymentItem = cards.firstOrNull()?.let(::CardPaymentSelectorItem)
    fragment.setupViews()
  }
}

/** Pays the gate through the first campaign (wallet) and its reload card. */
object GatedWalletsHandler {
  /** The accounts that can open the gate are the user's cards. */
  fun fetchCanGateAccountsForZone(fragment: GatedParkingFragment) = fragment.viewModel.fetchCardsForZone()

  fun configureForItem(fragment: GatedParkingFragment, campaigns: List<Wallet>) {
    fragment.binding.paymentSelector.paymentItem = campaigns.firstOrNull()?.paymentSelectorItem
    fragment.setupViews()
  }
}
