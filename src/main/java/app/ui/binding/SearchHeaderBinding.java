package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the search bar at the top of the search results layout: the zone search field and the
 * button that cancels the search.
 */
public final class SearchHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchZonesEditText;

  @NonNull
  public final ImageButton cancelSearchButton;

  private SearchHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull EditText searchZonesEditText, @NonNull ImageButton cancelSearchButton) {
    this.rootView = rootView;
    this.searchZonesEditText = searchZonesEditText;
    this.cancelSearchButton = cancelSearchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.search_zones_edit_text;
      EditText searchZonesEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchZonesEditText == null) {
        break missingId;
      }

      id = R.id.cancel_search_button;
      ImageButton cancelSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelSearchButton == null) {
        break missingId;
      }

      return new SearchHeaderBinding((LinearLayout) rootView, searchZonesEditText,
          cancelSearchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
