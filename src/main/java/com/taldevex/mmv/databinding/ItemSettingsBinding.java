package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldevex.mmv.R;

import kotlin.jvm.functions.Function0;

/**
 * Data-binding base for item_settings, one row of the settings screens. It holds the row's label,
 * tint and action; ItemSettingsBindingImpl applies them. The app-info bindings include three of
 * these rows and set the variables on them.
 */
public abstract class ItemSettingsBinding extends ViewDataBinding {
  @Bindable
  protected String mLabel;

  /**
   * Colours the label and the icon. It starts as the screen's primary text colour rather than
   * null: the binding applies the tint on every full rebind, a null tint would unbox to 0 (fully
   * transparent), and the TV screen never sets one.
   */
  @Bindable
  protected Integer mTint;

  /**
   * Runs when the row is clicked. Its result is ignored.
   */
  @Bindable
  protected Function0<Boolean> mAction;

  protected ItemSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    mTint = ContextCompat.getColor(_root.getContext(), R.color.colorTextPrimary);
  }

  public abstract void setLabel(@Nullable String label);

  @Nullable
  public String getLabel() {
    return mLabel;
  }

  public abstract void setTint(@Nullable Integer tint);

  @Nullable
  public Integer getTint() {
    return mTint;
  }

  public abstract void setAction(@Nullable Function0<Boolean> action);

  @Nullable
  public Function0<Boolean> getAction() {
    return mAction;
  }

  @NonNull
  public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSettingsBinding>inflateInternal(inflater, R.layout.item_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSettingsBinding>inflateInternal(inflater, R.layout.item_settings, null, false, component);
  }

  /**
   * The view must be the root of an inflated item_settings layout.
   */
  public static ItemSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemSettingsBinding)bind(component, view, R.layout.item_settings);
  }
}
