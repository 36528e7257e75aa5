/*
 * Binds the category filter screen from R.layout.activity_filter_category_map, which holds a list
 * and a top bar. bind finds the list, then the view with id top_bar_lay, wraps the latter in a
 * TopBarLayBinding and stores both with the root. The other screens' bindings use the id top_lay,
 * but this layout's bar id is top_bar_lay, so the field here is topBarLay.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class ActivityFilterCategoryMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recycleCat;

  @NonNull
  public final TopBarLayBinding topBarLay;

  private ActivityFilterCategoryMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recycleCat, @NonNull TopBarLayBinding topBarLay) {
    this.rootView = rootView;
    this.recycleCat = recycleCat;
    this.topBarLay = topBarLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterCategoryMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterCategoryMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent used only for layout params. Attachment, if asked for, is
    // done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_filter_category_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterCategoryMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycle_cat;
      RecyclerView recycleCat = ViewBindings.findChildViewById(rootView, id);
      if (recycleCat == null) {
        break missingId;
      }

      id = R.id.top_bar_lay;
      View topBarLay = ViewBindings.findChildViewById(rootView, id);
      if (topBarLay == null) {
        break missingId;
      }
      TopBarLayBinding binding_topBarLay = TopBarLayBinding.bind(topBarLay);

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ActivityFilterCategoryMapBinding((ConstraintLayout) rootView, recycleCat,
          binding_topBarLay);
    }
    // If recycle_cat is absent, the message names it and top_bar_lay is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
