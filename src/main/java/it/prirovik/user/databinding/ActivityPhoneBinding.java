/*
 * Gives typed access to the views of the activity_phone layout, whose root is a ScrollView rather
 * than a ConstraintLayout. Its children are text fields, buttons, progress bars, images and texts,
 * plus the included top bar. The inflate methods build the tree and call bind, which looks up
 * fifteen required children in a fixed order, wraps top_lay in a TopBarLayBinding and passes them
 * all to the private constructor. Fields are final and set once, and bind throws naming the first
 * absent id instead of returning a partial binding.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class ActivityPhoneBinding implements ViewBinding {
  /**
   * Typed as ScrollView because this layout's root is one and bind casts to it; getRoot returns
   * the same type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView assText;

  @NonNull
  public final Button buttonAssoc;

  @NonNull
  public final Button buttonValidate;

  @NonNull
  public final ImageView cancelImage;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final TextView insertText;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final EditText phonePrefix;

  @NonNull
  public final ProgressBar progressAssociated;

  @NonNull
  public final ProgressBar progressValidate;

  @NonNull
  public final ImageView sendSmsAgainImage;

  @NonNull
  public final TextView smsText;

  /**
   * Nested binding for the included top bar, built from the top_lay view.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  @NonNull
  public final EditText verificationEdit;

  /**
   * Arguments arrive by position from bind, and many share a type, such as the five TextViews.
   * Reordering parameters here without doing the same in bind would store views in the wrong
   * fields without a compile error.
   */
  private ActivityPhoneBinding(@NonNull ScrollView rootView, @NonNull TextView assText,
      @NonNull Button buttonAssoc, @NonNull Button buttonValidate, @NonNull ImageView cancelImage,
      @NonNull TextView cancelText, @NonNull TextView countdownText, @NonNull TextView insertText,
      @NonNull EditText phoneEdit, @NonNull EditText phonePrefix,
      @NonNull ProgressBar progressAssociated, @NonNull ProgressBar progressValidate,
      @NonNull ImageView sendSmsAgainImage, @NonNull TextView smsText,
      @NonNull TopBarLayBinding topLay, @NonNull EditText verificationEdit) {
    this.rootView = rootView;
    this.assText = assText;
    this.buttonAssoc = buttonAssoc;
    this.buttonValidate = buttonValidate;
    this.cancelImage = cancelImage;
    this.cancelText = cancelText;
    this.countdownText = countdownText;
    this.insertText = insertText;
    this.phoneEdit = phoneEdit;
    this.phonePrefix = phonePrefix;
    this.progressAssociated = progressAssociated;
    this.progressValidate = progressValidate;
    this.sendSmsAgainImage = sendSmsAgainImage;
    this.smsText = smsText;
    this.topLay = topLay;
    this.verificationEdit = verificationEdit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the ScrollView root itself; the parent, if any,
    // only shapes its layout params.
    View root = inflater.inflate(R.layout.activity_phone, parent, false);
    // The flag requires a non-null parent; the root then becomes its last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Lookups follow the order written, and top_lay sits between sms_text and verification_edit.
    // So the nested top bar binding is already built when a missing verification_edit is reported.
    missingId: {
      id = R.id.ass_text;
      TextView assText = ViewBindings.findChildViewById(rootView, id);
      if (assText == null) {
        break missingId;
      }

      id = R.id.button_assoc;
      Button buttonAssoc = ViewBindings.findChildViewById(rootView, id);
      if (buttonAssoc == null) {
        break missingId;
      }

      id = R.id.button_validate;
      Button buttonValidate = ViewBindings.findChildViewById(rootView, id);
      if (buttonValidate == null) {
        break missingId;
      }

      id = R.id.cancel_image;
      ImageView cancelImage = ViewBindings.findChildViewById(rootView, id);
      if (cancelImage == null) {
        break missingId;
      }

      id = R.id.cancel_text;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.countdown_text;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.insert_text;
      TextView insertText = ViewBindings.findChildViewById(rootView, id);
      if (insertText == null) {
        break missingId;
      }

      id = R.id.phone_edit;
      EditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
        break missingId;
      }

      id = R.id.phone_prefix;
      EditText phonePrefix = ViewBindings.findChildViewById(rootView, id);
      if (phonePrefix == null) {
        break missingId;
      }

      id = R.id.progress_associated;
      ProgressBar progressAssociated = ViewBindings.findChildViewById(rootView, id);
      if (progressAssociated == null) {
        break missingId;
      }

      id = R.id.progress_validate;
      ProgressBar progressValidate = ViewBindings.findChildViewById(rootView, id);
      if (progressValidate == null) {
        break missingId;
      }

      id = R.id.send_sms_again_image;
      ImageView sendSmsAgainImage = ViewBindings.findChildViewById(rootView, id);
      if (sendSmsAgainImage == null) {
        break missingId;
      }

      id = R.id.sms_text;
      TextView smsText = ViewBindings.findChildViewById(rootView, id);
      if (smsText == null) {
        break missingId;
      }

      id = R.id.top_lay;
      // Fetched as a plain View; only the nested binding below gets a typed form of it.
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      id = R.id.verification_edit;
      EditText verificationEdit = ViewBindings.findChildViewById(rootView, id);
      if (verificationEdit == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast, and the arguments follow the constructor's
      // parameter order exactly.
      return new ActivityPhoneBinding((ScrollView) rootView, assText, buttonAssoc, buttonValidate,
          cancelImage, cancelText, countdownText, insertText, phoneEdit, phonePrefix,
          progressAssociated, progressValidate, sendSmsAgainImage, smsText, binding_topLay,
          verificationEdit);
    }
    // Resolves the id to a full name such as it.prirovik.user:id/phone_edit for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers get either a complete binding or this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
