/*
 * Holds the edit screen's state and passes its reads and writes on to the wallet and card
 * repositories. getWallet and getCards return repository LiveData unchanged, while updateWallet
 * turns the chosen payment item into a request and sends it with the charge option flag and
 * amount.
 */
package app.wallet.editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import paymentselector.PaymentSelectorItem
import settings.AppSettingsRepository
import io.parking.core.data.Resource
import io.parking.core.data.payments.cards.Card
import io.parking.core.data.payments.cards.CardRepository
import io.parking.core.data.usersettings.UserSettingsProvider
import io.parking.core.data.wallet.ChargeOptions
import io.parking.core.data.wallet.Wallet
import io.parking.core.data.wallet.WalletRepository
import javax.inject.Inject

class EditWalletViewModel @Inject constructor(
  val walletRepository: WalletRepository,
  private val cardRepository: CardRepository,
  private val appSettingsRepository: AppSettingsRepository,
  settingsProvider: UserSettingsProvider,
) : ViewModel() {

  val lastUsedCardId = settingsProvider.lastUsedCard
  /**
   * Null when the recharge amount matched no offer option and none was picked; updateWallet then
   * receives false and a null amount.
   */
  var selectedChargeOptions: ChargeOptions? = null

  fun getCards(): LiveData<Resource<List<Card>>> = cardRepository.getAll()

  fun getWallet(walletId: Long): LiveData<Resource<Wallet>> {
    return walletRepository.getWallet(walletId)
  }

  fun updateWallet(
    walletId: Long,
    paymentItem: PaymentSelectorItem,
    offerChargeOptionsSet: Boolean,
    wheelSelectorAmount: Float?
  ): LiveData<Resource<Wallet>> {
    return walletRepository.updateWallet(
      walletId, paymentItem.toRequest(),
      offerChargeOptionsSet,
      wheelSelectorAmount
    )
  }
}
