package base

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import com.google.android.gms.pay.Pay
import com.google.android.gms.pay.PayApiAvailabilityStatus
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.appbar.MaterialToolbar

/**
 * Conductor controller base of the EV charging and gated parking screens: onCreate() runs once,
 * after injection, when the activity is first available, before the view is created.
 */
abstract class BaseFragment(args: Bundle) : BaseController(args) {
  private var created = false

  override fun onContextAvailable(context: Context) {
    super.onContextAvailable(context)
    if (!created) {
      created = true
      onCreate()
    }
  }

  open fun onCreate() {}

  fun setupToolbar(toolbar: MaterialToolbar, hasNavigationIcon: Boolean) =
    initToolbar(toolbar, hasNavigationIcon)

  fun getString(@StringRes resId: Int): String = resources!!.getString(resId)

  /**
   * Whether Google Pay can pay with each of [acceptedPaymentTypes]; all false where the Pay API is
   * not available.
   */
  fun isGPayReady(acceptedPaymentTypes: List<String>): Task<BooleanArray> {
    val activity = activity ?: return Tasks.forResult(BooleanArray(acceptedPaymentTypes.size))
    return Pay.getClient(activity).getPayApiAvailabilityStatus(REQUEST_TYPE_SAVE_PASSES)
      .continueWith { status ->
        BooleanArray(acceptedPaymentTypes.size) { status.result == PayApiAvailabilityStatus.AVAILABLE }
      }
  }

  /** Drops the toolbar's menu listener, which holds the screen. */
  fun releaseResources() {
    toolbar?.setOnMenuItemClickListener(null)
  }

  private companion object {
    /** PayClient.RequestType.SAVE_PASSES. */
    const val REQUEST_TYPE_SAVE_PASSES = 2
  }
}
