/*
 * Binds the activity_news_web layout, made of an included top bar and a WebView, to a typed
 * object. Both inflate methods build the tree and call bind, which checks top_lay and then webView
 * and throws naming the first id it cannot find.
 */
package it.prirovik.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.prirovik.user.R;

public final class ActivityNewsWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included top bar.
   */
  @NonNull
  public final TopBarLayBinding topLay;

  @NonNull
  public final WebView webView;

  private ActivityNewsWebBinding(@NonNull ConstraintLayout rootView, @NonNull TopBarLayBinding topLay,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.topLay = topLay;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and any attaching happens in the next step, so the returned view is the
    // layout root.
    View root = inflater.inflate(R.layout.activity_news_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsWebBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Here top_lay is checked first, so TopBarLayBinding.bind runs before the WebView is looked
    // up.
    missingId: {
      id = R.id.top_lay;
      View topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }
      TopBarLayBinding binding_topLay = TopBarLayBinding.bind(topLay);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout.
      return new ActivityNewsWebBinding((ConstraintLayout) rootView, binding_topLay, webView);
    }
    // Yields a full name such as it.prirovik.user:id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
