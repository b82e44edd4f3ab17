/*
 * Binds a payment form layout, rooted in a RelativeLayout, to 43 typed child views: name, address,
 * card, billing, postal, country, phone and coupon inputs with their TextInputLayout wrappers,
 * plus section containers, status and summary texts, a progress bar, two branding views, a toolbar
 * and a LoadingButton. Only bind is offered, so the layout is inflated elsewhere and its root
 * passed in. bind walks the ids in one fixed sequence, stops at the first absent id and reports it
 * by resource name; the constructor is reached only when every view is found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mastercard.sonic.widget.SonicView;
import com.visa.SensoryBrandingView;

import io.parking.core.R;
import io.parking.core.ui.widgets.LoadingButton;
import io.parking.core.ui.widgets.payment.CreditCardEditText;
import io.parking.core.ui.widgets.payment.ExpirationEditText;

public final class PaymentFormBinding implements ViewBinding {
  /**
   * Handed back by getRoot; it is the same view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * First id in the lookup order, so when the wrong layout is bound, R.id.header_section is the id
   * reported.
   */
  @NonNull
  public final LinearLayout headerSection;

  /**
   * The edit text and its wrapping TextInputLayout are separate required fields, so each must
   * carry its own id in the layout.
   */
  @NonNull
  public final TextInputEditText firstNameInput;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final TextInputEditText lastNameInput;

  @NonNull
  public final TextInputLayout lastNameLayout;

  @NonNull
  public final LinearLayout addressSection;

  @NonNull
  public final LinearLayout cityRow;

  @NonNull
  public final TextInputLayout cityLayout;

  /**
   * One of three city views, with cityRow and cityLayout, each looked up by its own required id.
   */
  @NonNull
  public final TextView cityLabel;

  /**
   * Typed as the project widget CreditCardEditText, so only that class or a subclass fits under
   * R.id.card_number_input.
   */
  @NonNull
  public final CreditCardEditText cardNumberInput;

  @NonNull
  public final TextInputEditText cardHolderInput;

  @NonNull
  public final TextInputLayout cardHolderLayout;

  /**
   * Distinct from expirationLayout below; both are TextInputLayouts with their own ids, and both
   * must exist.
   */
  @NonNull
  public final TextInputLayout cardExpiryLayout;

  @NonNull
  public final TextInputEditText cardCvvInput;

  /**
   * SwitchCompat from appcompat, so the layout must use that class or a subclass under
   * R.id.save_card_switch.
   */
  @NonNull
  public final SwitchCompat saveCardSwitch;

  /**
   * Typed as a plain View, so any view class under R.id.divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout billingSection;

  @NonNull
  public final ExpirationEditText expirationInput;

  @NonNull
  public final TextInputLayout expirationLayout;

  @NonNull
  public final LinearLayout postalSection;

  @NonNull
  public final TextInputEditText postalInput;

  @NonNull
  public final TextInputLayout postalLayout;

  @NonNull
  public final TextInputEditText countryInput;

  @NonNull
  public final TextInputLayout countryLayout;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * A SonicView found under the camel-case id R.id.brandingView, unlike the snake_case ids around
   * it.
   */
  @NonNull
  public final SonicView brandingView;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputLayout phoneLayout;

  /**
   * The binding only finds views. Text, visibility and listeners on errorText, and on every other
   * field, are left to the caller.
   */
  @NonNull
  public final TextView errorText;

  @NonNull
  public final LoadingButton submitButton;

  /**
   * R.id.scroll_container is also used by ScrollContentBinding for a NestedScrollView. Each lookup
   * runs only within its own root, so the shared id does not collide.
   */
  @NonNull
  public final ScrollView scrollContainer;

  /**
   * Found under the camel-case id R.id.sensoryBrandingView.
   */
  @NonNull
  public final SensoryBrandingView sensoryBrandingView;

  @NonNull
  public final LinearLayout footerSection;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final LinearLayout summarySection;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final TextView subtotalText;

  /**
   * R.id.toolbar is shared with WebViewBinding and is resolved within this root alone.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * couponInput, couponLayout and couponSection are the last three lookups in bind.
   */
  @NonNull
  public final TextInputEditText couponInput;

  @NonNull
  public final TextInputLayout couponLayout;

  @NonNull
  public final LinearLayout couponSection;

  /**
   * The constructor is private, so instances come only from bind, which has null-checked every
   * argument before calling it.
   */
  private PaymentFormBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerSection, @NonNull TextInputEditText firstNameInput,
      @NonNull TextInputLayout firstNameLayout, @NonNull TextInputEditText lastNameInput,
      @NonNull TextInputLayout lastNameLayout, @NonNull LinearLayout addressSection,
      @NonNull LinearLayout cityRow, @NonNull TextInputLayout cityLayout,
      @NonNull TextView cityLabel, @NonNull CreditCardEditText cardNumberInput,
      @NonNull TextInputEditText cardHolderInput, @NonNull TextInputLayout cardHolderLayout,
      @NonNull TextInputLayout cardExpiryLayout, @NonNull TextInputEditText cardCvvInput,
      @NonNull SwitchCompat saveCardSwitch, @NonNull View divider,
      @NonNull LinearLayout billingSection, @NonNull ExpirationEditText expirationInput,
      @NonNull TextInputLayout expirationLayout, @NonNull LinearLayout postalSection,
      @NonNull TextInputEditText postalInput, @NonNull TextInputLayout postalLayout,
      @NonNull TextInputEditText countryInput, @NonNull TextInputLayout countryLayout,
      @NonNull ProgressBar loadingProgress, @NonNull SonicView brandingView,
      @NonNull TextInputEditText phoneInput, @NonNull TextInputLayout phoneLayout,
      @NonNull TextView errorText, @NonNull LoadingButton submitButton,
      @NonNull ScrollView scrollContainer, @NonNull SensoryBrandingView sensoryBrandingView,
      @NonNull LinearLayout footerSection, @NonNull TextView termsText,
      @NonNull TextView privacyText, @NonNull TextView helpText,
      @NonNull LinearLayout summarySection, @NonNull TextView totalText,
      @NonNull TextView subtotalText, @NonNull MaterialToolbar toolbar,
      @NonNull TextInputEditText couponInput, @NonNull TextInputLayout couponLayout,
      @NonNull LinearLayout couponSection) {
    // These are plain field copies; the constructor validates nothing and relies on bind's checks.
    this.rootView = rootView;
    this.headerSection = headerSection;
    this.firstNameInput = firstNameInput;
    this.firstNameLayout = firstNameLayout;
    this.lastNameInput = lastNameInput;
    this.lastNameLayout = lastNameLayout;
    this.addressSection = addressSection;
    this.cityRow = cityRow;
    this.cityLayout = cityLayout;
    this.cityLabel = cityLabel;
    this.cardNumberInput = cardNumberInput;
    this.cardHolderInput = cardHolderInput;
    this.cardHolderLayout = cardHolderLayout;
    this.cardExpiryLayout = cardExpiryLayout;
    this.cardCvvInput = cardCvvInput;
    this.saveCardSwitch = saveCardSwitch;
    this.divider = divider;
    this.billingSection = billingSection;
    this.expirationInput = expirationInput;
    this.expirationLayout = expirationLayout;
    this.postalSection = postalSection;
    this.postalInput = postalInput;
    this.postalLayout = postalLayout;
    this.countryInput = countryInput;
    this.countryLayout = countryLayout;
    this.loadingProgress = loadingProgress;
    this.brandingView = brandingView;
    this.phoneInput = phoneInput;
    this.phoneLayout = phoneLayout;
    this.errorText = errorText;
    this.submitButton = submitButton;
    this.scrollContainer = scrollContainer;
    this.sensoryBrandingView = sensoryBrandingView;
    this.footerSection = footerSection;
    this.termsText = termsText;
    this.privacyText = privacyText;
    this.helpText = helpText;
    this.summarySection = summarySection;
    this.totalText = totalText;
    this.subtotalText = subtotalText;
    this.toolbar = toolbar;
    this.couponInput = couponInput;
    this.couponLayout = couponLayout;
    this.couponSection = couponSection;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentFormBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Labelled block: each failed lookup breaks out, skipping the constructor call, and control
    // falls through to the throw with id still naming the view not found.
    missingId: {
      id = R.id.header_section;
      // findChildViewById searches inside each child of the root, not the root itself, and returns
      // the first match in child order if an id repeats.
      LinearLayout headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }

      id = R.id.first_name_input;
      // Depth does not matter: a view nested inside another, such as an input inside its
      // TextInputLayout, is still found.
      TextInputEditText firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.first_name_layout;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.last_name_input;
      TextInputEditText lastNameInput = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.last_name_layout;
      TextInputLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.address_section;
      LinearLayout addressSection = ViewBindings.findChildViewById(rootView, id);
      if (addressSection == null) {
        break missingId;
      }

      id = R.id.city_row;
      // Found as a LinearLayout, so changing the row's container class in the layout, for example
      // to a ConstraintLayout, breaks this cast.
      LinearLayout cityRow = ViewBindings.findChildViewById(rootView, id);
      if (cityRow == null) {
        break missingId;
      }

      id = R.id.city_layout;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = R.id.city_label;
      TextView cityLabel = ViewBindings.findChildViewById(rootView, id);
      if (cityLabel == null) {
        break missingId;
      }

      id = R.id.card_number_input;
      // Assigning the generic result to this local inserts a cast, so a view of another class
      // under this id throws ClassCastException here instead of the missing-id error.
      CreditCardEditText cardNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberInput == null) {
        break missingId;
      }

      id = R.id.card_holder_input;
      // Typed as the material TextInputEditText, so a plain EditText under R.id.card_holder_input
      // fails the cast.
      TextInputEditText cardHolderInput = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderInput == null) {
        break missingId;
      }

      id = R.id.card_holder_layout;
      TextInputLayout cardHolderLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderLayout == null) {
        break missingId;
      }

      id = R.id.card_expiry_layout;
      TextInputLayout cardExpiryLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardExpiryLayout == null) {
        break missingId;
      }

      id = R.id.card_cvv_input;
      TextInputEditText cardCvvInput = ViewBindings.findChildViewById(rootView, id);
      if (cardCvvInput == null) {
        break missingId;
      }

      id = R.id.save_card_switch;
      SwitchCompat saveCardSwitch = ViewBindings.findChildViewById(rootView, id);
      if (saveCardSwitch == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.billing_section;
      LinearLayout billingSection = ViewBindings.findChildViewById(rootView, id);
      if (billingSection == null) {
        break missingId;
      }

      id = R.id.expiration_input;
      // Cast to ExpirationEditText on assignment; a plain edit text under R.id.expiration_input
      // fails with ClassCastException, as in the card number step.
      ExpirationEditText expirationInput = ViewBindings.findChildViewById(rootView, id);
      if (expirationInput == null) {
        break missingId;
      }

      id = R.id.expiration_layout;
      TextInputLayout expirationLayout = ViewBindings.findChildViewById(rootView, id);
      if (expirationLayout == null) {
        break missingId;
      }

      id = R.id.postal_section;
      LinearLayout postalSection = ViewBindings.findChildViewById(rootView, id);
      if (postalSection == null) {
        break missingId;
      }

      id = R.id.postal_input;
      TextInputEditText postalInput = ViewBindings.findChildViewById(rootView, id);
      if (postalInput == null) {
        break missingId;
      }

      id = R.id.postal_layout;
      TextInputLayout postalLayout = ViewBindings.findChildViewById(rootView, id);
      if (postalLayout == null) {
        break missingId;
      }

      id = R.id.country_input;
      TextInputEditText countryInput = ViewBindings.findChildViewById(rootView, id);
      if (countryInput == null) {
        break missingId;
      }

      id = R.id.country_layout;
      TextInputLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      // Required like every other view here; removing it from the layout makes every bind of this
      // form throw.
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.brandingView;
      // The layout must declare a SonicView, or a subclass, under this id for the cast to pass.
      SonicView brandingView = ViewBindings.findChildViewById(rootView, id);
      if (brandingView == null) {
        break missingId;
      }

      id = R.id.phone_input;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.submit_button;
      // LoadingButton is a project widget; a standard Button under R.id.submit_button would fail
      // the cast.
      LoadingButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      // This must be a framework ScrollView or a subclass. NestedScrollView does not extend
      // ScrollView, so it would fail this cast.
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.sensoryBrandingView;
      // The same cast rule applies to SensoryBrandingView under R.id.sensoryBrandingView.
      SensoryBrandingView sensoryBrandingView = ViewBindings.findChildViewById(rootView, id);
      if (sensoryBrandingView == null) {
        break missingId;
      }

      id = R.id.footer_section;
      LinearLayout footerSection = ViewBindings.findChildViewById(rootView, id);
      if (footerSection == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.privacy_text;
      TextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.help_text;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.summary_section;
      LinearLayout summarySection = ViewBindings.findChildViewById(rootView, id);
      if (summarySection == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.subtotal_text;
      // totalText is looked up before subtotalText, so with both absent the message names
      // total_text.
      TextView subtotalText = ViewBindings.findChildViewById(rootView, id);
      if (subtotalText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is late in the order: if it and an earlier view are both absent, only the
      // earlier id is reported.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.coupon_input;
      TextInputEditText couponInput = ViewBindings.findChildViewById(rootView, id);
      if (couponInput == null) {
        break missingId;
      }

      id = R.id.coupon_layout;
      TextInputLayout couponLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponLayout == null) {
        break missingId;
      }

      id = R.id.coupon_section;
      // This is the last lookup; passing it means all 43 views were found.
      LinearLayout couponSection = ViewBindings.findChildViewById(rootView, id);
      if (couponSection == null) {
        break missingId;
      }

      // The root cast comes only now, so a root that is not a RelativeLayout throws
      // ClassCastException after all its children were found.
      return new PaymentFormBinding((RelativeLayout) rootView, headerSection, firstNameInput,
          firstNameLayout, lastNameInput, lastNameLayout, addressSection, cityRow, cityLayout,
          cityLabel, cardNumberInput, cardHolderInput, cardHolderLayout, cardExpiryLayout,
          cardCvvInput, saveCardSwitch, divider, billingSection, expirationInput, expirationLayout,
          postalSection, postalInput, postalLayout, countryInput, countryLayout, loadingProgress,
          brandingView, phoneInput, phoneLayout, errorText, submitButton, scrollContainer,
          sensoryBrandingView, footerSection, termsText, privacyText, helpText, summarySection,
          totalText, subtotalText, toolbar, couponInput, couponLayout, couponSection);
    }
    // getResourceName turns the integer id into its full name, of the form package:id/entry, for
    // example ending in id/coupon_section when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id appears; after it is restored, later absent ids surface one per
    // run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
