package purchasewallet

import androidx.lifecycle.ViewModel

/** The wallet purchase screen's view model; the EV and gated screens only hold it yet. */
class PurchaseWalletViewModel : ViewModel()
