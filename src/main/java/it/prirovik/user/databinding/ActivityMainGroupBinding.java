/*
 * Binds the activity_main_group layout: four cards, two card images, a vertical Guideline, a
 * progress bar, a RecyclerView and the included top bar. inflate builds the tree and delegates to
 * bind. bind looks up ten ids in alphabetical field order and converts top_lay into a
 * TopBarLayBinding on the way. It constructs the instance only after every lookup has succeeded; a
 * missing view ends in an exception instead. getRoot then returns the ConstraintLayout passed to
 * bind.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

/**
 * View binding for the activity_main_group layout.
 * <p>
 * Views are reached through the fields of an instance obtained from
 * ActivityMainGroupBinding.inflate(inflater, container, boolean) or bind(view).
 */

public final class ActivityMainGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView groupCard;

  /**
   * A Guideline is a layout helper placed in the view tree, so it is bound like any other view and
   * must exist too.
   */
  @NonNull
  public final Guideline guidelineVer;

  @NonNull
  public final CardView myFavCard;

  @NonNull
  public final CardView phoneCard;

  @NonNull
  public final ImageView phoneCardImage;

  @NonNull
  public final ProgressBar progressHome;

  @NonNull
  public final RecyclerView recycleHome;

  /**
   * Holds a nested binding for the included top bar, not the included view itself.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  @NonNull
  public final CardView userCard;

  @NonNull
  public final ImageView userCardImage;

  /**
   * The constructor is private: every argument reaching it has been found non-null by bind.
   */
  private ActivityMainGroupBinding(@NonNull ConstraintLayout rootView, @NonNull CardView groupCard,
      @NonNull Guideline guidelineVer, @NonNull CardView myFavCard, @NonNull CardView phoneCard,
      @NonNull ImageView phoneCardImage, @NonNull ProgressBar progressHome,
      @NonNull RecyclerView recycleHome, @NonNull TopBarLayBinding topLay,
      @NonNull CardView userCard, @NonNull ImageView userCardImage) {
    this.rootView = rootView;
    this.groupCard = groupCard;
    this.guidelineVer = guidelineVer;
    this.myFavCard = myFavCard;
    this.phoneCard = phoneCard;
    this.phoneCardImage = phoneCardImage;
    this.progressHome = progressHome;
    this.recycleHome = recycleHome;
    this.topLay = topLay;
    this.userCard = userCard;
    this.userCardImage = userCardImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent; the
    // optional addView then attaches it.
    View root = inflater.inflate(R.layout.activity_main_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order matters only for the error: with group_card and user_card both absent, the exception
   * names group_card, because the block exits at the first null.
   */
  @NonNull
  public static ActivityMainGroupBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to the view that was not found.
    int id;
    missingId: {
      id = R.id.group_card;
      CardView groupCard = ViewBindings.findChildViewById(rootView, id);
      if (groupCard == null) {
        break missingId;
      }

      id = R.id.guideline_ver;
      Guideline guidelineVer = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVer == null) {
        break missingId;
      }

      id = R.id.my_fav_card;
      CardView myFavCard = ViewBindings.findChildViewById(rootView, id);
      if (myFavCard == null) {
        break missingId;
      }

      id = R.id.phone_card;
      CardView phoneCard = ViewBindings.findChildViewById(rootView, id);
      if (phoneCard == null) {
        break missingId;
      }

      id = R.id.phone_card_image;
      ImageView phoneCardImage = ViewBindings.findChildViewById(rootView, id);
      if (phoneCardImage == null) {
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

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // The top bar is wrapped here, before user_card and user_card_image are looked up, so this
      // call runs even when one of those later views is missing and bind goes on to throw.
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      id = R.id.user_card;
      CardView userCard = ViewBindings.findChildViewById(rootView, id);
      if (userCard == null) {
        break missingId;
      }

      id = R.id.user_card_image;
      ImageView userCardImage = ViewBindings.findChildViewById(rootView, id);
      if (userCardImage == null) {
        break missingId;
      }

      // Both top_lay and the root come from the same rootView; the cast assumes the layout root is
      // a ConstraintLayout.
      return new ActivityMainGroupBinding((ConstraintLayout) rootView, groupCard, guidelineVer,
          myFavCard, phoneCard, phoneCardImage, progressHome, recycleHome, binding_topLay, userCard,
          userCardImage);
    }
    // Reports a name such as "it.prirovik.user:id/user_card" for the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the rule that a returned binding has no null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
