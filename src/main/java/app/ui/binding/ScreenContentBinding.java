/*
 * Binds the largest layout here: a CoordinatorLayout root with thirty-one plain views and five
 * nested section bindings, among them ConstraintDetailBinding and ConstraintProgressBinding.
 * inflate builds R.layout.screen_content and passes it to bind, which walks the ids in a fixed
 * order. Each include is found as a plain View and handed to its own binding's bind before the
 * next lookup. The first id that cannot be found stops everything with a NullPointerException
 * naming it, so no partly filled binding is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.parking.core.ui.widgets.EmptyViewRecyclerView;

public final class ScreenContentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView titleText;

  /**
   * Nested binding over the include found at R.id.detailsSection; ConstraintDetailBinding.bind
   * casts that include's root to ConstraintLayout, so the include must have that root type.
   */
  @NonNull
  public final ConstraintDetailBinding detailsSection;

  @NonNull
  public final LinearLayout statusLayout;

  /**
   * Nested binding for the include at R.id.summarySection; the views inside it are reached through
   * this object, not through fields of this class.
   */
  @NonNull
  public final SummarySectionBinding summarySection;

  @NonNull
  public final RelativeLayout listLayout;

  @NonNull
  public final TextView listTitle;

  /**
   * The app's EmptyViewRecyclerView widget, bound from R.id.recyclerView; the assignment cast
   * fails if the view under that id is of another class.
   */
  @NonNull
  public final EmptyViewRecyclerView recyclerView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView subtitleText;

  /**
   * ConstraintProgressBinding over the include at R.id.actionsSection, which holds the progress
   * bars and AlphaButtons that class exposes.
   */
  @NonNull
  public final ConstraintProgressBinding actionsSection;

  /**
   * SummaryBinding over the include at R.id.buttonsSection.
   */
  @NonNull
  public final SummaryBinding buttonsSection;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * ActionButtonsBinding over the include at R.id.headerSection; in the lookup order it is bound
   * after footerLayout, not first.
   */
  @NonNull
  public final ActionButtonsBinding headerSection;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView valueText;

  /**
   * Typed as a plain View, so any view class under R.id.divider is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final LinearLayout extraLayout;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView priceText;

  /**
   * Found by R.id.contentLayout somewhere under the root, unlike ConstraintDetailBinding's field
   * of the same name, which is that section's own root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final LinearLayout parkingInfoLayout;

  @NonNull
  public final LinearLayout evChargingInfoLayout;

  @NonNull
  public final TextView numberOfChargersInfo;

  @NonNull
  public final TextView connectorsInfo;

  @NonNull
  public final TextView rateDetailsInfo;

  /**
   * Private, so instances only come from bind once all thirty-six references, five of them nested
   * bindings, are in hand.
   */
  private ScreenContentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView titleText,
      @NonNull ConstraintDetailBinding detailsSection, @NonNull LinearLayout statusLayout,
      @NonNull SummarySectionBinding summarySection, @NonNull RelativeLayout listLayout,
      @NonNull TextView listTitle, @NonNull EmptyViewRecyclerView recyclerView,
      @NonNull TextView emptyText, @NonNull TextView subtitleText,
      @NonNull ConstraintProgressBinding actionsSection, @NonNull SummaryBinding buttonsSection,
      @NonNull LinearLayout footerLayout, @NonNull ActionButtonsBinding headerSection,
      @NonNull TextView infoText, @NonNull LinearLayout infoLayout, @NonNull TextView noteText,
      @NonNull ImageView iconImage, @NonNull TextView dateText, @NonNull TextView timeText,
      @NonNull TextView valueText, @NonNull View divider, @NonNull ImageView arrowImage,
      @NonNull LinearLayout extraLayout, @NonNull TextView labelText, @NonNull ImageView logoImage,
      @NonNull TextView priceText, @NonNull ConstraintLayout contentLayout,
      @NonNull ProgressBar progressBar, @NonNull NestedScrollView scrollView,
      @NonNull ConstraintLayout bottomLayout, @NonNull LinearLayout parkingInfoLayout,
      @NonNull LinearLayout evChargingInfoLayout, @NonNull TextView numberOfChargersInfo,
      @NonNull TextView connectorsInfo, @NonNull TextView rateDetailsInfo) {
    this.rootView = rootView;
    this.container = container;
    this.titleText = titleText;
    this.detailsSection = detailsSection;
    this.statusLayout = statusLayout;
    this.summarySection = summarySection;
    this.listLayout = listLayout;
    this.listTitle = listTitle;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.subtitleText = subtitleText;
    this.actionsSection = actionsSection;
    this.buttonsSection = buttonsSection;
    this.footerLayout = footerLayout;
    this.headerSection = headerSection;
    this.infoText = infoText;
    this.infoLayout = infoLayout;
    this.noteText = noteText;
    this.iconImage = iconImage;
    this.dateText = dateText;
    this.timeText = timeText;
    this.valueText = valueText;
    this.divider = divider;
    this.arrowImage = arrowImage;
    this.extraLayout = extraLayout;
    this.labelText = labelText;
    this.logoImage = logoImage;
    this.priceText = priceText;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.bottomLayout = bottomLayout;
    this.parkingInfoLayout = parkingInfoLayout;
    this.evChargingInfoLayout = evChargingInfoLayout;
    this.numberOfChargersInfo = numberOfChargersInfo;
    this.connectorsInfo = connectorsInfo;
    this.rateDetailsInfo = rateDetailsInfo;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it shape the root's layout params without adding it;
    // the manual addView below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.screen_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view throws with the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ScreenContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      // container is checked first, so a tree missing every expected child reports R.id.container.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.detailsSection;
      // Found as a plain View because only the include's root is needed here; the typed views
      // inside it are resolved by ConstraintDetailBinding.bind.
      View detailsSection = ViewBindings.findChildViewById(rootView, id);
      if (detailsSection == null) {
        break missingId;
      }
      // Runs straight away, so a missing view inside the details include, such as its
      // R.id.phoneText, throws before statusLayout or any later id here is checked, and the
      // message names that inner id.
      ConstraintDetailBinding binding_detailsSection = ConstraintDetailBinding.bind(detailsSection);

      id = R.id.statusLayout;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.summarySection;
      View summarySection = ViewBindings.findChildViewById(rootView, id);
      if (summarySection == null) {
        break missingId;
      }
      // SummarySectionBinding.bind runs on the include at once; whatever it throws is not caught
      // and ends this bind too.
      SummarySectionBinding binding_summarySection = SummarySectionBinding.bind(summarySection);

      id = R.id.listLayout;
      RelativeLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.listTitle;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The found view is cast to EmptyViewRecyclerView on assignment; a view of another class
      // under this id throws ClassCastException instead of breaking to the missing-id message.
      EmptyViewRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.actionsSection;
      View actionsSection = ViewBindings.findChildViewById(rootView, id);
      if (actionsSection == null) {
        break missingId;
      }
      // Binds the actions include; ConstraintProgressBinding.bind casts its root to
      // ConstraintLayout before any lookup, so an include with another root type throws
      // ClassCastException here.
      ConstraintProgressBinding binding_actionsSection = ConstraintProgressBinding.bind(actionsSection);

      id = R.id.buttonsSection;
      View buttonsSection = ViewBindings.findChildViewById(rootView, id);
      if (buttonsSection == null) {
        break missingId;
      }
      // SummaryBinding.bind runs before footerLayout is checked, so a failure inside this include
      // is reported ahead of a missing footer.
      SummaryBinding binding_buttonsSection = SummaryBinding.bind(buttonsSection);

      id = R.id.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.headerSection;
      View headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }
      // The last of the five nested binds; any later missing top-level id is only reported once
      // all five sections have bound without error.
      ActionButtonsBinding binding_headerSection = ActionButtonsBinding.bind(headerSection);

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.noteText;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      // Lookups search every descendant of the root, nested includes too; if an id such as
      // R.id.iconImage also appeared inside a section, the view taken is whichever comes first in
      // the tree's depth-first search.
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.divider;
      // Fetched as a plain View, so this step fails only on absence, never on type.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.arrowImage;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.extraLayout;
      LinearLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.priceText;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.parkingInfoLayout;
      LinearLayout parkingInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (parkingInfoLayout == null) {
        break missingId;
      }

      id = R.id.evChargingInfoLayout;
      LinearLayout evChargingInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (evChargingInfoLayout == null) {
        break missingId;
      }

      id = R.id.numberOfChargersInfo;
      TextView numberOfChargersInfo = ViewBindings.findChildViewById(rootView, id);
      if (numberOfChargersInfo == null) {
        break missingId;
      }

      id = R.id.connectorsInfo;
      TextView connectorsInfo = ViewBindings.findChildViewById(rootView, id);
      if (connectorsInfo == null) {
        break missingId;
      }

      id = R.id.rateDetailsInfo;
      TextView rateDetailsInfo = ViewBindings.findChildViewById(rootView, id);
      if (rateDetailsInfo == null) {
        break missingId;
      }

      // The root cast runs only after every lookup and all five nested binds succeed, so a root
      // that is not a CoordinatorLayout surfaces as ClassCastException at the very end.
      return new ScreenContentBinding((CoordinatorLayout) rootView, container, titleText,
          binding_detailsSection, statusLayout, binding_summarySection, listLayout, listTitle,
          recyclerView, emptyText, subtitleText, binding_actionsSection, binding_buttonsSection,
          footerLayout, binding_headerSection, infoText, infoLayout, noteText, iconImage, dateText,
          timeText, valueText, divider, arrowImage, extraLayout, labelText, logoImage, priceText,
          contentLayout, progressBar, scrollView, bottomLayout, parkingInfoLayout,
          evChargingInfoLayout, numberOfChargersInfo, connectorsInfo, rateDetailsInfo);
    }
    // id holds the last id assigned before the break; if everything through subtitleText is
    // present but R.id.actionsSection is not, for example, the message names actionsSection's
    // resource, and no nested bind for it or any later section runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
