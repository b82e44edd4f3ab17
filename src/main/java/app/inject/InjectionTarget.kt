package app.inject

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import base.BaseController
import navigation.MainNavigationEventHandler

/** A screen whose dependencies FieldInjector sets: navigation, its presenter and the view-model factory. */
abstract class InjectionTarget(args: Bundle) : BaseController(args) {
  lateinit var navigationEventHandler: MainNavigationEventHandler
  lateinit var presenter: Presenter
  lateinit var viewModelFactory: ViewModelProvider.Factory
}
