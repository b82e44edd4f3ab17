package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds a button row with an icon, as CheckoutBinding does for its two add buttons. No child view
 * is looked up.
 */
public final class ButtonWithIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ButtonWithIconBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonWithIconBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails here with ClassCastException.
    return new ButtonWithIconBinding((LinearLayout) rootView);
  }
}
