/*
 * Concrete binding for the TV app-info screen: a seven-slot view array holds the root, an inner
 * LinearLayout, three included settings rows and two views with ids. invalidateAll marks bit 0x4
 * and schedules executeBindings, which snapshots the flags under a lock, gives each row a label
 * and a click action, then flushes the rows' own bindings. Clicks reach _internalCallbackInvoke
 * through Function0 objects carrying source ids 1–3, mapped to showTerms, showPrivacy and
 * showContact on the current view model. Unlike the phone screen, no tint is set on the rows.
 */
package com.taldevex.mmv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.taldevex.mmv.R;
import com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel;

public class ActivityAppInfoTvBindingImpl extends ActivityAppInfoTvBinding implements com.taldevex.mmv.generated.callback.Function0.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Seven slots: 0 root, 1 the LinearLayout that contains the includes, 2–4 the item_settings
    // rows inside it, 5 coverImage and 6 content_container.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(1, 
        new String[] {"item_settings", "item_settings", "item_settings"},
        new int[] {2, 3, 4},
        new int[] {com.taldevex.mmv.R.layout.item_settings, com.taldevex.mmv.R.layout.item_settings,
            com.taldevex.mmv.R.layout.item_settings});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.coverImage, 5);
    sViewsWithIds.put(R.id.content_container, 6);
  }

  /**
   * All bits set until the constructor's invalidateAll leaves only 0x4; setViewModel adds 0x2,
   * which executeBindings does not test.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  @NonNull
  private final android.widget.LinearLayout mboundView1;

  @NonNull
  private final com.taldevex.mmv.databinding.ItemSettingsBinding mboundView11;

  @NonNull
  private final com.taldevex.mmv.databinding.ItemSettingsBinding mboundView12;

  @NonNull
  private final com.taldevex.mmv.databinding.ItemSettingsBinding mboundView13;

  @Nullable
  private final kotlin.jvm.functions.Function0 mCallback7;

  @Nullable
  private final kotlin.jvm.functions.Function0 mCallback5;

  @Nullable
  private final kotlin.jvm.functions.Function0 mCallback6;

  public ActivityAppInfoTvBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Slot indices cast in the private constructor must match sIncludes and sViewsWithIds, since
    // mapBindings fills the array from them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityAppInfoTvBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.LinearLayout) bindings[6]
      , (android.widget.ImageView) bindings[5]
      );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView11 = (com.taldevex.mmv.databinding.ItemSettingsBinding) bindings[2];
    setContainedBinding(this.mboundView11);
    this.mboundView12 = (com.taldevex.mmv.databinding.ItemSettingsBinding) bindings[3];
    setContainedBinding(this.mboundView12);
    this.mboundView13 = (com.taldevex.mmv.databinding.ItemSettingsBinding) bindings[4];
    setContainedBinding(this.mboundView13);
    setRootTag(root);
    // listeners
    mCallback7 = new com.taldevex.mmv.generated.callback.Function0(this, 3);
    mCallback5 = new com.taldevex.mmv.generated.callback.Function0(this, 1);
    mCallback6 = new com.taldevex.mmv.generated.callback.Function0(this, 2);
    // Marks everything dirty so the first pass fills all three rows.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    mboundView11.invalidateAll();
    mboundView12.invalidateAll();
    mboundView13.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Any row with pending work keeps the whole binding pending.
    if (mboundView11.hasPendingBindings()) {
        return true;
    }
    if (mboundView12.hasPendingBindings()) {
        return true;
    }
    if (mboundView13.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // The BR ids must match the layout's viewData and viewModel ids. Anything else returns false.
    if (com.taldevex.mmv.BR.viewData == variableId) {
      setViewData((com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel.ViewData) variable);
    }
    else if (com.taldevex.mmv.BR.viewModel == variableId) {
      setViewModel((com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewData(@Nullable SubscriptionStatusViewModel.ViewData ViewData) {
    // Only stores the value; no flag or rebind follows and no binding code reads it.
    this.mViewData = ViewData;
  }

  @Override
  public void setViewModel(@Nullable SubscriptionStatusViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    // With only 0x2 set the next executeBindings skips the label and action block, but the
    // callbacks read mViewModel at click time, so the new model still receives clicks.
    notifyPropertyChanged(com.taldevex.mmv.BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    mboundView11.setLifecycleOwner(lifecycleOwner);
    mboundView12.setLifecycleOwner(lifecycleOwner);
    mboundView13.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Zero local fields are observed, so this never reports a change.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags together under the lock keeps a concurrent setter's bits for
      // the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel viewModel = mViewModel;

    // True after invalidateAll (flags 0x4); a lone setViewModel gives 0x2 & 0x4 == 0 and skips it.
    if ((dirtyFlags & 0x4L) != 0) {
      this.mboundView11.setAction(this.mCallback5);
      this.mboundView11.setLabel(getRoot().getResources().getString(R.string.terms_conditions));
      this.mboundView12.setAction(this.mCallback6);
      this.mboundView12.setLabel(getRoot().getResources().getString(R.string.privacy_policy));
      this.mboundView13.setAction(this.mCallback7);
      this.mboundView13.setLabel(getRoot().getResources().getString(R.string.support));
    }
    // Each row's own pending bindings run on every pass, whether or not the block above ran.
    executeBindingsOn(mboundView11);
    executeBindingsOn(mboundView12);
    executeBindingsOn(mboundView13);
  }

  @Override
  public final java.lang.Boolean _internalCallbackInvoke(int sourceId ) {
    boolean _result = false;

    switch(sourceId) {
      case 1: {
        com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel viewModel = mViewModel;
        // Without a view model the click returns false; otherwise the result of showTerms is
        // returned.
        _result = (viewModel != null);
        if(_result) {
          _result = viewModel.showTerms();
        }
        break;
      }
      case 2: {
        com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel viewModel = mViewModel;
        _result = (viewModel != null);
        if(_result) {
          _result = viewModel.showPrivacy();
        }
        break;
      }
      case 3: {
        com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel viewModel = mViewModel;
        _result = (viewModel != null);
        if(_result) {
          // The support row calls showContact, the same method the phone screen's contact row
          // calls.
          _result = viewModel.showContact();
        }
        break;
      }
      default:
        // Unknown ids return null instead of a Boolean.
        return null;
    }
    return _result;
  }
}
