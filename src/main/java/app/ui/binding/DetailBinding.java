/*
 * Binds a detail row whose root is a ConstraintLayout, exposed twice as rootView and action. There
 * is no inflate method, so the caller supplies an inflated view; SummaryBinding.bind calls this on
 * its detail child, so a failure here surfaces from that call. Nine children are looked up in
 * order, and the first absent one ends binding with a NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout action;

  @NonNull
  public final TextView rightFooter;

  @NonNull
  public final TextView rightTitle;

  @NonNull
  public final LinearLayout left;

  @NonNull
  public final LinearLayout right;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView ratesToggleText;

  @NonNull
  public final LinearLayout ratesInfoView;

  @NonNull
  public final TextView ratesInfo;

  private DetailBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout action,
      @NonNull TextView rightFooter, @NonNull TextView rightTitle, @NonNull LinearLayout left,
      @NonNull LinearLayout right, @NonNull ImageView icon, @NonNull TextView subtitle,
      @NonNull TextView ratesToggleText, @NonNull LinearLayout ratesInfoView,
      @NonNull TextView ratesInfo) {
    this.rootView = rootView;
    this.action = action;
    this.rightFooter = rightFooter;
    this.rightTitle = rightTitle;
    this.left = left;
    this.right = right;
    this.icon = icon;
    this.subtitle = subtitle;
    this.ratesToggleText = ratesToggleText;
    this.ratesInfoView = ratesInfoView;
    this.ratesInfo = ratesInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    // A break jumps past the return to the throw below, with id left at the child that was not
    // found.
    missingId: {
      // The cast runs first, so a root of another type throws ClassCastException before any child
      // is searched.
      ConstraintLayout action = (ConstraintLayout) rootView;

      id = 2131231058;
      TextView rightFooter = ViewBindings.findChildViewById(rootView, id);
      if (rightFooter == null) {
        break missingId;
      }

      id = 2131231608;
      TextView rightTitle = ViewBindings.findChildViewById(rootView, id);
      if (rightTitle == null) {
        break missingId;
      }

      id = 2131231609;
      LinearLayout left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = 2131231715;
      LinearLayout right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = 2131231925;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131231926;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The last three lookups use named R.id constants rather than literal ids; failure handling
      // is unchanged.
      id = R.id.rates_toggle_text;
      TextView ratesToggleText = ViewBindings.findChildViewById(rootView, id);
      if (ratesToggleText == null) {
        break missingId;
      }

      id = R.id.rates_info_view;
      LinearLayout ratesInfoView = ViewBindings.findChildViewById(rootView, id);
      if (ratesInfoView == null) {
        break missingId;
      }

      id = R.id.rates_info;
      TextView ratesInfo = ViewBindings.findChildViewById(rootView, id);
      if (ratesInfo == null) {
        break missingId;
      }

      return new DetailBinding(action, action, rightFooter, rightTitle, left, right, icon,
          subtitle, ratesToggleText, ratesInfoView, ratesInfo);
    }
    // id holds the failing lookup; its package:type/entry name from getResourceName goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
