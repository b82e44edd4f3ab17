/*
 * Gives typed access to a ConstraintLayout that holds three progress bars and four buttons, three
 * of which are the app's AlphaButton widget. bind takes a view that is already inflated and treats
 * the root itself as container. It then looks up seven children in order and stops at the first
 * missing one with a NullPointerException naming its id. ScreenContentBinding uses this class for
 * its actionsSection include. container and getRoot point to one object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.parking.core.ui.widgets.AlphaButton;

public final class ConstraintProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root; bind assigns it without a lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Looked up by R.id.actionProgress, not by an id matching its name.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AlphaButton actionButton;

  @NonNull
  public final ProgressBar secondaryProgress;

  /**
   * Looked up by R.id.actionSecondaryButton and typed as MaterialButton, unlike the three
   * AlphaButton fields.
   */
  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final ProgressBar tertiaryProgress;

  @NonNull
  public final AlphaButton cancelButton;

  @NonNull
  public final AlphaButton openControllerButton;

  /**
   * Private, so instances only come from bind after all seven lookups have returned views.
   */
  private ConstraintProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ProgressBar progressBar,
      @NonNull AlphaButton actionButton, @NonNull ProgressBar secondaryProgress,
      @NonNull MaterialButton secondaryButton, @NonNull ProgressBar tertiaryProgress,
      @NonNull AlphaButton cancelButton, @NonNull AlphaButton openControllerButton) {
    this.rootView = rootView;
    this.container = container;
    this.progressBar = progressBar;
    this.actionButton = actionButton;
    this.secondaryProgress = secondaryProgress;
    this.secondaryButton = secondaryButton;
    this.tertiaryProgress = tertiaryProgress;
    this.cancelButton = cancelButton;
    this.openControllerButton = openControllerButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintProgressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when all children exist.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.actionProgress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.actionButton;
      // The declared type drives the cast of the found view; a view with this id that is not an
      // AlphaButton throws ClassCastException rather than breaking out.
      AlphaButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.secondaryProgress;
      ProgressBar secondaryProgress = ViewBindings.findChildViewById(rootView, id);
      if (secondaryProgress == null) {
        break missingId;
      }

      id = R.id.actionSecondaryButton;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.tertiaryProgress;
      ProgressBar tertiaryProgress = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryProgress == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AlphaButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.openControllerButton;
      AlphaButton openControllerButton = ViewBindings.findChildViewById(rootView, id);
      if (openControllerButton == null) {
        break missingId;
      }

      return new ConstraintProgressBinding((ConstraintLayout) rootView, container, progressBar,
          actionButton, secondaryProgress, secondaryButton, tertiaryProgress, cancelButton,
          openControllerButton);
    }
    // id here is whichever lookup failed first; R.id.cancelButton, for example, if actionProgress,
    // actionButton, secondaryProgress, actionSecondaryButton and tertiaryProgress were all found
    // but the cancel button was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
