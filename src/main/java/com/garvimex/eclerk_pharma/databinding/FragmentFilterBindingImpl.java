/*
 * Implements the filter binding. It maps the layout's views into an 18-slot array and keeps dirty
 * bits that track when the Filter model must be pushed into the views. setModel and invalidateAll
 * set a bit and request a rebind. executeBindings later takes the bits, reads the model's four
 * flags and applies them. Each flag checks one checkbox and turns its matching input fields on or
 * off. A null model turns every box off and disables every field.
 */
package com.garvimex.eclerk_pharma.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garvimex.eclerk_pharma.R;

public class FragmentFilterBindingImpl extends FragmentFilterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_val_max, 11);
        sViewsWithIds.put(R.id.ll_val_min, 12);
        sViewsWithIds.put(R.id.ll_time_max, 13);
        sViewsWithIds.put(R.id.ll_time_min, 14);
        sViewsWithIds.put(R.id.restore, 15);
        sViewsWithIds.put(R.id.apply, 16);
        sViewsWithIds.put(R.id.cancel, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentFilterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the number of slots, indices 0 to 17, that the private constructor reads. No
        // included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentFilterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because no observable fields are tracked, which is why
        // onFieldChange returns false. Each slot index must match the base constructor's parameter
        // order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[17]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.CheckBox) bindings[3]
            , (android.helper.DateTimePickerEditText) bindings[6]
            , (android.helper.DateTimePickerEditText) bindings[9]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (android.helper.DateTimePickerEditText) bindings[7]
            , (android.helper.DateTimePickerEditText) bindings[10]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[4]
            );
        // Clears the tags on the bound views. setRootTag then attaches this binding to the root
        // view.
        this.chDateMax.setTag(null);
        this.chDateMin.setTag(null);
        this.chValMax.setTag(null);
        this.chValMin.setTag(null);
        this.dateMax.setTag(null);
        this.dateMin.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.timeMax.setTag(null);
        this.timeMin.setTag(null);
        this.valueMax.setTag(null);
        this.valueMin.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first binding pass applies the current model state.
        // With no model set yet, every box is unchecked and every field disabled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x2 bit is set. executeBindings tests the 0x3 mask, so the views are
                // still refreshed when the model has not changed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means work is pending. This includes the all-ones starting value
            // before the constructor calls invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the same id that setModel passes to notifyPropertyChanged. Other ids return
        // false, telling the caller that this binding has no such variable. A value that is not a
        // Filter fails the cast.
        if (1 == variableId) {
            setModel((com.garvimex.eclerk_pharma.presentation.model.singleton.Filter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.garvimex.eclerk_pharma.presentation.model.singleton.Filter Model) {
        // The field is written before the dirty bit is set, so the pass triggered by requestRebind
        // reads the new model.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are read and cleared under the lock. A setModel call during this pass sets its
        // bit again, so another pass picks up the change.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garvimex.eclerk_pharma.presentation.model.singleton.Filter model = mModel;
        boolean modelChValMin = false;
        boolean modelChValMax = false;
        boolean modelChDateMax = false;
        boolean modelChDateMin = false;

        // Either bit leads to a read of the model. If the model is null, all four values stay
        // false.
        if ((dirtyFlags & 0x3L) != 0) {



                if (model != null) {
                    // read model.chValMin
                    modelChValMin = model.getChValMin();
                    // read model.chValMax
                    modelChValMax = model.getChValMax();
                    // read model.chDateMax
                    modelChDateMax = model.getChDateMax();
                    // read model.chDateMin
                    modelChDateMin = model.getChDateMin();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chDateMax, modelChDateMax);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chDateMin, modelChDateMin);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chValMax, modelChValMax);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chValMin, modelChValMin);
            // chDateMax turns on both dateMax and timeMax, and chDateMin does the same for the min
            // pair. For example, with only chValMin true, chValMin is checked and valueMin
            // enabled, while every other box is unchecked and every other field disabled.
            this.dateMax.setEnabled(modelChDateMax);
            this.dateMin.setEnabled(modelChDateMin);
            this.timeMax.setEnabled(modelChDateMax);
            this.timeMin.setEnabled(modelChDateMin);
            this.valueMax.setEnabled(modelChValMax);
            this.valueMin.setEnabled(modelChValMin);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
