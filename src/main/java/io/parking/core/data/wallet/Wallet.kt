package io.parking.core.data.wallet

import cardselector.CardPaymentSelectorItem
import io.parking.core.data.payments.cards.Card
import paymentselector.PaymentSelectorItem

/** A prepaid wallet bought on an [offer], reloaded by [rechargeAmount] through its payment. */
data class Wallet(
  val id: Long,
  val balance: Float,
  val rechargeAmount: Float,
  val offer: Offer,
  val paymentType: String?,
  val card: Card? = null
)

data class Offer(
  val id: Long,
  val name: String,
  val currency: String,
  /** Card types the wallet can be reloaded with. */
  val paymentMethods: List<String>,
  /** Card networks accepted through Google Pay. */
  val acceptedPaymentTypes: List<String>,
  val chargeOptions: List<ChargeOptions>
) {
  val offerChargeOptions: List<ChargeOptions>
    get() = chargeOptions
}

/** Reloading by [value] costs [fee]. */
data class ChargeOptions(val value: Float, val fee: Float)

val Wallet.allAcceptedOfferPaymentTypes: List<String>
  get() = (offer.paymentMethods + offer.acceptedPaymentTypes).distinct()

/** The wallet's reload card as a pickable payment; null when it reloads without a card. */
val Wallet.paymentSelectorItem: PaymentSelectorItem?
  get() = card?.let(::CardPaymentSelectorItem)
