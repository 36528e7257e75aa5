/*
 * Gives typed access to the activity_picture layout: a Group, a ProgressBar and a TextView under a
 * ConstraintLayout root. The inflate methods create the tree and call bind. bind finds the three
 * children by id in that order and passes them to the private constructor, or throws naming the
 * first one missing. This layout has no included top bar, so there is no nested binding.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class ActivityPictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group draws nothing itself. Setting its visibility applies to every view it
   * references, so one call can show or hide them together.
   */
  @NonNull
  public final Group groupUpload;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView uploadingText;

  private ActivityPictureBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupUpload,
      @NonNull ProgressBar progress, @NonNull TextView uploadingText) {
    this.rootView = rootView;
    this.groupUpload = groupUpload;
    this.progress = progress;
    this.uploadingText = uploadingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the layout root; attaching, if asked for, follows
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPictureBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.group_upload;
      Group groupUpload = ViewBindings.findChildViewById(rootView, id);
      if (groupUpload == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.uploading_text;
      TextView uploadingText = ViewBindings.findChildViewById(rootView, id);
      if (uploadingText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new ActivityPictureBinding((ConstraintLayout) rootView, groupUpload, progress,
          uploadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
