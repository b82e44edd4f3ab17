package paymentmethod

/** How a zone is paid, by the zone details' payment key. */
enum class PaymentMethodType(private val key: String) {
    Wallet("wallet"),
    Card("card");

    companion object {
        fun from(key: String?) = values().firstOrNull { it.key == key }
    }
}
