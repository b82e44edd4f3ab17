/*
 * Binds recycler_screen, a CoordinatorLayout root, to a RecyclerView, an empty-state container and
 * text, header controls and a nested EmptyStateBinding. inflate creates the tree detached from the
 * parent, attaches it only on request, and hands it to bind. bind resolves the ids in order,
 * wrapping the included view first, and throws naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.parking.core.R;

public final class RecyclerScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding built from the view with id R.id.empty_state_include, not from a toolbar id;
   * the included layout's children are reached through it.
   */
  @NonNull
  public final EmptyStateBinding toolbarInclude;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final TextView emptyText;

  private RecyclerScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EmptyStateBinding toolbarInclude, @NonNull ImageView backImage,
      @NonNull ImageButton menuButton, @NonNull ConstraintLayout headerLayout,
      @NonNull RecyclerView itemsList, @NonNull FrameLayout emptyContainer,
      @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.toolbarInclude = toolbarInclude;
    this.backImage = backImage;
    this.menuButton = menuButton;
    this.headerLayout = headerLayout;
    this.itemsList = itemsList;
    this.emptyContainer = emptyContainer;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated with attachToRoot false even when a parent is given. Attaching happens
    // in the next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerScreenBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Break target: any failed lookup leaves the block with id unchanged and skips the
    // constructor.
    missingId: {
      id = R.id.empty_state_include;
      // The include is looked up by the id it carries in this layout and checked before its own
      // binding is built. A missing include therefore reports R.id.empty_state_include rather than
      // any of its inner ids.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // EmptyStateBinding.bind runs before back_image and the later ids are checked, so any
      // failure it raises comes first.
      EmptyStateBinding binding_toolbarInclude = EmptyStateBinding.bind(toolbarInclude);

      id = R.id.back_image;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.items_list;
      // bind sets no adapter or layout manager on the list; the caller must supply both.
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a CoordinatorLayout throws
      // ClassCastException only after all seven lookups pass.
      return new RecyclerScreenBinding((CoordinatorLayout) rootView, binding_toolbarInclude,
          backImage, menuButton, headerLayout, itemsList, emptyContainer, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
