/*
 * Gives typed access to a row of two buttons, each with its own progress bar, inside a
 * ConstraintLayout. The static bind method takes an already inflated view, looks up the four
 * children by resource id in a fixed order and passes them, with the root, to the private
 * constructor. The instance only exposes them as final fields. If any child is absent, binding
 * stops at that one and throws a NullPointerException naming its resource.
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

public final class ActionButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout actionButtonsGroup;

  @NonNull
  public final AlphaButton actionButton;

  @NonNull
  public final ProgressBar actionButtonsProgress;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final ProgressBar secondaryButtonProgress;

  private ActionButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionButtonsGroup, @NonNull AlphaButton actionButton,
      @NonNull ProgressBar actionButtonsProgress, @NonNull MaterialButton secondaryButton,
      @NonNull ProgressBar secondaryButtonProgress) {
    this.rootView = rootView;
    this.actionButtonsGroup = actionButtonsGroup;
    this.actionButton = actionButton;
    this.actionButtonsProgress = actionButtonsProgress;
    this.secondaryButton = secondaryButton;
    this.secondaryButtonProgress = secondaryButtonProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout; the cast runs before any lookup, so another root type
   * fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ActionButtonsBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    // Each break leaves id set to the lookup that just failed; only a full pass reaches the return
    // inside the block.
    missingId: {
      ConstraintLayout actionButtonsGroup = (ConstraintLayout) rootView;

      id = 2131231982;
      AlphaButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131231983;
      ProgressBar actionButtonsProgress = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsProgress == null) {
        break missingId;
      }

      id = 2131231986;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131231987;
      ProgressBar secondaryButtonProgress = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButtonProgress == null) {
        break missingId;
      }

      return new ActionButtonsBinding(actionButtonsGroup, actionButtonsGroup, actionButton,
          actionButtonsProgress, secondaryButton, secondaryButtonProgress);
    }
    // getResourceName turns the integer into its package:type/entry name, so the message
    // identifies the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
