package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

/**
 * View binding for the activity_list_prirovik layout.
 * <p>
 * Views are reached through the fields of an instance obtained from
 * ActivityListPrirovikBinding.inflate(inflater, container, boolean) or bind(view).
 */

public final class ActivityListPrirovikBinding implements ViewBinding {
  /**
   * Reached through getRoot(); bind only creates an instance when this root is a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardTop;

  @NonNull
  public final RecyclerView recycleListPrirovik;

  @NonNull
  public final TopBarLayBinding topLay;

  private ActivityListPrirovikBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardTop, @NonNull RecyclerView recycleListPrirovik,
      @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.cardTop = cardTop;
    this.recycleListPrirovik = recycleListPrirovik;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListPrirovikBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListPrirovikBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_list_prirovik, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws on the first absent view in the order card_top, recycle_list_prirovik, top_lay, so a
   * returned instance has no null field.
   */
  @NonNull
  public static ActivityListPrirovikBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to the view that was not found.
    int id;
    missingId: {
      id = R.id.card_top;
      CardView cardTop = ViewBindings.findChildViewById(rootView, id);
      if (cardTop == null) {
        break missingId;
      }

      id = R.id.recycle_list_prirovik;
      RecyclerView recycleListPrirovik = ViewBindings.findChildViewById(rootView, id);
      if (recycleListPrirovik == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // topLay stores the nested binding built from the included view, not the view itself.
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // Throws ClassCastException unless rootView is a ConstraintLayout.
      return new ActivityListPrirovikBinding((ConstraintLayout) rootView, cardTop,
          recycleListPrirovik, binding_topLay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the full resource name, such as "it.prirovik.user:id/card_top".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
