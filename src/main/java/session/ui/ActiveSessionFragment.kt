/*
 * Shows one parking session. The session id held by the shared ConfirmPaymentSharedViewModel is
 * loaded through SessionViewModel, and each new view state fills the zone, start and end texts.
 * Both view models come from the activity's provider, so they are the same instances that other
 * screens of the activity use. The stop button asks the view model to stop parking, and its answer
 * comes back through the same state.
 */
package session.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.payment.ConfirmPaymentSharedViewModel
import io.parking.core.ParkingApplication
import io.parking.core.R
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** The pager's active-session page: the started session's zone and times, and its stop action. */
class ActiveSessionFragment : Fragment(R.layout.fragment_active_session) {
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val activity = requireActivity()
    val provider = ViewModelProvider(activity, (activity.application as ParkingApplication).graph.viewModelFactory)
    val viewModel = provider[SessionViewModel::class.java]
    val zone = view.requireViewById<TextView>(R.id.active_session_zone)
    val start = view.requireViewById<TextView>(R.id.active_session_start)
    val end = view.requireViewById<TextView>(R.id.active_session_end)
    val stop = view.requireViewById<Button>(R.id.active_session_stop)
    stop.setOnClickListener { viewModel.requestStopParking() }

    provider[ConfirmPaymentSharedViewModel::class.java].sessionState.observe(viewLifecycleOwner) { id ->
      id?.let { viewModel.requestSessionById(it) }
    }
    viewModel.state.observe(viewLifecycleOwner) { state ->
      // A stop answers with the ended session, which then replaces the loaded one of the same id.
      val loaded = state.session?.peekContent?.data
      val session = state.stopParkingRequest?.peekContent?.data?.session?.takeIf { it.id == loaded?.id }
        ?: loaded ?: return@observe
      zone.text = getString(R.string.active_session_zone, session.zone.name, session.zone.number)
      start.text = getString(R.string.active_session_started, format(session.startTime))
      // An ended session shows its end time. A running session shows its purchased end time, or
      // null text when it has neither.
      end.text = session.endTime?.let { getString(R.string.active_session_ended, format(it)) }
        ?: session.initialPurchasedEndTime?.let { getString(R.string.active_session_paid_until, format(it)) }
      // Only a running session, one without an end time, can be stopped.
      stop.isEnabled = session.endTime == null
    }
  }

  private fun format(time: OffsetDateTime) =
    time.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
}
