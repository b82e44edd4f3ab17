/*
 * Binds a payment pager screen with a RelativeLayout root. The screen holds a header and a footer,
 * each wrapped in its own binding, plus a ViewPager with its dots indicator, a LoadingButton, a
 * PaymentSelector and a status text. bind finds seven children by id in a fixed order and passes
 * them to the private constructor. The first absent child ends binding with a NullPointerException
 * naming its resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import io.parking.core.ui.widgets.LoadingButton;
import io.parking.core.ui.widgets.payment.PaymentSelector;

public final class PaymentPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PaymentHeaderBinding header;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final LoadingButton button;

  /**
   * Same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final RelativeLayout clRoot;

  @NonNull
  public final WormDotsIndicator indicator;

  @NonNull
  public final PaymentSelector paymentSelector;

  @NonNull
  public final PaymentFooterBinding payment;

  @NonNull
  public final TextView padianStatus;

  private PaymentPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull PaymentHeaderBinding header, @NonNull ViewPager pager,
      @NonNull LoadingButton button, @NonNull RelativeLayout clRoot,
      @NonNull WormDotsIndicator indicator, @NonNull PaymentSelector paymentSelector,
      @NonNull PaymentFooterBinding payment, @NonNull TextView padianStatus) {
    this.rootView = rootView;
    this.header = header;
    this.pager = pager;
    this.button = button;
    this.clRoot = clRoot;
    this.indicator = indicator;
    this.paymentSelector = paymentSelector;
    this.payment = payment;
    this.padianStatus = padianStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentPagerBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    missingId: {
      id = 2131230835;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header child is wrapped by PaymentHeaderBinding.bind before the next lookup runs.
      PaymentHeaderBinding headerBinding = PaymentHeaderBinding.bind(header);

      id = 2131230944;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = 2131230992;
      LoadingButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast only after the first three lookups, so a root of the wrong type can still
      // fail first with a missing-view error for header, pager or button; otherwise it throws
      // ClassCastException here.
      RelativeLayout clRoot = (RelativeLayout) rootView;

      id = 2131231068;
      WormDotsIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = 2131231547;
      PaymentSelector paymentSelector = ViewBindings.findChildViewById(rootView, id);
      if (paymentSelector == null) {
        break missingId;
      }

      id = 2131231621;
      View payment = ViewBindings.findChildViewById(rootView, id);
      if (payment == null) {
        break missingId;
      }
      // Stored in the field named payment, so the footer's views are reached through that name.
      PaymentFooterBinding paymentBinding = PaymentFooterBinding.bind(payment);

      id = 2131231947;
      TextView padianStatus = ViewBindings.findChildViewById(rootView, id);
      if (padianStatus == null) {
        break missingId;
      }

      return new PaymentPagerBinding(clRoot, headerBinding, pager, button, clRoot, indicator,
          paymentSelector, paymentBinding, padianStatus);
    }
    // id is the lookup that broke out; getResourceName supplies its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
