/*
 * This screen shows a wallet's offer, balance and charge options, and has a button that deletes
 * the wallet. newInstance packs the wallet id and currency into the args bundle, which
 * onViewCreated reads back. The injector sets walletRepository from onContextAvailable, before the
 * view exists. The wallet and the deletion result are both observed with the controller as
 * lifecycle owner.
 */
package app.wallet.offer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat.requireViewById
import base.BaseController
import currency.CurrencyUtils
import io.parking.core.R
import io.parking.core.data.Status
import io.parking.core.data.wallet.WalletRepository
import io.parking.core.ui.widgets.LoadingButton

/** Shows the wallet's offer and deletes the wallet; once deleted, the wallet's screens close. */
class WalletOfferController(args: Bundle) : BaseController(args) {
  companion object {
    fun newInstance(walletId: Long, currency: String) = WalletOfferController(Bundle().apply {
      putLong("WALLET_ID", walletId)
      putString("CURRENCY", currency)
    })
  }

  lateinit var walletRepository: WalletRepository

  override val screenName = "wallet_offer"

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View =
    inflater.inflate(R.layout.view_wallet_offer, container, false)

  override fun onViewCreated(view: View) {
    initToolbar(requireViewById(view, R.id.toolbar))
    toolbar?.setTitle(R.string.wallet_offer)
    val walletId = args.getLong("WALLET_ID")
    // The currency is read from args on every format call, so a bundle built without CURRENCY
    // throws here through the !! operator.
    val format = { amount: Float -> CurrencyUtils.formatAmount(amount, args.getString("CURRENCY")!!, view.context) }
    walletRepository.getWallet(walletId).observe(this) { result ->
      if (result.status == Status.ERROR) showError()
      // An error result still falls through to this line, so any cached data is shown alongside
      // the error toast. A result without an offer leaves the views with their previous text.
      val offer = result.data?.offer ?: return@observe
      requireViewById<TextView>(view, R.id.offer_name).text = offer.name
      requireViewById<TextView>(view, R.id.offer_details).text = view.context.getString(
        R.string.wallet_offer_details,
        format(result.data.balance),
        offer.chargeOptions.joinToString { format(it.value) }
      )
    }
    val deleteButton = requireViewById<LoadingButton>(view, R.id.delete_button)
    deleteButton.button.setOnClickListener {
      // The button shows its loading state only while the status is LOADING. SUCCESS finishes the
      // hosting activity rather than popping this controller.
      walletRepository.delete(walletId).observe(this) { result ->
        deleteButton.setLoading(result.status == Status.LOADING)
        when (result.status) {
          Status.SUCCESS -> activity?.finish()
          Status.ERROR -> showError()
          Status.LOADING -> {}
        }
      }
    }
  }
}
