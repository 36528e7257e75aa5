/*
 * Binds the activity_edit_group layout to typed fields for a group form: text inputs for name,
 * description and fiscal code, a type spinner, four labels, a button and the included top bar.
 * inflate builds the view tree and always hands its root to bind. bind checks ten ids in a fixed
 * order and calls the private constructor only when all are found, otherwise it throws
 * NullPointerException naming the first missing id.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class ActivityEditGroupBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to ConstraintLayout, so the layout's root element
   * must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCreate;

  @NonNull
  public final EditText descText;

  @NonNull
  public final EditText fiscalCodeText;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final Spinner spinnerType;

  @NonNull
  public final TextView textGroup;

  @NonNull
  public final TextView titleGroup;

  @NonNull
  public final TextView titleGroupDesc;

  @NonNull
  public final TextView titleGroupFiscalCode;

  /**
   * Holds a nested binding built from the view under top_lay, not that view itself.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  /**
   * Private, so instances come only from bind, and only after all ten lookups returned non-null.
   */
  private ActivityEditGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCreate, @NonNull EditText descText, @NonNull EditText fiscalCodeText,
      @NonNull EditText nameEditText, @NonNull Spinner spinnerType, @NonNull TextView textGroup,
      @NonNull TextView titleGroup, @NonNull TextView titleGroupDesc,
      @NonNull TextView titleGroupFiscalCode, @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.buttonCreate = buttonCreate;
    this.descText = descText;
    this.fiscalCodeText = fiscalCodeText;
    this.nameEditText = nameEditText;
    this.spinnerType = spinnerType;
    this.textGroup = textGroup;
    this.titleGroup = titleGroup;
    this.titleGroupDesc = titleGroupDesc;
    this.titleGroupFiscalCode = titleGroupFiscalCode;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent LayoutParams are made for the root and it is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's own root as the returned view; the parent, if any, only shapes its
    // LayoutParams.
    View root = inflater.inflate(R.layout.activity_edit_group, parent, false);
    // attachToParent true requires a non-null parent; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so a break leaves it on the missing view; for example, if
      // fiscal_code_text is the first absent view, the message names it and the seven later ids
      // are never looked up.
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

      id = R.id.fiscal_code_text;
      EditText fiscalCodeText = ViewBindings.findChildViewById(rootView, id);
      if (fiscalCodeText == null) {
        break missingId;
      }

      id = R.id.name_edit_text;
      EditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.spinner_type;
      Spinner spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

      id = R.id.text_group;
      TextView textGroup = ViewBindings.findChildViewById(rootView, id);
      if (textGroup == null) {
        break missingId;
      }

      id = R.id.title_group;
      TextView titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      id = R.id.title_group_desc;
      TextView titleGroupDesc = ViewBindings.findChildViewById(rootView, id);
      if (titleGroupDesc == null) {
        break missingId;
      }

      id = R.id.title_group_fiscal_code;
      TextView titleGroupFiscalCode = ViewBindings.findChildViewById(rootView, id);
      if (titleGroupFiscalCode == null) {
        break missingId;
      }

      // Last in the order, so the top bar is checked only after all nine other views were found.
      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // The nested binding is what gets stored; callers reach the top bar's views through topLay.
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityEditGroupBinding((ConstraintLayout) rootView, buttonCreate, descText,
          fiscalCodeText, nameEditText, spinnerType, textGroup, titleGroup, titleGroupDesc,
          titleGroupFiscalCode, binding_topLay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception reaches callers of both inflate methods as well, since each one ends in bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
