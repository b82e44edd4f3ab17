/*
 * Holds typed references to the auto reload header's views so callers need no repeated view
 * lookups. The static bind method is the only way to create an instance: it finds each child by id
 * under the given root, wraps the nested details layout in its own binding, and passes everything
 * to the private constructor. getRoot returns the same LinearLayout that was passed to bind.
 */
package io.parking.core.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.TitleSubtitleBinding;
import io.parking.core.R;

/**
 * Binds auto_reload_header, included in view_ev_charging: the header, its label and data, and the
 * header details (a title and subtitle).
 */
public final class AutoReloadHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final TextView headerData;

  /**
   * A nested binding, not a raw view: its title and subtitle views are already resolved by the
   * time this object exists.
   */
  @NonNull
  public final TitleSubtitleBinding headerDetailsLayout;

  private AutoReloadHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView header,
      @NonNull TextView headerLabel, @NonNull TextView headerData,
      @NonNull TitleSubtitleBinding headerDetailsLayout) {
    this.rootView = rootView;
    this.header = header;
    this.headerLabel = headerLabel;
    this.headerData = headerData;
    this.headerDetailsLayout = headerDetailsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoReloadHeaderBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported by name.
    int id;
    // Each failed lookup leaves the labelled block with id still holding the id that failed and
    // falls through to the shared throw below; only the return inside the block avoids it.
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.header_label;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.header_data;
      TextView headerData = ViewBindings.findChildViewById(rootView, id);
      if (headerData == null) {
        break missingId;
      }

      id = R.id.header_details_layout;
      View headerDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerDetailsLayout == null) {
        break missingId;
      }
      // The details view is bound only after its own lookup succeeds, so TitleSubtitleBinding.bind
      // never receives null.
      TitleSubtitleBinding headerDetailsLayoutBinding = TitleSubtitleBinding.bind(headerDetailsLayout);

      // The cast requires the root passed to bind to be a LinearLayout; any other view type fails
      // here with a ClassCastException instead of the missing-id error.
      return new AutoReloadHeaderBinding((LinearLayout) rootView, header, headerLabel, headerData,
          headerDetailsLayoutBinding);
    }
    // Turns the failing numeric id into its package-qualified resource name, such as
    // io.parking.core:id/header_label, so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
