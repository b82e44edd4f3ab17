// Stand-in for the address search SDK (not served by the registries): a pending search and the
// callback of a lookup.
package tasks

import android.os.Handler

interface ResultsCallback<T> {
    fun onResult(result: T)
    fun onError(e: Exception)
}

class SearchTask internal constructor(private val handler: Handler, private val work: Runnable) {
    internal fun start(delayMillis: Long) = apply { handler.postDelayed(work, delayMillis) }

    fun cancel() = handler.removeCallbacks(work)
}
