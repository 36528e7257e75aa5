/*
 * Binds the story_adapter layout to eighteen child views under a ConstraintLayout root: ten
 * TextViews, five FrameLayouts, two Guidelines and one ImageView. Both inflate overloads create
 * the tree and call bind, which looks up every ID in alphabetical order. bind then passes all
 * eighteen views to the private constructor at once. A single missing view stops binding with a
 * NullPointerException naming that ID, so callers either get every field non-null or no binding at
 * all.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class StoryAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final FrameLayout frameImage;

  /**
   * Guidelines are looked up and checked like any other child, so the layout must give both
   * guideline2 and guideline3 these IDs or bind fails.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final TextView idText;

  @NonNull
  public final ImageView imageCircle;

  @NonNull
  public final FrameLayout lineBottom;

  /**
   * lineTop, lineCenter and lineBottom are three FrameLayouts with their own IDs, and bind
   * requires all three.
   */
  @NonNull
  public final FrameLayout lineCenter;

  @NonNull
  public final FrameLayout lineTop;

  @NonNull
  public final FrameLayout mainFrame;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView recipientText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView sumText;

  @NonNull
  public final TextView typeText;

  /**
   * Private. Its parameter order must match the new call at the end of bind, because several
   * parameters share a type and a swap would still compile.
   */
  private StoryAdapterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView actionText,
      @NonNull TextView amountText, @NonNull TextView dateText, @NonNull TextView descText,
      @NonNull FrameLayout frameImage, @NonNull Guideline guideline2, @NonNull Guideline guideline3,
      @NonNull TextView idText, @NonNull ImageView imageCircle, @NonNull FrameLayout lineBottom,
      @NonNull FrameLayout lineCenter, @NonNull FrameLayout lineTop,
      @NonNull FrameLayout mainFrame, @NonNull TextView nameText, @NonNull TextView recipientText,
      @NonNull TextView statusText, @NonNull TextView sumText, @NonNull TextView typeText) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.amountText = amountText;
    this.dateText = dateText;
    this.descText = descText;
    this.frameImage = frameImage;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.idText = idText;
    this.imageCircle = imageCircle;
    this.lineBottom = lineBottom;
    this.lineCenter = lineCenter;
    this.lineTop = lineTop;
    this.mainFrame = mainFrame;
    this.nameText = nameText;
    this.recipientText = recipientText;
    this.statusText = statusText;
    this.sumText = sumText;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root comes back detached, without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent with attach set to false, then calls addView explicitly when
    // requested; that call needs parent to be non-null.
    View root = inflater.inflate(R.layout.story_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup writes id first, so after a break id names the view that was absent. For
      // example, if everything up to image_circle exists but line_bottom does not, id is
      // R.id.line_bottom and the eight later lookups are skipped.
      id = R.id.action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.frame_image;
      FrameLayout frameImage = ViewBindings.findChildViewById(rootView, id);
      if (frameImage == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.id_text;
      TextView idText = ViewBindings.findChildViewById(rootView, id);
      if (idText == null) {
        break missingId;
      }

      id = R.id.image_circle;
      ImageView imageCircle = ViewBindings.findChildViewById(rootView, id);
      if (imageCircle == null) {
        break missingId;
      }

      id = R.id.line_bottom;
      FrameLayout lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      id = R.id.line_center;
      FrameLayout lineCenter = ViewBindings.findChildViewById(rootView, id);
      if (lineCenter == null) {
        break missingId;
      }

      id = R.id.line_top;
      FrameLayout lineTop = ViewBindings.findChildViewById(rootView, id);
      if (lineTop == null) {
        break missingId;
      }

      // main_frame is searched among descendants only, so it cannot be the root ConstraintLayout
      // itself.
      id = R.id.main_frame;
      FrameLayout mainFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.recipient_text;
      TextView recipientText = ViewBindings.findChildViewById(rootView, id);
      if (recipientText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.sum_text;
      TextView sumText = ViewBindings.findChildViewById(rootView, id);
      if (sumText == null) {
        break missingId;
      }

      id = R.id.type_text;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The root cast assumes a ConstraintLayout
      // and throws ClassCastException for any other root type.
      return new StoryAdapterBinding((ConstraintLayout) rootView, actionText, amountText, dateText,
          descText, frameImage, guideline2, guideline3, idText, imageCircle, lineBottom,
          lineCenter, lineTop, mainFrame, nameText, recipientText, statusText, sumText, typeText);
    }
    // The labelled block and this String share the name missingId, which compiles because Java
    // keeps labels apart from variable names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
