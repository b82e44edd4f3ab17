/*
 * Wraps WalletService and keeps the last loaded wallet list in memory. getWallets fills the list,
 * and updateWallet and delete clear it once they succeed, so the next read without refresh fetches
 * again.
 */
package io.parking.core.data.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.asLiveData
import io.parking.core.data.wallet.WalletService.PaymentRequest
import io.parking.core.data.wallet.WalletService.WalletUpdate

class WalletRepository(private val service: WalletService) {
  /**
   * Only successful answers change this list; a failed update or delete leaves the old list in
   * place.
   */
  private var wallets: List<Wallet>? = null

  /** Without [refresh], wallets loaded before are given again without a request. */
  fun getWallets(refresh: Boolean): LiveData<Resource<List<Wallet>>> {
    val cached = wallets
    // The local copy lets the smart cast work. For example, getWallets(false) after a load answers
    // SUCCESS with that list and sends no request.
    if (!refresh && cached != null) return MutableLiveData(Resource(Status.SUCCESS, cached, null))
    return service.wallets().asLiveData { wallets = it }
  }

  fun getOffers(): LiveData<Resource<List<Offer>>> = service.offers().asLiveData()

  fun getWallet(id: Long): LiveData<Resource<Wallet>> = service.wallet(id).asLiveData()

  /** The reload amount changes only when [chargeOptionSet]; otherwise [amount] is not sent. */
  fun updateWallet(
    id: Long,
    payment: PaymentRequest,
    chargeOptionSet: Boolean,
    amount: Float?
  ): LiveData<Resource<Wallet>> =
    service.update(id, WalletUpdate(payment, amount.takeIf { chargeOptionSet }))
      .asLiveData { wallets = null }

  fun delete(id: Long): LiveData<Resource<Unit>> = service.delete(id).asLiveData { wallets = null }
}
