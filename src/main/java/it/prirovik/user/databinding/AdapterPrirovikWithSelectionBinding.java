/*
 * Connects the adapter_prirovik_with_selection layout to typed fields through two static entry
 * points. inflate creates the view tree and optionally adds it to a parent. bind resolves the six
 * children by id in a fixed order: four TextViews, one ImageView and the CheckBox held in
 * switchSele. Any missing child aborts binding with a NullPointerException that names it, so a
 * returned instance is always complete.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

/**
 * Root and six child views of adapter_prirovik_with_selection; every field is assigned once in bind
 * and is non-null afterwards.
 */
public final class AdapterPrirovikWithSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amountTextPrirovik;

  @NonNull
  public final TextView dateCreatedText;

  @NonNull
  public final TextView dateExpiredText;

  @NonNull
  public final ImageView donaImage;

  @NonNull
  public final TextView emitName;

  @NonNull
  public final CheckBox switchSele;

  /**
   * Private and called only from the success path of bind, after all six lookups returned views.
   */
  private AdapterPrirovikWithSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amountTextPrirovik, @NonNull TextView dateCreatedText,
      @NonNull TextView dateExpiredText, @NonNull ImageView donaImage, @NonNull TextView emitName,
      @NonNull CheckBox switchSele) {
    this.rootView = rootView;
    this.amountTextPrirovik = amountTextPrirovik;
    this.dateCreatedText = dateCreatedText;
    this.dateExpiredText = dateExpiredText;
    this.donaImage = donaImage;
    this.emitName = emitName;
    this.switchSele = switchSele;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPrirovikWithSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no container LayoutParams and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPrirovikWithSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false prevents the inflater from attaching, so the view handed to bind is the layout's own
    // root. parent is used only to derive LayoutParams here. The addView below attaches on request
    // and throws a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.adapter_prirovik_with_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPrirovikWithSelectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The order is amount_text_prirovik, date_created_text, date_expired_text, dona_image,
    // emit_name, switch_sele. For example, if the CheckBox is the only missing view, all five
    // earlier lookups succeed and id ends as R.id.switch_sele.
    missingId: {
      id = R.id.amount_text_prirovik;
      TextView amountTextPrirovik = ViewBindings.findChildViewById(rootView, id);
      if (amountTextPrirovik == null) {
        break missingId;
      }

      id = R.id.date_created_text;
      TextView dateCreatedText = ViewBindings.findChildViewById(rootView, id);
      if (dateCreatedText == null) {
        break missingId;
      }

      id = R.id.date_expired_text;
      TextView dateExpiredText = ViewBindings.findChildViewById(rootView, id);
      if (dateExpiredText == null) {
        break missingId;
      }

      id = R.id.dona_image;
      ImageView donaImage = ViewBindings.findChildViewById(rootView, id);
      if (donaImage == null) {
        break missingId;
      }

      id = R.id.emit_name;
      TextView emitName = ViewBindings.findChildViewById(rootView, id);
      if (emitName == null) {
        break missingId;
      }

      id = R.id.switch_sele;
      // The generic lookup returns whatever type the call site expects. A view under this id that
      // is not a CheckBox surfaces as a ClassCastException on this assignment.
      CheckBox switchSele = ViewBindings.findChildViewById(rootView, id);
      if (switchSele == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless it is a ConstraintLayout.
      return new AdapterPrirovikWithSelectionBinding((ConstraintLayout) rootView, amountTextPrirovik,
          dateCreatedText, dateExpiredText, donaImage, emitName, switchSele);
    }
    // The resource name gives the exception message the missing view's id by name, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
