/*
 * Binds a settings row layout to three variables, a label string, a tint color and a click action,
 * and applies them to a root RelativeLayout, a TextView and an ImageView. Each setter stores its
 * value, sets one bit in mDirtyFlags under the object lock, and requests a rebind. executeBindings
 * later takes and clears the flags and updates only the views whose inputs changed. invalidateAll
 * sets only bit 0x8, which executeBindings counts toward every update, so the first pass sets the
 * text, the colors and the click listener. Clicks on the root go through mCallback1 to
 * _internalCallbackOnClick, which runs the current action if one is set.
 */
package com.taldevex.mmv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ItemSettingsBindingImpl extends ItemSettingsBinding implements com.taldevex.mmv.generated.callback.OnClickListener.Listener {

    /**
     * Both static tables are null, so mapBindings fills its array only from the bound views and
     * needs no include or id lookups.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    @NonNull
    private final TextView mboundView1;

    @NonNull
    private final ImageView mboundView2;

    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    // dirty flag
    /* flag mapping
        flag 0 (0x1L): label
        flag 1 (0x2L): tint
        flag 2 (0x4L): action
        flag 3 (0x8L): null
    flag mapping end*/
    private long mDirtyFlags = -1L;


    public ItemSettingsBindingImpl(@Nullable DataBindingComponent bindings, @NonNull View root) {
        // The count of 3 sizes the array that the private constructor reads: index 0 is the root,
        // 1 the text view and 2 the image view.
        this(bindings, root, mapBindings(bindings, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemSettingsBindingImpl(DataBindingComponent bindings, View root, Object[] bindingMap) {
        // Zero observed local fields means no observable is watched, which is why onFieldChange
        // can always return false.
        super(bindings, root, 0);

        this.mboundView0 = (android.widget.RelativeLayout) bindingMap[0];
        this.mboundView0.setTag(null);

        this.mboundView1 = (TextView) bindingMap[1];
        this.mboundView1.setTag(null);

        this.mboundView2 = (ImageView) bindingMap[2];
        this.mboundView2.setTag(null);

        setRootTag(root);
        // listeners
        mCallback1 = new com.taldevex.mmv.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing any pending bits with bit 0x8 alone, which all
            // three masks in executeBindings include.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids fall through and return false; a label or tint of the wrong type throws
        // ClassCastException at the cast.
        if (com.taldevex.mmv.BR.label == variableId) {
            setLabel((String) variable);
        }
        else if (com.taldevex.mmv.BR.tint == variableId) {
            setTint((Integer) variable);
        }
        else if (com.taldevex.mmv.BR.action == variableId) {
            setAction((kotlin.jvm.functions.Function0<Boolean>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLabel(@Nullable String Label) {
        // Order is store, mark dirty, notify observers, then schedule the rebind that reads the
        // stored field.
        this.mLabel = Label;
        synchronized(this) {
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(com.taldevex.mmv.BR.label);
        super.requestRebind();
    }
    @Override
    public void setTint(@Nullable Integer Tint) {
        this.mTint = Tint;
        synchronized(this) {
            mDirtyFlags |= 0x2;
        }
        notifyPropertyChanged(com.taldevex.mmv.BR.tint);
        super.requestRebind();
    }
    @Override
    public void setAction(@Nullable kotlin.jvm.functions.Function0<Boolean> Action) {
        this.mAction = Action;
        synchronized(this) {
            mDirtyFlags |= 0x4;
        }
        notifyPropertyChanged(com.taldevex.mmv.BR.action);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setter called during this pass sets
        // a fresh bit for the next one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String label = mLabel;
        int tintSafeUnbox = 0;
        java.lang.Integer tint = mTint;
        kotlin.jvm.functions.Function0<Boolean> action = mAction;

        // Example: after only setTint the flags are 0x2, so 0x2 & 0x9 is 0 and the text is skipped
        // while 0x2 & 0xa is 2 and the color is applied; after invalidateAll, 0x8 passes every
        // mask.
        long dirtyFlagsOrZero = dirtyFlags & 0x9;
        long dirtyFlagsOrZeroForTint = dirtyFlags & 0xaL;
        if (dirtyFlagsOrZeroForTint != 0) {
                // read safeUnbox(tint)
                tintSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(tint);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Attached only on full invalidation because the callback reads mAction at click time,
            // so a later setAction needs no rebinding of the listener.
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if (dirtyFlagsOrZeroForTint != 0) {

            // The same color goes to the text and the image tint; a null tint unboxes to 0.
            this.mboundView1.setTextColor(tintSafeUnbox);
            com.taldevex.mmv.ui.util.ViewUtilsKt.setImageTint(this.mboundView2, tintSafeUnbox);
        }
        if (dirtyFlagsOrZero != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, label);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // action
        kotlin.jvm.functions.Function0<Boolean> action = mAction;
        // action != null
        boolean actionJavaLangObjectNull = false;



        // A null action makes the click do nothing; the Boolean that invoke returns is discarded
        // and sourceId is not checked.
        actionJavaLangObjectNull = (action) != (null);
        if (actionJavaLangObjectNull) {



            action.invoke();
        }
    }
}
