/*
 * Drives the wallet editing screen, hosted in ControllerActivity, against the backend that
 * BackendRule starts for each test. The app's DataModule is used both to change backend state
 * before the screen opens and to read back what a save stored. Each test opens the screen with an
 * intent carrying the controller key and a wallet id, then waits with idleUntil until the views
 * are filled. It then clicks through the amount picker, the payment selector, the save button or
 * the delete menu. Results are checked on screen, in toasts and dialogs, and by polling the stored
 * wallet until the expected value appears.
 */
package app.wallet.editor;

import static io.parking.core.BackendRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import io.parking.core.BackendRule;
import io.parking.core.ParkingApplication;
import io.parking.core.R;
import io.parking.core.data.DataModule;
import io.parking.core.data.Resource;
import io.parking.core.data.Status;
import io.parking.core.data.wallet.Wallet;
import io.parking.core.data.wallet.WalletService.PaymentRequest;
import io.parking.core.ui.activities.controller.ControllerActivity;
import io.parking.core.ui.activities.controller.ControllerActivity.Companion.ControllerType;
import io.parking.core.ui.widgets.LoadingButton;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditWalletControllerTest {
  /**
   * A fresh backend runs for each test, so wallet changes made by one test do not carry over to
   * the next.
   */
  @Rule public final BackendRule backend = new BackendRule();
  private DataModule data;
  private Activity activity;

  @Before
  public void setUp() {
    data = ((ParkingApplication) RuntimeEnvironment.getApplication()).getGraph().getData();
  }

  private static <T> Resource<T> await(LiveData<Resource<T>> live) throws Exception {
    // This returns once the status has left LOADING, whether the answer was SUCCESS or ERROR, so
    // callers must check the status themselves where it matters.
    idleUntil(() -> live.getValue() != null && live.getValue().getStatus() != Status.LOADING);
    return live.getValue();
  }

  private Wallet stored(long id) throws Exception {
    // Reads the wallet from the backend rather than from the screen, so a save can be verified
    // apart from what is displayed.
    return await(data.getWalletRepository().getWallet(id)).getData();
  }

  private void open(long walletId) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class)
        .putExtra("CONTROLLER_KEY", ControllerType.EDIT_WALLET_CONTROLLER)
        .putExtra("WALLET_ID", walletId);
    // setup takes the activity through create, start and resume. Backend answers still arrive
    // later and need idleUntil.
    activity = Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private void openLoaded(long walletId) throws Exception {
    open(walletId);
    // The name view stays empty until the wallet has loaded, so a non-empty name marks the screen
    // as ready.
    idleUntil(() -> !text(R.id.wallet_name).isEmpty());
  }

  /**
   * The click goes to the inner button of the LoadingButton.
   */
  private void save() {
    ((LoadingButton) activity.findViewById(R.id.loading_button)).getButton().performClick();
  }

  /**
   * Opens the amount list dialog and clicks the row at position, which is also passed as the row
   * id. It then idles the main looper so the click handlers run before the next assertion.
   */
  private void pickAmount(int position) {
    activity.findViewById(R.id.amount_selector).performClick();
    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    list.performItemClick(null, position, position);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void showsTheWalletAndSavesAPickedAmount() throws Exception {
    openLoaded(21);
    assertEquals("GreenP Wallet", text(R.id.wallet_name));
    assertEquals("$25.50", text(R.id.balance));
    assertEquals("VISA •••• 4242", text(R.id.payment_label));
    assertEquals("$20.50", text(R.id.fee_text));
    ImageView background = activity.findViewById(R.id.card_background);
    assertEquals(View.VISIBLE, background.getVisibility());
    assertEquals(R.drawable.wallet_top_bg_green, shadowOf(background.getDrawable()).getCreatedFromResId());

    // Picking row 2 changes the fee text from $20.50 to $50.50, while the stored recharge amount
    // awaited below becomes 50.
    pickAmount(2);
    assertEquals("$50.50", text(R.id.fee_text));
    save();
    // The save is asynchronous, so the stored wallet is polled until the new amount arrives.
    idleUntil(() -> stored(21).getRechargeAmount() == 50f);
    // The wallets reload after the save; its success stops the spinner and shows no error.
    idleUntil(() -> ((LoadingButton) activity.findViewById(R.id.loading_button)).getButton().isEnabled());
    // A null latest toast means no toast at all has been shown in this test up to this point.
    assertNull(ShadowToast.getTextOfLatestToast());

    // A save that the backend refuses keeps the wallet on screen and shows the error.
    await(data.getWalletRepository().delete(21));
    save();
    idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(activity.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());
    // A failed save leaves the empty view GONE, unlike the failed load of an unknown wallet in the
    // next test.
    assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    assertEquals("GreenP Wallet", text(R.id.wallet_name));
  }

  @Test
  public void withoutPaymentMethodSaveOnlyShowsTheDialog_unknownWalletShowsErrorAndEmpty()
      throws Exception {
    // Wallet 22 is first given a "gpay" request with a null card id and no charge option, so the
    // screen opens without a usable payment method.
    await(data.getWalletRepository().updateWallet(22, new PaymentRequest("gpay", null), false, null));
    openLoaded(22);
    assertEquals("City EV Wallet", text(R.id.wallet_name));
    ImageView background = activity.findViewById(R.id.card_background);
    // This wallet gets the plain top background, while wallet 21 in the first test gets the green
    // one.
    assertEquals(R.drawable.wallet_top_bg, shadowOf(background.getDrawable()).getCreatedFromResId());
    assertEquals("$15.00", text(R.id.fee_text));
    pickAmount(1);
    save();
    idleUntil(() -> activity.findViewById(R.id.dialog_message) != null);
    assertEquals(activity.getString(R.string.payment_selection_required), text(R.id.dialog_message));
    activity.findViewById(R.id.dialog_ok).performClick();
    idleUntil(() -> activity.findViewById(R.id.dialog_message) == null);
    // The short sleep gives any save request time to reach the backend before the line below
    // checks that none was stored.
    Thread.sleep(100);
    // The amount stays at 15, matching the $15.00 shown before the pick, so the save was never
    // sent.
    assertEquals(15f, stored(22).getRechargeAmount(), 0f);

    // Wallet 999 does not exist on the backend, so the load fails. A new activity replaces the
    // field, and the screen is expected to show the empty view and the generic error toast.
    open(999);
    idleUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    assertEquals(activity.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aCardPickedInThePaymentSelectorIsShownAndSaved() throws Exception {
    openLoaded(21);
    activity.findViewById(R.id.payment_method_view).performClick();
    // The selector's list exists only after the cards load, so the wait checks both that it exists
    // and that it has two rows.
    idleUntil(() -> {
      RecyclerView list = activity.findViewById(R.id.recycler_view);
      return list != null && list.getChildCount() == 2;
    });
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    // The first row must carry a colour other than 0, while the second row is the one clicked
    // next.
    assertNotEquals(0, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    list.getChildAt(1).performClick();
    idleUntil(() -> activity.findViewById(R.id.payment_label) != null
        && text(R.id.payment_label).equals("MASTERCARD •••• 5454"));
    save();
    // Card 12 is expected to be the card behind the second row.
    idleUntil(() -> stored(21).getCard().getId() == 12);
  }

  @Test
  public void theDeleteMenuOpensTheWalletOfferWhichDeletesTheWallet() throws Exception {
    openLoaded(21);
    MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
    // performIdentifierAction runs the delete item as a tap would, without opening the overflow
    // menu first.
    toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
    idleUntil(() -> activity.findViewById(R.id.offer_name) != null && !text(R.id.offer_name).isEmpty());
    assertEquals("GreenP Wallet", text(R.id.offer_name));
    assertTrue(text(R.id.offer_details).contains("$10.00, $20.00, $50.00"));
    ((LoadingButton) activity.findViewById(R.id.delete_button)).getButton().performClick();
    // Confirming the delete finishes the activity, and afterwards the backend answers 404 for
    // wallet 21.
    idleUntil(activity::isFinishing);
    assertEquals(404, await(data.getWalletRepository().getWallet(21)).getError().getCode());
  }
}
