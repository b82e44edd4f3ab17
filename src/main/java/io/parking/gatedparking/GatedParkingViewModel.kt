/*
 * Keeps the gated parking screen's state in one immutable GatedParkingState held by currentState,
 * with the zone details held apart in gatedData. Each fetch hands a repository LiveData to the
 * mediator's load helper. The helper's callback applies the value through update, which copies the
 * current state. Because of that, results arriving in any order each change only their own field.
 * getZoneDetails starts the zone and user loads, and fetches the gated token only after the user
 * has loaded without one. getUserToken then prefers the user's token over the one fetched
 * separately.
 */
package io.parking.gatedparking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.payments.cards.CardRepository
import io.parking.core.data.session.SessionRepository
import io.parking.core.data.user.UserRepository
import io.parking.core.data.wallet.WalletRepository
import io.parking.core.data.zones.details.ZoneDetails
import settings.SettingsRepository
import state.GatedParkingState
import state.load

/**
 * Loads the zone details and the user, whose gated token is fetched apart when the user record
 * has none; then the zone's cards or campaigns (the user's wallets) with the wallet offers.
 */
class GatedParkingViewModel(
  private val settingsRepository: SettingsRepository,
  private val cardRepository: CardRepository,
  private val walletRepository: WalletRepository,
  private val userRepository: UserRepository,
  private val sessionRepository: SessionRepository
) : ViewModel() {
  val currentState = MediatorLiveData(GatedParkingState())
  val gatedData = MediatorLiveData<Resource<ZoneDetails>>()

  fun gatedParkingState(): LiveData<GatedParkingState> = currentState

  private fun update(change: GatedParkingState.() -> GatedParkingState) {
    // The mediator is created holding a GatedParkingState, so its value starts non-null and the !!
    // holds from the first call.
    currentState.value = currentState.value!!.change()
  }

  fun getZoneDetails() {
    gatedData.load(settingsRepository.loadZoneDetails(true)) { gatedData.value = it }
    currentState.load(userRepository.load()) {
      update { copy(user = it) }
      // The token is fetched only after a successful user load whose record has no data or no
      // gated token; a loading or failed result never triggers the fetch.
      if (it.status == Status.SUCCESS && it.data?.gatedToken == null) {
        currentState.load(userRepository.getGatedToken()) { token -> update { copy(gatedToken = token) } }
      }
    }
  }

  fun setZoneDetails(zoneDetails: ZoneDetails) = update { copy(zoneDetails = zoneDetails) }

  fun setGatedParkingClicked(clicked: Boolean) = update { copy(gatedParkingClicked = clicked) }

  fun setSessionActiveState(active: Boolean) = update { copy(sessionActive = active) }

  fun setIsGatedFlowFromLink(fromLink: Boolean) = update { copy(gatedFlowFromLink = fromLink) }

  fun fetchCardsForZone() {
    currentState.load(cardRepository.getAll()) { update { copy(cards = it) } }
  }

  fun fetchCampaignsForZone() {
    currentState.load(walletRepository.getWallets(true)) { update { copy(campaigns = it) } }
    currentState.load(walletRepository.getOffers()) { update { copy(offers = it) } }
  }

  fun getUserToken(): String? = currentState.value?.let {
    // The token on the user record wins; the separately fetched token is used only when the record
    // has none, and the result is null if neither exists.
    it.fetchUser()?.data?.gatedToken?.userToken ?: it.fetchGatedToken()?.data?.userToken
  }

  /** Loads the sessions; the screen handles them once as the view event. */
  fun enableAutoRenew() {
    currentState.load(sessionRepository.getSessions()) {
      // Only a successful load sets sessions, so a failure leaves the last value in place;
      // revertViewEvent sets it back to null once the screen has handled it.
      if (it.status == Status.SUCCESS) update { copy(sessions = it.data) }
    }
  }

  fun revertViewEvent() = update { copy(sessions = null) }
}
