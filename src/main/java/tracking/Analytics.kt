package tracking

import android.os.Bundle
import android.util.Log

/** Records the program's analytics events in the device log. */
class Analytics {
  fun logEvent(name: String, params: Bundle? = null) {
    Log.i("Analytics", if (params == null) name else "$name ${params.keySet().associateWith { params.get(it) }}")
  }
}
