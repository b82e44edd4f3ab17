/*
 * Binds an existing view tree whose root is a ConstraintLayout to seventeen public typed fields.
 * There is no inflate method; callers reach it through bind, as ScreenContentBinding does for its
 * detailsSection include. bind looks children up one by one in a fixed order and wraps the
 * infoSection include in its own DetailBinding. It stops at the first absent id with a
 * NullPointerException naming that id. The root serves twice, as getRoot and as contentLayout.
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

public final class ConstraintDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView addressText;

  /**
   * Not looked up by id: bind assigns the root view itself, so this is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView websiteText;

  @NonNull
  public final TextView hoursText;

  /**
   * Nested binding over the included layout with id R.id.infoSection, giving typed access to the
   * views inside it.
   */
  @NonNull
  public final DetailBinding infoSection;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  /**
   * Looked up by R.id.detailLogo; among the fields bind finds by id, this is the only one whose id
   * differs from its name.
   */
  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView evChargingStatusInfo;

  @NonNull
  public final TextView levelTwoStatus;

  @NonNull
  public final LinearLayout viewLevelTwo;

  @NonNull
  public final TextView levelThreeStatus;

  @NonNull
  public final LinearLayout viewLevelThree;

  /**
   * Private, so the only way to get an instance is bind, which passes each reference only after
   * its lookup succeeded.
   */
  private ConstraintDetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView nameText,
      @NonNull TextView addressText, @NonNull ConstraintLayout contentLayout,
      @NonNull LinearLayout phoneLayout, @NonNull TextView phoneText, @NonNull TextView emailText,
      @NonNull TextView websiteText, @NonNull TextView hoursText, @NonNull DetailBinding infoSection,
      @NonNull LinearLayout leftLayout, @NonNull LinearLayout rightLayout,
      @NonNull ImageView logoImage, @NonNull TextView evChargingStatusInfo,
      @NonNull TextView levelTwoStatus, @NonNull LinearLayout viewLevelTwo,
      @NonNull TextView levelThreeStatus, @NonNull LinearLayout viewLevelThree) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.addressText = addressText;
    this.contentLayout = contentLayout;
    this.phoneLayout = phoneLayout;
    this.phoneText = phoneText;
    this.emailText = emailText;
    this.websiteText = websiteText;
    this.hoursText = hoursText;
    this.infoSection = infoSection;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.logoImage = logoImage;
    this.evChargingStatusInfo = evChargingStatusInfo;
    this.levelTwoStatus = levelTwoStatus;
    this.viewLevelTwo = viewLevelTwo;
    this.levelThreeStatus = levelThreeStatus;
    this.viewLevelThree = viewLevelThree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.addressText;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      // Casting here, ahead of the remaining lookups, means a root that is not a ConstraintLayout
      // throws ClassCastException before any later missing id could be reported.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.phoneLayout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phoneText;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.websiteText;
      TextView websiteText = ViewBindings.findChildViewById(rootView, id);
      if (websiteText == null) {
        break missingId;
      }

      id = R.id.hoursText;
      TextView hoursText = ViewBindings.findChildViewById(rootView, id);
      if (hoursText == null) {
        break missingId;
      }

      id = R.id.infoSection;
      // Typed as a plain View because only the include's root is needed here; the views inside it
      // are resolved by DetailBinding.bind against this subtree, and anything that call throws is
      // not caught here.
      View infoSection = ViewBindings.findChildViewById(rootView, id);
      if (infoSection == null) {
        break missingId;
      }
      // Runs before leftLayout and the rest are checked, so a failure inside the include surfaces
      // before any later missing id at this level.
      DetailBinding binding_infoSection = DetailBinding.bind(infoSection);

      id = R.id.leftLayout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.rightLayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.detailLogo;
      // The declared type drives the cast on assignment, so a view under R.id.detailLogo that is
      // not an ImageView throws ClassCastException instead of breaking out.
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.evChargingStatusInfo;
      TextView evChargingStatusInfo = ViewBindings.findChildViewById(rootView, id);
      if (evChargingStatusInfo == null) {
        break missingId;
      }

      id = R.id.levelTwoStatus;
      TextView levelTwoStatus = ViewBindings.findChildViewById(rootView, id);
      if (levelTwoStatus == null) {
        break missingId;
      }

      id = R.id.viewLevelTwo;
      LinearLayout viewLevelTwo = ViewBindings.findChildViewById(rootView, id);
      if (viewLevelTwo == null) {
        break missingId;
      }

      id = R.id.levelThreeStatus;
      TextView levelThreeStatus = ViewBindings.findChildViewById(rootView, id);
      if (levelThreeStatus == null) {
        break missingId;
      }

      id = R.id.viewLevelThree;
      LinearLayout viewLevelThree = ViewBindings.findChildViewById(rootView, id);
      if (viewLevelThree == null) {
        break missingId;
      }

      return new ConstraintDetailBinding((ConstraintLayout) rootView, nameText, addressText,
          contentLayout, phoneLayout, phoneText, emailText, websiteText, hoursText,
          binding_infoSection, leftLayout, rightLayout, logoImage, evChargingStatusInfo,
          levelTwoStatus, viewLevelTwo, levelThreeStatus, viewLevelThree);
    }
    // Only reached by a break, and id names the first lookup that came back null; if both
    // phoneText and hoursText are absent, for example, the message names phoneText because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
