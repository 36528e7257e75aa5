/*
 * Binds the group_adapter layout, whose root is a CardView, to its four children: count and
 * description TextViews, a CircleImageView and a name TextView. inflate creates the tree and
 * defers to bind. bind performs the lookups in order and builds the immutable holder only when all
 * four are found.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import it.prirovik.user.R;

public final class GroupAdapterBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView descText;

  /**
   * Declared as CircleImageView, so the view with R.id.image must be of that class; the generic
   * return of findChildViewById is cast at assignment and fails with ClassCastException otherwise.
   */
  @NonNull
  public final CircleImageView image;

  @NonNull
  public final TextView nameText;

  private GroupAdapterBinding(@NonNull CardView rootView, @NonNull TextView countText,
      @NonNull TextView descText, @NonNull CircleImageView image, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.countText = countText;
    this.descText = descText;
    this.image = image;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_adapter, parent, false);
    // The parent is used for layout params at inflate time and the child is added afterwards, so a
    // null parent only works with attachToParent false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.image;
      CircleImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new GroupAdapterBinding((CardView) rootView, countText, descText, image, nameText);
    }
    // Reached only through break, so id holds the first of count_text, desc_text, image and
    // name_text whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
