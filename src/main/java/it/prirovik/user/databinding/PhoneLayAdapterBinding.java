/*
 * Holds the two views of phone_lay_adapter, an ImageView and a TextView under a ConstraintLayout
 * root. Both inflate overloads end in bind, which resolves the views by ID. bind either returns a
 * fully populated binding or throws, so a caller never sees a partly filled one.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class PhoneLayAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imagePhoneContact;

  @NonNull
  public final TextView textPhoneContact;

  private PhoneLayAdapterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imagePhoneContact, @NonNull TextView textPhoneContact) {
    this.rootView = rootView;
    this.imagePhoneContact = imagePhoneContact;
    this.textPhoneContact = textPhoneContact;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneLayAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneLayAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phone_lay_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneLayAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order with image_phone_contact checked first, so if both views
      // are absent the message names it and not text_phone_contact.
      id = R.id.image_phone_contact;
      ImageView imagePhoneContact = ViewBindings.findChildViewById(rootView, id);
      if (imagePhoneContact == null) {
        break missingId;
      }

      id = R.id.text_phone_contact;
      TextView textPhoneContact = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneContact == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after both children are found.
      return new PhoneLayAdapterBinding((ConstraintLayout) rootView, imagePhoneContact,
          textPhoneContact);
    }
    // getResourceName gives the full package:type/entry form, which is appended after the fixed
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
