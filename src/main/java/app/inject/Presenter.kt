package app.inject

import app.notifications.PagerNotifications
import io.parking.core.data.session.Session
import io.parking.core.ui.scenes.pager.notifications.NotificationType

/** Tells the pager about a started session: the zone's name as the title, the session's id as the message. */
class Presenter {
  fun onSessionStarted(session: Session) {
    PagerNotifications.liveData.value = Triple(session.zone.name, session.id.toString(), NotificationType.SESSION_STARTED)
  }
}
