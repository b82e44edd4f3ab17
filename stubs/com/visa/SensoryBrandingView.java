// Stand-in for Visa's sensory branding view (not served by the registries): a plain view that only
// takes its place in a layout.
package com.visa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SensoryBrandingView extends View {
  public SensoryBrandingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
