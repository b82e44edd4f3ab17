/*
 * Resolves a color resource id to an ARGB int through ResourcesCompat, with no theme passed.
 */
package app.ui.extensions

import android.content.res.Resources
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

@ColorInt
fun color(resources: Resources, @ColorRes id: Int): Int = ResourcesCompat.getColor(resources, id, null)
