/*
 * Concrete binding for the series item. It maps the layout's RelativeLayout root and its thumbnail
 * into fixed slots, routes the series variable to setSeries, and keeps a dirty-flag word that
 * drives hasPendingBindings. invalidateAll sets the flags and requests a rebind; executeBindings
 * clears them without touching any view.
 */
package com.taldevex.mmv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldevex.mmv.R;
import com.taldevex.mmv.model.MediaItem;

public class ItemSeriesBindingImpl extends ItemSeriesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Puts R.id.thumbnail in slot 1 of the bindings array; slot 0 is the root.
        sViewsWithIds.put(R.id.thumbnail, 1);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ItemSeriesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is asked for 2 slots, one for the root and one for the thumbnail. The
        // private constructor then reads them as bindings[0] and bindings[1].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemSeriesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's plain tag before setRootTag ties this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags nonzero and requests a rebind straight away, so the fresh binding reports
        // pending work.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are read and written only under this binding's monitor, here and in
        // hasPendingBindings and executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag word counts as pending, including the all-ones value the field
            // starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts true and is cleared only when variableId is not series, so the result tells the
        // caller whether the id was recognised.
        boolean variableSet = true;
        // Only the series id is accepted and routed to setSeries. Any other id returns false and
        // changes nothing.
        if (com.taldevex.mmv.BR.series == variableId) {
            setSeries((MediaItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSeries(@Nullable MediaItem Series) {
        // Only stores the value; it neither sets a dirty flag nor requests a rebind.
        this.mSeries = Series;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given a local field count of 0, so no observed field exists and every
        // change report is answered with false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 makes hasPendingBindings return false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
