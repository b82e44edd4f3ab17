/*
 * Shows an error message as a Conductor controller. ErrorDialogs.create puts the text in the
 * arguments under "MESSAGE", and the controller reads it back when its view is made.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat.requireViewById
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import io.parking.core.R

object ErrorDialogs {
  fun create(message: String): Controller =
    ErrorDialogController(Bundle().apply { putString("MESSAGE", message) })
}

/** Shows a message over the screen below it, which stays in place, with an OK that closes it. */
class ErrorDialogController(args: Bundle) : Controller(args) {
  init {
    // Passing false keeps the view of the controller below in place when this one is pushed.
    overridePushHandler(SimpleSwapChangeHandler(false))
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
    inflater.inflate(R.layout.error_dialog, container, false).also {
      requireViewById<TextView>(it, R.id.dialog_message).text = args.getString("MESSAGE")
      // OK pops only this controller off its router.
      requireViewById<View>(it, R.id.dialog_ok).setOnClickListener { router.popController(this) }
    }
}
