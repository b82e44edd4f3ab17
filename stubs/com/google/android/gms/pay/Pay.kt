// Stand-in for Google Pay (play-services-pay, not served by the registries): the Pay API is never
// available here, so every readiness check answers not eligible.
package com.google.android.gms.pay

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Pay {
    fun getClient(activity: Activity): PayClient = PayClient()
}

class PayClient internal constructor() {
    fun getPayApiAvailabilityStatus(requestType: Int): Task<Int> = Tasks.forResult(PayApiAvailabilityStatus.NOT_ELIGIBLE)
}

object PayApiAvailabilityStatus {
    const val AVAILABLE = 0
    const val NOT_ELIGIBLE = 2
}
