/*
 * Activity-scoped holder for a payment item and a flag marking it as not yet consumed.
 */
package app.wallet.editor

import paymentselector.PaymentSelectorItem
import androidx.lifecycle.ViewModel

class SharedEditWalletViewModel : ViewModel() {
  var paymentItem: PaymentSelectorItem? = null
  var awaitingSelection = false
}
