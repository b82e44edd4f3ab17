/*
 * Hosts a single Conductor controller, chosen by the ControllerType serialized under
 * CONTROLLER_KEY and built from the launching intent's extras. onCreate inflates the frame and
 * attaches a Router to it. It sets the root only when the router restored none, so recreating the
 * activity keeps the restored stack rather than stacking a fresh controller. controllerFor maps
 * each type to its factory and reads the extras that factory needs. A back press goes to the
 * router first and closes the activity only when the router has nothing left to pop.
 */
package io.parking.core.ui.activities.controller

import android.os.Bundle
import app.ui.binding.ChangeHandlerFrameBinding
import app.wallet.editor.EditWalletController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import di.BaseActivity
import evcharging.EvChargingFragment
import evcharging.EvChargingStationDetailsController
import io.parking.gatedparking.GatedParkingFragment
import session.ui.CreateSessionController

/** Shows the one screen that CONTROLLER_KEY names, built from the extras its caller put. */
class ControllerActivity : BaseActivity() {
  companion object {
    enum class ControllerType {
      EV_CHARGING_CONTROLLER,
      EV_CHARGING_STATION_DETAILS_CONTROLLER,
      CREATE_SESSION_CONTROLLER,
      GATED_PARKING_CONTROLLER,
      EDIT_WALLET_CONTROLLER
    }
  }

  private lateinit var router: Router

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val binding = ChangeHandlerFrameBinding.inflate(layoutInflater)
    setContentView(binding.root)
    router = Conductor.attachRouter(this, binding.root, savedInstanceState)
    // Conductor restores the controller stack from savedInstanceState; calling setRoot again here
    // would replace that restored stack.
    if (!router.hasRootController()) {
      // A missing extra, or one that is not a ControllerType, makes this cast throw.
      val type = intent.getSerializableExtra("CONTROLLER_KEY") as ControllerType
      // Without extras an empty Bundle is used, so getBoolean gives false, getLong gives 0 and
      // getString gives null.
      router.setRoot(RouterTransaction.with(controllerFor(type, intent.extras ?: Bundle())))
    }
  }

  private fun controllerFor(type: ControllerType, extras: Bundle): Controller = when (type) {
    ControllerType.EDIT_WALLET_CONTROLLER -> EditWalletController.newInstance(extras.getLong("WALLET_ID"))
    ControllerType.EV_CHARGING_CONTROLLER -> EvChargingFragment.newInstance(
      extras.getBoolean("IS_EV_CHARGING_SESSION_ACTIVE"),
      extras.getString("BUNDLE_ZONE_ID"),
      extras.getString("BUNDLE_SELECTED_ZONE")
    )
    ControllerType.GATED_PARKING_CONTROLLER -> GatedParkingFragment.newInstance(
      extras.getBoolean("IS_GATED_SESSION_ACTIVE"),
      extras.getBoolean("ENABLE_GATED_PARKING_CLICKED")
    )
    // The selected zone string is required here; a missing extra throws at the !! before the
    // controller is built.
    ControllerType.CREATE_SESSION_CONTROLLER -> CreateSessionController.newInstance(extras.getString("BUNDLE_SELECTED_ZONE")!!)
    ControllerType.EV_CHARGING_STATION_DETAILS_CONTROLLER ->
      EvChargingStationDetailsController.newInstance(extras.getString("BUNDLE_SELECTED_ZONE")!!)
  }

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    if (!router.handleBack()) super.onBackPressed()
  }
}
