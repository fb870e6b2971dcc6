/*
 * Binds eventlist_layout by finding its root and ten views once, then handing them to the
 * EventlistLayoutBinding constructor. The public constructor maps the view tree into an 11-slot
 * array, with slot 0 for the root and slots 1 to 10 from sViewsWithIds, and the private
 * constructor unpacks that array.
 */
package com.belnonia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * eventlist_layout has no variables: the binding only finds its views (slots 1 to 10 by id).
 */
public class EventlistLayoutBindingImpl extends EventlistLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Each id maps to its slot in the array that mapBindings fills, so a changed number here must
    // match the index the private constructor reads.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.imageView10, 2);
    sViewsWithIds.put(R.id.spinner_year, 3);
    sViewsWithIds.put(R.id.spinner_month, 4);
    sViewsWithIds.put(R.id.spinner_employee, 5);
    sViewsWithIds.put(R.id.header, 6);
    sViewsWithIds.put(R.id.event_list, 7);
    sViewsWithIds.put(R.id.no_records, 8);
    sViewsWithIds.put(R.id.progressBar2, 9);
    sViewsWithIds.put(R.id.add_event, 10);
  }
  @NonNull
  private final LinearLayout mboundView0;

  public EventlistLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private EventlistLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Views are passed in the superclass parameter order, not slot order: slot 10 (add_event) goes
    // first and slot 1 (toolbar) last. The 0 means no observable fields are tracked.
    super(bindingComponent, root, 0
        , (FloatingActionButton) bindings[10]
        , (RecyclerView) bindings[7]
        , (View) bindings[6]
        , (ImageView) bindings[2]
        , (ImageView) bindings[8]
        , (ProgressBar) bindings[9]
        , (AppCompatSpinner) bindings[5]
        , (Spinner) bindings[4]
        , (Spinner) bindings[3]
        , (View) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clearing the root's tag removes the marker that mapBindings used to find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x1 is the only flag, and it marks a full rebind as pending.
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
      // Resetting to 0 makes hasPendingBindings return false until the next invalidateAll.
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts with every bit set, so the binding counts as pending until the constructor's
   * invalidateAll narrows the value to 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
