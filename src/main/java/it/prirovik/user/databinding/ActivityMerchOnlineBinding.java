/*
 * Gives typed access to the views of the activity_merch_online layout: three text views, two image
 * views, a RecyclerView, a ScrollView and the included top bar. The inflate methods create the
 * tree and hand its root to bind. bind finds eight required children by id, turns top_lay into a
 * TopBarLayBinding and builds the object through the private constructor. All fields are final and
 * set only there, so a binding never points at views of another tree.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class ActivityMerchOnlineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionMerchText;

  @NonNull
  public final TextView goToSite;

  @NonNull
  public final ImageView imageMerch;

  @NonNull
  public final ImageView prefFav;

  @NonNull
  public final RecyclerView recycle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView titleText;

  /**
   * A nested binding for the included top bar, not a View.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  /**
   * Reached only from bind, which passes the arguments by position in this order.
   */
  private ActivityMerchOnlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView descriptionMerchText, @NonNull TextView goToSite,
      @NonNull ImageView imageMerch, @NonNull ImageView prefFav, @NonNull RecyclerView recycle,
      @NonNull ScrollView scrollView, @NonNull TextView titleText,
      @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.descriptionMerchText = descriptionMerchText;
    this.goToSite = goToSite;
    this.imageMerch = imageMerch;
    this.prefFav = prefFav;
    this.recycle = recycle;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMerchOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMerchOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when given, is used here only for the root's layout params. Attaching is done
    // separately below, so bind receives the layout root.
    View root = inflater.inflate(R.layout.activity_merch_online, parent, false);
    // Requires a non-null parent when the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMerchOnlineBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Children are checked from description_merch_text through to top_lay. Because top_lay comes
    // last, a missing top bar is reported only when the seven other views are all present.
    missingId: {
      id = R.id.description_merch_text;
      TextView descriptionMerchText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionMerchText == null) {
        break missingId;
      }

      id = R.id.go_to_site;
      TextView goToSite = ViewBindings.findChildViewById(rootView, id);
      if (goToSite == null) {
        break missingId;
      }

      id = R.id.image_merch;
      ImageView imageMerch = ViewBindings.findChildViewById(rootView, id);
      if (imageMerch == null) {
        break missingId;
      }

      id = R.id.pref_fav;
      ImageView prefFav = ViewBindings.findChildViewById(rootView, id);
      if (prefFav == null) {
        break missingId;
      }

      id = R.id.recycle;
      RecyclerView recycle = ViewBindings.findChildViewById(rootView, id);
      if (recycle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // Built only after the include was found, so the nested bind always receives a non-null
      // view.
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ActivityMerchOnlineBinding((ConstraintLayout) rootView, descriptionMerchText,
          goToSite, imageMerch, prefFav, recycle, scrollView, titleText, binding_topLay);
    }
    // For a missing pref_fav this yields a name such as it.prirovik.user:id/pref_fav.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
