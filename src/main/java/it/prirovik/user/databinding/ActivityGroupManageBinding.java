/*
 * Binds the group-management screen from R.layout.activity_group_manage to typed references for
 * its nineteen views. These include a CircleImageView for the group picture and a nested
 * TopBarLayBinding for the top bar. inflate creates the view tree and passes the root to bind,
 * which searches each id in turn and either returns a fully populated instance or throws on the
 * first absent id. The fields are final and set only by the private constructor, so a caller
 * holding an instance can use any of them without null checks.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import it.prirovik.user.R;

public final class ActivityGroupManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView assText;

  @NonNull
  public final Button buttonInvite;

  @NonNull
  public final ImageView cameraImage;

  @NonNull
  public final CardView cardTop;

  @NonNull
  public final TextView cfText;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final Button editButton;

  @NonNull
  public final Guideline guideline;

  /**
   * Typed as CircleImageView, so bind's generic lookup is cast to this type on assignment; a plain
   * ImageView under image_group would fail there with ClassCastException.
   */
  @NonNull
  public final CircleImageView imageGroup;

  @NonNull
  public final RecyclerView recycleUser;

  @NonNull
  public final TextView statusGroup;

  @NonNull
  public final TextView titleText;

  /**
   * A binding for the included top bar, built by TopBarLayBinding.bind from the view under
   * R.id.top_lay.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  @NonNull
  public final TextView totText;

  @NonNull
  public final TextView totValueText;

  @NonNull
  public final TextView typeGroupText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView valueToReach;

  /**
   * Only bind calls this, passing views that each passed a null check, in the same order as the
   * fields.
   */
  private ActivityGroupManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView assText, @NonNull Button buttonInvite, @NonNull ImageView cameraImage,
      @NonNull CardView cardTop, @NonNull TextView cfText, @NonNull TextView codeText,
      @NonNull TextView descText, @NonNull Button editButton, @NonNull Guideline guideline,
      @NonNull CircleImageView imageGroup, @NonNull RecyclerView recycleUser,
      @NonNull TextView statusGroup, @NonNull TextView titleText, @NonNull TopBarLayBinding topLay,
      @NonNull TextView totText, @NonNull TextView totValueText, @NonNull TextView typeGroupText,
      @NonNull TextView valueText, @NonNull TextView valueToReach) {
    this.rootView = rootView;
    this.assText = assText;
    this.buttonInvite = buttonInvite;
    this.cameraImage = cameraImage;
    this.cardTop = cardTop;
    this.cfText = cfText;
    this.codeText = codeText;
    this.descText = descText;
    this.editButton = editButton;
    this.guideline = guideline;
    this.imageGroup = imageGroup;
    this.recycleUser = recycleUser;
    this.statusGroup = statusGroup;
    this.titleText = titleText;
    this.topLay = topLay;
    this.totText = totText;
    this.totValueText = totValueText;
    this.typeGroupText = typeGroupText;
    this.valueText = valueText;
    this.valueToReach = valueToReach;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupManageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout params from a container and stays unattached until
    // the caller adds getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params. The false stops the inflater
    // from attaching, so the branch below does it, and that branch needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupManageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each lookup sets id before searching, so whichever check breaks out leaves the matching id
      // for the message. For example, with cf_text missing, the four views before it are found and
      // id holds R.id.cf_text.
      id = R.id.ass_text;
      TextView assText = ViewBindings.findChildViewById(rootView, id);
      if (assText == null) {
        break missingId;
      }

      id = R.id.button_invite;
      Button buttonInvite = ViewBindings.findChildViewById(rootView, id);
      if (buttonInvite == null) {
        break missingId;
      }

      id = R.id.camera_image;
      ImageView cameraImage = ViewBindings.findChildViewById(rootView, id);
      if (cameraImage == null) {
        break missingId;
      }

      id = R.id.card_top;
      CardView cardTop = ViewBindings.findChildViewById(rootView, id);
      if (cardTop == null) {
        break missingId;
      }

      id = R.id.cf_text;
      TextView cfText = ViewBindings.findChildViewById(rootView, id);
      if (cfText == null) {
        break missingId;
      }

      id = R.id.code_text;
      TextView codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.edit_button;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.image_group;
      CircleImageView imageGroup = ViewBindings.findChildViewById(rootView, id);
      if (imageGroup == null) {
        break missingId;
      }

      id = R.id.recycle_user;
      RecyclerView recycleUser = ViewBindings.findChildViewById(rootView, id);
      if (recycleUser == null) {
        break missingId;
      }

      id = R.id.status_group;
      TextView statusGroup = ViewBindings.findChildViewById(rootView, id);
      if (statusGroup == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // Wrapping happens at once, before tot_text and the later ids are searched, so anything
      // TopBarLayBinding.bind throws comes ahead of a missing later view.
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      id = R.id.tot_text;
      TextView totText = ViewBindings.findChildViewById(rootView, id);
      if (totText == null) {
        break missingId;
      }

      id = R.id.tot_value_text;
      TextView totValueText = ViewBindings.findChildViewById(rootView, id);
      if (totValueText == null) {
        break missingId;
      }

      id = R.id.type_group_text;
      TextView typeGroupText = ViewBindings.findChildViewById(rootView, id);
      if (typeGroupText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.value_to_reach;
      TextView valueToReach = ViewBindings.findChildViewById(rootView, id);
      if (valueToReach == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. The root cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityGroupManageBinding((ConstraintLayout) rootView, assText, buttonInvite,
          cameraImage, cardTop, cfText, codeText, descText, editButton, guideline, imageGroup,
          recycleUser, statusGroup, titleText, binding_topLay, totText, totValueText,
          typeGroupText, valueText, valueToReach);
    }
    // Builds the full resource name, such as package:id/value_to_reach, from the id left by the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so a layout lacking any required id fails
    // here at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
