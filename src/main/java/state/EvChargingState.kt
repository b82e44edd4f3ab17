package state

import io.parking.core.data.Resource
import io.parking.core.data.payments.cards.Card
import io.parking.core.data.session.Session
import io.parking.core.data.wallet.Offer
import io.parking.core.data.wallet.Wallet
import io.parking.core.data.zones.details.ZoneDetails

/**
 * The EV charging screen: the cards (no active session) or wallets (an active session) to pay with,
 * the offers (wallet flow), the sessions loaded for the auto reload switch until consumed, and
 * whether the payment is ready and shown (auto reload enabled).
 */
data class EvChargingState(
    val zoneDetails: ZoneDetails? = null,
    val cards: Resource<List<Card>>? = null,
    val wallets: Resource<List<Wallet>>? = null,
    val offers: Resource<List<Offer>>? = null,
    val sessions: List<Session>? = null,
    val isSessionActive: Boolean = false,
    val isReady: Boolean = false,
    val showPayment: Boolean = false
)
