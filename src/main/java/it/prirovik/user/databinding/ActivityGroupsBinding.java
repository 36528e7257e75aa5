/*
 * Wraps the views of the activity_groups layout in one object, with a typed, non-null field per
 * view. Either inflate overload builds the view tree and hands it to bind. bind looks up each
 * required id in turn, wraps the included top bar in a TopBarLayBinding and calls the private
 * constructor. If any view is absent, bind throws instead of returning. After that the instance
 * holds fixed references, and getRoot gives back the ConstraintLayout it was bound from.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

/**
 * View binding for the activity_groups layout.
 * <p>
 * Views are reached through the fields of an instance obtained from
 * ActivityGroupsBinding.inflate(inflater, container, boolean) or bind(view).
 */

public final class ActivityGroupsBinding implements ViewBinding {
  /**
   * The view bind was given, kept as the ConstraintLayout that getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonGroup;

  @NonNull
  public final Button buttonInviteGroup;

  @NonNull
  public final TextView favouritesText;

  @NonNull
  public final RecyclerView recycleFav;

  /**
   * This is not a raw view: the included top bar is wrapped in its own binding, so its children
   * are reached through topLay.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  private ActivityGroupsBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonGroup,
      @NonNull Button buttonInviteGroup, @NonNull TextView favouritesText,
      @NonNull RecyclerView recycleFav, @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.buttonInviteGroup = buttonInviteGroup;
    this.favouritesText = favouritesText;
    this.recycleFav = recycleFav;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for that
    // parent while leaving the attaching to the next step; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to the view that was not found.
    int id;
    missingId: {
      id = R.id.button_group;
      Button buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.button_invite_group;
      Button buttonInviteGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonInviteGroup == null) {
        break missingId;
      }

      id = R.id.favourites_text;
      TextView favouritesText = ViewBindings.findChildViewById(rootView, id);
      if (favouritesText == null) {
        break missingId;
      }

      id = R.id.recycle_fav;
      RecyclerView recycleFav = ViewBindings.findChildViewById(rootView, id);
      if (recycleFav == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // The cast needs rootView itself to be a ConstraintLayout; it runs only after every lookup
      // has succeeded.
      return new ActivityGroupsBinding((ConstraintLayout) rootView, buttonGroup, buttonInviteGroup,
          favouritesText, recycleFav, binding_topLay);
    }
    // Gives the full resource name of the missing id, in the form
    // "it.prirovik.user:id/button_group".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
