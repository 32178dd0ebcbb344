package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldevex.mmv.R;

/**
 * Views of the activity_popup layout that PopupActivity uses: the backdrop (the root), the card
 * and its background, the progress spinner and the close button. The fragment container,
 * content_fragment, is reached by its id through the fragment manager, not through this binding.
 */
public final class ActivityPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton buttonClose;

  @NonNull
  public final FrameLayout contentBackground;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ProgressBar progress;

  /**
   * Same object as the private root view.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  private ActivityPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonClose, @NonNull FrameLayout contentBackground,
      @NonNull FrameLayout contentContainer, @NonNull ProgressBar progress,
      @NonNull RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.contentBackground = contentBackground;
    this.contentContainer = contentContainer;
    this.progress = progress;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets the layout's own root; a given parent
    // still supplies the root's layout params. attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout root of an inflated activity_popup layout.
   */
  @NonNull
  public static ActivityPopupBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.buttonClose;
      AppCompatButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.contentBackground;
      FrameLayout contentBackground = ViewBindings.findChildViewById(rootView, id);
      if (contentBackground == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      RelativeLayout rootContainer = (RelativeLayout) rootView;

      return new ActivityPopupBinding((RelativeLayout) rootView, buttonClose, contentBackground,
          contentContainer, progress, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
