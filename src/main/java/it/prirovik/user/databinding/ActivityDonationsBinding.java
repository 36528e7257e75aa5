/*
 * Binds the activity_donations layout to three typed fields: an add button, a list, and the
 * included top bar held as its own binding. inflate builds the tree and passes its root to bind,
 * which checks the three ids in order and either returns a full binding or throws
 * NullPointerException naming the first missing id.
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

public final class ActivityDonationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addDonationButton;

  @NonNull
  public final RecyclerView recycleDonations;

  /**
   * Nested binding made from the view under top_lay, not that view itself.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  private ActivityDonationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addDonationButton, @NonNull RecyclerView recycleDonations,
      @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.addDonationButton = addDonationButton;
    this.recycleDonations = recycleDonations;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDonationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDonationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams; attaching happens below with addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_donations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDonationsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: if add_donation_button is found but recycle_donations is not, id holds
      // R.id.recycle_donations at the break, the message names it, and top_lay is never looked up.
      id = R.id.add_donation_button;
      Button addDonationButton = ViewBindings.findChildViewById(rootView, id);
      if (addDonationButton == null) {
        break missingId;
      }

      id = R.id.recycle_donations;
      RecyclerView recycleDonations = ViewBindings.findChildViewById(rootView, id);
      if (recycleDonations == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ActivityDonationsBinding((ConstraintLayout) rootView, addDonationButton,
          recycleDonations, binding_topLay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
