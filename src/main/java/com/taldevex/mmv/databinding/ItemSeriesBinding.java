/*
 * Declares the data-binding type for the series item layout: an abstract ViewDataBinding holding a
 * thumbnail ImageView and a bindable MediaItem called series. Its static inflate and bind methods
 * delegate to ViewDataBinding's inflateInternal and bind with the layout ID, so the object
 * returned is a concrete subclass. The overloads without a component argument fill in
 * DataBindingUtil's default component.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldevex.mmv.R;
import com.taldevex.mmv.model.MediaItem;

public abstract class ItemSeriesBinding extends ViewDataBinding {
  /**
   * Written by the subclass's setSeries and read back by getSeries; it stays null until set.
   */
  @Bindable
  protected MediaItem mSeries;

  @NonNull
  public final ImageView thumbnail;

  protected ItemSeriesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView thumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
  }

  /**
   * Abstract, so the concrete subclass decides what else happens when the series changes.
   */
  public abstract void setSeries(@Nullable MediaItem series);

  @Nullable
  public MediaItem getSeries() {
    return mSeries;
  }

  @NonNull
  public static ItemSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal builds the binding for R.layout.item_series; the type argument only fixes
    // what the call is declared to return.
    return ViewDataBinding.<ItemSeriesBinding>inflateInternal(inflater, R.layout.item_series, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSeriesBinding>inflateInternal(inflater, R.layout.item_series, null, false, component);
  }

  @NonNull
  public static ItemSeriesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSeriesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds when the view came from R.layout.item_series, because the layout ID tells the
    // shared bind which binding class to create.
    return (ItemSeriesBinding)bind(component, view, R.layout.item_series);
  }
}
