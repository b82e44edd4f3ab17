/*
 * Gives typed access to the five views of the wallet card header under a FrameLayout root. bind is
 * the only entry point: it looks up the background, name, balance, payment icon and label in that
 * order, returns a binding once all five are found, and otherwise throws naming the first missing
 * id. ViewEditWalletBinding calls it on its card_header view, so a failure here also aborts
 * binding the whole edit wallet screen.
 */
package io.parking.core.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.parking.core.R;

/**
 * Binds the wallet card header of view_edit_wallet: background, wallet name, balance and the
 * payment method's icon and label.
 */
public final class WalletCardHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cardBackground;

  @NonNull
  public final TextView walletName;

  @NonNull
  public final TextView balance;

  @NonNull
  public final ImageView paymentIcon;

  @NonNull
  public final TextView paymentLabel;

  private WalletCardHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cardBackground, @NonNull TextView walletName, @NonNull TextView balance,
      @NonNull ImageView paymentIcon, @NonNull TextView paymentLabel) {
    this.rootView = rootView;
    this.cardBackground = cardBackground;
    this.walletName = walletName;
    this.balance = balance;
    this.paymentIcon = paymentIcon;
    this.paymentLabel = paymentLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletCardHeaderBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    // A missing wallet_name, for instance, breaks out with id set to it, so the balance, icon and
    // label lookups are skipped.
    missingId: {
      id = R.id.card_background;
      ImageView cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.wallet_name;
      TextView walletName = ViewBindings.findChildViewById(rootView, id);
      if (walletName == null) {
        break missingId;
      }

      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.payment_icon;
      ImageView paymentIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentIcon == null) {
        break missingId;
      }

      id = R.id.payment_label;
      TextView paymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentLabel == null) {
        break missingId;
      }

      // The root cast requires the header's top view to be a FrameLayout, the same type that
      // getRoot returns.
      return new WalletCardHeaderBinding((FrameLayout) rootView, cardBackground, walletName,
          balance, paymentIcon, paymentLabel);
    }
    // getResourceName turns the int id into a readable name for the message; it runs only on the
    // failure path, so a successful bind does no name lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
