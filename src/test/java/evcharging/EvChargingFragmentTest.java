/*
 * Drives the EV charging screen in ControllerActivity against the backend that is started for each
 * test. The screen is opened with fixed zone extras and a flag for an active EV session. The
 * helpers wait for the PaymentSelector to bind a payment, tap the auto reload switch and return
 * the alert's message, and wait for repository calls to succeed so backend data can change between
 * openings. The tests cover enabling auto reload through the confirmation dialog and starting into
 * the station details controller. They also check how the switch and its alerts change once
 * wallets are deleted or session 102 is stopped.
 */
package evcharging;

import static io.parking.core.BackendRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import io.parking.core.BackendRule;
import io.parking.core.ParkingApplication;
import io.parking.core.R;
import io.parking.core.data.DataModule;
import io.parking.core.data.Resource;
import io.parking.core.data.Status;
import io.parking.core.ui.activities.controller.ControllerActivity;
import io.parking.core.ui.activities.controller.ControllerActivity.Companion.ControllerType;
import io.parking.core.ui.widgets.payment.PaymentSelector;
import labels.LabelLength;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EvChargingFragmentTest {
  @Rule public final BackendRule backend = new BackendRule();
  private DataModule data;
  private Activity activity;

  @Before
  public void setUp() {
    data = ((ParkingApplication) RuntimeEnvironment.getApplication()).getGraph().getData();
  }

  /** Opens the screen for the EV hub as the zone sheet does. */
  private void open(boolean sessionActive) {
    // The zone id and the selected zone JSON are expected back unchanged on the intent that the
    // start button launches.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class)
        .putExtra("CONTROLLER_KEY", ControllerType.EV_CHARGING_CONTROLLER)
        .putExtra("IS_EV_CHARGING_SESSION_ACTIVE", sessionActive)
        .putExtra("BUNDLE_ZONE_ID", "zone-1002")
        .putExtra("BUNDLE_SELECTED_ZONE", "{\"id\":2}");
    activity = Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
  }

  /** Waits for the bound payment and gives its label. */
  private String payment() throws Exception {
    PaymentSelector payment = activity.findViewById(R.id.payment_item_view);
    // The payment item stays null until the selector is bound, so it marks the screen as loaded.
    idleUntil(() -> payment.getPaymentItem() != null);
    // The short label is the form compared with the card strings in the tests.
    return payment.getPaymentItem().label(LabelLength.SHORT, activity);
  }

  private static void await(LiveData<? extends Resource<?>> live) throws Exception {
    // This waits for SUCCESS only. An ERROR answer runs idleUntil into its 5 s limit, which throws
    // an AssertionError.
    idleUntil(() -> live.getValue().getStatus() == Status.SUCCESS);
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Clicks the switch and gives the message of the alert that the loaded sessions raise. */
  private String switchAlert() throws Exception {
    // The dialog shown before the tap is kept, so the alert this tap raises can be told apart by
    // identity.
    Dialog before = ShadowDialog.getLatestDialog();
    activity.findViewById(R.id.auto_reload_switch).performClick();
    // These two checks run before any idling, so hiding the switch and showing the progress bar
    // must happen within the click itself.
    assertEquals(View.GONE, activity.findViewById(R.id.auto_reload_switch).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_reload_progress_bar).getVisibility());
    idleUntil(() -> ShadowDialog.getLatestDialog() != before);
    // Once the alert is up, the progress bar is hidden again.
    assertEquals(View.GONE, activity.findViewById(R.id.auto_reload_progress_bar).getVisibility());
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
  }

  @Test
  public void confirmingAutoReloadShowsTheCardAndStartOpensTheStationDetails() throws Exception {
    open(false);
    assertEquals("VISA •••• 4242", payment());
    // Before auto reload is confirmed, both the loading layout and the payment details are hidden.
    assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.payment_detail_layout).getVisibility());
    assertEquals("Enable auto reload", text(R.id.start_ev_charging));

    activity.findViewById(R.id.start_ev_charging).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Reload my vehicle automatically when charging with EV charging",
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling lets the positive button's handler and the view updates it causes run before the
    // switch state is checked.
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(((CompoundButton) activity.findViewById(R.id.auto_reload_switch)).isChecked());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_detail_layout).getVisibility());
    assertEquals("Start EV charging", text(R.id.start_ev_charging));
    Button start = activity.findViewById(R.id.start_ev_charging);
    assertTrue(start.isClickable());
    // Once enabled, the start button's tint becomes blue_500.
    assertEquals(activity.getColor(R.color.blue_500), start.getBackgroundTintList().getDefaultColor());
    activity.findViewById(R.id.start_ev_charging).performClick();
    // getNextStartedActivity returns the intent the click started, without running the new
    // activity.
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(ControllerType.EV_CHARGING_STATION_DETAILS_CONTROLLER, next.getSerializableExtra("CONTROLLER_KEY"));
    assertEquals("zone-1002", next.getStringExtra("BUNDLE_ZONE_ID"));
    assertEquals("{\"id\":2}", next.getStringExtra("BUNDLE_SELECTED_ZONE"));
  }

  @Test
  public void theSwitchStaysOnWhileAnEvSessionRunsAndTurnsOffWithoutOne() throws Exception {
    open(false);
    payment();
    // While session 102 is still running, the tap raises the detailed payment issue alert and the
    // switch stays checked.
    assertEquals(activity.getString(R.string.payment_issue_detailed), switchAlert());
    assertTrue(((CompoundButton) activity.findViewById(R.id.auto_reload_switch)).isChecked());

    // Stopping session 102 on the backend changes what the next tap of the switch reports.
    await(data.getSessionRepository().stopParking(102));
    assertEquals("Auto reload is enabled with card payment.", switchAlert());
    // Without the session, the switch turns off and the start button goes back to offering auto
    // reload.
    assertFalse(((CompoundButton) activity.findViewById(R.id.auto_reload_switch)).isChecked());
    assertEquals("Enable auto reload", text(R.id.start_ev_charging));
  }

  @Test
  public void withAnActiveSessionTheWalletPays_withNoneTheSwitchWarnsOfThePayment() throws Exception {
    // With wallet 21 deleted, the payment bound to the screen is the second card.
    await(data.getWalletRepository().delete(21));
    open(true);
    assertEquals("MASTERCARD •••• 5454", payment());
    // The info icon opens an alert whose message is dc_note.
    activity.findViewById(R.id.iv_info_auto_reload).performClick();
    assertEquals(activity.getString(R.string.dc_note),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

    await(data.getWalletRepository().delete(22));
    await(data.getSessionRepository().stopParking(102));
    open(true);
    // With both wallets deleted and session 102 stopped, the tap warns that a payment method is
    // missing, yet the switch is still checked afterwards.
    assertEquals("Add a payment method to reload your EV.", switchAlert());
    assertTrue(((CompoundButton) activity.findViewById(R.id.auto_reload_switch)).isChecked());
  }
}
