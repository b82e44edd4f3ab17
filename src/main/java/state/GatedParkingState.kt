package state

import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.payments.cards.Card
import io.parking.core.data.session.Session
import io.parking.core.data.user.User
import io.parking.core.data.wallet.Offer
import io.parking.core.data.wallet.Wallet
import io.parking.core.data.zones.details.ZoneDetails

/**
 * The gated parking screen: the zone's cards or campaigns (wallets) and their offers, LOADING
 * until fetched; the user and the gated token; the sessions to handle once (the view event).
 */
data class GatedParkingState(
  private val zoneDetails: ZoneDetails? = null,
  private val cards: Resource<List<Card>> = Resource(Status.LOADING, null, null),
  private val campaigns: Resource<List<Wallet>> = Resource(Status.LOADING, null, null),
  private val offers: Resource<List<Offer>> = Resource(Status.LOADING, null, null),
  private val user: Resource<User>? = null,
  private val gatedToken: Resource<User.GatedToken>? = null,
  private val sessions: List<Session>? = null,
  private val gatedFlowFromLink: Boolean = false,
  private val gatedParkingClicked: Boolean = false,
  private val sessionActive: Boolean = false
) {
  fun fetchCardsForZone() = cards

  fun fetchCampaignsForZone() = campaigns

  fun campaignsOffers() = offers

  fun fetchUser() = user

  fun fetchGatedToken() = gatedToken

  fun viewEvent() = sessions

  fun isGatedFlowFromLink() = gatedFlowFromLink

  fun hasCampaigns() = !campaigns.data.isNullOrEmpty()

  /** Signed in: the user could be loaded. */
  fun isLoggedIn() = user?.data != null

  /** While the user is being loaded. */
  fun showProgress() = user?.status == Status.LOADING
}
