/*
 * Opens one screen under Robolectric against a freshly started backend and reports what it shows.
 * The backend is started and stopped here directly, not through BackendRule. The intent is built
 * from system properties, and an optional zone is loaded from the repository first. That zone is
 * passed as extras to ControllerActivity, or on PagerActivity fed to FindParkingViewModel as a
 * search and then a selection. The main looper is idled in fixed rounds so backend answers arrive,
 * then the visible texts are printed and the decor view is rendered into a PNG.
 */
package io.parking.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import app.findparking.ui.FindParkingViewModel;
import com.google.gson.Gson;
import com.mapbox.geojson.Point;
import io.parking.backend.ParkingBackend;
import io.parking.core.data.Resource;
import io.parking.core.data.Status;
import io.parking.core.data.zone.Zone;
import io.parking.core.ui.scenes.pager.PagerActivity;
import io.parking.core.ui.activities.controller.ControllerActivity;
import io.parking.core.ui.activities.controller.ControllerActivity.Companion.ControllerType;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the backend stand-in and, under Robolectric, PagerActivity or,
 * with -Dscreen=KEY, ControllerActivity with that ControllerType and the extras of -Dextras
 * (NAME=value,...; whole numbers are put as longs, true and false as booleans). -Dzone=ID picks that
 * zone: on the launcher as a tap on it in the nearby list, centred on the zone, does, for
 * ControllerActivity as the zone extras (BUNDLE_ZONE_ID, BUNDLE_SELECTED_ZONE). Prints the texts the
 * screen shows and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
  @Test
  public void start() throws Exception {
    ParkingBackend backend = ParkingBackend.Companion.start(0);
    // The property is set before the activity is built, so the app's API calls go to this backend.
    System.setProperty("parking.api.url", backend.getUrl());
    String screen = System.getProperty("screen", "");
    Intent intent;
    if (screen.isEmpty()) {
      intent = new Intent().setClass(RuntimeEnvironment.getApplication(), PagerActivity.class);
    } else {
      intent = new Intent().setClass(RuntimeEnvironment.getApplication(), ControllerActivity.class)
          .putExtra("CONTROLLER_KEY", ControllerType.valueOf(screen));
      // For example, extras "WALLET_ID=21,IS_EV_CHARGING_SESSION_ACTIVE=true" puts 21 as a long
      // and true as a boolean. Splitting with a limit of 2 keeps any later '=' in the value.
      // Entries without '=', including the single empty entry when the property is unset, are
      // skipped.
      for (String extra : System.getProperty("extras", "").split(",")) {
        String[] pair = extra.split("=", 2);
        if (pair.length < 2) continue;
        // The pattern also accepts negative numbers. A number too long for a long makes parseLong
        // throw.
        if (pair[1].matches("-?\\d+")) intent.putExtra(pair[0], Long.parseLong(pair[1]));
        else if (pair[1].matches("true|false")) intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
        else intent.putExtra(pair[0], pair[1]);
      }
    }
    String zoneId = System.getProperty("zone", "");
    Zone zone = null;
    if (!zoneId.isEmpty()) {
      LiveData<Resource<Zone>> answer = ((ParkingApplication) RuntimeEnvironment.getApplication())
          .getGraph().getData().getZoneRepository().getZone(Long.parseLong(zoneId));
      // The empty observer keeps the LiveData active while the loop below polls it.
      answer.observeForever(resource -> { });
      while (answer.getValue() == null || answer.getValue().getStatus() == Status.LOADING) idle();
      zone = answer.getValue().getData();
      // Gson writes the whole Zone as JSON into the selected-zone extra.
      intent.putExtra("BUNDLE_ZONE_ID", zone.getUuid()).putExtra("BUNDLE_SELECTED_ZONE", new Gson().toJson(zone));
    }
    Activity activity = screen.isEmpty()
        ? Robolectric.buildActivity(PagerActivity.class, intent).setup().get()
        : Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
    // Each round sleeps 20 ms before idling, so 100 rounds let at least 2 s pass for backend
    // answers.
    for (int i = 0; i < 100; i++) idle();
    if (zone != null && activity instanceof PagerActivity) {
      // Asking with the activity as owner gets the view model kept in the activity's store, so the
      // calls below act on the screen being shown.
      FindParkingViewModel viewModel = new ViewModelProvider((PagerActivity) activity,
          ((ParkingApplication) activity.getApplication()).getGraph().getViewModelFactory()).get(FindParkingViewModel.class);
      // As a pick of the zone's address does, the nearby list is first centred on the zone.
      viewModel.searchAroundPoint(Point.fromLngLat(zone.getLocation().getLng(), zone.getLocation().getLat()));
      for (int i = 0; i < 100; i++) idle();
      // The zone is selected and details are switched on before the view state asks for the
      // details bottom sheet.
      viewModel.selectZone(zone.getId());
      viewModel.setShowZoneDetails(true);
      viewModel.setViewState(FindParkingViewModel.FindParkingViewState.SHOW_ZONE_DETAILS_BOTTOM_SHEET);
      for (int i = 0; i < 100; i++) idle();
    }
    View root = activity.getWindow().getDecorView();
    System.out.println("Screen " + activity.getClass().getSimpleName() + " " + screen + " shows:");
    printTexts(root);
    // Exact measure specs force the tree to 1080 by 1920 before layout and draw, whatever size the
    // window had.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    // Under the NATIVE graphics mode set on the class, this draw fills the bitmap with real
    // pixels.
    root.draw(new Canvas(bitmap));
    // The relative path resolves against the working directory, and the target directory must
    // already exist or opening the stream throws.
    File png = new File("target/screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality value of 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Drawn to " + png.getAbsolutePath());
    backend.stop();
  }

  private static void idle() throws InterruptedException {
    // The sleep before idling gives backend threads time to post their answers to the main looper.
    Thread.sleep(20);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void printTexts(View view) {
    // Invisible and gone views are skipped together with all their children.
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
  }
}
