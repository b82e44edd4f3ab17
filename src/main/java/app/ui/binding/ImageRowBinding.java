package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the details row of R.layout.relative_image, found under R.id.detailsRow. No child view is
 * looked up.
 */
public final class ImageRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ImageRowBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageRowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails here with ClassCastException.
    return new ImageRowBinding((LinearLayout) rootView);
  }
}
