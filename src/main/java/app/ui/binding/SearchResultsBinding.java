/*
 * Binds a search results screen whose root is a ConstraintLayout. The screen has a header, a
 * results RecyclerView with an empty-state icon, message and progress bar, two panels, and toolbar
 * and list containers. inflate builds the tree and calls bind, which finds ten children by id in a
 * fixed order and wraps the header and both panels in their own binding classes. The root is cast
 * only when the result is built, and the first absent child ends binding with a
 * NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchResultsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built by SearchHeaderBinding.bind from the child found under its id.
   */
  @NonNull
  public final SearchHeaderBinding header;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final ProgressBar progressInfinite;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * primaryPanel and secondaryPanel are separate binding types, each built from its own child
   * view.
   */
  @NonNull
  public final SearchPrimaryPanelBinding primaryPanel;

  @NonNull
  public final SearchSecondaryPanelBinding secondaryPanel;

  @NonNull
  public final FrameLayout toolbarContainer;

  @NonNull
  public final TextView nearbyZonesLabel;

  @NonNull
  public final FrameLayout listContainer;

  private SearchResultsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SearchHeaderBinding header, @NonNull ImageView emptyIcon,
      @NonNull TextView emptyMessage, @NonNull ProgressBar progressInfinite,
      @NonNull RecyclerView recyclerView, @NonNull SearchPrimaryPanelBinding primaryPanel,
      @NonNull SearchSecondaryPanelBinding secondaryPanel,
      @NonNull FrameLayout toolbarContainer, @NonNull TextView nearbyZonesLabel,
      @NonNull FrameLayout listContainer) {
    this.rootView = rootView;
    this.header = header;
    this.emptyIcon = emptyIcon;
    this.emptyMessage = emptyMessage;
    this.progressInfinite = progressInfinite;
    this.recyclerView = recyclerView;
    this.primaryPanel = primaryPanel;
    this.secondaryPanel = secondaryPanel;
    this.toolbarContainer = toolbarContainer;
    this.nearbyZonesLabel = nearbyZonesLabel;
    this.listContainer = listContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated unattached so parent only supplies layout params; it is added by hand
   * when attachToParent is true, which needs a non-null parent. bind runs on the new root, so a
   * missing id throws from this call.
   */
  @NonNull
  public static SearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427569, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultsBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    // Each break leaves id at the lookup that failed; only a complete pass returns from inside the
    // block.
    missingId: {
      id = 2131231160;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      SearchHeaderBinding headerBinding = SearchHeaderBinding.bind(header);

      id = 2131231459;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = 2131231460;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = 2131231461;
      ProgressBar progressInfinite = ViewBindings.findChildViewById(rootView, id);
      if (progressInfinite == null) {
        break missingId;
      }

      id = 2131231616;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131231674;
      View primaryPanel = ViewBindings.findChildViewById(rootView, id);
      if (primaryPanel == null) {
        break missingId;
      }
      SearchPrimaryPanelBinding primaryPanelBinding = SearchPrimaryPanelBinding.bind(primaryPanel);

      id = 2131231675;
      View secondaryPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondaryPanel == null) {
        break missingId;
      }
      SearchSecondaryPanelBinding secondaryPanelBinding =
          SearchSecondaryPanelBinding.bind(secondaryPanel);

      id = 2131231730;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // The last two lookups use named R.id constants instead of literal ids; the failure path is
      // the same.
      id = R.id.nearby_zones_label;
      TextView nearbyZonesLabel = ViewBindings.findChildViewById(rootView, id);
      if (nearbyZonesLabel == null) {
        break missingId;
      }

      id = R.id.list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      // The cast happens only here, so a root that is not a ConstraintLayout passes all ten
      // lookups before failing with ClassCastException.
      return new SearchResultsBinding((ConstraintLayout) rootView, headerBinding, emptyIcon,
          emptyMessage, progressInfinite, recyclerView, primaryPanelBinding, secondaryPanelBinding,
          toolbarContainer, nearbyZonesLabel, listContainer);
    }
    // getResourceName turns the failing id into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
