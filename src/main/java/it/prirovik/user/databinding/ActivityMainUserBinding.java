/*
 * Binds the activity_main_user layout: four cards plus a scan card image, a vertical Guideline, a
 * progress bar, a RecyclerView and the included top bar. inflate builds the tree and passes its
 * root to bind. bind searches for nine ids in a fixed order, wraps top_lay last as a
 * TopBarLayBinding and only then calls the private constructor. Any absent view ends in a
 * NullPointerException instead. getRoot afterwards returns the ConstraintLayout that was bound.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

/**
 * View binding for the activity_main_user layout.
 * <p>
 * Views are reached through the fields of an instance obtained from
 * ActivityMainUserBinding.inflate(inflater, container, boolean) or bind(view).
 */

public final class ActivityMainUserBinding implements ViewBinding {
  /**
   * Set once and returned by getRoot; it is the same view bind was called with, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView donationsCard;

  @NonNull
  public final CardView expenseCard;

  @NonNull
  public final Guideline guidelineVer;

  @NonNull
  public final CardView myPrirovikCard;

  @NonNull
  public final ProgressBar progressHome;

  @NonNull
  public final RecyclerView recycleHome;

  @NonNull
  public final CardView scanQrCard;

  @NonNull
  public final ImageView scanQrCardImage;

  /**
   * A nested binding built from the view with id top_lay, giving access to that included layout's
   * own views.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  private ActivityMainUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView donationsCard, @NonNull CardView expenseCard,
      @NonNull Guideline guidelineVer, @NonNull CardView myPrirovikCard,
      @NonNull ProgressBar progressHome, @NonNull RecyclerView recycleHome,
      @NonNull CardView scanQrCard, @NonNull ImageView scanQrCardImage,
      @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.donationsCard = donationsCard;
    this.expenseCard = expenseCard;
    this.guidelineVer = guidelineVer;
    this.myPrirovikCard = myPrirovikCard;
    this.progressHome = progressHome;
    this.recycleHome = recycleHome;
    this.scanQrCard = scanQrCard;
    this.scanQrCardImage = scanQrCardImage;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is done below, so the same bind call covers both
    // cases. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The nine lookups run in field order, donations_card first and top_lay last. Only the first
   * missing id is reported: if expense_card and scan_qr_card are both absent, the message names
   * expense_card.
   */
  @NonNull
  public static ActivityMainUserBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to the view that was not found.
    int id;
    missingId: {
      id = R.id.donations_card;
      CardView donationsCard = ViewBindings.findChildViewById(rootView, id);
      if (donationsCard == null) {
        break missingId;
      }

      id = R.id.expense_card;
      CardView expenseCard = ViewBindings.findChildViewById(rootView, id);
      if (expenseCard == null) {
        break missingId;
      }

      id = R.id.guideline_ver;
      Guideline guidelineVer = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVer == null) {
        break missingId;
      }

      id = R.id.my_prirovik_card;
      CardView myPrirovikCard = ViewBindings.findChildViewById(rootView, id);
      if (myPrirovikCard == null) {
        break missingId;
      }

      id = R.id.progress_home;
      ProgressBar progressHome = ViewBindings.findChildViewById(rootView, id);
      if (progressHome == null) {
        break missingId;
      }

      id = R.id.recycle_home;
      RecyclerView recycleHome = ViewBindings.findChildViewById(rootView, id);
      if (recycleHome == null) {
        break missingId;
      }

      id = R.id.scan_qr_card;
      CardView scanQrCard = ViewBindings.findChildViewById(rootView, id);
      if (scanQrCard == null) {
        break missingId;
      }

      id = R.id.scan_qr_card_image;
      ImageView scanQrCardImage = ViewBindings.findChildViewById(rootView, id);
      if (scanQrCardImage == null) {
        break missingId;
      }

      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      // top_lay is checked last here, so the top bar is wrapped only after every other view was
      // found.
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // The root cast is the last step that can fail: it needs rootView to be a ConstraintLayout.
      return new ActivityMainUserBinding((ConstraintLayout) rootView, donationsCard, expenseCard,
          guidelineVer, myPrirovikCard, progressHome, recycleHome, scanQrCard, scanQrCardImage,
          binding_topLay);
    }
    // The message contains the full resource name, such as "it.prirovik.user:id/scan_qr_card".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means every field of a returned binding is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
