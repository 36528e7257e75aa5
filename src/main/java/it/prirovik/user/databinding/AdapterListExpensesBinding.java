/*
 * Maps the adapter_list_expenses layout to eight child views under a ConstraintLayout root: five
 * TextViews, one ImageView and two FrameLayouts. inflate produces the view tree, optionally adds
 * it to a parent, then delegates to bind. bind queries the children one id at a time and fails
 * fast at the first one missing. Since the constructor is private and called only from bind, every
 * public field of a returned instance refers to a view that was found under the root.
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

public final class AdapterListExpensesBinding implements ViewBinding {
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

  /**
   * Argument order matches the order bind fetches the views, which is alphabetical by id: amount,
   * date, desc, image, line_bottom, line_top, name, status.
   */
  private AdapterListExpensesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amountText, @NonNull TextView dateText, @NonNull TextView descText,
      @NonNull ImageView imageAdapter, @NonNull FrameLayout lineBottom,
      @NonNull FrameLayout lineTop, @NonNull TextView nameText, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.amountText = amountText;
    this.dateText = dateText;
    this.descText = descText;
    this.imageAdapter = imageAdapter;
    this.lineBottom = lineBottom;
    this.lineTop = lineTop;
    this.nameText = nameText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterListExpensesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no LayoutParams are derived for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterListExpensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so parent only shapes the root's
    // LayoutParams. The explicit addView below does the attaching when it is requested. This call
    // requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_list_expenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterListExpensesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Eight sequential checks share the single id variable. For example, if the first four views
    // exist but line_bottom does not, the fifth check breaks out with id equal to
    // R.id.line_bottom, and the later ids are never queried.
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

      // Only reached when all eight lookups returned views. The cast requires the root to be a
      // ConstraintLayout, or it throws ClassCastException.
      return new AdapterListExpensesBinding((ConstraintLayout) rootView, amountText, dateText,
          descText, imageAdapter, lineBottom, lineTop, nameText, statusText);
    }
    // getResourceName returns package:type/entry, e.g. "it.prirovik.user:id/status_text" when
    // status_text is the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any of the eight ids fails here at bind time, instead of yielding a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
