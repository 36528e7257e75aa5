/*
 * Binds the views of the top_bar_lay layout to typed fields, so callers reach them without
 * repeated lookups. A binding comes either from inflate, which inflates the layout and then hands
 * its root to bind, or from calling bind directly on a root that is already inflated. bind looks
 * up each required child by ID and throws if any is missing, so a returned binding holds non-null
 * views.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import it.prirovik.user.R;

public final class TopBarLayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardImageUser;

  @NonNull
  public final TextView prirovikText;

  @NonNull
  public final CardView helpCard;

  @NonNull
  public final CardView homeButton;

  @NonNull
  public final TextView nameUser;

  @NonNull
  public final CircleImageView userImage;

  private TopBarLayBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardImageUser,
      @NonNull TextView prirovikText, @NonNull CardView helpCard, @NonNull CardView homeButton,
      @NonNull TextView nameUser, @NonNull CircleImageView userImage) {
    this.rootView = rootView;
    this.cardImageUser = cardImageUser;
    this.prirovikText = prirovikText;
    this.helpCard = helpCard;
    this.homeButton = homeButton;
    this.nameUser = nameUser;
    this.userImage = userImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopBarLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the call returns the layout's own root rather than the
    // parent, which bind needs.
    View root = inflater.inflate(R.layout.top_bar_lay, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopBarLayBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so after a break the error names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.card_image_user;
      CardView cardImageUser = ViewBindings.findChildViewById(rootView, id);
      if (cardImageUser == null) {
        break missingId;
      }

      id = R.id.prirovik_text;
      TextView prirovikText = ViewBindings.findChildViewById(rootView, id);
      if (prirovikText == null) {
        break missingId;
      }

      id = R.id.help_card;
      CardView helpCard = ViewBindings.findChildViewById(rootView, id);
      if (helpCard == null) {
        break missingId;
      }

      id = R.id.home_button;
      CardView homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.name_user;
      TextView nameUser = ViewBindings.findChildViewById(rootView, id);
      if (nameUser == null) {
        break missingId;
      }

      id = R.id.user_image;
      CircleImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type raises
      // ClassCastException here.
      return new TopBarLayBinding((ConstraintLayout) rootView, cardImageUser, prirovikText,
          helpCard, homeButton, nameUser, userImage);
    }
    // Turns the numeric ID into its resource name, so a missing help_card is reported by name
    // rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
