/*
 * Holds typed references to seven views of the activity_user layout plus a nested binding for its
 * included top bar. inflate builds the tree and hands the root to bind. bind looks each id up
 * below the root in alphabetical order, breaking out at the first one that is absent so its name
 * can go into a NullPointerException. Only when all eight lookups succeed is the top bar bound and
 * the private constructor called.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import it.prirovik.user.R;

/**
 * Typed references to the views of activity_user. The included top bar is kept as its own
 * binding.
 */
public final class ActivityUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonAssoc;

  @NonNull
  public final ImageView cameraImage;

  @NonNull
  public final TextView completeNameUser;

  @NonNull
  public final TextView fiscalCodeTextUser;

  @NonNull
  public final TextView fiscalCodeUser;

  /**
   * Declared with its library class, CircleImageView, not ImageView; the layout must use that
   * class for image_user.
   */
  @NonNull
  public final CircleImageView imageUser;

  @NonNull
  public final RecyclerView recycleAssocNumbers;

  @NonNull
  public final TopBarLayBinding topLay;

  private ActivityUserBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonAssoc,
      @NonNull ImageView cameraImage, @NonNull TextView completeNameUser,
      @NonNull TextView fiscalCodeTextUser, @NonNull TextView fiscalCodeUser,
      @NonNull CircleImageView imageUser, @NonNull RecyclerView recycleAssocNumbers,
      @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.buttonAssoc = buttonAssoc;
    this.cameraImage = cameraImage;
    this.completeNameUser = completeNameUser;
    this.fiscalCodeTextUser = fiscalCodeTextUser;
    this.fiscalCodeUser = fiscalCodeUser;
    this.imageUser = imageUser;
    this.recycleAssocNumbers = recycleAssocNumbers;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent, so the root's own layout_ attributes have no parent to be
   * resolved against.
   */
  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout parameters be built for it while attachment is left to
    // addView below. Because the inflated root, not the parent, is returned, bind searches under
    // the right view.
    View root = inflater.inflate(R.layout.activity_user, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // An exception from bind comes after any addView above, leaving the root attached.
    return bind(root);
  }

  @NonNull
  public static ActivityUserBinding bind(@NonNull View rootView) {
    // On the first missing view, the block is left with that view's id in id. The code after the
    // block reports it.
    int id;
    missingId: {
      id = R.id.button_assoc;
      Button buttonAssoc = ViewBindings.findChildViewById(rootView, id);
      if (buttonAssoc == null) {
        break missingId;
      }

      id = R.id.camera_image;
      ImageView cameraImage = ViewBindings.findChildViewById(rootView, id);
      if (cameraImage == null) {
        break missingId;
      }

      id = R.id.complete_name_user;
      TextView completeNameUser = ViewBindings.findChildViewById(rootView, id);
      if (completeNameUser == null) {
        break missingId;
      }

      // Alphabetical order puts fiscal_code_text_user before fiscal_code_user, so if both are
      // missing the error names fiscal_code_text_user.
      id = R.id.fiscal_code_text_user;
      TextView fiscalCodeTextUser = ViewBindings.findChildViewById(rootView, id);
      if (fiscalCodeTextUser == null) {
        break missingId;
      }

      id = R.id.fiscal_code_user;
      TextView fiscalCodeUser = ViewBindings.findChildViewById(rootView, id);
      if (fiscalCodeUser == null) {
        break missingId;
      }

      id = R.id.image_user;
      // The generic result is cast to CircleImageView when assigned, so a different view class
      // under image_user throws ClassCastException here, not the missing-view error.
      CircleImageView imageUser = ViewBindings.findChildViewById(rootView, id);
      if (imageUser == null) {
        break missingId;
      }

      id = R.id.recycle_assoc_numbers;
      RecyclerView recycleAssocNumbers = ViewBindings.findChildViewById(rootView, id);
      if (recycleAssocNumbers == null) {
        break missingId;
      }

      id = R.id.top_lay;
      // Kept as a plain View because only the include's root is needed to build the nested
      // binding.
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // The top bar is an included layout, so its root is bound through TopBarLayBinding.
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityUserBinding((ConstraintLayout) rootView, buttonAssoc, cameraImage,
          completeNameUser, fiscalCodeTextUser, fiscalCodeUser, imageUser, recycleAssocNumbers,
          binding_topLay);
    }
    // Only the first missing id is named, even if later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
