package payment

import androidx.lifecycle.ViewModel

/** The wallet purchase's state shared by the screens of one activity; the screens only hold it yet. */
class PurchaseWalletSharedViewModel : ViewModel()
