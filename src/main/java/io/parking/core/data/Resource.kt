package io.parking.core.data

/** A value loaded from the backend together with its loading state. */
data class Resource<out T>(
  val status: Status,
  val data: T?,
  val message: String?,
  val error: Error? = null
) {
  data class Error(val code: Int)
}

enum class Status {
  SUCCESS,
  ERROR,
  LOADING
}
