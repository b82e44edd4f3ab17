package io.parking.core.ui.scenes.pager

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal carousel placed inside a vertically scrolling screen.
 */
class CarouselViewInScroll(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
  init {
    layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
  }
}
