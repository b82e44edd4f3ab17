/*
 * Collects typed references to every view of the edit wallet screen, including two nested bindings
 * built from included layouts. bind resolves the required ids in this order: toolbar, title, card
 * header, payment method, amount selector and loading button, and it stops at the first one it
 * cannot find. Each nested layout is bound as soon as its container view is found, so a failure
 * inside the card header ends the call before the payment method is looked up.
 */
package io.parking.core.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import io.parking.core.R;
import io.parking.core.ui.widgets.LoadingButton;
import io.parking.core.ui.widgets.payment.PaymentSelector;

/**
 * Binds view_edit_wallet: the toolbar, title, save button and payment method, plus nested
 * bindings for the wallet card header and the reload amount selector.
 */
public final class ViewEditWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView title;

  /**
   * Holds the header's own views through WalletCardHeaderBinding rather than the raw included
   * view.
   */
  @NonNull
  public final WalletCardHeaderBinding cardHeader;

  @NonNull
  public final PaymentSelector paymentMethodView;

  @NonNull
  public final WalletAmountSelectorBinding amountSelector;

  @NonNull
  public final LoadingButton loadingButton;

  private ViewEditWalletBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar,
      @NonNull TextView title, @NonNull WalletCardHeaderBinding cardHeader,
      @NonNull PaymentSelector paymentMethodView,
      @NonNull WalletAmountSelectorBinding amountSelector, @NonNull LoadingButton loadingButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.title = title;
    this.cardHeader = cardHeader;
    this.paymentMethodView = paymentMethodView;
    this.amountSelector = amountSelector;
    this.loadingButton = loadingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditWalletBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.card_header;
      View cardHeader = ViewBindings.findChildViewById(rootView, id);
      if (cardHeader == null) {
        break missingId;
      }
      // WalletCardHeaderBinding.bind throws if the background, name, balance, icon or label is
      // missing, so an incomplete header stops this method here with the inner id in the message,
      // not card_header.
      WalletCardHeaderBinding cardHeaderBinding = WalletCardHeaderBinding.bind(cardHeader);

      id = R.id.payment_method_view;
      PaymentSelector paymentMethodView = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodView == null) {
        break missingId;
      }

      id = R.id.amount_selector;
      View amountSelector = ViewBindings.findChildViewById(rootView, id);
      if (amountSelector == null) {
        break missingId;
      }
      // Same pattern for the amount selector: its fee_text must exist, or
      // WalletAmountSelectorBinding.bind throws before loading_button is checked.
      WalletAmountSelectorBinding amountSelectorBinding =
          WalletAmountSelectorBinding.bind(amountSelector);

      id = R.id.loading_button;
      LoadingButton loadingButton = ViewBindings.findChildViewById(rootView, id);
      if (loadingButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; PaymentSelector and LoadingButton are custom widgets,
      // found by id like any other view.
      return new ViewEditWalletBinding((LinearLayout) rootView, toolbar, title, cardHeaderBinding,
          paymentMethodView, amountSelectorBinding, loadingButton);
    }
    // Reached only through a break, with id set to the last lookup attempted; for example, a
    // missing loading button is reported as loading_button even though the five earlier views were
    // all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
