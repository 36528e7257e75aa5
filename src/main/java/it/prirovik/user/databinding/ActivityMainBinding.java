/*
 * Gives typed access to the fourteen views of the activity_main layout, from the user image card
 * and buttons to the progress bar, the RecyclerView and the welcome text. The inflate overloads
 * create the tree from activity_main and pass its root to bind. bind checks each id in a fixed
 * order and builds the instance only when all are found; otherwise it throws, naming the first
 * missing id. The resulting fields never change, and getRoot returns the ConstraintLayout the tree
 * was bound from.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import it.prirovik.user.R;

/**
 * View binding for the activity_main layout.
 * <p>
 * Views are reached through the fields of an instance obtained from
 * ActivityMainBinding.inflate(inflater, container, boolean) or bind(view).
 */

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot rather than as a public field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardImageUser;

  @NonNull
  public final CardView changeButton;

  @NonNull
  public final ImageView donaImage;

  @NonNull
  public final TextView prirovikTotText;

  /**
   * Typed as CircleImageView from the hdodenhof library rather than as a plain ImageView.
   */
  @NonNull
  public final CircleImageView imageUser;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final LinearLayout lineBottom;

  @NonNull
  public final ImageView merchImage;

  @NonNull
  public final CardView myDonacods;

  @NonNull
  public final CardView onlineMerch;

  @NonNull
  public final CardView placeButton;

  @NonNull
  public final ProgressBar progressHome;

  @NonNull
  public final RecyclerView recycleHome;

  @NonNull
  public final TextView welcome;

  /**
   * The constructor is private, so an instance can only come from bind, which has already checked
   * every argument for null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardImageUser,
      @NonNull CardView changeButton, @NonNull ImageView donaImage,
      @NonNull TextView prirovikTotText, @NonNull CircleImageView imageUser,
      @NonNull ImageView imageView3, @NonNull LinearLayout lineBottom,
      @NonNull ImageView merchImage, @NonNull CardView myDonacods, @NonNull CardView onlineMerch,
      @NonNull CardView placeButton, @NonNull ProgressBar progressHome,
      @NonNull RecyclerView recycleHome, @NonNull TextView welcome) {
    this.rootView = rootView;
    this.cardImageUser = cardImageUser;
    this.changeButton = changeButton;
    this.donaImage = donaImage;
    this.prirovikTotText = prirovikTotText;
    this.imageUser = imageUser;
    this.imageView3 = imageView3;
    this.lineBottom = lineBottom;
    this.merchImage = merchImage;
    this.myDonacods = myDonacods;
    this.onlineMerch = onlineMerch;
    this.placeButton = placeButton;
    this.progressHome = progressHome;
    this.recycleHome = recycleHome;
    this.welcome = welcome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent for layout params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The fourteen lookups run in field order, card_image_user first and welcome last. A layout
   * missing both change_button and welcome is reported for change_button only, because the block
   * is left at the first null.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to the view that was not found.
    int id;
    missingId: {
      id = R.id.card_image_user;
      CardView cardImageUser = ViewBindings.findChildViewById(rootView, id);
      if (cardImageUser == null) {
        break missingId;
      }

      id = R.id.change_button;
      CardView changeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeButton == null) {
        break missingId;
      }

      id = R.id.dona_image;
      ImageView donaImage = ViewBindings.findChildViewById(rootView, id);
      if (donaImage == null) {
        break missingId;
      }

      id = R.id.prirovik_tot_text;
      TextView prirovikTotText = ViewBindings.findChildViewById(rootView, id);
      if (prirovikTotText == null) {
        break missingId;
      }

      // The result is assigned to a CircleImageView, so image_user must be that view type in the
      // layout, or the assignment fails with a ClassCastException.
      id = R.id.image_user;
      CircleImageView imageUser = ViewBindings.findChildViewById(rootView, id);
      if (imageUser == null) {
        break missingId;
      }

      // This id is written R.id.imageView3 exactly as in the layout, unlike the snake_case ids
      // around it.
      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.line_bottom;
      LinearLayout lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      id = R.id.merch_image;
      ImageView merchImage = ViewBindings.findChildViewById(rootView, id);
      if (merchImage == null) {
        break missingId;
      }

      id = R.id.my_donacods;
      CardView myDonacods = ViewBindings.findChildViewById(rootView, id);
      if (myDonacods == null) {
        break missingId;
      }

      id = R.id.online_merch;
      CardView onlineMerch = ViewBindings.findChildViewById(rootView, id);
      if (onlineMerch == null) {
        break missingId;
      }

      id = R.id.place_button;
      CardView placeButton = ViewBindings.findChildViewById(rootView, id);
      if (placeButton == null) {
        break missingId;
      }

      id = R.id.progress_home;
      ProgressBar progressHome = ViewBindings.findChildViewById(rootView, id);
      if (progressHome == null) {
        break missingId;
      }

      id = R.id.recycle_home;
      RecyclerView recycleHome = ViewBindings.findChildViewById(rootView, id);
      if (recycleHome == null) {
        break missingId;
      }

      id = R.id.welcome;
      TextView welcome = ViewBindings.findChildViewById(rootView, id);
      if (welcome == null) {
        break missingId;
      }

      // The cast requires the passed root to be a ConstraintLayout; it is reached only once all
      // fourteen views were found.
      return new ActivityMainBinding((ConstraintLayout) rootView, cardImageUser, changeButton,
          donaImage, prirovikTotText, imageUser, imageView3, lineBottom, merchImage, myDonacods,
          onlineMerch, placeButton, progressHome, recycleHome, welcome);
    }
    // Yields a name such as "it.prirovik.user:id/welcome" when that view is the first missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers get either a
    // complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
