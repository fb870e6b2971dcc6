package com.belnonia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnonia.R;

/**
 * ptr_pts_layout has no variables: the binding only finds its views (slots 1 to 10 by id).
 */
public class PtrPtsLayoutBindingImpl extends PtrPtsLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.txtMrp, 1);
    sViewsWithIds.put(R.id.txtGst, 2);
    sViewsWithIds.put(R.id.txtRetailMargin, 3);
    sViewsWithIds.put(R.id.txtStkMargin, 4);
    sViewsWithIds.put(R.id.txtScheme, 5);
    sViewsWithIds.put(R.id.calculate, 6);
    sViewsWithIds.put(R.id.txtvalueExclGST, 7);
    sViewsWithIds.put(R.id.txtPtr, 8);
    sViewsWithIds.put(R.id.txtPts, 9);
    sViewsWithIds.put(R.id.txtAmtAfterScheme, 10);
  }

  public PtrPtsLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private PtrPtsLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[6]
        , (TextView) bindings[10]
        , (EditText) bindings[2]
        , (EditText) bindings[1]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (EditText) bindings[3]
        , (EditText) bindings[5]
        , (EditText) bindings[4]
        , (TextView) bindings[7]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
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
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
