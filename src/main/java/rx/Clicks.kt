package rx

import android.view.View
import io.reactivex.rxjava3.core.Observable
import com.jakewharton.rxbinding4.view.clicks as viewClicks

/** The view's clicks; subscribing replaces the view's click listener. */
fun View.clicks(): Observable<Unit> = viewClicks()
