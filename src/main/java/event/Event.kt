package event

/** Content that is handed out once through [contentIfNotHandled]; [peekContent] always gives it. */
class Event<out T>(private val content: T) {
  private var handled = false

  val contentIfNotHandled: T?
    get() = if (handled) null else content.also { handled = true }

  val peekContent: T
    get() = content

  companion object {
    operator fun invoke() = Event(Unit)
  }
}
