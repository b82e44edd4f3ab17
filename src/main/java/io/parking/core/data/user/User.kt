package io.parking.core.data.user

data class User(val id: Long, val email: String?, val gatedToken: GatedToken? = null) {
  /** The token a gate reads from the user's QR code. */
  data class GatedToken(val userToken: String)
}
