/*
 * Maps the poi_item_adapter layout to four typed fields: two ImageViews, a title TextView and a
 * FrameLayout, plus the ConstraintLayout root returned by getRoot. The inflate overloads create
 * the views and delegate to bind, which also works on an already inflated view. bind looks up each
 * ID under the root and builds the binding only if none is missing.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class PoiItemAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageItem;

  @NonNull
  public final ImageView imageStar;

  @NonNull
  public final TextView itemTitleText;

  @NonNull
  public final FrameLayout mainFrame;

  /**
   * Private, so instances exist only through bind, which has already checked that no argument is
   * null.
   */
  private PoiItemAdapterBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageItem,
      @NonNull ImageView imageStar, @NonNull TextView itemTitleText,
      @NonNull FrameLayout mainFrame) {
    this.rootView = rootView;
    this.imageItem = imageItem;
    this.imageStar = imageStar;
    this.itemTitleText = itemTitleText;
    this.mainFrame = mainFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiItemAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiItemAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poi_item_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiItemAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches the root's descendants, not the root itself, so an ID placed on
      // the root view would count as missing.
      id = R.id.image_item;
      ImageView imageItem = ViewBindings.findChildViewById(rootView, id);
      if (imageItem == null) {
        break missingId;
      }

      id = R.id.image_star;
      ImageView imageStar = ViewBindings.findChildViewById(rootView, id);
      if (imageStar == null) {
        break missingId;
      }

      id = R.id.item_title_text;
      TextView itemTitleText = ViewBindings.findChildViewById(rootView, id);
      if (itemTitleText == null) {
        break missingId;
      }

      id = R.id.main_frame;
      FrameLayout mainFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      return new PoiItemAdapterBinding((ConstraintLayout) rootView, imageItem, imageStar,
          itemTitleText, mainFrame);
    }
    // id here is the ID of the lookup that failed, for example R.id.image_star when only
    // image_item was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
