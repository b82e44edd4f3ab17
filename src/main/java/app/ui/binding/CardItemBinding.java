/*
 * Binds a card layout whose root is a MaterialCardView to typed fields. inflate builds the view
 * tree and hands it to bind, which finds nine children by id in a fixed order, wraps two of them
 * in their own binding classes and passes everything to the private constructor. The first absent
 * child ends binding with a NullPointerException carrying that id's resource name, and children
 * after it are not searched.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final MaterialCardView card;

  /**
   * Built by CardProgressBinding.bind from the child found under its id, so that subtree's views
   * are reached through this object.
   */
  @NonNull
  public final CardProgressBinding cardProgress;

  @NonNull
  public final TextView mBadge;

  @NonNull
  public final View openWalletView;

  @NonNull
  public final LinearLayout details;

  /**
   * Built by CardFooterBinding.bind from the footer child, the same way as cardProgress.
   */
  @NonNull
  public final CardFooterBinding footer;

  @NonNull
  public final ProgressBar downloadingBinInProgress;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView mCardSubTitle;

  @NonNull
  public final TextView mCardTitle;

  private CardItemBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull CardProgressBinding cardProgress, @NonNull TextView mBadge,
      @NonNull View openWalletView, @NonNull LinearLayout details,
      @NonNull CardFooterBinding footer, @NonNull ProgressBar downloadingBinInProgress,
      @NonNull LinearLayout ll, @NonNull TextView mCardSubTitle, @NonNull TextView mCardTitle) {
    this.rootView = rootView;
    this.card = card;
    this.cardProgress = cardProgress;
    this.mBadge = mBadge;
    this.openWalletView = openWalletView;
    this.details = details;
    this.footer = footer;
    this.downloadingBinInProgress = downloadingBinInProgress;
    this.ll = ll;
    this.mCardSubTitle = mCardSubTitle;
    this.mCardTitle = mCardTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflation passes false so the root gets layout params from parent without being added; when
   * attachToParent is true it is added by hand afterwards, which needs a non-null parent. bind
   * then runs on the new root, so a layout lacking a required id throws here.
   */
  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427492, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a MaterialCardView throws
      // ClassCastException rather than the missing-view error.
      MaterialCardView card = (MaterialCardView) rootView;

      id = 2131230802;
      View cardProgress = ViewBindings.findChildViewById(rootView, id);
      if (cardProgress == null) {
        break missingId;
      }
      // The nested binding is made as soon as its view is found, before the remaining lookups run.
      CardProgressBinding cardProgressBinding = CardProgressBinding.bind(cardProgress);

      id = 2131230810;
      TextView mBadge = ViewBindings.findChildViewById(rootView, id);
      if (mBadge == null) {
        break missingId;
      }

      id = 2131230987;
      View openWalletView = ViewBindings.findChildViewById(rootView, id);
      if (openWalletView == null) {
        break missingId;
      }

      id = 2131231140;
      LinearLayout details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = 2131231283;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      CardFooterBinding footerBinding = CardFooterBinding.bind(footer);

      id = 2131231593;
      ProgressBar downloadingBinInProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadingBinInProgress == null) {
        break missingId;
      }

      id = 2131231594;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = 2131231739;
      TextView mCardSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (mCardSubTitle == null) {
        break missingId;
      }

      id = 2131231971;
      TextView mCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (mCardTitle == null) {
        break missingId;
      }

      return new CardItemBinding(card, card, cardProgressBinding, mBadge, openWalletView,
          details, footerBinding, downloadingBinInProgress, ll, mCardSubTitle, mCardTitle);
    }
    // id still holds the lookup that broke out of the block; getResourceName turns it into
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
