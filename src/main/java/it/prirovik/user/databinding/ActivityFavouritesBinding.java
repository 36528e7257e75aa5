/*
 * Binds the favourites screen from R.layout.activity_favourites, exposing its heading text, its
 * list, the text with id text_no_fav and the top bar as a nested TopBarLayBinding. inflate creates
 * the view tree and always finishes through bind, so both paths share the same checks. Each of the
 * four ids must be present among the root's descendants, or binding throws with the missing name.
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

public final class ActivityFavouritesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView favouritesText;

  @NonNull
  public final RecyclerView recycleFav;

  @NonNull
  public final TextView textNoFav;

  /**
   * Kept as a binding rather than a View, so the top bar's children are reached through it.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  private ActivityFavouritesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView favouritesText, @NonNull RecyclerView recycleFav,
      @NonNull TextView textNoFav, @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.favouritesText = favouritesText;
    this.recycleFav = recycleFav;
    this.textNoFav = textNoFav;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavouritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavouritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_favourites, parent, false);
    // Passing attachToParent true with a null parent fails at addView; the one-argument overload
    // passes a null parent only together with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavouritesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.favourites_text;
      TextView favouritesText = ViewBindings.findChildViewById(rootView, id);
      if (favouritesText == null) {
        break missingId;
      }

      id = R.id.recycle_fav;
      RecyclerView recycleFav = ViewBindings.findChildViewById(rootView, id);
      if (recycleFav == null) {
        break missingId;
      }

      id = R.id.text_no_fav;
      TextView textNoFav = ViewBindings.findChildViewById(rootView, id);
      if (textNoFav == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // The top bar is the last lookup, so it is wrapped only after the three views above were all
      // found.
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      return new ActivityFavouritesBinding((ConstraintLayout) rootView, favouritesText, recycleFav,
          textNoFav, binding_topLay);
    }
    // getResourceName gives the full name of the id held at the break, such as
    // package:id/recycle_fav when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
