/*
 * Builds a Material alert dialog with a title, two buttons and a vertical view that stacks an
 * optional header layout over an optional content layout holding the message lines. The first
 * create() stores the dialog, and later calls return that same dialog, so text or layouts set
 * afterwards are ignored. The buttons look up positiveListener and negativeListener only when
 * clicked, so changes to the listeners do take effect.
 */
package dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.parking.core.R

/**
 * A confirmation dialog: a header icon layout above a content layout whose R.id.detail_message
 * shows the message lines. create() builds the dialog once and then gives the same one.
 */
class ConfirmDialogBuilder(private val context: Context) {
  var title: String? = null
  var headerIcon = 0
  var contentLayout = 0
  var messageText = listOf<String>()
  var positiveButtonText: String? = null
  var negativeButtonText: String? = null
  var positiveListener: (DialogInterface) -> Unit = {}
  var negativeListener: (DialogInterface, Int) -> Unit = { _, _ -> }

  private var dialog: AlertDialog? = null

  fun create(): AlertDialog = dialog ?: run {
    val inflater = LayoutInflater.from(context)
    val view = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    // A layout id of 0 means none, so that part is left out of the view.
    if (headerIcon != 0) inflater.inflate(headerIcon, view)
    if (contentLayout != 0) {
      inflater.inflate(contentLayout, view)
      // The lines are joined by newlines, so ["Zone 12", "2 h"] shows as two lines. A content
      // layout without R.id.detail_message shows no message.
      view.findViewById<TextView>(R.id.detail_message)?.text = messageText.joinToString("\n")
    }
    MaterialAlertDialogBuilder(context)
      .setTitle(title)
      .setView(view)
      .setPositiveButton(positiveButtonText) { d, _ -> positiveListener(d) }
      .setNegativeButton(negativeButtonText) { d, which -> negativeListener(d, which) }
      .create()
      .also { dialog = it }
  }
}
