package io.parking.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * A MaterialButton that shows its disabled state by fading out.
 */
class AlphaButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs) {
  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    alpha = if (enabled) 1f else 0.5f
  }
}
