package payment

/** How a gated (QR) session is paid. */
enum class GatedPaymentType {
  Card
}
