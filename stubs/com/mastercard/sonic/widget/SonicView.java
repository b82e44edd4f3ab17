// Stand-in for Mastercard's Sonic branding view (not served by the registries): a plain view that
// only takes its place in a layout.
package com.mastercard.sonic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SonicView extends View {
  public SonicView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
