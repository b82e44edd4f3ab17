package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleSubtitleBindingTest {
  @Test
  public void inflatesItsLayoutAndFindsViewsById() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    TitleSubtitleBinding binding = TitleSubtitleBinding.inflate(
        LayoutInflater.from(activity), null, false);
    assertSame(binding.titleText, binding.getRoot().findViewById(2131231899));
    assertEquals("io.parking.core:id/subtitle_text",
        activity.getResources().getResourceName(binding.subtitleText.getId()));
  }
}
