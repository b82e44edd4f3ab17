package session.ui

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.payment.ConfirmPaymentSharedViewModel
import io.parking.backend.ParkingBackend
import io.parking.core.ParkingApplication
import io.parking.core.R
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActiveSessionFragmentTest {
  private val backend = ParkingBackend.start(0).also { System.setProperty("parking.api.url", it.url) }

  @After
  fun stop() {
    backend.stop()
    System.clearProperty("parking.api.url")
  }

  private fun awaitText(view: TextView, prefix: String) {
    val deadline = System.currentTimeMillis() + 5000
    while (!view.text.startsWith(prefix)) {
      check(System.currentTimeMillis() < deadline) { "shows ${view.text}" }
      Thread.sleep(5)
      shadowOf(Looper.getMainLooper()).idle()
    }
  }

  @Test
  fun showsTheStartedSessionAndStopsIt() {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction()
      .add(android.R.id.content, ActiveSessionFragment()).commitNow()
    val provider = ViewModelProvider(activity, (activity.application as ParkingApplication).graph.viewModelFactory)
    provider[ConfirmPaymentSharedViewModel::class.java].sessionState.value = 101L

    val end = activity.requireViewById<TextView>(R.id.active_session_end)
    awaitText(end, "Paid until")
    assertEquals("Main Street Garage (1001)", activity.requireViewById<TextView>(R.id.active_session_zone).text.toString())

    activity.requireViewById<TextView>(R.id.active_session_stop).performClick()
    awaitText(end, "Ended")
    val endTime = provider[SessionViewModel::class.java].state.value!!.stopParkingRequest!!.peekContent.data!!.session.endTime!!
    val shown = endTime.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
    assertEquals("Ended $shown", end.text.toString())
    assertFalse(activity.requireViewById<TextView>(R.id.active_session_stop).isEnabled)
  }
}
