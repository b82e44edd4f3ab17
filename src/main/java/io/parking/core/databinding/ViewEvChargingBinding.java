/*
 * Holds typed references to the EV charging screen's views so callers can read and update them
 * without lookups. bind resolves ten ids under the root in declaration order. It binds the two
 * included layouts through AutoReloadHeaderBinding and LayoutLoadingBinding as soon as each one is
 * found, then passes everything to the private constructor. The first absent id, whether at this
 * level or among the included layouts' own lookups, ends the call with a NullPointerException that
 * names it.
 */
package io.parking.core.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import io.parking.core.R;
import io.parking.core.ui.widgets.payment.PaymentSelector;

/**
 * Binds view_ev_charging: the toolbar and its title, the auto reload switch with its info icon
 * and progress bar, the payment item, the start button, plus nested bindings for the unused
 * auto reload header and the loading overlay.
 */
public final class ViewEvChargingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * The header's views plus its nested title and subtitle binding, all resolved during bind.
   */
  @NonNull
  public final AutoReloadHeaderBinding autoReloadIncludeLayout;

  @NonNull
  public final SwitchMaterial autoReloadSwitch;

  @NonNull
  public final ImageView ivInfoAutoReload;

  @NonNull
  public final ProgressBar autoReloadProgressBar;

  @NonNull
  public final LinearLayout paymentDetailLayout;

  @NonNull
  public final PaymentSelector paymentItemView;

  @NonNull
  public final MaterialButton startEvCharging;

  /**
   * Through this binding, getRoot and layoutLoadingParent are the same FrameLayout, the view found
   * at layout_loading, so showing or hiding either one affects the whole overlay.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  private ViewEvChargingBinding(@NonNull FrameLayout rootView, @NonNull MaterialToolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull AutoReloadHeaderBinding autoReloadIncludeLayout,
      @NonNull SwitchMaterial autoReloadSwitch, @NonNull ImageView ivInfoAutoReload,
      @NonNull ProgressBar autoReloadProgressBar, @NonNull LinearLayout paymentDetailLayout,
      @NonNull PaymentSelector paymentItemView, @NonNull MaterialButton startEvCharging,
      @NonNull LayoutLoadingBinding layoutLoading) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.autoReloadIncludeLayout = autoReloadIncludeLayout;
    this.autoReloadSwitch = autoReloadSwitch;
    this.ivInfoAutoReload = ivInfoAutoReload;
    this.autoReloadProgressBar = autoReloadProgressBar;
    this.paymentDetailLayout = paymentDetailLayout;
    this.paymentItemView = paymentItemView;
    this.startEvCharging = startEvCharging;
    this.layoutLoading = layoutLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEvChargingBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    // Every failed lookup below breaks out with id naming the view that was not found; only the
    // final return skips the throw after the block.
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.auto_reload_include_layout;
      View autoReloadIncludeLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadIncludeLayout == null) {
        break missingId;
      }
      // Binding the include right away means AutoReloadHeaderBinding's own checks for header,
      // label, data and details layout run before auto_reload_switch is looked up, and a failure
      // there reports the inner id.
      AutoReloadHeaderBinding autoReloadIncludeLayoutBinding = AutoReloadHeaderBinding.bind(autoReloadIncludeLayout);

      id = R.id.auto_reload_switch;
      SwitchMaterial autoReloadSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadSwitch == null) {
        break missingId;
      }

      id = R.id.iv_info_auto_reload;
      ImageView ivInfoAutoReload = ViewBindings.findChildViewById(rootView, id);
      if (ivInfoAutoReload == null) {
        break missingId;
      }

      id = R.id.auto_reload_progress_bar;
      ProgressBar autoReloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadProgressBar == null) {
        break missingId;
      }

      id = R.id.payment_detail_layout;
      // The view with this id must be a LinearLayout; the generic lookup is cast on assignment, so
      // any other type fails with a ClassCastException.
      LinearLayout paymentDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentDetailLayout == null) {
        break missingId;
      }

      id = R.id.payment_item_view;
      PaymentSelector paymentItemView = ViewBindings.findChildViewById(rootView, id);
      if (paymentItemView == null) {
        break missingId;
      }

      id = R.id.start_ev_charging;
      MaterialButton startEvCharging = ViewBindings.findChildViewById(rootView, id);
      if (startEvCharging == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      View layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }
      // The loading overlay is bound last, so its progress_bar check is the final lookup before
      // construction.
      LayoutLoadingBinding layoutLoadingBinding = LayoutLoadingBinding.bind(layoutLoading);

      // The root must be a FrameLayout, and the arguments must follow the constructor's parameter
      // order; adding a view means adding a lookup, a field and a parameter in step.
      return new ViewEvChargingBinding((FrameLayout) rootView, toolbar, toolbarTitle,
          autoReloadIncludeLayoutBinding, autoReloadSwitch, ivInfoAutoReload, autoReloadProgressBar,
          paymentDetailLayout, paymentItemView, startEvCharging, layoutLoadingBinding);
    }
    // For example, if iv_info_auto_reload is missing, id still holds it after the toolbar, title,
    // header and switch lookups have succeeded, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
