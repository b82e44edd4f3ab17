/*
 * Binds the failure state of the search results layout. bind casts the root to ConstraintLayout,
 * then looks up the error container, error text, retry button, no-results container and no-results
 * text in that order. It builds the binding only when all five are found, and it passes the root
 * in twice so that getRoot and failureEmptyState return one object. If a view is not found, its id
 * is turned into its resource name and thrown in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the failure state of the search results layout, whose root is also exposed as
 * failureEmptyState. It holds an error part with a retry button and a no-results part.
 */
public final class SearchSecondaryPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout failureEmptyState;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final LinearLayout noResultsContainer;

  @NonNull
  public final TextView noResultsText;

  private SearchSecondaryPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout failureEmptyState, @NonNull LinearLayout errorContainer,
      @NonNull TextView errorText, @NonNull Button retryButton,
      @NonNull LinearLayout noResultsContainer, @NonNull TextView noResultsText) {
    this.rootView = rootView;
    this.failureEmptyState = failureEmptyState;
    this.errorContainer = errorContainer;
    this.errorText = errorText;
    this.retryButton = retryButton;
    this.noResultsContainer = noResultsContainer;
    this.noResultsText = noResultsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSecondaryPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The labelled block lets each failed lookup jump with break missingId to the shared throw
    // below, with id still set to the view that was not found. A successful pass returns from
    // inside the block and never reaches the throw.
    missingId: {
      // The root is the failure state itself and is cast, never looked up.
      ConstraintLayout failureEmptyState = (ConstraintLayout) rootView;

      // Each lookup is typed by the assignment. A view that has this id but another class throws
      // ClassCastException instead of being reported as missing.
      id = R.id.error_container;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.no_results_container;
      LinearLayout noResultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (noResultsContainer == null) {
        break missingId;
      }

      id = R.id.no_results_text;
      TextView noResultsText = ViewBindings.findChildViewById(rootView, id);
      if (noResultsText == null) {
        break missingId;
      }

      // The same reference is used for the root and for failureEmptyState, so a visibility change
      // made through one field shows through the other.
      return new SearchSecondaryPanelBinding(failureEmptyState, failureEmptyState, errorContainer,
          errorText, retryButton, noResultsContainer, noResultsText);
    }
    // getResourceName gives the package:type/entry form, for example ending in id/error_text, so
    // the message names the exact view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
