/*
 * Builds the sample-request binding by locating six views, the root plus five with ids, and
 * passing those five to the base constructor. Nothing is bound from data, so a binding pass only
 * clears the dirty flag. The flag word is set by invalidateAll and is read or cleared under a lock
 * on this binding.
 */
package com.belnonia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

public class AddSampleRequestBindingImpl extends AddSampleRequestBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot. Slot 0 is the root ConstraintLayout, so mapping asks for 6
   * slots.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.sample_list, 2);
    sViewsWithIds.put(R.id.no_records, 3);
    sViewsWithIds.put(R.id.add_sample, 4);
    sViewsWithIds.put(R.id.progressBar2, 5);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public AddSampleRequestBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private AddSampleRequestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Cast indices follow the id table; for example, R.id.add_sample is slot 4 and becomes the
    // addSample Button.
    super(bindingComponent, root, 0
        , (Button) bindings[4]
        , (ImageView) bindings[3]
        , (ProgressBar) bindings[5]
        , (RecyclerView) bindings[2]
        , (View) bindings[1]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Clears the root's tag once mapping has found it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the all-ones start value with 0x1, so a single first pass is pending.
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
    // Stores nothing for any id and returns true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // With no expressions to evaluate, a pass only resets the flags, after which
    // hasPendingBindings reports false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
