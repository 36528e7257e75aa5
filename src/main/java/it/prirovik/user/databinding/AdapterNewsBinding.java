/*
 * Exposes the views of the adapter_news layout: a CardView root containing two ImageViews and
 * three TextViews. Creating the binding always passes through bind, whether directly or via either
 * inflate overload. bind walks the five ids in a fixed order and builds the object only when every
 * view is found. The first gap raises a NullPointerException that names the absent id.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class AdapterNewsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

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
   * Only bind calls this, after checking each view for null, so all five public fields hold real
   * views.
   */
  private AdapterNewsBinding(@NonNull CardView rootView, @NonNull ImageView backImage,
      @NonNull TextView dateNews, @NonNull TextView descriptionNews,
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
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false. The root therefore gets no parent-based LayoutParams
    // and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach even when asked to, so the returned view is the layout root and
    // not parent. That root is what bind searches. parent.addView then does the attaching and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterNewsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The checks run back_image, date_news, description_news, primary_image, title_news. If
    // date_news and title_news are both missing, the exception names date_news because the loop
    // stops there.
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

      // The cast to CardView throws ClassCastException when the root view has another type.
      return new AdapterNewsBinding((CardView) rootView, backImage, dateNews, descriptionNews,
          primaryImage, titleNews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
