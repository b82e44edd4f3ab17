package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the search suggestion row of the search results layout. Its root is also exposed as
 * searchSuggestionContainer; the row's label (R.id.searching_for) is found by the screen itself.
 */
public final class SearchPrimaryPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout searchSuggestionContainer;

  private SearchPrimaryPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout searchSuggestionContainer) {
    this.rootView = rootView;
    this.searchSuggestionContainer = searchSuggestionContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchPrimaryPanelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Root and searchSuggestionContainer are the same object; a root of another type fails here
    // with ClassCastException.
    ConstraintLayout searchSuggestionContainer = (ConstraintLayout) rootView;

    return new SearchPrimaryPanelBinding(searchSuggestionContainer, searchSuggestionContainer);
  }
}
