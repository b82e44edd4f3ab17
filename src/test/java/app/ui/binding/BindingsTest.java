/*
 * Checks the generated view bindings against their layouts under Robolectric. Each binding is made
 * either with its own inflate method or with bind on a view inflated here. One view from each
 * binding is then compared by identity with what findViewById on the binding's root returns. The
 * second test removes one view from an inflated layout and expects bind to throw a
 * NullPointerException whose message names that id. Both tests share one LayoutInflater that uses
 * the app theme.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBinding;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
  /**
   * Inflation goes through the app theme rather than the bare application context, and both tests
   * share this one inflater.
   */
  private final LayoutInflater inflater = LayoutInflater.from(
      new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

  /** The field is the view that the binding's root holds under that id, or the root for NO_ID. */
  private static <B extends ViewBinding> void check(B binding, Function<B, View> field, int id) {
    View view = field.apply(binding);
    assertNotNull(view);
    // assertSame requires the binding to hold the very instance found under the id, not an equal
    // view. For NO_ID the expected view is the root itself.
    assertSame(id == View.NO_ID ? binding.getRoot() : binding.getRoot().findViewById(id), view);
  }

  private View inflate(int layout) {
    // A null parent with attachToRoot false returns the layout's own top view, which the bind
    // calls below then take as their root.
    return inflater.inflate(layout, null, false);
  }

  @Test
  public void everyBindingInflatesItsLayoutAndHoldsItsViews() {
    LayoutInflater i = inflater;
    check(TitleSubtitleBinding.inflate(i, null, false), b -> b.subtitleText, 2131231030);
    check(ToolbarListBinding.inflate(i, null, false), b -> b.toolbar, 2131231854);
    // For a nested binding the field chain is followed, while the expected view is looked up by id
    // from the outer root. The include must therefore keep that id reachable from the outer
    // layout.
    check(CardItemBinding.inflate(i, null, false), b -> b.cardProgress.progressBar,
        R.id.cardProgress);
    check(CardLabelBinding.inflate(i, null, false), b -> b.labelText, R.id.label_text);
    check(CarouselRefreshBinding.inflate(i, null, false), b -> b.carouselView, R.id.carousel_view);
    // The one-argument inflate is used here, and NO_ID is passed because the container field is
    // expected to be the root view itself.
    check(ChangeHandlerFrameBinding.inflate(i), b -> b.container, View.NO_ID);
    check(CheckoutBinding.inflate(i, null, false), b -> b.paymentRequest, 2131231466);
    check(CoordinatorCardBinding.inflate(i, null, false), b -> b.bottomLayout,
        R.id.cardBottomLayout);
    check(PagerLayoutBinding.inflate(i), b -> b.pager, R.id.pager);
    // For an include, the nested binding's getRoot must be the same view that the outer root finds
    // under the include's id.
    check(RecyclerScreenBinding.inflate(i, null, false), b -> b.toolbarInclude.getRoot(),
        R.id.empty_state_include);
    check(RelativeFrameBinding.inflate(i), b -> b.contentFrame, R.id.contentFrame);
    check(RelativeImageBinding.inflate(i, null, false), b -> b.titleText, R.id.rowTitle);
    check(ScreenContentBinding.inflate(i, null, false),
        b -> b.actionsSection.openControllerButton, R.id.openControllerButton);
    check(ScrollContentBinding.inflate(i, null, false), b -> b.contentScroll,
        R.id.scroll_container);
    check(SearchResultsBinding.inflate(i, null, false), b -> b.secondaryPanel.retryButton,
        R.id.retry_button);
    // From here each binding is built with bind on a view that is already inflated, so these lines
    // check bind's lookups rather than inflate's.
    check(ActionButtonsBinding.bind(inflate(R.layout.action_buttons)),
        b -> b.secondaryButtonProgress, 2131231987);
    check(CardProgressBinding.bind(inflate(R.layout.card_progress)), b -> b.iconImage,
        R.id.cardIcon);
    check(ConstraintDetailBinding.bind(inflate(R.layout.constraint_detail)), b -> b.logoImage,
        R.id.detailLogo);
    check(ConstraintProgressBinding.bind(inflate(R.layout.constraint_progress)),
        b -> b.secondaryButton, R.id.actionSecondaryButton);
    check(DetailBinding.bind(inflate(R.layout.detail)), b -> b.icon, 2131231925);
    check(PaymentFormBinding.bind(inflate(R.layout.payment_form)), b -> b.subtotalText,
        R.id.subtotal_text);
    check(PaymentPagerBinding.bind(inflate(R.layout.payment_pager)), b -> b.indicator, 2131231068);
    check(SummaryBinding.bind(inflate(R.layout.summary)), b -> b.detail.subtitle, 2131231926);
    check(WebViewBinding.bind(inflate(R.layout.web_view)), b -> b.webView, R.id.web_view);
  }

  @Test
  public void bindNamesTheFirstMissingViewEvenInsideANestedLayout() {
    // The first call removes a view that sits directly in the outer layout. The second removes the
    // retry button from the nested panel, so the outer bind must report the nested view's id by
    // its entry name.
    assertMissing(R.layout.search_results, 2131231616, "results_recycler_view");
    assertMissing(R.layout.search_results, R.id.retry_button, "retry_button");
  }

  private void assertMissing(int layout, int id, String name) {
    View root = inflate(layout);
    // If the id is not in the layout, gone is null and the next line throws before the try block,
    // which makes the test error.
    View gone = root.findViewById(id);
    ((ViewGroup) gone.getParent()).removeView(gone);
    try {
      SearchResultsBinding.bind(root);
      // fail throws an AssertionError, not a NullPointerException, so the catch below cannot
      // swallow it.
      fail("bound without " + name);
    } catch (NullPointerException e) {
      // The expected message joins a fixed package prefix with the id's entry name, so name must
      // match the id as written in the layout.
      assertEquals("Missing required view with ID: io.parking.core:id/" + name, e.getMessage());
    }
  }
}
