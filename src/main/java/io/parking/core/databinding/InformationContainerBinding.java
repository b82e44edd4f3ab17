/*
 * Gives typed access to the body and action texts of the information container layout. bind looks
 * up the body view first and the action view second under the given root, and either returns a
 * binding over both or throws naming the first one it cannot find. The constructor is private, so
 * every instance comes from bind with both references set.
 */
package io.parking.core.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.parking.core.R;

/**
 * Binds information_container, included in view_gated_parking: a body text and its action text.
 */
public final class InformationContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewBody;

  @NonNull
  public final TextView textButtonAction;

  private InformationContainerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewBody, @NonNull TextView textButtonAction) {
    this.rootView = rootView;
    this.textViewBody = textViewBody;
    this.textButtonAction = textButtonAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InformationContainerBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    // If the body view is absent, the action lookup never runs and the error names text_view_body
    // even when text_button_action is missing too.
    missingId: {
      id = R.id.text_view_body;
      TextView textViewBody = ViewBindings.findChildViewById(rootView, id);
      if (textViewBody == null) {
        break missingId;
      }

      id = R.id.text_button_action;
      TextView textButtonAction = ViewBindings.findChildViewById(rootView, id);
      if (textButtonAction == null) {
        break missingId;
      }

      // Requires the root itself to be a LinearLayout, the type that getRoot returns.
      return new InformationContainerBinding((LinearLayout) rootView, textViewBody,
          textButtonAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
