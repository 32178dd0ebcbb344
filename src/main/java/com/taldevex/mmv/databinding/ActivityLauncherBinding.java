/*
 * Binds the activity_launcher layout's single animation view to a typed field. The inflate
 * overloads end in bind, and bind throws with the resource name if that view is not found.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.taldevex.mmv.R;

/**
 * Only bind constructs it, so watchAnimation is always a view that was present.
 */
public final class ActivityLauncherBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView watchAnimation;

  private ActivityLauncherBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView watchAnimation) {
    this.rootView = rootView;
    this.watchAnimation = watchAnimation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; a true flag requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after attaching, so a failed bind leaves the root in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLauncherBinding bind(@NonNull View rootView) {
    // The lookup records its ID first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.watch_animation;
      // A view with this ID but of another class fails with ClassCastException rather than the
      // missing-view exception.
      LottieAnimationView watchAnimation = ViewBindings.findChildViewById(rootView, id);
      if (watchAnimation == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after the lookup
      // succeeds.
      return new ActivityLauncherBinding((RelativeLayout) rootView, watchAnimation);
    }
    // With one lookup, id is always R.id.watch_animation when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
