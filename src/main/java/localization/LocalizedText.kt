package localization

/** A text in one language; [key] names the text where it has one. */
data class LocalizedText(val language: String, val key: String, val text: String)
