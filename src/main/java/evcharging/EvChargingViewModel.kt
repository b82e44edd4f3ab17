package evcharging

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import cardselector.CardPaymentSelectorItem
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.payments.cards.Card
import io.parking.core.data.payments.cards.CardRepository
import io.parking.core.data.session.SessionRepository
import io.parking.core.data.wallet.WalletRepository
import io.parking.core.data.zones.details.ZoneDetails
import labels.LabelLength
import settings.SettingsRepository
import state.EvChargingState
import state.load

/**
 * Loads the zone details, then the cards (no active session) or wallets (an active session) to pay
 * with, and in the wallet flow the offers. The payment is ready when it has a card: the first
 * card, or the first wallet's reload card.
 */
class EvChargingViewModel(
    private val settingsRepository: SettingsRepository,
    private val cardRepository: CardRepository,
    private val walletRepository: WalletRepository,
    private val sessionRepository: SessionRepository
) : ViewModel() {
    val currentState = MediatorLiveData(EvChargingState())
    val stateLiveData: LiveData<EvChargingState> get() = currentState
    val resourceLiveData = MediatorLiveData<Resource<ZoneDetails>>()

    private var paymentCard: Card? = null

    private fun update(change: EvChargingState.() -> EvChargingState) {
        currentState.value = currentState.value!!.change()
    }

    fun initialize() {
        resourceLiveData.load(settingsRepository.loadZoneDetails(true)) { resourceLiveData.value = it }
    }

    fun setSessionActive(active: Boolean) = update { copy(isSessionActive = active) }

    fun setZoneDetails(zoneDetails: ZoneDetails) = update { copy(zoneDetails = zoneDetails) }

    fun openCardFlow() = loadPayment()

    fun openWalletFlow() {
        loadPayment()
        currentState.load(walletRepository.getOffers()) { update { copy(offers = it) } }
    }

    /** The cards pay without an active session; with one, the wallets (their reload cards) do. */
    private fun loadPayment() {
        if (currentState.value!!.isSessionActive) {
            currentState.load(walletRepository.getWallets(true)) {
                paymentCard = it.data?.firstOrNull()?.card
                update { copy(wallets = it, isReady = paymentCard != null) }
            }
        } else {
            currentState.load(cardRepository.getAll()) {
                paymentCard = it.data?.firstOrNull()
                update { copy(cards = it, isReady = paymentCard != null) }
            }
        }
    }

    fun setAutoReloadEnabled(enabled: Boolean) = update { copy(showPayment = enabled) }

    /** Loads the sessions the auto reload switch is set from. */
    fun loadAutoReload() {
        currentState.load(sessionRepository.getSessions()) {
            if (it.status == Status.SUCCESS) update { copy(sessions = it.data) }
        }
    }

    fun consumeSessions() = update { copy(sessions = null) }

    fun getCardLabel(context: Context): String =
        paymentCard?.let { CardPaymentSelectorItem(it).label(LabelLength.SHORT, context) } ?: ""

    /** The zone's payment method, e.g. "card". */
    fun getPaymentLabel(): String = currentState.value?.zoneDetails?.paymentInfo?.key ?: ""
}
