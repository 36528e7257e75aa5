/*
 * Binds the activity_donation_manage layout to typed fields, so callers reach its eighteen child
 * views and the included top bar without their own lookups. Both inflate methods build the view
 * tree and hand its root to bind. bind looks up every required id in a fixed order and calls the
 * private constructor only when all are found. A missing id ends in a NullPointerException naming
 * that id. All fields are final, so a caller inflates or binds once and then only reads them.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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

import com.google.android.material.tabs.TabLayout;

import it.prirovik.user.R;

public final class ActivityDonationManageBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and reached through getRoot; bind casts the given view to
   * ConstraintLayout, so the layout's root element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView assText;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final CardView cardTop;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ImageView donaImage;

  @NonNull
  public final Button editButton;

  @NonNull
  public final FrameLayout frameDel;

  @NonNull
  public final FrameLayout frameDiv;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RecyclerView recyclePrirovik;

  @NonNull
  public final TabLayout slidingTabs;

  @NonNull
  public final TextView titleText;

  /**
   * Holds a nested binding, not a raw view: the view found under top_lay is passed through
   * TopBarLayBinding.bind and that result is stored here.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  @NonNull
  public final TextView totText;

  @NonNull
  public final TextView totValueText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView valueToReach;

  private ActivityDonationManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView assText, @NonNull Button buttonCancel, @NonNull Button buttonSave,
      @NonNull CardView cardTop, @NonNull Button closeButton, @NonNull TextView descText,
      @NonNull ImageView donaImage, @NonNull Button editButton, @NonNull FrameLayout frameDel,
      @NonNull FrameLayout frameDiv, @NonNull Guideline guideline,
      @NonNull RecyclerView recyclePrirovik, @NonNull TabLayout slidingTabs,
      @NonNull TextView titleText, @NonNull TopBarLayBinding topLay, @NonNull TextView totText,
      @NonNull TextView totValueText, @NonNull TextView valueText,
      @NonNull TextView valueToReach) {
    this.rootView = rootView;
    this.assText = assText;
    this.buttonCancel = buttonCancel;
    this.buttonSave = buttonSave;
    this.cardTop = cardTop;
    this.closeButton = closeButton;
    this.descText = descText;
    this.donaImage = donaImage;
    this.editButton = editButton;
    this.frameDel = frameDel;
    this.frameDiv = frameDiv;
    this.guideline = guideline;
    this.recyclePrirovik = recyclePrirovik;
    this.slidingTabs = slidingTabs;
    this.titleText = titleText;
    this.topLay = topLay;
    this.totText = totText;
    this.totValueText = totValueText;
    this.valueText = valueText;
    this.valueToReach = valueToReach;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout and returns the same view
   * that bind received or inflate created.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater creates no parent LayoutParams, so the layout_ attributes on
   * the root element are not applied to the returned root.
   */
  @NonNull
  public static ActivityDonationManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDonationManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout's own root rather than the parent; a
    // non-null parent only supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_donation_manage, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true the parent must not be
    // null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on every inflate, so a layout that lacks a required id fails here rather than at
    // first use of a field.
    return bind(root);
  }

  @NonNull
  public static ActivityDonationManageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step sets id before its lookup, so when a lookup fails id already holds the missing
      // view. For example, if every view up to card_top is found but close_button is absent, the
      // block exits with id equal to R.id.close_button and no later id is looked up.
      id = R.id.ass_text;
      // findChildViewById is generic, so the cast to TextView happens at this assignment; a view
      // of another class under this id throws ClassCastException instead of reaching the null
      // check.
      TextView assText = ViewBindings.findChildViewById(rootView, id);
      if (assText == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_save;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.card_top;
      CardView cardTop = ViewBindings.findChildViewById(rootView, id);
      if (cardTop == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.dona_image;
      ImageView donaImage = ViewBindings.findChildViewById(rootView, id);
      if (donaImage == null) {
        break missingId;
      }

      id = R.id.edit_button;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.frame_del;
      FrameLayout frameDel = ViewBindings.findChildViewById(rootView, id);
      if (frameDel == null) {
        break missingId;
      }

      id = R.id.frame_div;
      FrameLayout frameDiv = ViewBindings.findChildViewById(rootView, id);
      if (frameDiv == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.recycle_prirovik;
      RecyclerView recyclePrirovik = ViewBindings.findChildViewById(rootView, id);
      if (recyclePrirovik == null) {
        break missingId;
      }

      id = R.id.sliding_tabs;
      TabLayout slidingTabs = ViewBindings.findChildViewById(rootView, id);
      if (slidingTabs == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_lay;
      // Kept as a plain View here; only the binding built from it below ends up in a field.
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // Built before the remaining lookups, so if tot_text or any later id is missing this nested
      // binding is dropped along with the views found so far.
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

      // Reached only when all lookups succeed; the cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new ActivityDonationManageBinding((ConstraintLayout) rootView, assText, buttonCancel,
          buttonSave, cardTop, closeButton, descText, donaImage, editButton, frameDel, frameDiv,
          guideline, recyclePrirovik, slidingTabs, titleText, binding_topLay, totText, totValueText,
          valueText, valueToReach);
    }
    // Turns the numeric id into its resource name, such as "it.prirovik.user:id/ass_text", so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means every caller of bind and of both inflate methods
    // gets either a complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
