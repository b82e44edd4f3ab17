package app.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Shared by the payment screens and the map: [sessionState] holds the id of a started session. */
class ConfirmPaymentSharedViewModel : ViewModel() {
  val sessionState = MutableLiveData<Long?>()
}
