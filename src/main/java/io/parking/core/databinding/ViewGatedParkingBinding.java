/*
 * Holds typed references to the gated parking screen's views, including nested bindings for the
 * information container and the progress overlay. bind resolves thirteen ids under the root in a
 * fixed order. It binds the two included layouts through InformationContainerBinding and
 * LayoutLoadingBinding once each is found, and builds the result through the private constructor.
 * Any absent id, including one the nested binds look for, ends the call with a
 * NullPointerException that names it, so bind never returns a partly filled binding.
 */
package io.parking.core.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * Binds view_gated_parking: the toolbar and its title, the subtitle, the payment selector, the
 * auto-renew switch with its info button and progress bar, the information and token texts, the
 * scan and download buttons, plus nested bindings for the pay-in-browser information and the
 * progress container.
 */
public final class ViewGatedParkingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subTitleText;

  @NonNull
  public final PaymentSelector paymentSelector;

  /**
   * ViewEvChargingBinding also uses the auto_reload_switch and auto_reload_progress_bar ids; each
   * binding searches only under the root it was given.
   */
  @NonNull
  public final SwitchMaterial autoReloadSwitch;

  @NonNull
  public final ImageView infoButton;

  @NonNull
  public final ProgressBar autoReloadProgressBar;

  @NonNull
  public final TextView informationText;

  @NonNull
  public final TextView qrCodeId;

  @NonNull
  public final MaterialButton scanQrCode;

  @NonNull
  public final MaterialButton downloadQrCode;

  /**
   * Exposes the included container's body and action texts, which are resolved during bind.
   */
  @NonNull
  public final InformationContainerBinding informationContainer;

  /**
   * The same LayoutLoadingBinding type as the EV charging screen's layoutLoading, found here under
   * the progress_container id; its layoutLoadingParent is that found view.
   */
  @NonNull
  public final LayoutLoadingBinding progressContainer;

  /**
   * Private, so instances come only from bind, with every reference non-null.
   */
  private ViewGatedParkingBinding(@NonNull FrameLayout rootView, @NonNull MaterialToolbar toolbar,
      @NonNull TextView titleText, @NonNull TextView subTitleText,
      @NonNull PaymentSelector paymentSelector, @NonNull SwitchMaterial autoReloadSwitch,
      @NonNull ImageView infoButton, @NonNull ProgressBar autoReloadProgressBar,
      @NonNull TextView informationText, @NonNull TextView qrCodeId,
      @NonNull MaterialButton scanQrCode, @NonNull MaterialButton downloadQrCode,
      @NonNull InformationContainerBinding informationContainer,
      @NonNull LayoutLoadingBinding progressContainer) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subTitleText = subTitleText;
    this.paymentSelector = paymentSelector;
    this.autoReloadSwitch = autoReloadSwitch;
    this.infoButton = infoButton;
    this.autoReloadProgressBar = autoReloadProgressBar;
    this.informationText = informationText;
    this.qrCodeId = qrCodeId;
    this.scanQrCode = scanQrCode;
    this.downloadQrCode = downloadQrCode;
    this.informationContainer = informationContainer;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGatedParkingBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    // Labelled block: each missing view breaks out of it with id pointing at that view, and the
    // code after it turns id into the error.
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.sub_title_text;
      TextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.payment_selector;
      PaymentSelector paymentSelector = ViewBindings.findChildViewById(rootView, id);
      if (paymentSelector == null) {
        break missingId;
      }

      id = R.id.auto_reload_switch;
      SwitchMaterial autoReloadSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadSwitch == null) {
        break missingId;
      }

      id = R.id.info_button;
      ImageView infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.auto_reload_progress_bar;
      ProgressBar autoReloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadProgressBar == null) {
        break missingId;
      }

      id = R.id.information_text;
      TextView informationText = ViewBindings.findChildViewById(rootView, id);
      if (informationText == null) {
        break missingId;
      }

      // qr_code_id is looked up as a TextView between information_text and scan_qr_code; the
      // lookup order only decides which id is reported when several are missing.
      id = R.id.qr_code_id;
      TextView qrCodeId = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeId == null) {
        break missingId;
      }

      id = R.id.scan_qr_code;
      MaterialButton scanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (scanQrCode == null) {
        break missingId;
      }

      id = R.id.download_qr_code;
      MaterialButton downloadQrCode = ViewBindings.findChildViewById(rootView, id);
      if (downloadQrCode == null) {
        break missingId;
      }

      id = R.id.information_container;
      View informationContainer = ViewBindings.findChildViewById(rootView, id);
      if (informationContainer == null) {
        break missingId;
      }
      // InformationContainerBinding.bind needs text_view_body, then text_button_action, inside the
      // container, plus a LinearLayout root; a missing child throws with that child's id, so
      // progress_container is never reached.
      InformationContainerBinding informationContainerBinding = InformationContainerBinding.bind(informationContainer);

      id = R.id.progress_container;
      View progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }
      // LayoutLoadingBinding.bind needs a progress_bar inside progress_container and a FrameLayout
      // root.
      LayoutLoadingBinding progressContainerBinding = LayoutLoadingBinding.bind(progressContainer);

      // The root must be a FrameLayout to match getRoot, and the arguments follow the
      // constructor's parameter order.
      return new ViewGatedParkingBinding((FrameLayout) rootView, toolbar, titleText, subTitleText,
          paymentSelector, autoReloadSwitch, infoButton, autoReloadProgressBar, informationText,
          qrCodeId, scanQrCode, downloadQrCode, informationContainerBinding,
          progressContainerBinding);
    }
    // Example: if scan_qr_code is absent, the nine lookups before it succeed, the break leaves id
    // at scan_qr_code, and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
