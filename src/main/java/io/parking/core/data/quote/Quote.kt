package io.parking.core.data.quote

/** The price of parking [minutes] in a zone: [total] in [currency], payable by [paymentTypes]. */
data class Quote(
  val id: Long,
  val zoneId: Long,
  val minutes: Long,
  val total: Double,
  val currency: String,
  val paymentTypes: List<String>
)

enum class CalculationOption {
  QuickPark
}

fun Quote.isWalletOnly() = paymentTypes == listOf("wallet")
