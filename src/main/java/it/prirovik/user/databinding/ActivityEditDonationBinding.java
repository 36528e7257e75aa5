/*
 * Binds the activity_edit_donation layout to typed fields for a form: labels, text inputs for
 * name, amount and description, a spinner, a button, an image and the included top bar. inflate
 * creates the view tree and always passes through bind, which walks eleven ids in a fixed order
 * and builds the object only if every one is found. On the first missing id it throws
 * NullPointerException with that id's resource name, so it never returns a partly filled binding.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class ActivityEditDonationBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to ConstraintLayout, so the layout's root element
   * must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final EditText amountText;

  @NonNull
  public final Button buttonCreate;

  @NonNull
  public final EditText descText;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView name;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final Spinner spinnerTo;

  @NonNull
  public final TextView toText;

  /**
   * Nested binding for the included top bar, built from the view under top_lay.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  /**
   * Private, so only bind creates instances, and only after all eleven lookups returned non-null.
   */
  private ActivityEditDonationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView amount,
      @NonNull EditText amountText, @NonNull Button buttonCreate, @NonNull EditText descText,
      @NonNull TextView description, @NonNull ImageView imageView, @NonNull TextView name,
      @NonNull EditText nameEditText, @NonNull Spinner spinnerTo, @NonNull TextView toText,
      @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.amount = amount;
    this.amountText = amountText;
    this.buttonCreate = buttonCreate;
    this.descText = descText;
    this.description = description;
    this.imageView = imageView;
    this.name = name;
    this.nameEditText = nameEditText;
    this.spinnerTo = spinnerTo;
    this.toText = toText;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditDonationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes get no parent LayoutParams and
    // the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditDonationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's own root as the return value; attaching, if asked for, follows by
    // hand.
    View root = inflater.inflate(R.layout.activity_edit_donation, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditDonationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so at a break it names the view that was missing; for
      // example, if spinner_to is the first absent view, the message names spinner_to and to_text
      // and top_lay are never looked up.
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amount_text;
      EditText amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.button_create;
      Button buttonCreate = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreate == null) {
        break missingId;
      }

      id = R.id.desc_text;
      // desc_text is typed EditText here but TextView in ActivityDonationManageBinding; the cast
      // happens at this assignment, so a plain TextView under this id throws ClassCastException.
      EditText descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_edit_text;
      EditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.spinner_to;
      Spinner spinnerTo = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTo == null) {
        break missingId;
      }

      id = R.id.to_text;
      TextView toText = ViewBindings.findChildViewById(rootView, id);
      if (toText == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // Created before the constructor runs, so the stored topLay is already a full binding.
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ActivityEditDonationBinding((ConstraintLayout) rootView, amount, amountText,
          buttonCreate, descText, description, imageView, name, nameEditText, spinnerTo, toText,
          binding_topLay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The same exception reaches callers of both inflate methods, since each one ends in bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
