/*
 * Stacks a MaterialButton and a centred ProgressBar in one FrameLayout, and setLoading switches
 * between them. The button's text is read once, at construction, from the layout's android:text.
 */
package io.parking.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton

/**
 * A button, labelled by the layout's android:text, that a spinner replaces while loading.
 */
class LoadingButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
  val button = MaterialButton(context).apply {
    // Only one attribute is requested, so its value sits at index 0; the array must be recycled
    // once it has been read.
    val values = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
    text = values.getText(0)
    values.recycle()
  }
  private val progress = ProgressBar(context).apply { visibility = GONE }

  init {
    addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    val centred = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
    addView(progress, centred)
  }

  fun setLoading(loading: Boolean) {
    button.isEnabled = !loading
    // INVISIBLE rather than GONE keeps the button's size, so the frame does not shrink around the
    // spinner.
    button.visibility = if (loading) INVISIBLE else VISIBLE
    progress.visibility = if (loading) VISIBLE else GONE
  }
}
