/*
 * Binds a layout rooted at a CoordinatorLayout that holds a MaterialCardView, three
 * MaterialButtons, a FloatingActionButton, a Space and two RelativeLayouts. inflate builds the
 * layout from R.layout.coordinator_card and hands it to bind. bind looks up the eight children in
 * declaration order and stops at the first absent one with a NullPointerException naming its id.
 * Only the three-argument inflate is offered, so callers always state the parent and whether to
 * attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class CoordinatorCardBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RelativeLayout topLayout;

  /**
   * Looked up by R.id.cardBottomLayout, not by an id matching its name.
   */
  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final MaterialButton closeButton;

  /**
   * Private, so every instance is built by bind with all eight child references found.
   */
  private CoordinatorCardBinding(@NonNull CoordinatorLayout rootView, @NonNull Space spacer,
      @NonNull MaterialCardView cardView, @NonNull MaterialButton primaryButton,
      @NonNull MaterialButton secondaryButton, @NonNull FloatingActionButton fab,
      @NonNull RelativeLayout topLayout, @NonNull RelativeLayout bottomLayout,
      @NonNull MaterialButton closeButton) {
    this.rootView = rootView;
    this.spacer = spacer;
    this.cardView = cardView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.fab = fab;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can shape the root's layout params; attaching happens by
    // hand below, and attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.coordinator_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws after the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static CoordinatorCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.fab;
      // Cast to FloatingActionButton on assignment; a view of another class under R.id.fab throws
      // ClassCastException, not the missing-id exception.
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.topLayout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.cardBottomLayout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root cast comes after every lookup, so a root of another type fails with
      // ClassCastException only once all eight children have been found.
      return new CoordinatorCardBinding((CoordinatorLayout) rootView, spacer, cardView,
          primaryButton, secondaryButton, fab, topLayout, bottomLayout, closeButton);
    }
    // id holds the failing lookup; if spacer and cardView are found but primaryButton is not, for
    // example, the message names the resource of R.id.primaryButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
