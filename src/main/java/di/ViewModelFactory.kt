package di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.findparking.ui.FindParkingViewModel
import app.payment.ConfirmPaymentSharedViewModel
import app.wallet.editor.EditWalletViewModel
import app.wallet.editor.SharedEditWalletViewModel
import session.ui.SessionViewModel

/** Creates every view model of the program with its dependencies from the graph. */
class ViewModelFactory(private val graph: AppGraph) : ViewModelProvider.Factory {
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
      else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
    } as T
  }
}
