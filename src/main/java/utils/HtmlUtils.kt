/*
 * Turns an HTML string into styled text using the legacy HTML parsing mode.
 */
package utils

import android.text.Spanned
import androidx.core.text.HtmlCompat

object HtmlUtils {
    fun toSpanned(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
