/*
 * Gives each screen injection, a lifecycle for observing data, toolbar setup with back navigation,
 * and helpers for errors and empty states. Injection runs in onContextAvailable, so injected
 * fields are set before onCreateView and onViewCreated run. The toolbar set by initToolbar is
 * cleared in onDestroyView, so it is non-null only while a view exists.
 */
package base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.google.android.material.appbar.MaterialToolbar
import io.parking.core.R
import di.AppInjector

/**
 * Conductor controller that is its own LifecycleOwner: created with its context, resumed while
 * attached and destroyed with the controller. Subclasses inflate in onCreateView(inflater,
 * container) and set up their views in onViewCreated, once the controller's view is set.
 */
abstract class BaseController(args: Bundle) : Controller(args), LifecycleOwner {
  private val lifecycleRegistry = LifecycleRegistry(this)
  override val lifecycle: Lifecycle get() = lifecycleRegistry

  abstract val screenName: String

  var toolbar: MaterialToolbar? = null
    private set

  init {
    addLifecycleListener(object : LifecycleListener() {
      override fun postContextAvailable(controller: Controller, context: Context) {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
      }

      override fun postCreateView(controller: Controller, view: View) {
        // This runs after Conductor has stored the view and after the registry has reached
        // CREATED, so subclasses can attach observers here.
        onViewCreated(view)
      }

      override fun postAttach(controller: Controller, view: View) {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
      }

      override fun preDetach(controller: Controller, view: View) {
        // Dropping back to CREATED makes LiveData observers inactive while the view is detached,
        // without removing them.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
      }

      override fun preDestroy(controller: Controller) {
        // Reaching DESTROYED removes any LiveData observers that are bound to this owner.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
      }
    })
  }

  override fun onContextAvailable(context: Context) {
    super.onContextAvailable(context)
    AppInjector.inject(this)
  }

  abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View

  open fun onViewCreated(view: View) {}

  open fun onDestroyView() {}

  /**
   * Conductor's three-argument hook is routed to the two-argument one, so subclasses never receive
   * savedViewState.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup,
    savedViewState: Bundle?
  ): View = onCreateView(inflater, container)

  override fun onDestroyView(view: View) {
    super.onDestroyView(view)
    onDestroyView()
    // The toolbar is cleared after the subclass's onDestroyView, so that hook can still reach it.
    toolbar = null
  }

  fun initToolbar(toolbar: MaterialToolbar, hasNavigationIcon: Boolean = true) {
    this.toolbar = toolbar
    if (hasNavigationIcon) {
      toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
      // The toolbar's back icon and the home menu item below both go through router.handleBack.
      toolbar.setNavigationOnClickListener { router.handleBack() }
    }
    onToolbarCreated(toolbar)
  }

  open fun onToolbarCreated(toolbar: MaterialToolbar) {}

  override fun onOptionsItemSelected(item: MenuItem): Boolean =
    if (item.itemId == android.R.id.home) router.handleBack() else super.onOptionsItemSelected(item)

  fun pushController(controller: Controller) {
    router.pushController(RouterTransaction.with(controller))
  }

  fun showError() {
    activity?.let { Toast.makeText(it, R.string.error_generic, Toast.LENGTH_LONG).show() }
  }

  fun showEmpty() {
    // This does nothing when there is no view or when the layout has no empty_view.
    view?.let { it.findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE }
  }
}
