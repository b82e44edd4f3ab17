package app.ui.base

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import di.AppInjector
import io.parking.core.R
import io.parking.core.ParkingApplication
import io.reactivex.rxjava3.disposables.CompositeDisposable
import tracking.Analytics

/**
 * Fragment base of the find-parking screens: its @Inject fields are set on attach, and its
 * disposables live until the fragment is destroyed.
 */
abstract class BaseFragment : Fragment() {

    open val screenName: String? = null

    lateinit var analytics: Analytics

    val compositeDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        analytics = (context.applicationContext as ParkingApplication).graph.analytics
        AppInjector.inject(this)
        screenName?.let { analytics.logEvent(it) }
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /** The title goes to the toolbar's centred title view; the toolbars here have no progress view. */
    @Suppress("UNUSED_PARAMETER")
    fun setToolbarTitle(toolbar: MaterialToolbar, navIconEnabled: Boolean, titleText: String, progressEnabled: Boolean) {
        toolbar.findViewById<TextView>(R.id.toolbar_title)?.text = titleText
        if (navIconEnabled) {
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        } else {
            toolbar.navigationIcon = null
        }
        onToolbarReady(toolbar)
    }

    open fun onToolbarReady(toolbar: MaterialToolbar) {}

    fun closeSoftKeyboard() {
        val focused = activity?.currentFocus ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
    }

    fun showMessage(@StringRes message: Int) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /** A failed load is reported with the generic error message. */
    fun handleLoadError() = showMessage(R.string.error_generic)
}
