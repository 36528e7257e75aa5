/*
 * Binds the poi_adapter layout: a ConstraintLayout root with four ImageViews, the LinearLayout
 * found as icon_lay and a title TextView. inflate produces the view tree and calls bind, which
 * searches the tree for each ID in turn. bind passes the six views to the private constructor, so
 * every public field is non-null for the life of the object.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class PoiAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * icon1 to icon4 are distinct views looked up by distinct IDs; bind checks them in numeric
   * order, before icon_lay.
   */
  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final LinearLayout iconLay;

  @NonNull
  public final TextView poiTitleText;

  private PoiAdapterBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon1,
      @NonNull ImageView icon2, @NonNull ImageView icon3, @NonNull ImageView icon4,
      @NonNull LinearLayout iconLay, @NonNull TextView poiTitleText) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.iconLay = iconLay;
    this.poiTitleText = poiTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params during inflation, but the root is added to it only by the
    // addView call below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.poi_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if icon1 to icon3 are found and icon4 is not, id is left at R.id.icon4, the block
      // exits, and the icon_lay and poi_title_text lookups are skipped.
      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.icon3;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.icon4;
      ImageView icon4 = ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      id = R.id.icon_lay;
      LinearLayout iconLay = ViewBindings.findChildViewById(rootView, id);
      if (iconLay == null) {
        break missingId;
      }

      id = R.id.poi_title_text;
      TextView poiTitleText = ViewBindings.findChildViewById(rootView, id);
      if (poiTitleText == null) {
        break missingId;
      }

      return new PoiAdapterBinding((ConstraintLayout) rootView, icon1, icon2, icon3, icon4,
          iconLay, poiTitleText);
    }
    // Thrown as an unchecked NullPointerException, so a layout that lacks any of the six IDs fails
    // at bind time for every caller.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
