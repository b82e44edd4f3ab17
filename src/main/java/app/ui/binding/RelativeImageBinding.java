/*
 * Binds a RelativeLayout row that has an icon, a title, an arrow and an included details row.
 * inflate builds R.layout.relative_image and passes it to bind. bind resolves the children in
 * order and wraps the include in an ImageRowBinding. The first absent id ends binding with a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RelativeImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names differ from ids: iconImage is R.id.rowIcon, arrowImage is R.id.rowArrow and
   * titleText is R.id.rowTitle.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageRowBinding detailsRow;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView titleText;

  private RelativeImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImage,
      @NonNull ImageRowBinding detailsRow, @NonNull ImageView arrowImage,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.detailsRow = detailsRow;
    this.arrowImage = arrowImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attachment is done by hand, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.relative_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.rowIcon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.detailsRow;
      // Kept as a plain View because ImageRowBinding.bind resolves the views inside the include
      // itself; anything that call throws passes through uncaught.
      View detailsRow = ViewBindings.findChildViewById(rootView, id);
      if (detailsRow == null) {
        break missingId;
      }
      // Binding the include here, between rowIcon and rowArrow, means a failure inside it is
      // reported before rowArrow or rowTitle are checked.
      ImageRowBinding binding_detailsRow = ImageRowBinding.bind(detailsRow);

      id = R.id.rowArrow;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.rowTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new RelativeImageBinding((RelativeLayout) rootView, iconImage, binding_detailsRow,
          arrowImage, titleText);
    }
    // id is the lookup that failed; R.id.rowArrow, for example, when the icon and details row were
    // found but the arrow was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
