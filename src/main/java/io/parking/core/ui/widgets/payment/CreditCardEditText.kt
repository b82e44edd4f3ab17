/*
 * A TextInputEditText subclass that adds no behaviour beyond its base class.
 */
package io.parking.core.ui.widgets.payment

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

class CreditCardEditText(context: Context, attrs: AttributeSet?) : TextInputEditText(context, attrs)
