/*
 * A function from the current ViewState and an Action to the next ViewState. It copies the state
 * and changes only the fields the action concerns. Actions that carry a resource wrap it in a new
 * Event each time, while settings, login, quote and error actions write plain values. A null
 * resource sets its field to null rather than keeping the old value.
 */
package session.ui

import event.Event
import io.parking.core.data.Resource
import io.parking.core.data.payments.cards.Card
import io.parking.core.data.session.Session
import io.parking.core.data.session.SessionService.QPSavedSessionResponse
import io.parking.core.data.session.SessionService.StopResponse
import io.parking.core.data.session.opensession.OpenSessionDetails
import io.parking.core.data.user.User
import io.parking.core.data.user.UserService.UserUpdates
import io.parking.core.data.wallet.Wallet
import io.parking.core.data.zones.details.ZoneDetails
import session.ui.SessionViewModel.ViewState
import session.ui.SessionViewModel.ViewState.ErrorType

/** Gives the view state that follows an action; a loaded resource is kept as an event. */
class Reducer {
  data class LoginState(val isOperatorLoggedIn: Boolean)

  sealed class Action {
    /**
     * The quote's results, copied field by field into the state by QuoteSucceeded, with walletOnly
     * becoming isWalletOnly and commercialZone becoming isCommercialZone.
     */
    data class QuoteDetails(
      val quoteId: Long,
      val zoneId: Long,
      val zoneName: String,
      val zoneNumber: String,
      val spaceOrLpn: String,
      val smsEnabled: Boolean,
      val commercialZone: Boolean,
      val walletOnly: Boolean
    )

    /**
     * The message defaults to null, so a ShowError without one also clears any earlier server
     * message.
     */
    data class ErrorInfo(val errorType: ErrorType, val message: String? = null)

    class SettingsLoaded(val zoneDetails: ZoneDetails) : Action()
    class SessionLoaded(val resource: Resource<Session?>?) : Action()
    class OpenSessionLoaded(val resource: Resource<OpenSessionDetails?>?) : Action()
    class ReceiptsLoaded(val resource: Resource<Any?>?) : Action()
    class StopParkingLoaded(val resource: Resource<StopResponse?>?) : Action()
    class ValidationLoaded(val resource: Resource<Session?>?) : Action()
    class UserLoaded(val resource: Resource<User?>?) : Action()
    class EmailUpdated(val resource: Resource<UserUpdates?>?) : Action()
    class CardsLoaded(val resource: Resource<List<Card>?>?) : Action()
    class SavedSessionsLoaded(val resource: Resource<List<QPSavedSessionResponse>?>?) : Action()
    class WalletsLoaded(val resource: Resource<List<Wallet>?>?) : Action()
    class OperatorLoginChanged(val loginState: LoginState) : Action()
    class QuoteSucceeded(val quoteDetails: QuoteDetails) : Action()
    class ShowError(val errorInfo: ErrorInfo) : Action()
    class ClearError : Action()
    /**
     * reduce returns the state unchanged for this action.
     */
    class Loading : Action()
  }

  /**
   * The when is exhaustive over the sealed Action, so each new subclass needs a branch here.
   * OpenSessionLoaded keeps the old locationPhrase when the new data has none.
   */
  fun reduce(state: ViewState, action: Action): ViewState = when (action) {
    is Action.SettingsLoaded -> action.zoneDetails.settings.let {
      // Only the three settings flags are taken from the zone details; every other field keeps its
      // value.
      state.copy(
          resourcesEnabled = it.resourcesEnabled,
          isSingleZone = it.isSingleZone,
          inAppLinksEnabled = it.inAppLinksEnabled
      )
    }
    is Action.SessionLoaded -> state.copy(session = action.resource.event())
    is Action.OpenSessionLoaded -> state.copy(
        openSession = action.resource.event(),
        locationPhrase = action.resource?.data?.locationPhrase ?: state.locationPhrase
    )
    is Action.ReceiptsLoaded -> state.copy(receiptRequest = action.resource.event())
    is Action.StopParkingLoaded -> state.copy(
        stopParkingRequest = action.resource?.let { Event(Resource(it.status, it.data, it.message, it.error)) }
    )
    is Action.ValidationLoaded -> state.copy(addValidationRequest = action.resource.event())
    is Action.UserLoaded -> state.copy(user = action.resource.event())
    is Action.EmailUpdated -> state.copy(updateEmailRequest = action.resource.event())
    is Action.CardsLoaded -> state.copy(cards = action.resource.event())
    is Action.SavedSessionsLoaded -> state.copy(savedQuickParkSessionsRequest = action.resource.event())
    is Action.WalletsLoaded -> state.copy(wallets = action.resource.event())
    is Action.OperatorLoginChanged -> state.copy(loginState = action.loginState)
    is Action.QuoteSucceeded -> with(action.quoteDetails) {
      // All eight quote fields are replaced together, so none of them survives from an older
      // quote.
      state.copy(
          quoteId = quoteId,
          zoneId = zoneId,
          zoneName = zoneName,
          zoneNumber = zoneNumber,
          spaceOrLPN = spaceOrLpn,
          smsEnabled = smsEnabled,
          isCommercialZone = commercialZone,
          isWalletOnly = walletOnly
      )
    }
    is Action.ShowError -> state.copy(
        errorType = action.errorInfo.errorType,
        serverErrorMessage = action.errorInfo.message
    )
    is Action.ClearError -> state.copy(errorType = ErrorType.NONE, serverErrorMessage = null)
    is Action.Loading -> state
  }

  /**
   * Null stays null, which is why a null resource clears its field. StopParkingLoaded instead
   * builds a new Resource from the same status, data, message and error before wrapping it.
   */
  private fun <T> Resource<T>?.event() = this?.let { Event(it) }
}
