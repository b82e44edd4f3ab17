/*
 * Lets the user price and start a session in one zone, decoded with Gson from the JSON string in
 * args. The quote button asks the quote repository to price the typed minutes and keeps the answer
 * in quote. The start button starts a session only for the quoted minutes. Editing the minutes
 * drops the quote, so a start always uses a price shown for the current text. On success the
 * presenter is told of the new session and the hosting activity finishes.
 */
package session.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.inject.InjectionTarget
import com.google.gson.Gson
import currency.CurrencyUtils
import io.parking.core.R
import io.parking.core.data.Status
import io.parking.core.data.quote.CalculationOption
import io.parking.core.data.quote.Quote
import io.parking.core.data.session.SessionService.StartSessionBody
import io.parking.core.data.zone.Zone
import time.ClockProvider

/**
 * Starts a parking session in the zone given as JSON: the minutes are priced first, then the
 * session starts for them, the pager is told and the screen closes.
 */
class CreateSessionController(args: Bundle) : InjectionTarget(args) {
  override val screenName = "create_session"

  /**
   * Decoded once, when the controller is built, so a bad argument fails before any view exists.
   */
  private val zone: Zone = Gson().fromJson(args.getString(BUNDLE_SELECTED_ZONE), Zone::class.java)
  private var quote: Quote? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View =
    inflater.inflate(R.layout.create_session, container, false)

  override fun onViewCreated(view: View) {
    val viewModel = ViewModelProvider(activity as FragmentActivity, viewModelFactory)[SessionViewModel::class.java]
    val minutes = view.requireViewById<EditText>(R.id.create_session_minutes)
    val total = view.requireViewById<TextView>(R.id.create_session_total)
    val start = view.requireViewById<Button>(R.id.create_session_start)
    view.requireViewById<TextView>(R.id.create_session_zone).text =
      view.context.getString(R.string.active_session_zone, zone.name, zone.number)

    // Other minutes need a new price before the session can start.
    minutes.doAfterTextChanged {
      quote = null
      total.text = ""
      start.isEnabled = false
    }
    view.requireViewById<Button>(R.id.create_session_quote).setOnClickListener {
      // Text that is not a whole number sends nothing; for example, 30 requests 30 minutes, while
      // 1.5 or an empty field sends no request.
      val count = minutes.text.toString().toLongOrNull() ?: return@setOnClickListener
      // Priced from the current time with the QuickPark calculation option.
      viewModel.quoteRepository.requestQuote(ClockProvider.now(), count, zone.id, null, null, CalculationOption.QuickPark)
        .observe(this) { resource ->
          when (resource.status) {
            // A zone that takes no session answers without a quote.
            Status.SUCCESS -> resource.data?.let {
              quote = it
              total.text = view.context.getString(
                R.string.create_session_total,
                CurrencyUtils.formatAmount(it.total.toFloat(), it.currency, view.context), it.minutes
              )
              // The start button is enabled only here, once a quote has been stored.
              start.isEnabled = true
            } ?: showError()
            Status.ERROR -> showError()
            Status.LOADING -> {}
          }
        }
    }
    start.setOnClickListener {
      val priced = quote ?: return@setOnClickListener
      // Uses the quote's minutes, the count shown in the total, rather than reading the field
      // again.
      viewModel.repository.start(StartSessionBody(zone.id, priced.minutes)).observe(this) { resource ->
        when (resource.status) {
          Status.SUCCESS -> resource.data?.let {
            presenter.onSessionStarted(it)
            // Finishing the activity closes this screen together with its host.
            activity?.finish()
          }
          Status.ERROR -> showError()
          Status.LOADING -> {}
        }
      }
    }
  }

  companion object {
    private const val BUNDLE_SELECTED_ZONE = "BUNDLE_SELECTED_ZONE"

    fun newInstance(zoneJson: String) = CreateSessionController(bundleOf(BUNDLE_SELECTED_ZONE to zoneJson))
  }
}
