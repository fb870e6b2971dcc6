/*
 * Fills one event row. setEData and setOnItemClick each store a value, set a dirty bit and request
 * a rebind, and executeBindings later writes only the parts whose bits are set. The bits are 0x1
 * for the event, 0x2 for the click handler and 0x4 for a full invalidate, and the initial all-ones
 * value makes the first pass write everything.
 */
package com.belnonia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.belnonia.BR;
import com.belnonia.eventgeneration.Event;
import com.utils.Utils;

/**
 * Writes the event's activity, date, quantity and status into the row, and sets the row's tap
 * handler.
 */
public class EventlistRowBindingImpl extends EventlistRowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  @NonNull
  private final LinearLayout mboundView0;

  public EventlistRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Uses five slots, one for the root and one for each text view. Because sViewsWithIds is null,
    // the views are found by their binding tags.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private EventlistRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        );
    // The tags are cleared once the views have been looked up, so the views no longer carry
    // binding markers.
    this.activityType.setTag(null);
    this.dateOfExecution.setTag(null);
    this.quantity.setTag(null);
    this.status.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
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
    // Returns false for any variable id this layout does not declare, which tells the caller the
    // value was ignored.
    if (BR.eData == variableId) {
      setEData((Event) variable);
    } else if (BR.onItemClick == variableId) {
      setOnItemClick((View.OnClickListener) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setEData(@Nullable Event eData) {
    this.mEData = eData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.eData);
    super.requestRebind();
  }

  @Override
  public void setOnItemClick(@Nullable View.OnClickListener onItemClick) {
    this.mOnItemClick = onItemClick;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.onItemClick);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // The flags are copied and reset under the lock, so a setter that runs during the pass marks
      // a fresh rebind instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Event eData = mEData;
    // 0x5 matches an event change or a full invalidate. For example, after only setEData the flags
    // are 0x1: 0x1 & 0x5 is nonzero, so the texts are rewritten, while 0x1 & 0x6 is zero, so the
    // listener is left alone.
    if ((dirtyFlags & 0x5L) != 0) {
      String activity = null, date = null, quantity = null, status = null;
      // With a null event all four texts are set to null, which clears a recycled row's old
      // values.
      if (eData != null) {
        activity = eData.getActivityType();
        // Only the date goes through Utils.convert_date_yyyy_MM_dd; the other three strings are
        // shown exactly as the event returns them.
        date = Utils.convert_date_yyyy_MM_dd(eData.getDateOfExecution());
        quantity = eData.getQuantity();
        status = eData.getStatusString();
      }
      TextViewBindingAdapter.setText(this.activityType, activity);
      TextViewBindingAdapter.setText(this.dateOfExecution, date);
      TextViewBindingAdapter.setText(this.quantity, quantity);
      TextViewBindingAdapter.setText(this.status, status);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      // A null handler clears the root's click listener.
      this.mboundView0.setOnClickListener(mOnItemClick);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
