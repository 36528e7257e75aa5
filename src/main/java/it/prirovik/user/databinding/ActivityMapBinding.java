/*
 * Holds typed references to the views of the activity_map layout, so callers do not have to look
 * each one up. Both inflate methods build the view tree and then call bind. bind finds thirteen
 * required children by id, wraps the top_lay include in a TopBarLayBinding and passes everything
 * to the private constructor. Every field is final and set only there, so an instance stays tied
 * to the one tree it was built from. If any required child is absent, bind throws before any
 * binding object exists.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mobidevelop.spl.widget.SplitPaneLayout;

import it.prirovik.user.R;

public final class ActivityMapBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot. It is typed as ConstraintLayout because bind casts
   * the layout root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView affMap;

  @NonNull
  public final CardView catMap;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView imageAffMap;

  @NonNull
  public final ImageView imageMerchMap;

  @NonNull
  public final ImageView imageSchoolMap;

  @NonNull
  public final CardView merchMap;

  @NonNull
  public final ProgressBar progressMap;

  @NonNull
  public final RecyclerView recyclePoi;

  @NonNull
  public final CardView schoolMap;

  @NonNull
  public final CardView searchMap;

  @NonNull
  public final SplitPaneLayout splitPanel;

  /**
   * Holds a nested binding for the included top bar rather than a bare view, so that bar's
   * children are reached through this object.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  /**
   * Private, so instances come only from bind, after each view has been checked to be non-null.
   */
  private ActivityMapBinding(@NonNull ConstraintLayout rootView, @NonNull CardView affMap,
      @NonNull CardView catMap, @NonNull TextView emptyText, @NonNull ImageView imageAffMap,
      @NonNull ImageView imageMerchMap, @NonNull ImageView imageSchoolMap,
      @NonNull CardView merchMap, @NonNull ProgressBar progressMap,
      @NonNull RecyclerView recyclePoi, @NonNull CardView schoolMap, @NonNull CardView searchMap,
      @NonNull SplitPaneLayout splitPanel, @NonNull TopBarLayBinding topLay) {
    this.rootView = rootView;
    this.affMap = affMap;
    this.catMap = catMap;
    this.emptyText = emptyText;
    this.imageAffMap = imageAffMap;
    this.imageMerchMap = imageMerchMap;
    this.imageSchoolMap = imageSchoolMap;
    this.merchMap = merchMap;
    this.progressMap = progressMap;
    this.recyclePoi = recyclePoi;
    this.schoolMap = schoolMap;
    this.searchMap = searchMap;
    this.splitPanel = splitPanel;
    this.topLay = topLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree is built on its own and attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given. The parent then only supplies
    // layout params for the root, and the inflater returns the layout root itself rather than the
    // parent, which is the view bind expects.
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    // When attaching, parent must be non-null; the root is added as its last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // The lookups run in the order written, and the first null leaves the block with id still
    // holding that view's id. For example, if both cat_map and search_map are absent, the message
    // names cat_map, since it is checked first.
    missingId: {
      id = R.id.aff_map;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself.
      CardView affMap = ViewBindings.findChildViewById(rootView, id);
      if (affMap == null) {
        break missingId;
      }

      id = R.id.cat_map;
      CardView catMap = ViewBindings.findChildViewById(rootView, id);
      if (catMap == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.image_aff_map;
      ImageView imageAffMap = ViewBindings.findChildViewById(rootView, id);
      if (imageAffMap == null) {
        break missingId;
      }

      id = R.id.image_merch_map;
      ImageView imageMerchMap = ViewBindings.findChildViewById(rootView, id);
      if (imageMerchMap == null) {
        break missingId;
      }

      id = R.id.image_school_map;
      ImageView imageSchoolMap = ViewBindings.findChildViewById(rootView, id);
      if (imageSchoolMap == null) {
        break missingId;
      }

      id = R.id.merch_map;
      CardView merchMap = ViewBindings.findChildViewById(rootView, id);
      if (merchMap == null) {
        break missingId;
      }

      id = R.id.progress_map;
      ProgressBar progressMap = ViewBindings.findChildViewById(rootView, id);
      if (progressMap == null) {
        break missingId;
      }

      id = R.id.recycle_poi;
      RecyclerView recyclePoi = ViewBindings.findChildViewById(rootView, id);
      if (recyclePoi == null) {
        break missingId;
      }

      id = R.id.school_map;
      CardView schoolMap = ViewBindings.findChildViewById(rootView, id);
      if (schoolMap == null) {
        break missingId;
      }

      id = R.id.search_map;
      CardView searchMap = ViewBindings.findChildViewById(rootView, id);
      if (searchMap == null) {
        break missingId;
      }

      id = R.id.split_panel;
      SplitPaneLayout splitPanel = ViewBindings.findChildViewById(rootView, id);
      if (splitPanel == null) {
        break missingId;
      }

      id = R.id.top_lay;
      // The include's root is fetched as a plain View and only then handed to
      // TopBarLayBinding.bind, so a missing include is reported here under its own id.
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      // The cast needs rootView to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, and only after all children were found.
      return new ActivityMapBinding((ConstraintLayout) rootView, affMap, catMap, emptyText,
          imageAffMap, imageMerchMap, imageSchoolMap, merchMap, progressMap, recyclePoi, schoolMap,
          searchMap, splitPanel, binding_topLay);
    }
    // Turns the numeric id into its full resource name, such as it.prirovik.user:id/search_map, so
    // the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
