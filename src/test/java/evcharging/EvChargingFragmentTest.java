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

  /** Opens the screen for the EV hub as the zone sheet does and waits for its card. */
  private void open() throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class)
        .putExtra("CONTROLLER_KEY", ControllerType.EV_CHARGING_CONTROLLER)
        .putExtra("BUNDLE_ZONE_ID", "zone-1002")
        .putExtra("BUNDLE_SELECTED_ZONE", "{\"id\":2}");
    activity = Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
    PaymentSelector payment = activity.findViewById(R.id.payment_item_view);
    idleUntil(() -> payment.getPaymentItem() != null);
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Clicks the switch and gives the message of the alert that the loaded sessions raise. */
  private String switchAlert() throws Exception {
    Dialog before = ShadowDialog.getLatestDialog();
    activity.findViewById(R.id.auto_reload_switch).performClick();
    idleUntil(() -> ShadowDialog.getLatestDialog() != before);
    assertEquals(View.GONE, activity.findViewById(R.id.auto_reload_progress_bar).getVisibility());
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
  }

  @Test
  public void confirmingAutoReloadShowsTheCardAndStartOpensTheStationDetails() throws Exception {
    open();
    assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.payment_detail_layout).getVisibility());
    assertEquals("Enable auto reload", text(R.id.start_ev_charging));

    activity.findViewById(R.id.start_ev_charging).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Reload my vehicle automatically when charging with EV charging",
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(((CompoundButton) activity.findViewById(R.id.auto_reload_switch)).isChecked());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_detail_layout).getVisibility());
    assertEquals("Start EV charging", text(R.id.start_ev_charging));
    assertTrue(((Button) activity.findViewById(R.id.start_ev_charging)).isClickable());
    activity.findViewById(R.id.start_ev_charging).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(ControllerType.EV_CHARGING_STATION_DETAILS_CONTROLLER, next.getSerializableExtra("CONTROLLER_KEY"));
    assertEquals("zone-1002", next.getStringExtra("BUNDLE_ZONE_ID"));
    assertEquals("{\"id\":2}", next.getStringExtra("BUNDLE_SELECTED_ZONE"));
  }

  @Test
  public void theSwitchStaysOnWhileAnEvSessionRunsAndTurnsOffWithoutOne() throws Exception {
    open();
    assertEquals(activity.getString(R.string.payment_issue_detailed), switchAlert());
    assertTrue(((CompoundButton) activity.findViewById(R.id.auto_reload_switch)).isChecked());

    LiveData<? extends Resource<?>> stop = data.getSessionRepository().stopParking(102);
    idleUntil(() -> stop.getValue().getStatus() == Status.SUCCESS);
    assertEquals("Auto reload is enabled with card payment.", switchAlert());
    assertFalse(((CompoundButton) activity.findViewById(R.id.auto_reload_switch)).isChecked());
    assertEquals("Enable auto reload", text(R.id.start_ev_charging));
  }
}
