/*
 * Builds the city-selection binding by mapping the view tree into seven slots, the root in slot 0
 * and the six views with ids in slots 1 to 6, which are cast and passed to the base constructor.
 * No values are bound, so the dirty flag only tracks whether a pass is pending.
 */
package com.belnonia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

public class CitySelectionBindingImpl extends CitySelectionBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Gives each id its slot, numbered from 1 because slot 0 is the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.search_edt, 2);
    sViewsWithIds.put(R.id.cloud, 3);
    sViewsWithIds.put(R.id.recycler_view_lst, 4);
    sViewsWithIds.put(R.id.submit, 5);
    sViewsWithIds.put(R.id.cancel, 6);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public CitySelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 slots: index 0 for the root plus the six entries in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private CitySelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // For example, R.id.cancel maps to slot 6, which becomes the first argument, cancel.
    super(bindingComponent, root, 0
        , (Button) bindings[6]
        , (ImageView) bindings[3]
        , (RecyclerView) bindings[4]
        , (EditText) bindings[2]
        , (Button) bindings[5]
        , (Toolbar) bindings[1]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Before this call the field holds all ones; setting 0x1 leaves exactly one pending pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only clears the flags, since there are no values to write.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
