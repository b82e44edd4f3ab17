package di

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import io.parking.core.data.DataModule
import navigation.MainNavigationEventHandler
import tracking.Analytics

/** The program's object graph: the data layer, navigation, analytics and the view-model factory. */
class AppGraph(context: Context) {
  val data = DataModule(context)
  val analytics = Analytics()
  val navigationHandler = MainNavigationEventHandler()
  val viewModelFactory: ViewModelProvider.Factory = ViewModelFactory(this)
}
