package di

import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Controller

/** Base of the program's activities; its screens reach the injector through it as well. */
abstract class BaseActivity : AppCompatActivity() {
  companion object {
    fun inject(controller: Controller) = AppInjector.inject(controller)
  }
}
