/*
 * Drives the gated-parking controller screen under Robolectric against the backend that
 * BackendRule provides, checking what the screen shows and what each tap starts or opens. The
 * helpers read a text view, read the message of the newest dialog, and reach the application's
 * data module, and switchDialog wraps one tap of the auto-renew switch. The single test depends on
 * the order of its steps. The first switch tap comes while session 103 is still open and gives a
 * refusal. Session 103 is then stopped through the session repository, and only after that does a
 * second tap give the payment dialog and leave the switch unchecked.
 */
package io.parking.gatedparking;

import static io.parking.core.BackendRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GatedParkingFragmentTest {
  @Rule public final BackendRule backend = new BackendRule();
  private Activity activity;

  /**
   * The cast means a view with this id that is not a TextView fails with ClassCastException
   * instead of giving text.
   */
  private String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /**
   * Reads android.R.id.message, the id under which a platform alert dialog shows its message, from
   * the dialog that ShadowDialog recorded last, so it always looks at the newest dialog.
   */
  private static String dialogMessage() {
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
  }

  /**
   * The cast requires the Robolectric application to be ParkingApplication. The session repository
   * taken from it is used below to stop session 103 between the two switch taps.
   */
  private static DataModule data() {
    return ((ParkingApplication) RuntimeEnvironment.getApplication()).getGraph().getData();
  }

  /** Clicks the auto-renew switch, the spinner standing in for it until the sessions answer, and gives the dialog's message. */
  private static String switchDialog(View root) throws Exception {
    // The current dialog is kept so the wait below ends only when a different dialog object
    // becomes the latest. The comparison is by identity, so showing the same dialog again would
    // not end the wait.
    Dialog before = ShadowDialog.getLatestDialog();
    root.findViewById(R.id.auto_reload_switch).performClick();
    // Checked right after the click and before any idling, so the spinner is seen while the
    // sessions request is still unanswered.
    assertEquals(View.VISIBLE, root.findViewById(R.id.auto_reload_progress_bar).getVisibility());
    // The rule's idleUntil is called with the identity check on the latest dialog as its
    // condition.
    idleUntil(() -> ShadowDialog.getLatestDialog() != before);
    assertEquals(View.GONE, root.findViewById(R.id.auto_reload_progress_bar).getVisibility());
    return dialogMessage();
  }

  @Test
  public void showsTheTokenAndItsQrCode_pendingPaymentOpensTheBrowser_switchShowsTheDialogForTheSessions()
      throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class)
        .putExtra("CONTROLLER_KEY", ControllerType.GATED_PARKING_CONTROLLER);
    activity = Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
    View root = activity.getWindow().getDecorView();
    // Nothing is read until the token view has become visible.
    idleUntil(() -> root.findViewById(R.id.qr_code_id).getVisibility() == View.VISIBLE);
    assertEquals("Token: GT-7F3K9Q", text(root, R.id.qr_code_id));
    PaymentSelector card = root.findViewById(R.id.payment_selector);
    // Compares the short label of the payment item the selector holds, formatted with the activity
    // as context.
    assertEquals("VISA •••• 4242", card.getPaymentItem().label(LabelLength.SHORT, activity));
    assertTrue(text(root, R.id.information_text).startsWith("Your QR code opens the gate."));
    assertEquals(View.VISIBLE, root.findViewById(R.id.download_qr_code).getVisibility());
    assertEquals(View.GONE, root.findViewById(R.id.progress_bar).getVisibility());

    root.findViewById(R.id.scan_qr_code).performClick();
    Dialog qr = ShadowDialog.getLatestDialog();
    assertEquals("Scan this code at the gate", text(qr.getWindow().getDecorView(), R.id.qr_code_dialog_title));
    ImageView code = qr.findViewById(R.id.qr_code_image);
    // The cast fails if the image holds anything other than a BitmapDrawable, and the bitmap
    // itself must be non-null.
    assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
    qr.findViewById(R.id.qr_code_dialog_positive).performClick();
    assertFalse(qr.isShowing());

    // The information area starts an ACTION_VIEW intent for the zone 1003 payment page, and its
    // selector must carry the browser category.
    root.findViewById(R.id.information_container).performClick();
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("https://pay.parking.example/gated/zone-1003", browser.getDataString());
    assertTrue(browser.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));

    // The expected message comes from the string resource gated_enable_alw, so this check follows
    // the app's resources rather than fixed text.
    root.findViewById(R.id.info_button).performClick();
    assertEquals(activity.getString(R.string.gated_enable_alw), dialogMessage());

    // While session 103 is open, the tap gives the refusal and the switch is still checked
    // afterwards.
    assertEquals("You are parked in a gated zone; end that session first.", switchDialog(root));
    assertTrue(((CompoundButton) root.findViewById(R.id.auto_reload_switch)).isChecked());
    // Stops session 103 through the repository and waits until that request reports SUCCESS, so
    // the next switch tap runs against the sessions without it.
    LiveData<? extends Resource<?>> stop = data().getSessionRepository().stopParking(103);
    idleUntil(() -> stop.getValue().getStatus() == Status.SUCCESS);
    // After the stop, the same tap gives the payment dialog with the token and leaves the switch
    // unchecked.
    assertEquals("Gated parking is paid with your payment method. Your token: GT-7F3K9Q", switchDialog(root));
    assertFalse(((CompoundButton) root.findViewById(R.id.auto_reload_switch)).isChecked());
  }
}
