/*
 * Binds the adapter_news_image layout, which has the same five child ids as the news binding but
 * sits under a ConstraintLayout root instead of a CardView. Inflation produces the tree, and bind
 * pulls each child out by id. The resulting object either holds all five views or is never
 * created, because bind throws at the first missing one. Callers get the root back through getRoot
 * for use as an item view.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class AdapterNewsImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView dateNews;

  @NonNull
  public final TextView descriptionNews;

  @NonNull
  public final ImageView primaryImage;

  @NonNull
  public final TextView titleNews;

  /**
   * Constructor kept private so every instance comes from bind with fully resolved, non-null
   * children.
   */
  private AdapterNewsImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backImage, @NonNull TextView dateNews, @NonNull TextView descriptionNews,
      @NonNull ImageView primaryImage, @NonNull TextView titleNews) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.dateNews = dateNews;
    this.descriptionNews = descriptionNews;
    this.primaryImage = primaryImage;
    this.titleNews = titleNews;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterNewsImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container LayoutParams are applied to
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterNewsImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false here means the inflater returns the layout's own root even when a parent is
    // given. parent only informs the root's LayoutParams. Attaching is done by hand on the
    // following line, which throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_news_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterNewsImageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup leaves its id in place. With only primary_image missing, the first three
    // checks pass and the fourth breaks out with id set to R.id.primary_image.
    missingId: {
      id = R.id.back_image;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.date_news;
      TextView dateNews = ViewBindings.findChildViewById(rootView, id);
      if (dateNews == null) {
        break missingId;
      }

      id = R.id.description_news;
      TextView descriptionNews = ViewBindings.findChildViewById(rootView, id);
      if (descriptionNews == null) {
        break missingId;
      }

      id = R.id.primary_image;
      ImageView primaryImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryImage == null) {
        break missingId;
      }

      id = R.id.title_news;
      TextView titleNews = ViewBindings.findChildViewById(rootView, id);
      if (titleNews == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout, or the cast throws ClassCastException.
      return new AdapterNewsImageBinding((ConstraintLayout) rootView, backImage, dateNews,
          descriptionNews, primaryImage, titleNews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
