package payment

import androidx.lifecycle.ViewModel

/** The payment flow's state shared by the screens of one activity; the screens only hold it yet. */
class PaymentSharedViewModel : ViewModel()
