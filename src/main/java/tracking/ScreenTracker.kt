package tracking

import base.BaseController
import io.parking.core.ParkingApplication

/** Logs a screen view under the controller's screen name. */
object ScreenTracker {
  fun track(controller: BaseController) {
    (controller.applicationContext as? ParkingApplication)?.graph?.analytics
      ?.logEvent("screen_view_${controller.screenName}")
  }
}
