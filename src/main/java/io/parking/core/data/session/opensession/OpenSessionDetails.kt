package io.parking.core.data.session.opensession

/** What an open-session code (a location phrase at the zone) stands for. */
data class OpenSessionDetails(val code: String, val locationPhrase: String?, val sessionId: Long?)
