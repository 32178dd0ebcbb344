/*
 * Concrete binding for the app-info screen: it maps the inflated tree into a nine-slot array,
 * keeps the root, an inner LinearLayout and three included settings rows, and fills each row with
 * a tint, label and click action. A dirty-flag word records what must be rebound; invalidateAll
 * sets it and requestRebind schedules executeBindings, which clears the flags under a lock and
 * pushes values into the rows. Row clicks reach _internalCallbackInvoke through Function0 objects
 * built with this listener and a source id, which routes them to showContact, showTerms or
 * showPrivacy on whatever view model is current at click time.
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

public class ActivityAppInfoBindingImpl extends ActivityAppInfoBinding implements com.taldevex.mmv.generated.callback.Function0.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Nine slots: 0 is the root, 1 the LinearLayout holding the includes, 2–4 the three
    // item_settings rows inside slot 1, and 5–8 the views with ids listed below.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(1, 
        new String[] {"item_settings", "item_settings", "item_settings"},
        new int[] {2, 3, 4},
        new int[] {com.taldevex.mmv.R.layout.item_settings, com.taldevex.mmv.R.layout.item_settings,
            com.taldevex.mmv.R.layout.item_settings});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.coverImage, 5);
    sViewsWithIds.put(R.id.header, 6);
    sViewsWithIds.put(R.id.buttonBack, 7);
    sViewsWithIds.put(R.id.content_container, 8);
  }

  /**
   * Starts with every bit set, then the constructor's invalidateAll narrows it to 0x4; 0x2 marks a
   * new view model, but executeBindings only tests 0x4.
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
  private final kotlin.jvm.functions.Function0 mCallback3;

  @Nullable
  private final kotlin.jvm.functions.Function0 mCallback4;

  @Nullable
  private final kotlin.jvm.functions.Function0 mCallback2;

  public ActivityAppInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and fills the array from sIncludes and sViewsWithIds, so the slot
    // indices cast in the private constructor must match those tables.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityAppInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.ImageButton) bindings[7]
      , (android.widget.LinearLayout) bindings[8]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.RelativeLayout) bindings[6]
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
    // Stores this binding on the root so a later bind on the same view can find it.
    setRootTag(root);
    // listeners
    mCallback3 = new com.taldevex.mmv.generated.callback.Function0(this, 2);
    mCallback4 = new com.taldevex.mmv.generated.callback.Function0(this, 3);
    mCallback2 = new com.taldevex.mmv.generated.callback.Function0(this, 1);
    // Marks everything dirty and schedules the first executeBindings pass that fills the rows.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    // Rows are invalidated too, since their own flags decide whether executeBindingsOn does any
    // work for them.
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
    // A pending row counts as pending for the whole screen even when this binding's flags are
    // clear.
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
    // The BR ids must match the ids the layout uses for viewData and viewModel. Any
    // other id returns false so the caller knows it was not handled.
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
  public void setViewData(@Nullable com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel.ViewData ViewData) {
    // Only stores the value: no dirty bit, notification or rebind follows, and executeBindings
    // never reads it.
    this.mViewData = ViewData;
  }

  @Override
  public void setViewModel(@Nullable com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    // Listeners on BR.viewModel are told before the rebind is requested; with only bit 0x2 set,
    // executeBindings leaves the rows' tint, label and action as they were.
    notifyPropertyChanged(com.taldevex.mmv.BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Each included row gets the same owner so any lifecycle-aware observation in the rows follows
    // this screen.
    mboundView11.setLifecycleOwner(lifecycleOwner);
    mboundView12.setLifecycleOwner(lifecycleOwner);
    mboundView13.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched (the constructor passes 0 local fields), so no change ever
    // triggers a rebind from here.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock: a setter running after this point sets fresh bits and
      // requests another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel viewModel = mViewModel;

    // Set only by invalidateAll; for example a setViewModel call alone gives 0x2 & 0x4 == 0, so
    // this block is skipped.
    if ((dirtyFlags & 0x4L) != 0) {
      this.mboundView11.setTint(getColorFromResource(getRoot(), R.color.colorGrayDark));
      this.mboundView11.setAction(this.mCallback2);
      this.mboundView11.setLabel(getRoot().getResources().getString(R.string.contact_us));
      this.mboundView12.setTint(getColorFromResource(getRoot(), R.color.colorGrayDark));
      this.mboundView12.setAction(this.mCallback3);
      this.mboundView12.setLabel(getRoot().getResources().getString(R.string.terms_conditions));
      this.mboundView13.setTint(getColorFromResource(getRoot(), R.color.colorPrimary));
      this.mboundView13.setAction(this.mCallback4);
      this.mboundView13.setLabel(getRoot().getResources().getString(R.string.privacy_policy));
    }
    // Runs outside the 0x4 check so each row still flushes its own pending bindings on every pass.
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
        // With no view model set the click returns false and no view model method runs; otherwise
        // the method's result is passed back.
        _result = (viewModel != null);
        if(_result) {
          _result = viewModel.showContact();
        }
        break;
      }
      case 2: {
        com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel viewModel = mViewModel;
        _result = (viewModel != null);
        if(_result) {
          _result = viewModel.showTerms();
        }
        break;
      }
      case 3: {
        com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel viewModel = mViewModel;
        _result = (viewModel != null);
        if(_result) {
          _result = viewModel.showPrivacy();
        }
        break;
      }
      default:
        // An id other than 1–3 yields null rather than a Boolean.
        return null;
    }
    return _result;
  }
}
