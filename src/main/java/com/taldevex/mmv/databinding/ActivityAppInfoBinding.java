/*
 * Declares the typed handle for the activity_app_info layout: public references to the back
 * button, content container, cover image and header, plus a view model and a view-data slot that
 * the subclass setters fill. Callers get an instance from the inflate overloads, which all end in
 * ViewDataBinding.inflateInternal with R.layout.activity_app_info, or from bind on a view already
 * inflated from that layout. The getters only read the protected fields, so they return null until
 * setViewModel or setViewData has been called.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldevex.mmv.R;
import com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel;

public abstract class ActivityAppInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final RelativeLayout header;

  /**
   * Written only by the subclass setViewModel; being protected lets executeBindings and the click
   * callbacks read it directly.
   */
  @Bindable
  protected SubscriptionStatusViewModel mViewModel;

  @Bindable
  protected SubscriptionStatusViewModel.ViewData mViewData;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the subclass passes
   * 0.
   */
  protected ActivityAppInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonBack, LinearLayout contentContainer, ImageView coverImage,
      RelativeLayout header) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.contentContainer = contentContainer;
    this.coverImage = coverImage;
    this.header = header;
  }

  public abstract void setViewModel(@Nullable SubscriptionStatusViewModel viewModel);

  @Nullable
  public SubscriptionStatusViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewData(@Nullable SubscriptionStatusViewModel.ViewData viewData);

  @Nullable
  public SubscriptionStatusViewModel.ViewData getViewData() {
    return mViewData;
  }

  @NonNull
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent held by DataBindingUtil, which is null unless the app
    // sets one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAppInfoBinding>inflateInternal(inflater, R.layout.activity_app_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAppInfoBinding>inflateInternal(inflater, R.layout.activity_app_info, null, false, component);
  }

  public static ActivityAppInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAppInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding the framework associates with the view for this layout id.
    return (ActivityAppInfoBinding)bind(component, view, R.layout.activity_app_info);
  }
}
