/*
 * Shows a Material alert saying location services are off. The positive button opens the system's
 * location settings screen, and the negative button only dismisses the dialog.
 */
package app.ui.dialogs

import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Tells that location services are off and offers the system's location settings. */
object LocationServicesDialog {
    /**
     * Each call builds and shows a new dialog, so calling it twice stacks two dialogs.
     */
    fun show(context: Context) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.location_services_title)
            .setMessage(R.string.location_services_message)
            .setPositiveButton(R.string.location_services_settings) { _, _ ->
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
