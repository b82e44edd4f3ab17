/*
 * Binds a summary layout whose root is a ConstraintLayout, exposed again as amountContainer. The
 * layout holds a nested DetailBinding, an icon, a status icon and seven text views for amount,
 * status, date, primary and secondary text, distance and spaces. bind finds ten children by id in
 * order. The detail child goes through DetailBinding.bind, which runs its own lookups and
 * missing-view check on that subtree before this method continues.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Produced by DetailBinding.bind, so its fields are the detail row's views, and a failure there
   * surfaces as this bind's exception.
   */
  @NonNull
  public final DetailBinding detail;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout amountContainer;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView appStatusText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView spacesText;

  @NonNull
  public final ImageView statusIcon;

  private SummaryBinding(@NonNull ConstraintLayout rootView, @NonNull DetailBinding detail,
      @NonNull ImageView icon, @NonNull ConstraintLayout amountContainer,
      @NonNull TextView amountText, @NonNull TextView appStatusText, @NonNull TextView dateText,
      @NonNull TextView primaryText, @NonNull TextView secondaryText,
      @NonNull TextView distanceText, @NonNull TextView spacesText, @NonNull ImageView statusIcon) {
    this.rootView = rootView;
    this.detail = detail;
    this.icon = icon;
    this.amountContainer = amountContainer;
    this.amountText = amountText;
    this.appStatusText = appStatusText;
    this.dateText = dateText;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.distanceText = distanceText;
    this.spacesText = spacesText;
    this.statusIcon = statusIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    missingId: {
      id = 2131231606;
      View detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }
      // DetailBinding.bind casts this child to ConstraintLayout and searches it for nine views; a
      // gap there throws its own NullPointerException before the icon here is looked up.
      DetailBinding detailBinding = DetailBinding.bind(detail);

      id = 2131231979;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast after the detail and icon lookups; it serves as both rootView and
      // amountContainer.
      ConstraintLayout amountContainer = (ConstraintLayout) rootView;

      id = 2131231988;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = 2131231989;
      TextView appStatusText = ViewBindings.findChildViewById(rootView, id);
      if (appStatusText == null) {
        break missingId;
      }

      id = 2131231990;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131231992;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = 2131231993;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // The last three lookups use named R.id constants rather than literal ids; the failure path
      // is unchanged.
      id = R.id.distance_text;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.spaces_text;
      TextView spacesText = ViewBindings.findChildViewById(rootView, id);
      if (spacesText == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      return new SummaryBinding(amountContainer, detailBinding, icon, amountContainer, amountText,
          appStatusText, dateText, primaryText, secondaryText, distanceText, spacesText,
          statusIcon);
    }
    // id is the lookup that broke out; its package:type/entry name from getResourceName goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
