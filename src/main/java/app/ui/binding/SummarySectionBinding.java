package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the summary section of R.layout.screen_content, the root of which carries
 * R.id.summarySection. No child view is looked up.
 */
public final class SummarySectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SummarySectionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummarySectionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails here with ClassCastException.
    return new SummarySectionBinding((LinearLayout) rootView);
  }
}
