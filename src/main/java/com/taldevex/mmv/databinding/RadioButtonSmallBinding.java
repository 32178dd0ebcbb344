/*
 * Gives a view binding for the radio_button_small layout, whose root is itself a RadioButton, so
 * getRoot returns that type directly. inflate inflates unattached and adds the root to the parent
 * only when asked; bind wraps a given view.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taldevex.mmv.R;

public final class RadioButtonSmallBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  private RadioButtonSmallBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioButtonSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioButtonSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the explicit addView below is the only attach step.
    View root = inflater.inflate(R.layout.radio_button_small, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioButtonSmallBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RadioButton throws ClassCastException at this cast.
    return new RadioButtonSmallBinding((RadioButton) rootView);
  }
}
