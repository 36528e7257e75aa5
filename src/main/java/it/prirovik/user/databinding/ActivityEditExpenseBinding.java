/*
 * Binds the activity_edit_expense layout to typed fields for a form with labels, text inputs, two
 * spinners, an instructions text, a button, an image and the included top bar. Unlike the other
 * layouts bound alongside it, its root is a NestedScrollView, so getRoot returns that type and
 * bind casts to it. inflate creates the tree and always calls bind, which looks up fourteen ids in
 * a fixed order and builds the object only if all are present. The first missing id stops the
 * lookups and is reported by resource name in a NullPointerException.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class ActivityEditExpenseBinding implements ViewBinding {
  /**
   * Typed NestedScrollView because bind casts the root to that class; a layout whose root is
   * anything else fails in bind with ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView affiliationText;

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
  public final TextView prodText;

  @NonNull
  public final Spinner spinnerAffiliation;

  @NonNull
  public final Spinner spinnerProd;

  @NonNull
  public final TextView textInstructions;

  /**
   * Nested binding made from the included top bar view, not the raw view found under top_lay.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  /**
   * Private, so bind is the only caller, and it calls this only once all fourteen lookups returned
   * non-null.
   */
  private ActivityEditExpenseBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView affiliationText, @NonNull TextView amount, @NonNull EditText amountText,
      @NonNull Button buttonCreate, @NonNull EditText descText, @NonNull TextView description,
      @NonNull ImageView imageView, @NonNull TextView name, @NonNull EditText nameEditText,
      @NonNull TextView prodText, @NonNull Spinner spinnerAffiliation,
      @NonNull Spinner spinnerProd, @NonNull TextView textInstructions,
      @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.affiliationText = affiliationText;
    this.amount = amount;
    this.amountText = amountText;
    this.buttonCreate = buttonCreate;
    this.descText = descText;
    this.description = description;
    this.imageView = imageView;
    this.name = name;
    this.nameEditText = nameEditText;
    this.prodText = prodText;
    this.spinnerAffiliation = spinnerAffiliation;
    this.spinnerProd = spinnerProd;
    this.textInstructions = textInstructions;
    this.topLay = topLay;
  }

  /**
   * Narrows the ViewBinding return type from View to NestedScrollView and returns the same root
   * that was bound.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater creates no parent LayoutParams for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the scroll view itself rather than the parent; the parent,
    // if any, only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_edit_expense, parent, false);
    // Attaching here needs a non-null parent; with attachToParent true and no parent, addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on every inflate, so a layout that lacks any required id fails immediately, not at
    // first use of a field.
    return bind(root);
  }

  @NonNull
  public static ActivityEditExpenseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step sets id before its lookup, so at a break id holds the missing view. For example,
      // if every view through prod_text is found but spinner_affiliation is absent, the exception
      // names spinner_affiliation and the last three ids are never checked.
      id = R.id.affiliation_text;
      TextView affiliationText = ViewBindings.findChildViewById(rootView, id);
      if (affiliationText == null) {
        break missingId;
      }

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

      id = R.id.prod_text;
      TextView prodText = ViewBindings.findChildViewById(rootView, id);
      if (prodText == null) {
        break missingId;
      }

      // findChildViewById is generic, so the cast to Spinner happens at this assignment; a view of
      // another class under this id throws ClassCastException before the null check.
      id = R.id.spinner_affiliation;
      Spinner spinnerAffiliation = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAffiliation == null) {
        break missingId;
      }

      id = R.id.spinner_prod;
      Spinner spinnerProd = ViewBindings.findChildViewById(rootView, id);
      if (spinnerProd == null) {
        break missingId;
      }

      id = R.id.text_instructions;
      TextView textInstructions = ViewBindings.findChildViewById(rootView, id);
      if (textInstructions == null) {
        break missingId;
      }

      id = R.id.top_lay;
      // Looked up as a plain View; only the binding built from it is kept.
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // Built only after every other lookup has passed, because top_lay comes last in this order.
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // The cast to NestedScrollView matches the private root field and getRoot; any other root
      // class throws ClassCastException here.
      return new ActivityEditExpenseBinding((NestedScrollView) rootView, affiliationText, amount,
          amountText, buttonCreate, descText, description, imageView, name, nameEditText, prodText,
          spinnerAffiliation, spinnerProd, textInstructions, binding_topLay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and of both inflate methods always
    // get a complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
