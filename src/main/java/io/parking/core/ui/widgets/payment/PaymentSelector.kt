/*
 * A horizontal row of an icon and a label that mirrors whichever PaymentSelectorItem is assigned
 * to paymentItem.
 */
package io.parking.core.ui.widgets.payment

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import labels.LabelLength
import paymentselector.PaymentSelectorItem

/**
 * Shows the picked payment method's icon and short label; null shows nothing.
 */
class PaymentSelector(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
  private val icon = ImageView(context)
  private val label = TextView(context)

  var paymentItem: PaymentSelectorItem? = null
    set(value) {
      field = value
      // A null item passes null to both views, which clears the icon and the text. The label
      // always uses the short length.
      icon.setImageDrawable(value?.icon(context))
      label.text = value?.label(LabelLength.SHORT, context)
    }

  init {
    gravity = Gravity.CENTER_VERTICAL
    addView(icon)
    addView(label)
  }
}
