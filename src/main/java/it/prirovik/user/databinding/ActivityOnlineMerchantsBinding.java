/*
 * Gives typed access to the activity_online_merchants layout: a text view, a RecyclerView and the
 * included top bar. The inflate methods create the tree and call bind. bind finds the three
 * children by id in that order, wraps top_lay in a TopBarLayBinding and passes them to the private
 * constructor, or throws naming the first id that is absent.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class ActivityOnlineMerchantsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView merchoText;

  @NonNull
  public final RecyclerView recycleMercho;

  /**
   * Holds the top bar's own binding rather than its root view.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  /**
   * Private; bind is the only caller.
   */
  private ActivityOnlineMerchantsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView merchoText, @NonNull RecyclerView recycleMercho,
      @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.merchoText = merchoText;
    this.recycleMercho = recycleMercho;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlineMerchantsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlineMerchantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root, not the parent, comes back for bind.
    View root = inflater.inflate(R.layout.activity_online_merchants, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnlineMerchantsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // If both mercho_text and recycle_mercho are missing, the message names mercho_text, as it is
    // checked first.
    missingId: {
      id = R.id.mercho_text;
      TextView merchoText = ViewBindings.findChildViewById(rootView, id);
      if (merchoText == null) {
        break missingId;
      }

      id = R.id.recycle_mercho;
      RecyclerView recycleMercho = ViewBindings.findChildViewById(rootView, id);
      if (recycleMercho == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // Casts the root, so the layout must have a ConstraintLayout at its top.
      return new ActivityOnlineMerchantsBinding((ConstraintLayout) rootView, merchoText,
          recycleMercho, binding_topLay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
