/*
 * Opens screens in two ways. The three detail sheets are added as fragments to a given container
 * under fixed tags. The payment selector and the wallet offer are pushed as Conductor controllers
 * on a given router. Callers supply the fragment manager, container or router, so the class holds
 * no state of its own.
 */
package navigation

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.findparking.ui.OverlappingZonesFragment
import app.findparking.ui.PoiDetailsFragment
import app.findparking.ui.ZoneDetailFragment
import app.wallet.offer.WalletOfferController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import paymentselector.PaymentSelectorController
import paymentselector.PaymentSelectorItem

/** Opens the program's screens: sheets in a fragment container, controllers on a router. */
class MainNavigationEventHandler {
  fun showZoneDetails(fragmentManager: FragmentManager, container: ViewGroup) =
    showSheet(fragmentManager, container, ZoneDetailFragment(), "ZONE_DETAIL_BOTTOM_SHEET_FRAGMENT")

  fun showPoiDetails(fragmentManager: FragmentManager, container: ViewGroup) =
    showSheet(fragmentManager, container, PoiDetailsFragment(), "POI_DETAILS_BOTTOM_SHEET_FRAGMENT")

  fun showOverlapping(fragmentManager: FragmentManager, container: ViewGroup) =
    showSheet(fragmentManager, container, OverlappingZonesFragment(), "OVERLAPPING_BOTTOM_SHEET_FRAGMENT")

  private fun showSheet(fragmentManager: FragmentManager, container: ViewGroup, sheet: Fragment, tag: String) {
    // add, not replace, lays the sheet over whatever the container already holds, and each call
    // adds a new fragment even when one with the same tag is already present.
    fragmentManager.beginTransaction().add(container.id, sheet, tag).commit()
  }

  /**
   * Lists the cards of [walletAcceptedPaymentMethods] with [paymentSelectorItem] highlighted. The
   * pick goes back to [target] through SharedEditWalletViewModel; the list holds cards only, so
   * [cardsOnly] changes nothing.
   */
  @Suppress("UNUSED_PARAMETER")
  fun openPaymentSelector(
    router: Router,
    target: Controller,
    cardsOnly: Boolean,
    paymentSelectorItem: PaymentSelectorItem?,
    walletAcceptedPaymentMethods: List<String>
  ) {
    // Without an item, or when its request carries no card id, null is passed, which the selector
    // stores as -1.
    val selectedCardId = paymentSelectorItem?.toRequest()?.cardId
    router.pushController(
      RouterTransaction.with(PaymentSelectorController.newInstance(selectedCardId, walletAcceptedPaymentMethods))
    )
  }

  fun openWalletOffer(router: Router, walletId: Long, currency: String) {
    router.pushController(RouterTransaction.with(WalletOfferController.newInstance(walletId, currency)))
  }
}
