/*
 * Checks that ActiveSessionFragment follows the session id written into
 * ConfirmPaymentSharedViewModel.sessionState. It shows session 101, stops it with the stop button,
 * and then moves to session 102. The fragment is added to a plain FragmentActivity. Both view
 * models come from a provider scoped to that activity and built with the app graph's factory, so
 * the test reaches the activity-scoped instances.
 */
package session.ui

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.payment.ConfirmPaymentSharedViewModel
import io.parking.core.BackendRule
import io.parking.core.BackendRule.idleUntil
import io.parking.core.ParkingApplication
import io.parking.core.R
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActiveSessionFragmentTest {
  @get:Rule val backend = BackendRule()

  @Test
  fun showsTheStartedSessionAndStopsIt() {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // commitNow adds the fragment synchronously, so its views exist before any id below is looked
    // up.
    activity.supportFragmentManager.beginTransaction()
      .add(android.R.id.content, ActiveSessionFragment()).commitNow()
    val provider = ViewModelProvider(activity, (activity.application as ParkingApplication).graph.viewModelFactory)
    // The session id is published only after the fragment is attached.
    provider[ConfirmPaymentSharedViewModel::class.java].sessionState.value = 101L

    val end = activity.requireViewById<TextView>(R.id.active_session_end)
    idleUntil { end.text.startsWith("Paid until") }
    assertEquals("Main Street Garage (1001)", activity.requireViewById<TextView>(R.id.active_session_zone).text.toString())

    activity.requireViewById<TextView>(R.id.active_session_stop).performClick()
    idleUntil { end.text.startsWith("Ended") }
    // The expected text is built from the end time returned by the stop request itself. It is
    // formatted in the system default zone as yyyy-MM-dd HH:mm, so the check holds on any machine
    // time zone.
    val endTime = provider[SessionViewModel::class.java].state.value!!.stopParkingRequest!!.peekContent.data!!.session.endTime!!
    val shown = endTime.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
    assertEquals("Ended $shown", end.text.toString())
    // Once the session has ended, the stop button must be disabled.
    assertFalse(activity.requireViewById<TextView>(R.id.active_session_stop).isEnabled)

    // A session started afterwards replaces the stopped one.
    provider[ConfirmPaymentSharedViewModel::class.java].sessionState.value = 102L
    val zone = activity.requireViewById<TextView>(R.id.active_session_zone)
    // The wait is on the zone text, because for the new session the end line is expected to be
    // empty.
    idleUntil { zone.text.toString() == "Tryon EV Hub (1002)" }
    assertEquals("", end.text.toString())
    assertTrue(activity.requireViewById<TextView>(R.id.active_session_stop).isEnabled)
  }
}
