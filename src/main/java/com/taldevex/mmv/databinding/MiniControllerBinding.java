/*
 * Wraps an inflated mini_controller layout as a view binding that exposes only its root view.
 * inflate always inflates unattached and then adds the root to the parent itself when asked, and
 * bind just wraps whatever view it is given.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taldevex.mmv.R;

public final class MiniControllerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private MiniControllerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so attaching happens only through the
    // explicit addView below.
    View root = inflater.inflate(R.layout.mini_controller, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniControllerBinding bind(@NonNull View rootView) {
    // Checked explicitly because the annotation does not stop a null from Java callers.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MiniControllerBinding(rootView);
  }
}
