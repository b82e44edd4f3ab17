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
import io.parking.core.BackendRule;
import io.parking.core.R;
import io.parking.core.ui.activities.controller.ControllerActivity;
import io.parking.core.ui.activities.controller.ControllerActivity.Companion.ControllerType;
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

  private String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  @Test
  public void showsTheTokenAndItsQrCode_pendingPaymentOpensTheBrowser_switchShowsThePaymentMethod()
      throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class)
        .putExtra("CONTROLLER_KEY", ControllerType.GATED_PARKING_CONTROLLER);
    activity = Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
    View root = activity.getWindow().getDecorView();
    idleUntil(() -> root.findViewById(R.id.qr_code_id).getVisibility() == View.VISIBLE);
    assertEquals("Token: GT-7F3K9Q", text(root, R.id.qr_code_id));
    assertTrue(text(root, R.id.information_text).startsWith("Your QR code opens the gate."));
    assertEquals(View.VISIBLE, root.findViewById(R.id.download_qr_code).getVisibility());
    assertEquals(View.GONE, root.findViewById(R.id.progress_bar).getVisibility());

    root.findViewById(R.id.scan_qr_code).performClick();
    Dialog qr = ShadowDialog.getLatestDialog();
    assertEquals("Scan this code at the gate", text(qr.getWindow().getDecorView(), R.id.qr_code_dialog_title));
    ImageView code = qr.findViewById(R.id.qr_code_image);
    assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
    qr.findViewById(R.id.qr_code_dialog_positive).performClick();
    assertFalse(qr.isShowing());

    root.findViewById(R.id.information_container).performClick();
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals("https://pay.parking.example/gated/zone-1003", browser.getDataString());
    assertTrue(browser.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));

    root.findViewById(R.id.auto_reload_switch).performClick();
    idleUntil(() -> ShadowDialog.getLatestDialog() != qr);
    assertEquals("Gated parking is paid with your payment method. Your token: GT-7F3K9Q",
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    assertFalse(((CompoundButton) root.findViewById(R.id.auto_reload_switch)).isChecked());
    assertEquals(View.GONE, root.findViewById(R.id.auto_reload_progress_bar).getVisibility());
  }
}
