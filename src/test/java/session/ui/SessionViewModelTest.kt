/*
 * Exercises SessionViewModel against the BackendRule backend and reads every outcome from its
 * state LiveData. Before each test, start builds a fresh view model from the app graph's factory
 * and observes its state forever, so the state stays active while tests wait on it. The await
 * helpers idle until a predicate holds on a LiveData's current value and then return that value.
 * loaded treats a Resource as finished once it exists and is not LOADING, so ERROR counts as
 * finished as well as SUCCESS. The tests send requests first and then read derived values such as
 * the location phrase.
 */
package session.ui

import android.content.Context
import androidx.lifecycle.LiveData
import io.parking.core.BackendRule
import io.parking.core.BackendRule.idleUntil
import io.parking.core.ParkingApplication
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.session.SessionService.QuickParkSessionBody
import io.parking.core.data.session.SessionService.ReceiptResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.ui.SessionViewModel.ViewState
import session.ui.SessionViewModel.ViewState.ErrorType

@RunWith(RobolectricTestRunner::class)
class SessionViewModelTest {
  @get:Rule val backend = BackendRule()
  private lateinit var app: ParkingApplication
  private lateinit var vm: SessionViewModel

  @Before
  fun start() {
    app = RuntimeEnvironment.getApplication() as ParkingApplication
    vm = app.graph.viewModelFactory.create(SessionViewModel::class.java)
    vm.state.observeForever {}
  }

  /**
   * A null value makes the let give null, which is not true, so the wait goes on. The !! after the
   * wait relies on done having returned true for a non-null value.
   */
  private fun <T> await(live: LiveData<T>, done: (T) -> Boolean): T {
    idleUntil { live.value?.let(done) == true }
    return live.value!!
  }

  private fun await(done: (ViewState) -> Boolean) = await(vm.state, done)

  /**
   * Both a null Resource and a LOADING one count as not loaded. A Resource with status ERROR
   * counts as loaded.
   */
  private fun <T> Resource<T>?.loaded() = this != null && status != Status.LOADING

  @Test
  fun loadsAndStopsTheSession() {
    // commit writes synchronously, so both keys are stored before the view model is asked for
    // anything.
    app.getSharedPreferences("parking_settings", Context.MODE_PRIVATE).edit()
      .putString("open_session_code", "SAVED-CODE").putString("operator_login", "op").commit()
    // The stop is requested before any session is loaded. Later, opened.stopParkingRequest is
    // asserted null, so no stop request is left in the state by then.
    vm.requestStopParking()
    vm.requestSessionById(102)
    assertEquals(102L, await { it.session?.peekContent?.data != null }.session!!.peekContent.data!!.id)
    // With only session 102 loaded, the location phrase equals the code saved under
    // open_session_code.
    assertEquals("SAVED-CODE", vm.getLocationPhrase(app))

    vm.requestOpenSession(101, "MAIN-LEVEL2-BLUE")
    // Waits for two things together: the loaded session becoming 101 and the open-session request
    // finishing. Either one alone is not enough.
    val opened = await { it.session?.peekContent?.data?.id == 101L && it.openSession?.peekContent.loaded() }
    assertNull(opened.stopParkingRequest)
    assertEquals(101L, opened.openSession!!.peekContent.data!!.sessionId)
    assertEquals("Main Street Garage, level 2 by the blue lifts", vm.getLocationPhrase(app))
    assertEquals(true, await { it.resourcesEnabled != null }.resourcesEnabled)

    vm.startSession(app)
    // startSession must lead to a login state that reports the operator as logged in.
    // operator_login was set in the preferences at the start.
    assertTrue(await { it.loginState != null }.loginState!!.isOperatorLoggedIn)

    vm.requestStopParking()
    val stopped = await { it.stopParkingRequest?.peekContent.loaded() }.stopParkingRequest!!.peekContent
    assertEquals(stopped.message, Status.SUCCESS, stopped.status)
    assertNotNull(stopped.data!!.session.endTime)
  }

  @Test
  fun aPendingOpenSessionCodeKeepsTheSavedSessionsOffAndIsStillLookedUp() {
    // Lets the first view model settle before the second one is built. The second one requests the
    // open session before anything observes its state.
    await { it.resourcesEnabled != null }
    val withCode = app.graph.viewModelFactory.create(SessionViewModel::class.java)
    withCode.requestOpenSession(101, "MAIN-LEVEL2-BLUE")
    withCode.state.observeForever {}
    val opened = await(withCode.state) { it.openSession?.peekContent.loaded() && it.cards?.peekContent.loaded() }
    assertEquals(101L, opened.openSession!!.peekContent.data!!.sessionId)
    // With the open session and the cards both loaded, the saved quick-park sessions request is
    // still null.
    assertNull(opened.savedQuickParkSessionsRequest)
  }

  @Test
  fun requestsOnTheSessionAndUserReachTheBackend() {
    vm.requestSessionById(101)
    await { it.session?.peekContent?.data != null }
    vm.requestReceipts(101)
    vm.addValidationCode("SHOP30")
    val answered = await { it.receiptRequest?.peekContent.loaded() && it.addValidationRequest?.peekContent.loaded() }
    assertEquals("driver@parking.example", (answered.receiptRequest!!.peekContent.data as ReceiptResponse).email)
    assertEquals("2024-05-01T12:30Z", answered.addValidationRequest!!.peekContent.data!!.initialPurchasedEndTime.toString())

    vm.updateEmail("new@parking.example")
    // The user reload can answer before the update itself does, so both are awaited.
    await { it.user?.peekContent?.data?.email == "new@parking.example" && it.updateEmailRequest?.peekContent.loaded() }
    assertEquals(Status.SUCCESS, vm.state.value!!.updateEmailRequest!!.peekContent.status)

    // saveSession and deleteSavedSession return their own LiveData, so those are awaited directly
    // rather than through state. The saved minutes must be the 30 passed in
    // QuickParkSessionBody(1, 30).
    val saved = await(vm.saveSession(QuickParkSessionBody(1, 30))) { it.loaded() }!!.data!!
    assertEquals(30L, saved.minutes)
    assertTrue(await(vm.deleteSavedSession(saved.id)) { it.loaded() }.data!!.deleted)
  }

  @Test
  fun quoteGivesDetailsOrErrors() {
    vm.requestSessionById(101)
    val session = await { it.session?.peekContent?.data != null }.session!!.peekContent.data!!
    vm.loadQuote(session)
    // The quote counts as done once quoteId is set.
    val quoted = await { it.quoteId != null }
    assertEquals(listOf("Main Street Garage", "1001", "ABC1234"), listOf(quoted.zoneName, quoted.zoneNumber, quoted.spaceOrLPN))
    assertEquals(false, quoted.isWalletOnly)

    // Zone id 4 gives QUICK_PARK_UNAVAILABLE, and resetErrorType brings errorType back to NONE.
    vm.loadQuote(session.copy(zone = session.zone.copy(id = 4)))
    await { it.errorType == ErrorType.QUICK_PARK_UNAVAILABLE }
    vm.resetErrorType()
    await { it.errorType == ErrorType.NONE }

    vm.loadQuote(session.copy(zone = session.zone.copy(id = 999)))
    // Unknown zone 999 gives QUOTE_REQUEST with the server's text in serverErrorMessage, and
    // quoteLoading is false afterwards.
    assertEquals("No zone with id 999", await { it.errorType == ErrorType.QUOTE_REQUEST }.serverErrorMessage)
    assertEquals(false, vm.quoteLoading.value)
    // Unlike the reset above, which was only checked on errorType, clearError must also leave
    // serverErrorMessage null.
    vm.clearError()
    val cleared = await { it.errorType == ErrorType.NONE }
    assertNull(cleared.serverErrorMessage)
  }
}
