package io.parking.core.data.payments.cards

/** A stored payment card: its [type] is the card network, e.g. "VISA". */
data class Card(val id: Long, val type: String, val lastFour: String)
