/*
 * Declares the typed handle for the activity_app_info_tv layout, which exposes only the content
 * container and cover image as public views, alongside the same view model and view-data slots as
 * the phone screen. Instances come from the inflate overloads, each ending in
 * ViewDataBinding.inflateInternal with R.layout.activity_app_info_tv, or from bind on a view
 * already inflated from that layout. Both getters return the protected fields as the subclass
 * setters last stored them, and null before any call.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldevex.mmv.R;
import com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel;

public abstract class ActivityAppInfoTvBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ImageView coverImage;

  /**
   * Set by the subclass setViewModel and read each time a row is clicked, not only when bindings
   * run.
   */
  @Bindable
  protected SubscriptionStatusViewModel mViewModel;

  @Bindable
  protected SubscriptionStatusViewModel.ViewData mViewData;

  /**
   * The two views arrive already cast from the mapped binding array; the subclass passes 0 for
   * _localFieldCount.
   */
  protected ActivityAppInfoTvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentContainer, ImageView coverImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentContainer = contentContainer;
    this.coverImage = coverImage;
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
  public static ActivityAppInfoTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAppInfoTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAppInfoTvBinding>inflateInternal(inflater, R.layout.activity_app_info_tv, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAppInfoTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAppInfoTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the root view itself.
    return ViewDataBinding.<ActivityAppInfoTvBinding>inflateInternal(inflater, R.layout.activity_app_info_tv, null, false, component);
  }

  public static ActivityAppInfoTvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAppInfoTvBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAppInfoTvBinding)bind(component, view, R.layout.activity_app_info_tv);
  }
}
