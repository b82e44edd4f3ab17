/*
 * Binds a checkout screen whose root is a RelativeLayout: an amount display, action and
 * payment-request buttons, a payment method list and several containers. inflate creates the view
 * tree and calls bind, which finds eighteen children by id in a fixed order, wraps the two
 * icon-button children in ButtonWithIconBinding instances and passes everything to the private
 * constructor. The root is cast only at that final step. Any absent child stops binding at once
 * with a NullPointerException naming its resource, and the children after it are not searched.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.parking.core.ui.widgets.AlphaButton;
import io.parking.core.ui.widgets.LoadingButton;

public final class CheckoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found as a child like the rest, not as the root; it is the first lookup, so a layout without
   * it fails before anything else is checked.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout appBottomBar;

  @NonNull
  public final ConstraintLayout amountContainer;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView amountLabel;

  @NonNull
  public final AlphaButton actionButton;

  /**
   * addCardButton and addPaymentButton share the ButtonWithIconBinding type but are bound from
   * different ids, so each is a separate instance over its own subtree.
   */
  @NonNull
  public final ButtonWithIconBinding addCardButton;

  @NonNull
  public final ButtonWithIconBinding addPaymentButton;

  @NonNull
  public final LoadingButton paymentRequest;

  @NonNull
  public final LinearLayout appFooter;

  @NonNull
  public final RecyclerView paymentMethodList;

  @NonNull
  public final LinearLayout paymentMethods;

  @NonNull
  public final LinearLayout startServiceContainer;

  @NonNull
  public final LinearLayout summaryContainer;

  /**
   * Kept as a plain View, so code that needs toolbar behaviour must cast it.
   */
  @NonNull
  public final View toolbar;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView processingPaymentMesage;

  private CheckoutBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout appBottomBar,
      @NonNull ConstraintLayout amountContainer, @NonNull TextView amountText,
      @NonNull TextView amountLabel, @NonNull AlphaButton actionButton,
      @NonNull ButtonWithIconBinding addCardButton,
      @NonNull ButtonWithIconBinding addPaymentButton, @NonNull LoadingButton paymentRequest,
      @NonNull LinearLayout appFooter, @NonNull RecyclerView paymentMethodList,
      @NonNull LinearLayout paymentMethods, @NonNull LinearLayout startServiceContainer,
      @NonNull LinearLayout summaryContainer, @NonNull View toolbar, @NonNull ImageView logo,
      @NonNull TextView processingPaymentMesage) {
    this.rootView = rootView;
    this.divider = divider;
    this.coordinatorLayout = coordinatorLayout;
    this.appBottomBar = appBottomBar;
    this.amountContainer = amountContainer;
    this.amountText = amountText;
    this.amountLabel = amountLabel;
    this.actionButton = actionButton;
    this.addCardButton = addCardButton;
    this.addPaymentButton = addPaymentButton;
    this.paymentRequest = paymentRequest;
    this.appFooter = appFooter;
    this.paymentMethodList = paymentMethodList;
    this.paymentMethods = paymentMethods;
    this.startServiceContainer = startServiceContainer;
    this.summaryContainer = summaryContainer;
    this.toolbar = toolbar;
    this.logo = logo;
    this.processingPaymentMesage = processingPaymentMesage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated unattached so it receives layout params from parent, then added only when
   * attachToParent is true; that case needs a non-null parent. bind runs last, so a layout missing
   * any of the eighteen ids throws from here.
   */
  @NonNull
  public static CheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427571, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckoutBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    // Every break leaves id at the lookup that failed; a full pass returns from inside the block
    // and skips the throw below.
    missingId: {
      id = 2131230893;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131230894;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = 2131230914;
      LinearLayout appBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (appBottomBar == null) {
        break missingId;
      }

      id = 2131231115;
      ConstraintLayout amountContainer = ViewBindings.findChildViewById(rootView, id);
      if (amountContainer == null) {
        break missingId;
      }

      id = 2131231119;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = 2131231120;
      TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = 2131231122;
      AlphaButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The child is fetched as a plain View and then handed to ButtonWithIconBinding.bind, which
      // builds the nested binding before the next lookup starts.
      id = 2131231137;
      View addCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addCardButton == null) {
        break missingId;
      }
      ButtonWithIconBinding addCardButtonBinding = ButtonWithIconBinding.bind(addCardButton);

      // Same two-step pattern as addCardButton, under a different id.
      id = 2131231199;
      View addPaymentButton = ViewBindings.findChildViewById(rootView, id);
      if (addPaymentButton == null) {
        break missingId;
      }
      ButtonWithIconBinding addPaymentButtonBinding = ButtonWithIconBinding.bind(addPaymentButton);

      id = 2131231466;
      LoadingButton paymentRequest = ViewBindings.findChildViewById(rootView, id);
      if (paymentRequest == null) {
        break missingId;
      }

      id = 2131231467;
      LinearLayout appFooter = ViewBindings.findChildViewById(rootView, id);
      if (appFooter == null) {
        break missingId;
      }

      // The list is only located here; no adapter or layout manager is set by this class.
      id = 2131231598;
      RecyclerView paymentMethodList = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodList == null) {
        break missingId;
      }

      id = 2131231599;
      LinearLayout paymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethods == null) {
        break missingId;
      }

      id = 2131231703;
      LinearLayout startServiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (startServiceContainer == null) {
        break missingId;
      }

      id = 2131231704;
      LinearLayout summaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }

      id = 2131231705;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131231707;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = 2131231708;
      TextView processingPaymentMesage = ViewBindings.findChildViewById(rootView, id);
      if (processingPaymentMesage == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only here, so a root of another type is searched for all
      // eighteen children before failing with ClassCastException.
      return new CheckoutBinding((RelativeLayout) rootView, divider, coordinatorLayout,
          appBottomBar, amountContainer, amountText, amountLabel, actionButton,
          addCardButtonBinding, addPaymentButtonBinding, paymentRequest, appFooter,
          paymentMethodList, paymentMethods, startServiceContainer, summaryContainer, toolbar,
          logo, processingPaymentMesage);
    }
    // getResourceName gives the package:type/entry name of the failing id, so the message points
    // at the layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
