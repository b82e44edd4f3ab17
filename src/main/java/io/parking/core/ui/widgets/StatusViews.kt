package io.parking.core.ui.widgets

/**
 * Loading, empty and error states; a screen showing them implements Listener to retry the load.
 */
object StatusViews {
  interface Listener {
    fun retry()
  }
}
