/*
 * Binds the popup_adapter layout, whose root is a LinearLayout, to a CircleImageView and a
 * TextView. inflate creates the tree, and bind finds both children by ID. bind returns the binding
 * or throws a NullPointerException naming the first missing ID.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import it.prirovik.user.R;

public final class PopupAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView imageAdapter;

  @NonNull
  public final TextView textAdapter;

  private PopupAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView imageAdapter, @NonNull TextView textAdapter) {
    this.rootView = rootView;
    this.imageAdapter = imageAdapter;
    this.textAdapter = textAdapter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attach; the flag is applied by the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_adapter;
      CircleImageView imageAdapter = ViewBindings.findChildViewById(rootView, id);
      if (imageAdapter == null) {
        break missingId;
      }

      id = R.id.text_adapter;
      TextView textAdapter = ViewBindings.findChildViewById(rootView, id);
      if (textAdapter == null) {
        break missingId;
      }

      // Because of the LinearLayout cast, a different root type in popup_adapter fails with
      // ClassCastException instead of the missing-ID message.
      return new PopupAdapterBinding((LinearLayout) rootView, imageAdapter, textAdapter);
    }
    // Reached only on break; if image_adapter is missing, text_adapter is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
