/*
 * Provides typed handles for the adapter_merch layout, with a ConstraintLayout root over two
 * TextViews and two ImageViews. It uses the same four child ids as the favourites binding, but a
 * different root type. Callers go through inflate or bind. bind resolves the children in order and
 * constructs the binding only once every one exists, otherwise it throws with the missing id's
 * name.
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

public final class AdapterMerchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionAdapter;

  @NonNull
  public final ImageView imageAdapter;

  @NonNull
  public final ImageView imageTrash;

  @NonNull
  public final TextView titleAdapter;

  /**
   * Private; bind passes in views it has already confirmed are non-null, so the public fields can
   * be trusted to be set.
   */
  private AdapterMerchBinding(@NonNull ConstraintLayout rootView,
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
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMerchBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no container, no attachment, and no parent-derived LayoutParams for
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMerchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here on purpose. The inflater then returns the layout's own root, not
    // parent, which bind needs. Attaching happens on the next lines only when requested, and then
    // only with a non-null parent.
    View root = inflater.inflate(R.layout.adapter_merch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMerchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Exiting the block early skips the return and falls through to the throw below. id names
    // whichever of the four lookups came back null.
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

      // ClassCastException results if the supplied root is not a ConstraintLayout.
      return new AdapterMerchBinding((ConstraintLayout) rootView, descriptionAdapter, imageAdapter,
          imageTrash, titleAdapter);
    }
    // getResourceName turns the numeric id back into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
