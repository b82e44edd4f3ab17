/*
 * Shows a single-choice dialog of charge options, each labelled by its value and fee, and passes
 * the picked position to onPicked. reloadAmountPickerSheet builds the picker and runs configure on
 * it, so the options and the selection are set before show is called.
 */
package pickers

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.parking.core.R
import io.parking.core.data.wallet.ChargeOptions

/** Lists a wallet offer's charge options with one checked and reports the position picked. */
class ReloadAmountPicker(private val context: Context, private val onPicked: (Int) -> Unit) {
  private var options = emptyList<ChargeOptions>()
  private var selectedIndex = -1

  fun setOptions(options: List<ChargeOptions>) {
    this.options = options
  }

  /** -1 checks none. */
  fun setSelectedIndex(index: Int) {
    selectedIndex = index
  }

  fun show() {
    val labels = options.map { context.getString(R.string.reload_amount_option, it.value, it.fee) }
    MaterialAlertDialogBuilder(context)
      .setTitle(R.string.reload_amount)
      .setSingleChoiceItems(labels.toTypedArray(), selectedIndex) { dialog, position ->
        dialog.dismiss()
        // The position indexes the options list as it stood when the dialog was built.
        onPicked(position)
      }
      .show()
  }
}

fun reloadAmountPickerSheet(
  context: Context,
  onPicked: (Int) -> Unit,
  configure: ReloadAmountPicker.() -> Unit
) = ReloadAmountPicker(context, onPicked).apply(configure)
