/*
 * Ties the expense-management screen layout to typed references: inflate builds the view tree from
 * R.layout.activity_expense_manage and hands its root to bind. bind looks up twenty-one child
 * views by id and either returns an instance holding them all or throws. Callers reach the
 * screen's widgets through the public final fields and attach getRoot() themselves. The top bar is
 * held as its own TopBarLayBinding, so its inner views are reached through topLay rather than
 * directly here. None of the field references change after construction.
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

public final class ActivityExpenseManageBinding implements ViewBinding {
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
  public final Button editButton;

  @NonNull
  public final FrameLayout frameDel;

  @NonNull
  public final FrameLayout frameDiv;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final TextView prodText;

  @NonNull
  public final RecyclerView recyclePrirovik;

  @NonNull
  public final TextView remainingText;

  @NonNull
  public final TabLayout slidingTabs;

  @NonNull
  public final TextView titleText;

  /**
   * Holds a binding for the included top bar, not a raw View. bind wraps the view found under
   * R.id.top_lay, so the bar's own children are reached through this object.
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

  private ActivityExpenseManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView assText, @NonNull Button buttonCancel, @NonNull Button buttonSave,
      @NonNull CardView cardTop, @NonNull Button closeButton, @NonNull TextView descText,
      @NonNull Button editButton, @NonNull FrameLayout frameDel, @NonNull FrameLayout frameDiv,
      @NonNull Guideline guideline, @NonNull ImageView imageLogo, @NonNull TextView prodText,
      @NonNull RecyclerView recyclePrirovik, @NonNull TextView remainingText,
      @NonNull TabLayout slidingTabs, @NonNull TextView titleText, @NonNull TopBarLayBinding topLay,
      @NonNull TextView totText, @NonNull TextView totValueText, @NonNull TextView valueText,
      @NonNull TextView valueToReach) {
    this.rootView = rootView;
    this.assText = assText;
    this.buttonCancel = buttonCancel;
    this.buttonSave = buttonSave;
    this.cardTop = cardTop;
    this.closeButton = closeButton;
    this.descText = descText;
    this.editButton = editButton;
    this.frameDel = frameDel;
    this.frameDiv = frameDiv;
    this.guideline = guideline;
    this.imageLogo = imageLogo;
    this.prodText = prodText;
    this.recyclePrirovik = recyclePrirovik;
    this.remainingText = remainingText;
    this.slidingTabs = slidingTabs;
    this.titleText = titleText;
    this.topLay = topLay;
    this.totText = totText;
    this.totValueText = totValueText;
    this.valueText = valueText;
    this.valueToReach = valueToReach;
  }

  /**
   * Returns the ConstraintLayout that bind received and cast; this is the view to attach to the
   * window or a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * unattached; the caller must attach getRoot() itself.
   */
  @NonNull
  public static ActivityExpenseManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExpenseManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from the parent's type.
    // The false keeps the inflater from attaching it; attaching is done below by hand instead.
    View root = inflater.inflate(R.layout.activity_expense_manage, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly; the one-argument overload passes false, so it never reaches this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExpenseManageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Views are looked up in a fixed order among the descendants of rootView, and the first
      // absent id stops the search. For example, if ass_text and button_cancel are found but
      // button_save is not, id still holds R.id.button_save at the break and no later view is
      // searched.
      id = R.id.ass_text;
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

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.prod_text;
      TextView prodText = ViewBindings.findChildViewById(rootView, id);
      if (prodText == null) {
        break missingId;
      }

      id = R.id.recycle_prirovik;
      RecyclerView recyclePrirovik = ViewBindings.findChildViewById(rootView, id);
      if (recyclePrirovik == null) {
        break missingId;
      }

      id = R.id.remaining_text;
      TextView remainingText = ViewBindings.findChildViewById(rootView, id);
      if (remainingText == null) {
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
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // The found view is wrapped immediately, before tot_text and the later ids are searched, so
      // anything TopBarLayBinding.bind throws comes out ahead of a missing later view.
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

      // The cast assumes the layout's root is a ConstraintLayout; a root of another type raises
      // ClassCastException here, after all lookups have succeeded.
      return new ActivityExpenseManageBinding((ConstraintLayout) rootView, assText, buttonCancel,
          buttonSave, cardTop, closeButton, descText, editButton, frameDel, frameDiv, guideline,
          imageLogo, prodText, recyclePrirovik, remainingText, slidingTabs, titleText,
          binding_topLay, totText, totValueText, valueText, valueToReach);
    }
    // Turns the numeric id left by the break into its full resource name, such as
    // package:id/button_save, so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name rather than as a
    // partial binding, which keeps the @NonNull promise of the fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
