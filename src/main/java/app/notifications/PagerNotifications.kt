package app.notifications

import androidx.lifecycle.MutableLiveData
import io.parking.core.ui.scenes.pager.notifications.NotificationType

/** Notices for the pager's pages: a title, a message and their type; null once handled. */
object PagerNotifications {
  val liveData = MutableLiveData<Triple<String, String, NotificationType>?>()
}
