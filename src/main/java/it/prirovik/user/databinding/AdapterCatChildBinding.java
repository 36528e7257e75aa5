/*
 * Gives typed access to the views of the adapter_cat_child layout, a ConstraintLayout holding a
 * CardView, a TextView and two ImageViews. Both inflate overloads end in bind, which looks up each
 * child by id under the root. It builds the object only once all four lookups succeed, so callers
 * can read the public fields without null checks.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class AdapterCatChildBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardMain;

  @NonNull
  public final TextView catChildName;

  @NonNull
  public final ImageView imageCheck;

  @NonNull
  public final ImageView imageIcon;

  /**
   * Private, so bind is the only path to an instance; bind reaches this call only after every
   * lookup has returned a view.
   */
  private AdapterCatChildBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardMain,
      @NonNull TextView catChildName, @NonNull ImageView imageCheck,
      @NonNull ImageView imageIcon) {
    this.rootView = rootView;
    this.cardMain = cardMain;
    this.catChildName = catChildName;
    this.imageCheck = imageCheck;
    this.imageIcon = imageIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCatChildBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to be resolved against,
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCatChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attaching, so parent only supplies LayoutParams for
    // the new root. The root itself is what bind receives and searches. If attachToParent is true
    // and parent is null, the next line throws a NullPointerException.
    View root = inflater.inflate(R.layout.adapter_cat_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCatChildBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // After a break, id still holds the lookup that failed. If card_main and image_icon are both
    // absent, card_main is the one reported, because it is checked first.
    missingId: {
      id = R.id.card_main;
      CardView cardMain = ViewBindings.findChildViewById(rootView, id);
      if (cardMain == null) {
        break missingId;
      }

      id = R.id.cat_child_name;
      TextView catChildName = ViewBindings.findChildViewById(rootView, id);
      if (catChildName == null) {
        break missingId;
      }

      id = R.id.image_check;
      ImageView imageCheck = ViewBindings.findChildViewById(rootView, id);
      if (imageCheck == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view handed to bind is not a ConstraintLayout.
      return new AdapterCatChildBinding((ConstraintLayout) rootView, cardMain, catChildName,
          imageCheck, imageIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
