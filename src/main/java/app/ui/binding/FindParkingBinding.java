/*
 * Ties the views of the find_parking layout to typed fields. inflate builds the layout and passes
 * its root to bind. bind looks up the toolbar include, the map container and the bottom-sheet
 * container, and it builds the binding only when all three exist. The toolbar include is bound
 * through ToolbarLayoutBinding.bind, so a title missing inside it fails there with that class's
 * own NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.parking.core.R;

/**
 * Binding for find_parking: the toolbar, the map's container and the container of the sheets
 * opened over the map.
 */
public final class FindParkingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarLayoutBinding toolbarLayout;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout bottomSheetContainer;

  private FindParkingBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarLayoutBinding toolbarLayout, @NonNull FrameLayout mapContainer,
      @NonNull FrameLayout bottomSheetContainer) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.mapContainer = mapContainer;
    this.bottomSheetContainer = bottomSheetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FindParkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so that the parent still supplies layout
    // params, and the root is then added by hand only on request. When attachToParent is true,
    // parent must be non-null or the addView call fails.
    View root = inflater.inflate(R.layout.find_parking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FindParkingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The include is bound before the remaining lookups, so a missing toolbar_title is reported
      // ahead of a missing map_container or bottom_sheet_container.
      ToolbarLayoutBinding toolbarLayoutBinding = ToolbarLayoutBinding.bind(toolbarLayout);

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_container;
      FrameLayout bottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContainer == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here rather than the missing-view NullPointerException.
      return new FindParkingBinding((LinearLayout) rootView, toolbarLayoutBinding, mapContainer,
          bottomSheetContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
