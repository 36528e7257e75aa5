/*
 * Turns the donations_adapter layout into a holder of its nine child views. Each inflate method
 * creates the tree and hands the root to bind, which looks up each view by ID in a fixed order.
 * Only when all nine are found does bind build the object through the private constructor. The
 * fields are final and set once, so a binding keeps referring to the views it was bound to, and
 * callers reach the top-level ConstraintLayout through getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class DonationsAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ImageView imageAdapter;

  @NonNull
  public final FrameLayout lineBottom;

  @NonNull
  public final FrameLayout lineTop;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView toText;

  private DonationsAdapterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amountText, @NonNull TextView dateText, @NonNull TextView descText,
      @NonNull ImageView imageAdapter, @NonNull FrameLayout lineBottom,
      @NonNull FrameLayout lineTop, @NonNull TextView nameText, @NonNull TextView statusText,
      @NonNull TextView toText) {
    this.rootView = rootView;
    this.amountText = amountText;
    this.dateText = dateText;
    this.descText = descText;
    this.imageAdapter = imageAdapter;
    this.lineBottom = lineBottom;
    this.lineTop = lineTop;
    this.nameText = nameText;
    this.statusText = statusText;
    this.toText = toText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DonationsAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root gets no layout params from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DonationsAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so the inflater itself never attaches. When attachToParent is true
    // the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.donations_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DonationsAdapterBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before the lookup, so after a break id names the first view
    // not found. For example, if amount_text is present and date_text is absent, id is
    // R.id.date_text and the remaining seven lookups never run.
    missingId: {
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

      id = R.id.image_adapter;
      ImageView imageAdapter = ViewBindings.findChildViewById(rootView, id);
      if (imageAdapter == null) {
        break missingId;
      }

      id = R.id.line_bottom;
      FrameLayout lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      id = R.id.line_top;
      FrameLayout lineTop = ViewBindings.findChildViewById(rootView, id);
      if (lineTop == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.to_text;
      TextView toText = ViewBindings.findChildViewById(rootView, id);
      if (toText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here rather than a missing-ID error.
      return new DonationsAdapterBinding((ConstraintLayout) rootView, amountText, dateText,
          descText, imageAdapter, lineBottom, lineTop, nameText, statusText, toText);
    }
    // Turns the numeric ID into its resource name for the message. The local String shares the
    // label's name, which Java allows because labels live in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
