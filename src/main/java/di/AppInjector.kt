/*
 * Fills the injected fields of screens from the AppGraph held by the ParkingApplication. Both
 * public entry points find the hosting activity and its graph, then pass the target to one
 * dispatcher. The dispatcher matches the target's class and assigns repositories, the navigation
 * handler, the factory or view models. View models come from a ViewModelProvider keyed on the
 * activity, so FindParkingFragment and ZoneDetailFragment under one activity get the same
 * FindParkingViewModel. A target whose class is not listed is left untouched.
 */
package di

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wallet.editor.EditWalletController
import app.wallet.editor.EditWalletViewModel
import app.wallet.offer.WalletOfferController
import app.findparking.ui.FindParkingBottomSheetManagerFragment
import app.findparking.ui.FindParkingFragment
import app.findparking.ui.FindParkingFragment2
import app.findparking.ui.FindParkingViewModel
import app.findparking.ui.OverlappingZonesFragment
import app.findparking.ui.PoiDetailsFragment
import app.findparking.ui.ZoneDetailFragment
import app.inject.FieldInjector
import app.inject.Presenter
import app.payment.ConfirmPaymentSharedViewModel
import com.bluelinelabs.conductor.Controller
import evcharging.EvChargingFragment
import evcharging.EvChargingViewModel
import io.parking.gatedparking.GatedParkingFragment
import io.parking.gatedparking.GatedParkingViewModel
import purchasewallet.PurchaseWalletViewModel
import io.parking.core.ParkingApplication
import paymentselector.PaymentSelectorController
import session.ui.CreateSessionController

/**
 * Sets the @Inject fields of the program's screens by hand from the graph. View models are scoped
 * to the hosting activity, so screens of one activity share them.
 */
object AppInjector {
  fun inject(controller: Controller) {
    // A controller that has no activity yet is skipped without error, and its fields stay unset.
    val activity = controller.activity ?: return
    inject(controller, activity, graph(activity))
  }

  fun inject(fragment: Fragment) {
    // A fragment, by contrast, throws IllegalStateException through requireActivity when it is not
    // attached.
    val activity = fragment.requireActivity()
    inject(fragment, activity, graph(activity))
  }

  /**
   * The cast assumes the application is a ParkingApplication; any other application class throws
   * ClassCastException.
   */
  private fun graph(activity: Activity) = (activity.application as ParkingApplication).graph

  /**
   * The activity must be a FragmentActivity for this cast. The provider returns the activity's
   * stored instance of the type if there is one, and otherwise has viewModelFactory create it.
   */
  private fun <T : ViewModel> AppGraph.viewModel(activity: Activity, type: Class<T>) =
    ViewModelProvider(activity as FragmentActivity, viewModelFactory)[type]

  private fun inject(target: Any, activity: Activity, graph: AppGraph) {
    // Branches are tested in order and only the first matching one runs, so a class that matched
    // two listed types would get only the first branch's fields.
    when (target) {
      is EditWalletController -> {
        target.viewModel = graph.viewModel(activity, EditWalletViewModel::class.java)
        target.navHandler = graph.navigationHandler
      }
      is EvChargingFragment -> {
        // The factory itself is also handed over, so the screen can create further view models
        // with the same dependencies.
        target.viewModelFactory = graph.viewModelFactory
        target.viewModel = graph.viewModel(activity, EvChargingViewModel::class.java)
        target.purchaseWalletViewModel = graph.viewModel(activity, PurchaseWalletViewModel::class.java)
        target.navHandler = graph.navigationHandler
      }
      is GatedParkingFragment -> {
        target.viewModelFactory = graph.viewModelFactory
        target.viewModel = graph.viewModel(activity, GatedParkingViewModel::class.java)
        target.purchaseWalletViewModel = graph.viewModel(activity, PurchaseWalletViewModel::class.java)
        target.navHandler = graph.navigationHandler
      }
      is PaymentSelectorController -> target.cardRepository = graph.data.cardRepository
      is WalletOfferController -> target.walletRepository = graph.data.walletRepository
      is FindParkingFragment -> {
        // Only this screen also receives ConfirmPaymentSharedViewModel; FindParkingFragment2 gets
        // just the find-parking model and the handler.
        target.findParkingViewModel = graph.viewModel(activity, FindParkingViewModel::class.java)
        target.confirmPaymentSharedViewModel = graph.viewModel(activity, ConfirmPaymentSharedViewModel::class.java)
        target.mainNavigationEventHandler = graph.navigationHandler
      }
      is FindParkingFragment2 -> {
        target.findParkingViewModel = graph.viewModel(activity, FindParkingViewModel::class.java)
        target.mainNavigationEventHandler = graph.navigationHandler
      }
      is FindParkingBottomSheetManagerFragment -> target.findParkingViewModel = graph.viewModel(activity, FindParkingViewModel::class.java)
      is PoiDetailsFragment -> target.findParkingViewModel = graph.viewModel(activity, FindParkingViewModel::class.java)
      is OverlappingZonesFragment -> target.findParkingViewModel = graph.viewModel(activity, FindParkingViewModel::class.java)
      is ZoneDetailFragment -> {
        target.findParkingViewModel = graph.viewModel(activity, FindParkingViewModel::class.java)
        target.mainNavigationEventHandler = graph.navigationHandler
      }
      is CreateSessionController -> FieldInjector(graph.navigationHandler, Presenter(), graph.viewModelFactory).injectMembers(target)
    }
  }
}
