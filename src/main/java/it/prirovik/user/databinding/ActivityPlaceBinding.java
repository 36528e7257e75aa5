/*
 * Turns the activity_place view tree into one object of final, typed view references. inflate
 * builds the tree from the layout and passes its root to bind. bind looks up each required id
 * below that root in a fixed order, wraps the top bar in a nested TopBarLayBinding, and only then
 * calls the private constructor. A caller therefore gets either a binding whose every view is
 * present or an exception, never a partly filled one.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

/**
 * Typed references to the views of activity_place, the detail screen shared by merchants,
 * affiliates, schools and institutes. The map is a fragment, so it has no field here.
 */
public final class ActivityPlaceBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, the one method the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonAction;

  @NonNull
  public final RecyclerView contactRecycle;

  @NonNull
  public final RecyclerView depRecycle;

  @NonNull
  public final TextView descriptionMerchText;

  @NonNull
  public final ImageView imageMerch;

  @NonNull
  public final RecyclerView isRecycle;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final ImageView prefFav;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView titleText;

  /**
   * Not a view but the nested binding of the included top bar; the include's root view itself is
   * not stored here.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  private ActivityPlaceBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonAction,
      @NonNull RecyclerView contactRecycle, @NonNull RecyclerView depRecycle,
      @NonNull TextView descriptionMerchText, @NonNull ImageView imageMerch,
      @NonNull RecyclerView isRecycle, @NonNull TextView noteText, @NonNull ImageView prefFav,
      @NonNull ScrollView scrollView, @NonNull TextView titleText,
      @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.contactRecycle = contactRecycle;
    this.depRecycle = depRecycle;
    this.descriptionMerchText = descriptionMerchText;
    this.imageMerch = imageMerch;
    this.isRecycle = isRecycle;
    this.noteText = noteText;
    this.prefFav = prefFav;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters suited to it. Attaching stays
    // false and is done by addView below, because inflating with attachment would return the
    // parent, not the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_place, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent is true, bind runs after addView, so a missing view throws with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPlaceBinding bind(@NonNull View rootView) {
    // On the first missing view, the block is left with that view's id in id. The code after the
    // block reports it.
    int id;
    // Example: if button_action is found but contact_recycle is not, id holds R.id.contact_recycle
    // at the break, the nine later lookups never run, and only that first missing id is named.
    missingId: {
      id = R.id.button_action;
      // findChildViewById returns whatever type the variable declares, so a view of another class
      // under this id fails here with ClassCastException rather than with the missing-view error.
      Button buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.contact_recycle;
      RecyclerView contactRecycle = ViewBindings.findChildViewById(rootView, id);
      if (contactRecycle == null) {
        break missingId;
      }

      id = R.id.dep_recycle;
      RecyclerView depRecycle = ViewBindings.findChildViewById(rootView, id);
      if (depRecycle == null) {
        break missingId;
      }

      id = R.id.description_merch_text;
      TextView descriptionMerchText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionMerchText == null) {
        break missingId;
      }

      id = R.id.image_merch;
      ImageView imageMerch = ViewBindings.findChildViewById(rootView, id);
      if (imageMerch == null) {
        break missingId;
      }

      id = R.id.is_recycle;
      RecyclerView isRecycle = ViewBindings.findChildViewById(rootView, id);
      if (isRecycle == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.pref_fav;
      ImageView prefFav = ViewBindings.findChildViewById(rootView, id);
      if (prefFav == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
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
      // The top bar is an included layout, so its root is bound through TopBarLayBinding.
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityPlaceBinding((ConstraintLayout) rootView, buttonAction, contactRecycle,
          depRecycle, descriptionMerchText, imageMerch, isRecycle, noteText, prefFav, scrollView,
          titleText, binding_topLay);
    }
    // getResourceName gives the full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
