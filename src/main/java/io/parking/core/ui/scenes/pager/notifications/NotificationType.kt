/*
 * The kinds of pager notifications; a started session is the only one defined.
 */
package io.parking.core.ui.scenes.pager.notifications

enum class NotificationType {
  SESSION_STARTED
}
