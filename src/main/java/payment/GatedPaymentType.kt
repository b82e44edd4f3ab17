package payment

/** How a gated (QR) session is paid. */
enum class GatedPaymentType(private val value: String) {
  Wallet("wallet"),
  Card("card");

  companion object {
    fun fromValue(value: String?) = values().firstOrNull { it.value == value }
  }
}
