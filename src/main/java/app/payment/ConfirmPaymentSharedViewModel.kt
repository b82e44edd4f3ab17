package app.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Shared by the screens of one activity: the id of the session that was just started. */
class ConfirmPaymentSharedViewModel : ViewModel() {
  val sessionState = MutableLiveData<Long?>()
}
