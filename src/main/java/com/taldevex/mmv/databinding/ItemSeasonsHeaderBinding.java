/*
 * Binds the seasons-header layout. Its root is itself a TableRadioGroup and no child views are
 * looked up, so the binding holds nothing but that root.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taldevex.mmv.R;
import com.taldevex.mmv.ui.controls.TableRadioGroup;

public final class ItemSeasonsHeaderBinding implements ViewBinding {
  @NonNull
  private final TableRadioGroup rootView;

  private ItemSeasonsHeaderBinding(@NonNull TableRadioGroup rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TableRadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeasonsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeasonsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.item_seasons_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeasonsHeaderBinding bind(@NonNull View rootView) {
    // With no children to look up there is no labeled block. The only checks are this null test
    // and the cast below, which throws ClassCastException if the root is not a TableRadioGroup.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSeasonsHeaderBinding((TableRadioGroup) rootView);
  }
}
