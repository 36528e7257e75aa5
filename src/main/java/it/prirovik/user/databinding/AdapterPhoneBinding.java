/*
 * Holds the views of the adapter_phone layout: a CardView root with two ImageViews and one
 * TextView. inflate builds the view tree and passes the root to bind. bind checks the three
 * children in order and returns a binding only when none is missing.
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

public final class AdapterPhoneBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final ImageView phoneImage;

  @NonNull
  public final TextView phoneText;

  /**
   * Private; bind is its only caller and hands it three views it has already found.
   */
  private AdapterPhoneBinding(@NonNull CardView rootView, @NonNull ImageView deleteImage,
      @NonNull ImageView phoneImage, @NonNull TextView phoneText) {
    this.rootView = rootView;
    this.deleteImage = deleteImage;
    this.phoneImage = phoneImage;
    this.phoneText = phoneText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No container: the root keeps no parent-derived LayoutParams and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root bind must search. The
    // manual addView afterwards handles attaching, and requires parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPhoneBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Three checks in a row; if delete_image is present but phone_image is not, id is left at
    // R.id.phone_image and phone_text is never looked up.
    missingId: {
      id = R.id.delete_image;
      ImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.phone_image;
      ImageView phoneImage = ViewBindings.findChildViewById(rootView, id);
      if (phoneImage == null) {
        break missingId;
      }

      id = R.id.phone_text;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      // ClassCastException if the root passed to bind is not a CardView.
      return new AdapterPhoneBinding((CardView) rootView, deleteImage, phoneImage, phoneText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
