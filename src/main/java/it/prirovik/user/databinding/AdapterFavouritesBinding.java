/*
 * Binds the adapter_favourites layout, whose root is a CardView, to two TextViews and two
 * ImageViews found by id. inflate creates the view tree and hands its root to bind. bind fetches
 * the four children in a fixed order and either returns a complete binding or throws on the first
 * absent id. A caller either gets every field populated or gets an exception.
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

public final class AdapterFavouritesBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView descriptionAdapter;

  @NonNull
  public final ImageView imageAdapter;

  @NonNull
  public final ImageView imageTrash;

  @NonNull
  public final TextView titleAdapter;

  /**
   * Reached only from bind with four non-null views, which is what backs the NonNull annotations
   * on the public fields.
   */
  private AdapterFavouritesBinding(@NonNull CardView rootView,
      @NonNull TextView descriptionAdapter, @NonNull ImageView imageAdapter,
      @NonNull ImageView imageTrash, @NonNull TextView titleAdapter) {
    this.rootView = rootView;
    this.descriptionAdapter = descriptionAdapter;
    this.imageAdapter = imageAdapter;
    this.imageTrash = imageTrash;
    this.titleAdapter = titleAdapter;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFavouritesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a container, for example before a caller adds the root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFavouritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root LayoutParams of the parent's type.
    // Adding it separately keeps bind working on the root and not on parent. A true flag with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.adapter_favourites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFavouritesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookup order decides the reported id. With description_adapter present and image_adapter
    // missing, the block exits on the second check and id equals R.id.image_adapter.
    missingId: {
      id = R.id.description_adapter;
      TextView descriptionAdapter = ViewBindings.findChildViewById(rootView, id);
      if (descriptionAdapter == null) {
        break missingId;
      }

      id = R.id.image_adapter;
      ImageView imageAdapter = ViewBindings.findChildViewById(rootView, id);
      if (imageAdapter == null) {
        break missingId;
      }

      id = R.id.image_trash;
      ImageView imageTrash = ViewBindings.findChildViewById(rootView, id);
      if (imageTrash == null) {
        break missingId;
      }

      id = R.id.title_adapter;
      TextView titleAdapter = ViewBindings.findChildViewById(rootView, id);
      if (titleAdapter == null) {
        break missingId;
      }

      // The root must really be a CardView, or this cast throws ClassCastException before any
      // binding is returned.
      return new AdapterFavouritesBinding((CardView) rootView, descriptionAdapter, imageAdapter,
          imageTrash, titleAdapter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
