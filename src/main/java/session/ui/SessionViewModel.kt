/*
 * Gathers the results of many asynchronous repository calls into one ViewState stream for a
 * parking session screen. Public request methods write Event values into private MutableLiveData
 * triggers. In init, each trigger is switchMapped to a repository call, and the result is added as
 * a source of the MediatorLiveData state. Every source callback wraps its result in a Reducer
 * Action and reduces it against the private viewState snapshot, then updateState stores the new
 * snapshot and posts it. The cards callback can also attach saved quick-park sessions, and
 * loadQuote attaches a temporary quote source that removes itself once the quote succeeds or
 * fails.
 */
package session.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import event.Event
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.payments.cards.Card
import io.parking.core.data.payments.cards.CardRepository
import io.parking.core.data.quote.CalculationOption
import io.parking.core.data.quote.Quote
import io.parking.core.data.quote.QuoteRepository
import io.parking.core.data.quote.isWalletOnly
import io.parking.core.data.session.Session
import io.parking.core.data.session.SessionRepository
import io.parking.core.data.session.SessionService.DeleteSavedQPResponse
import io.parking.core.data.session.SessionService.QPSavedSessionResponse
import io.parking.core.data.session.SessionService.QuickParkSessionBody
import io.parking.core.data.session.SessionService.StopResponse
import io.parking.core.data.session.opensession.OpenSessionDetails
import io.parking.core.data.user.User
import io.parking.core.data.user.UserRepository
import io.parking.core.data.user.UserService.UserUpdates
import io.parking.core.data.wallet.Wallet
import io.parking.core.data.wallet.WalletRepository
import payment.GatedPaymentType
import session.ui.Reducer.Action
import session.ui.Reducer.Action.ErrorInfo
import session.ui.Reducer.Action.QuoteDetails
import session.ui.Reducer.LoginState
import session.ui.SessionViewModel.ViewState.ErrorType
import settings.OperatorLoginPreferenceUtil
import settings.SettingsRepository
import io.parking.core.data.zones.details.ZoneDetails
import time.ClockProvider

class SessionViewModel(
  val repository: SessionRepository,
  val userRepository: UserRepository,
  val quoteRepository: QuoteRepository,
  private val walletRepository: WalletRepository,
  private val cardRepository: CardRepository,
  val settingsRepo: SettingsRepository,
  private val operatorLoginPreferenceUtil: OperatorLoginPreferenceUtil
) : ViewModel() {

  /**
   * Pairs the active session id with the entered code so that one Event carries both into the
   * validation switchMap.
   */
  data class ValidationRequest(val sessionId: Long, val validationCode: String)

  /**
   * Sources added here are only observed while state has an active observer, so the repository
   * calls behind them run once the screen subscribes.
   */
  val state = MediatorLiveData<ViewState>()
  /**
   * The reducer builds on this snapshot, not on state.value, because postValue applies later and
   * state.value could still hold an older state.
   */
  private var viewState = ViewState()
  private val reducer = Reducer()

  /** Session can be requested in multiple ways, all of these trigger an update to this LiveData */
  private val sessionIdRequest = MutableLiveData<Event<Long?>>()
  /**
   * Each trigger below is switchMapped in init; when contentIfNotHandled gives null, the switchMap
   * returns null and stops following the previous repository LiveData without emitting.
   */
  private val openSessionCode = MutableLiveData<Event<String?>>()
  private val userRefresh = MutableLiveData<Event<Unit>>()
  private val receiptSessionId = MutableLiveData<Event<Long?>>()
  private val stopSessionId = MutableLiveData<Event<Long>>()
  private val validationRequest = MutableLiveData<Event<ValidationRequest?>>()
  private val emailRequest = MutableLiveData<Event<String?>>()
  /**
   * These three are fetched once, at construction; cards and wallets are attached in init, while
   * savedSessions is only attached from the cards callback.
   */
  private var savedSessions = repository.savedSessions
  private var cards = cardRepository.getAll()
  private var wallets = walletRepository.getWallets(true)
  /**
   * Kept apart from ViewState: loadQuote sets it to true while the quote is LOADING and back to
   * false on SUCCESS or ERROR.
   */
  val quoteLoading = MutableLiveData<Boolean>()


  init {
    // Marks the screen as not loading a quote before any quote is requested.
    quoteLoading.postValue(false)

    val settings = settingsRepo.loadZoneDetails(true)
    // Resources still LOADING are skipped entirely, so only finished results with non-null data
    // reach the reducer as SettingsLoaded.
    state.addSource(settings) { resource: Resource<ZoneDetails?> ->
      if (resource.status == Status.LOADING) {
        return@addSource
      }

      resource.data?.let {
        updateState(reducer.reduce(viewState, Action.SettingsLoaded(it)))
      }
    }

    // A null id maps to null, which drops the previous session source instead of emitting an empty
    // result.
    val sessionLiveData = sessionIdRequest.switchMap { request: Event<Long?> ->
      val id = request.contentIfNotHandled
      if (id != null) {
        return@switchMap repository[id]
      }
      null
    }
    state.addSource(
        sessionLiveData
    ) { resource: Resource<Session?>? ->
      updateState(Action.SessionLoaded(resource).let { reducer.reduce(viewState, it) })
    }

    val openSessionLiveData = openSessionCode.switchMap { event: Event<String?> ->
      event.contentIfNotHandled?.let {
        return@switchMap repository.getOpenSessionDetails(it)
      }
      null
    }
    state.addSource(
        openSessionLiveData
    ) { resource: Resource<OpenSessionDetails?>? ->
      updateState(Action.OpenSessionLoaded(resource).let { reducer.reduce(viewState, it) })
    }

    // Sends receipts for the given session id; a null id maps to no source.
    val receiptLiveData = receiptSessionId.switchMap { request: Event<Long?> ->
      request.contentIfNotHandled?.let { return@switchMap repository.sendReceipts(it) }
      null
    }
    state.addSource(
        receiptLiveData
    ) { resource: Resource<Any?>? ->
      updateState(Action.ReceiptsLoaded(resource).let { reducer.reduce(viewState, it) })
    }

    // Unlike the other triggers, this branch never maps to null: a null, zero or negative id, for
    // example 0, gets a local ERROR resource carrying Error(500), so the reducer sees a failure
    // without any repository call.
    val stopLiveData = stopSessionId.switchMap { request: Event<Long> ->
      val id = request.contentIfNotHandled
      if (id != null && id > 0) {
        repository.stopParking(id)
      } else {
        MutableLiveData<Resource<StopResponse>>().apply {
          postValue(Resource(Status.ERROR, null, null, Resource.Error(500)))
        }
      }
    }
    state.addSource(
        stopLiveData
    ) { resource: Resource<StopResponse?>? ->
      updateState(Action.StopParkingLoaded(resource).let { reducer.reduce(viewState, it) })
    }

    // Adds the code to the session that addValidationCode read from viewState; the updated Session
    // comes back as ValidationLoaded.
    val validationLiveData = validationRequest.switchMap { request: Event<ValidationRequest?> ->
      request.contentIfNotHandled?.let { req ->
        return@switchMap quoteRepository.addValidationCodeToActiveSession(
            req.sessionId, req.validationCode
        )
      }
      null
    }

    state.addSource(
        validationLiveData
    ) { resource: Resource<Session?>? ->
      updateState(Action.ValidationLoaded(resource).let { reducer.reduce(viewState, it) })
    }

    // The Event payload is ignored, so every new Event set by requestUserRefresh starts a fresh
    // userRepository.load().
    val userLiveData = userRefresh.switchMap { event: Event<Unit>? ->
      userRepository.load()
    }

    state.addSource(
        userLiveData
    ) { resource: Resource<User?>? ->
      updateState(Action.UserLoaded(resource).let { reducer.reduce(viewState, it) })
    }

    val emailLiveData = emailRequest.switchMap { request: Event<String?> ->
      request.contentIfNotHandled?.let {
        return@switchMap userRepository.update(UserUpdates(email = it))
      }
      null
    }

    // The callback runs on every emission of the update, loading ones included, and each run also
    // asks for a user reload.
    state.addSource(emailLiveData) { resource ->
      updateState(Action.EmailUpdated(resource).let { reducer.reduce(viewState, it) })
      // reload the user when new email updated
      requestUserRefresh()
    }

    state.addSource(cards) { resource ->
      updateState(Action.CardsLoaded(resource).let { reducer.reduce(viewState, it) })

      if (settingsRepo.zoneDetails.settings.isSmsEnabled) {
        // Saved sessions are attached only when the pending open-session code, read through
        // peekContent so that the open-session lookup still gets it, is null or empty.
        if (openSessionCode.value?.peekContent.isNullOrEmpty()) {
          // MediatorLiveData rejects re-adding the same source with a different observer, so the
          // old one is removed first; this lets every cards emission reattach savedSessions with a
          // new lambda.
          state.removeSource(savedSessions)
          state.addSource(savedSessions) { savedSessionsResource ->
            updateState(
                Action.SavedSessionsLoaded(savedSessionsResource).let { reducer.reduce(viewState, it) })
          }
        }
      }
    }

    state.addSource(wallets) { resource ->
      updateState(Action.WalletsLoaded(resource).let { reducer.reduce(viewState, it) })
    }
  }

  /**
   * viewState changes at once, but postValue only delivers the latest value pending on the main
   * thread, so observers can skip intermediate states that viewState went through.
   */
  private fun updateState(newState: ViewState) {
    viewState = newState
    state.postValue(newState)
  }

  private fun fetchQuote(
    zoneId: Long,
    spaceId: Long?,
    vehicleId: Long?,
    minutes: Long
  ): LiveData<Resource<Quote?>> {
    // Prices a QuickPark quote starting now, for the given number of minutes; spaceId and
    // vehicleId may be null.
    return quoteRepository.requestQuote(
        at = ClockProvider.now(),
        minutes = minutes,
        zoneId = zoneId,
        vehicleId = vehicleId,
        spaceId = spaceId,
        type = CalculationOption.QuickPark
    )
  }

  fun requestReceipts(sessionId: Long) {
    receiptSessionId.value = Event(sessionId)
  }

  /**
   * Only refreshes the login state: it is logged in when getOperatorLogin returns non-null.
   */
  fun startSession(context: Context) {
    val action = Action.OperatorLoginChanged(
        loginState = LoginState(operatorLoginPreferenceUtil.getOperatorLogin() != null)
    )
    updateState(reducer.reduce(viewState, action))
  }

  fun requestStopParking() {
    // peekContent reads the loaded session without consuming its Event; with no loaded session
    // nothing is requested.
    viewState.session?.peekContent?.data?.let {
      stopSessionId.value = Event(it.id)
    }
  }

  fun updateEmail(email: String) {
    emailRequest.value = Event(email)
  }

  fun addValidationCode(validationCode: String) {
    viewState.session?.peekContent?.data?.let {
      // Uses postValue, unlike the other request methods, which set value directly and so must run
      // on the main thread.
      validationRequest.postValue(Event(ValidationRequest(it.id, validationCode)))
    }
  }

  fun clearError() {
    updateState(reducer.reduce(viewState, Action.ClearError()))
  }

  /**
   * The result goes straight back to the caller and is not passed through the reducer or state.
   */
  fun deleteSavedSession(quickParkId: String): LiveData<Resource<DeleteSavedQPResponse>> =
    repository.deleteSession(quickParkId)

  fun getLocationPhrase(context: Context): String {
    val savedCode = operatorLoginPreferenceUtil.getOpenSessionCode(context)
    // An empty or null phrase in the state falls back to the stored open-session code, so ""
    // returns savedCode.
    return viewState.locationPhrase.takeUnless { it.isNullOrEmpty() } ?: savedCode
  }

  fun requestOpenSession(sessionId: Long?, code: String?) {
    // The code is set before the session id; setValue dispatches at once, so the open-session
    // lookup starts first, and the cards callback sees the pending code.
    openSessionCode.value = Event(code)
    sessionIdRequest.value = Event(sessionId)
  }

  fun requestSessionById(sessionId: Long?) {
    sessionIdRequest.value = Event(sessionId)
  }

  fun requestUserRefresh() {
    userRefresh.value = Event()
  }

  fun loadQuote(oldSession: Session) {
    // initialPurchasedEndTime is used only in commercial zones and only if it is after the start
    // time; otherwise the session's endTime is used.
    val stopTime = oldSession.initialPurchasedEndTime
        ?.takeIf {
          settingsRepo.zoneDetails.settings.isCommercial && it.isAfter(oldSession.startTime)
        } ?: oldSession.endTime

    // Whole minutes, truncated: a start at 10:00:00 and a stop at 11:30:45 give 5445 seconds,
    // which is 90 minutes.
    val calculatedMinutes =
      ((stopTime?.toEpochSecond() ?: 0L) - oldSession.startTime.toEpochSecond()) / 60

    val zoneId = oldSession.zone.id
    val quoteLiveData = fetchQuote(
        zoneId, spaceId = oldSession.space?.id, vehicleId = oldSession.vehicle?.id,
        minutes = calculatedMinutes
    )

    // Observe and state management
    state.addSource(quoteLiveData) { resource ->
      updateState(
          when (resource.status) {
            // A success with null data is reported as QUICK_PARK_UNAVAILABLE rather than as a
            // quote.
            Status.SUCCESS -> {
              quoteLoading.postValue(false)
              // Removing the source on SUCCESS or ERROR means each loadQuote call adds exactly one
              // source, and it stays only until a final result arrives.
              state.removeSource(quoteLiveData)
              resource.data
                  ?.let { quote ->
                    Action.QuoteSucceeded(
                        quoteDetails = QuoteDetails(
                            quoteId = quote.id,
                            zoneId = oldSession.zone.id,
                            zoneName = oldSession.zone.name,
                            zoneNumber = oldSession.zone.number,
                            spaceOrLpn = oldSession.vehicle?.licensePlateNumber
                            // show lpn, if no vehicle then show space number
                                ?: oldSession.space?.number ?: "",
                            smsEnabled = oldSession.zone.settings.smsEnabled,
                            commercialZone = oldSession.zone.settings.isCommercial,
                            walletOnly = quote.isWalletOnly()
                        )
                    )
                  }
                  ?: Action.ShowError(ErrorInfo(errorType = ErrorType.QUICK_PARK_UNAVAILABLE))
            }

            Status.ERROR -> {
              quoteLoading.postValue(false)
              state.removeSource(quoteLiveData)
              Action.ShowError(
                  ErrorInfo(errorType = ErrorType.QUOTE_REQUEST, message = resource.message)
              )
            }

            // While the quote is loading, the source stays attached and the reducer gets
            // Action.Loading.
            Status.LOADING -> {
              quoteLoading.postValue(true)
              Action.Loading()
            }
          }.let { reducer.reduce(viewState, it) }
      )
    }
  }

  fun resetErrorType() {
    // Sets the error type back to NONE by sending a ShowError action rather than ClearError.
    updateState(reducer.reduce(viewState, Action.ShowError(ErrorInfo(errorType = ErrorType.NONE))))
  }
  fun saveSession(session: QuickParkSessionBody): LiveData<Resource<QPSavedSessionResponse>?> =
    repository.saveSession(session)

  /**
   * An immutable snapshot produced by the reducer; the Event-wrapped fields carry repository
   * results, and the plain fields carry the zone and quote details and the error state.
   */
  data class ViewState(
    val session: Event<Resource<Session?>>? = null,
    val openSession: Event<Resource<OpenSessionDetails?>>? = null,
    val user: Event<Resource<User?>>? = null,
    val receiptRequest: Event<Resource<Any?>>? = null,
    val extensionRequest: Event<Resource<Wallet?>>? = null,
    val stopParkingRequest: Event<Resource<StopResponse>>? = null,
    val addValidationRequest: Event<Resource<Session?>>? = null,
    val updateEmailRequest: Event<Resource<UserUpdates?>>? = null,
    val savedQuickParkSessionsRequest: Event<Resource<List<QPSavedSessionResponse>?>>? = null,
    val cards: Event<Resource<List<Card>?>>? = null,
    val wallets: Event<Resource<List<Wallet>?>>? = null,
    val resourcesEnabled: Boolean? = null,
    val isSingleZone: Boolean = false,
    val inAppLinksEnabled: Boolean = false,
    val locationPhrase: String? = null,
    val quoteId: Long? = null,
    val zoneId: Long? = null,
    val zoneName: String? = null,
    val zoneNumber: String? = null,
    val spaceOrLPN: String? = null, // spaceNumber or LPN number ( if present )
    val smsEnabled: Boolean? = false,
    val isCommercialZone: Boolean? = false,
    val isWalletOnly: Boolean? = false,
    val errorType: ErrorType = ErrorType.NONE,
    val serverErrorMessage: String? = null,
    val loginState: LoginState? = null,
    val gatedPaymentType: GatedPaymentType = GatedPaymentType.Card
  ) {
    // NONE is the default, and loadQuote and resetErrorType choose the other values.
    enum class ErrorType {
      QUOTE_REQUEST,
      QUICK_PARK_UNAVAILABLE,
      NONE
    }
  }
}
