/*
 * Binds the adapter_user layout, whose ConstraintLayout root holds one ImageView and one TextView.
 * inflate hands the new root to bind. bind looks up both children and returns a binding only if
 * both exist, otherwise it throws naming the missing id.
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

public final class AdapterUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageUser;

  @NonNull
  public final TextView nameText;

  /**
   * Private; bind calls it only after finding both children, which makes the NonNull fields hold.
   */
  private AdapterUserBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageUser,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.imageUser = imageUser;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so bind gets the layout's root rather than parent.
    // attachToParent true with a null parent makes the next line throw a NullPointerException.
    View root = inflater.inflate(R.layout.adapter_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUserBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // If image_user is missing, the block exits at once with id set to R.id.image_user, and
    // name_text is never queried.
    missingId: {
      id = R.id.image_user;
      ImageView imageUser = ViewBindings.findChildViewById(rootView, id);
      if (imageUser == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new AdapterUserBinding((ConstraintLayout) rootView, imageUser, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
