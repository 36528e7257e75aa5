/*
 * Holds typed references to seven views of the activity_start layout and to its root. bind finds
 * each id below the root, stops at the first one that is absent and reports it by resource name in
 * a NullPointerException. Once all seven are found, it casts the root and calls the private
 * constructor. It nests no included-layout binding, so every field is a plain view.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

/**
 * Typed references to the views of activity_start, the login screen. No field is null, because
 * bind fails before construction if any id is absent.
 */
public final class ActivityStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final TextView registerText;

  @NonNull
  public final Button retriveButton;

  @NonNull
  public final Button send;

  @NonNull
  public final EditText usernameEdit;

  /**
   * Parameters, fields and the lookups in bind all follow the ids in alphabetical order, from
   * password_edit to username_edit, so when several views are missing the alphabetically first is
   * the one reported.
   */
  private ActivityStartBinding(@NonNull ConstraintLayout rootView, @NonNull EditText passwordEdit,
      @NonNull ProgressBar progress, @NonNull Button registerButton, @NonNull TextView registerText,
      @NonNull Button retriveButton, @NonNull Button send, @NonNull EditText usernameEdit) {
    this.rootView = rootView;
    this.passwordEdit = passwordEdit;
    this.progress = progress;
    this.registerButton = registerButton;
    this.registerText = registerText;
    this.retriveButton = retriveButton;
    this.send = send;
    this.usernameEdit = usernameEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The returned root belongs to no hierarchy until the caller adds getRoot to a container.
   */
  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_start, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing-view or cast exception from bind reaches the caller of inflate unchanged.
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere, provided all seven ids sit below it; the root itself
   * is not searched, and it must be a ConstraintLayout.
   */
  @NonNull
  public static ActivityStartBinding bind(@NonNull View rootView) {
    // On the first missing view, the block is left with that view's id in id. The code after the
    // block reports it.
    int id;
    missingId: {
      id = R.id.password_edit;
      EditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.register_button;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.register_text;
      TextView registerText = ViewBindings.findChildViewById(rootView, id);
      if (registerText == null) {
        break missingId;
      }

      id = R.id.retrive_button;
      Button retriveButton = ViewBindings.findChildViewById(rootView, id);
      if (retriveButton == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      // Reaching the return means each earlier check passed, so none of the constructor arguments
      // can be null.
      id = R.id.username_edit;
      EditText usernameEdit = ViewBindings.findChildViewById(rootView, id);
      if (usernameEdit == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityStartBinding((ConstraintLayout) rootView, passwordEdit, progress,
          registerButton, registerText, retriveButton, send, usernameEdit);
    }
    // Reached only through a break, so id always holds one of the seven ids looked up above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
