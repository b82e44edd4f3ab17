package app.ui.binding;

import android.view.View;

import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the toolbar header included in R.layout.carousel_refresh under R.id.toolbar_include. No
 * child view is looked up.
 */
public final class CarouselHeaderBinding implements ViewBinding {
  @NonNull
  private final MaterialToolbar rootView;

  private CarouselHeaderBinding(@NonNull MaterialToolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails here with ClassCastException.
    return new CarouselHeaderBinding((MaterialToolbar) rootView);
  }
}
