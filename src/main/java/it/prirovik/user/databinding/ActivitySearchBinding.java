/*
 * Holds typed references to the activity_search views and builds them from an inflated layout.
 * Both inflate overloads end in bind, which looks up the search field, the result list and the
 * top-bar root in turn, wraps the top bar in its own TopBarLayBinding, and stops at the first ID
 * it cannot find.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

/**
 * Typed references to the views of activity_search: the search field, the result list and the
 * included top bar.
 */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final RecyclerView searchRecycle;

  @NonNull
  public final TopBarLayBinding topLay;

  private ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText searchEdit,
      @NonNull RecyclerView searchRecycle, @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.searchEdit = searchEdit;
    this.searchRecycle = searchRecycle;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that root is the layout's own root rather than parent. When
    // attachToParent is true, parent must be non-null, since it is then used to add the view.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the first missing view. For example, a layout without search_recycle ends with that
    // ID's resource name in the exception message.
    missingId: {
      id = R.id.search_edit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.search_recycle;
      RecyclerView searchRecycle = ViewBindings.findChildViewById(rootView, id);
      if (searchRecycle == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // The cast requires the layout's root view to be a ConstraintLayout.
      return new ActivitySearchBinding((ConstraintLayout) rootView, searchEdit, searchRecycle,
          binding_topLay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
