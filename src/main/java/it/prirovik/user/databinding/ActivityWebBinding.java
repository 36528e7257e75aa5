/*
 * Binds activity_web to typed fields for its top bar and its WebView. inflate feeds bind, which
 * finds top_lay and wraps it in a TopBarLayBinding before looking up webView, so a missing WebView
 * is reported only after the top bar has been bound.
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

/**
 * Binding for activity_web: the top bar plus one WebView.
 */
public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TopBarLayBinding topLay;

  @NonNull
  public final WebView webView;

  private ActivityWebBinding(@NonNull ConstraintLayout rootView, @NonNull TopBarLayBinding topLay,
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
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters. The view is added afterwards when
    // attachToParent asks for it, and parent must then not be null.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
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

      // The root is cast to ConstraintLayout, so bind accepts only a view whose layout root has
      // that type.
      return new ActivityWebBinding((ConstraintLayout) rootView, binding_topLay, webView);
    }
    // id still names the lookup that broke out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
