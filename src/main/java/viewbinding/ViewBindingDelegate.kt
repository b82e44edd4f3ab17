package viewbinding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.Controller
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the controller's current view on first read and forgets the binding when that view is
 * destroyed, so a recreated view is bound again.
 */
class ViewBindingDelegate<T : ViewBinding>(
  controller: Controller,
  private val bind: (View) -> T
) : ReadOnlyProperty<Controller, T> {
  private var binding: T? = null

  init {
    controller.addLifecycleListener(object : Controller.LifecycleListener() {
      override fun postDestroyView(controller: Controller) {
        binding = null
      }
    })
  }

  override fun getValue(thisRef: Controller, property: KProperty<*>): T =
    binding ?: bind(thisRef.view ?: error("${property.name} read without a view")).also {
      binding = it
    }
}

fun <T : ViewBinding> Controller.viewBinding(bind: (View) -> T) = ViewBindingDelegate(this, bind)
