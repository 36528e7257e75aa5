/*
 * Binds the expense list screen from R.layout.activity_expenses. inflate builds the tree and
 * passes its root to bind, which finds the add button, the list and the top bar by id and wraps
 * the top bar in its own TopBarLayBinding. A missing view ends binding with an exception naming
 * it, so a returned instance always has all three references set.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class ActivityExpensesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addExpenseButton;

  @NonNull
  public final RecyclerView recycleExp;

  @NonNull
  public final TopBarLayBinding topLay;

  private ActivityExpensesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addExpenseButton, @NonNull RecyclerView recycleExp,
      @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.addExpenseButton = addExpenseButton;
    this.recycleExp = recycleExp;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExpensesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExpensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_expenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExpensesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: with recycle_exp and top_lay both
      // absent, the break at recycle_exp fires first and top_lay is never searched.
      id = R.id.add_expense_button;
      Button addExpenseButton = ViewBindings.findChildViewById(rootView, id);
      if (addExpenseButton == null) {
        break missingId;
      }

      id = R.id.recycle_exp;
      RecyclerView recycleExp = ViewBindings.findChildViewById(rootView, id);
      if (recycleExp == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // Casting fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityExpensesBinding((ConstraintLayout) rootView, addExpenseButton, recycleExp,
          binding_topLay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
