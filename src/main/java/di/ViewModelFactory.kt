/*
 * Builds the program's view models when a ViewModelProvider asks for one. It matches the requested
 * class exactly and takes repositories and settings helpers from the graph's data module. Models
 * with no dependencies are created bare. A class that is not listed, including a subclass of a
 * listed one, throws IllegalArgumentException.
 */
package di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.findparking.ui.FindParkingViewModel
import app.payment.ConfirmPaymentSharedViewModel
import app.wallet.editor.EditWalletViewModel
import app.wallet.editor.SharedEditWalletViewModel
import evcharging.EvChargingViewModel
import io.parking.gatedparking.GatedParkingViewModel
import payment.PaymentSharedViewModel
import payment.PurchaseWalletSharedViewModel
import purchasewallet.PurchaseWalletViewModel
import session.ui.SessionViewModel

/** Creates every view model of the program with its dependencies from the graph. */
class ViewModelFactory(private val graph: AppGraph) : ViewModelProvider.Factory {
  /**
   * The unchecked cast holds because each branch returns an instance of exactly the class it
   * matched.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T = with(graph.data) {
    when (modelClass) {
      SharedEditWalletViewModel::class.java -> SharedEditWalletViewModel()
      ConfirmPaymentSharedViewModel::class.java -> ConfirmPaymentSharedViewModel()
      SessionViewModel::class.java -> SessionViewModel(
        sessionRepository, userRepository, quoteRepository, walletRepository, cardRepository,
        settingsRepository, operatorLoginPreferenceUtil
      )
      EditWalletViewModel::class.java ->
        EditWalletViewModel(walletRepository, cardRepository, appSettingsRepository, userSettingsProvider)
      FindParkingViewModel::class.java -> FindParkingViewModel(zoneRepository, settingsRepository, appSettingsRepository)
      PaymentSharedViewModel::class.java -> PaymentSharedViewModel()
      PurchaseWalletSharedViewModel::class.java -> PurchaseWalletSharedViewModel()
      PurchaseWalletViewModel::class.java -> PurchaseWalletViewModel()
      EvChargingViewModel::class.java ->
        EvChargingViewModel(settingsRepository, cardRepository, walletRepository, sessionRepository)
      GatedParkingViewModel::class.java -> GatedParkingViewModel(
        settingsRepository, cardRepository, walletRepository, userRepository, sessionRepository
      )
      else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
    } as T
  }
}
