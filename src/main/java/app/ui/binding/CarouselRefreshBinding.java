/*
 * Binds carousel_refresh, rooted in a CoordinatorLayout, to typed fields for its header and
 * content containers, a CarouselViewInScroll, a SwipeRefreshLayout and a nested
 * CarouselHeaderBinding. inflate creates the tree detached, optionally adds it to the parent, and
 * passes it to bind. bind looks up each child id in a fixed order and stops at the first one
 * absent, so only that id appears in the exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.parking.core.R;
import io.parking.core.ui.scenes.pager.CarouselViewInScroll;

public final class CarouselRefreshBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout headerContainer;

  /**
   * A nested binding built from the included toolbar view rather than a view, so the included
   * layout's children are reached through it.
   */
  @NonNull
  public final CarouselHeaderBinding toolbarInclude;

  @NonNull
  public final CarouselViewInScroll carouselView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private CarouselRefreshBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout headerContainer, @NonNull CarouselHeaderBinding toolbarInclude,
      @NonNull CarouselViewInScroll carouselView, @NonNull FrameLayout contentContainer,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.toolbarInclude = toolbarInclude;
    this.carouselView = carouselView;
    this.contentContainer = contentContainer;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; with attachToParent true, a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.carousel_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselRefreshBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Labelled block: a failed lookup breaks out of it and skips the constructor call, leaving id
    // set to the view that was not found.
    missingId: {
      id = R.id.header_container;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The included view is wrapped right after it is found, before the later lookups run.
      // Anything CarouselHeaderBinding.bind throws therefore surfaces before carousel_view or any
      // later id is checked.
      CarouselHeaderBinding binding_toolbarInclude = CarouselHeaderBinding.bind(toolbarInclude);

      id = R.id.carousel_view;
      CarouselViewInScroll carouselView = ViewBindings.findChildViewById(rootView, id);
      if (carouselView == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a CoordinatorLayout throws
      // ClassCastException rather than the missing-id error.
      return new CarouselRefreshBinding((CoordinatorLayout) rootView, headerContainer,
          binding_toolbarInclude, carouselView, contentContainer, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
