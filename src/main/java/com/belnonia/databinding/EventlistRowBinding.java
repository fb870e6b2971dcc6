/*
 * Declares the four text views of an event row and the two bindable values, eData and onItemClick,
 * which EventlistRowBindingImpl stores and writes into the views. inflate builds a row from
 * R.layout.eventlist_row through the default binding component, and the view references stay fixed
 * after construction.
 */
package com.belnonia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belnonia.R;
import com.belnonia.eventgeneration.Event;

/**
 * Binding for R.layout.eventlist_row: one event (variable eData) and the row's tap handler
 * (variable onItemClick).
 */
public abstract class EventlistRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView activityType;
  @NonNull
  public final TextView dateOfExecution;
  @NonNull
  public final TextView quantity;
  @NonNull
  public final TextView status;

  /**
   * Holds the last event passed to setEData; it is null until set and may be set back to null.
   */
  @Bindable
  protected Event mEData;

  @Bindable
  protected View.OnClickListener mOnItemClick;

  protected EventlistRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView activityType, TextView dateOfExecution, TextView quantity, TextView status) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityType = activityType;
    this.dateOfExecution = dateOfExecution;
    this.quantity = quantity;
    this.status = status;
  }

  public abstract void setEData(@Nullable Event eData);

  /**
   * The handler ends up on the row's root view when the bindings run, so a tap anywhere on the row
   * fires it.
   */
  public abstract void setOnItemClick(@Nullable View.OnClickListener onItemClick);

  /**
   * With attachToRoot false, as EventList passes it, the parent only supplies layout parameters
   * and the RecyclerView adds the row itself.
   */
  @NonNull
  public static EventlistRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<EventlistRowBinding>inflateInternal(inflater, R.layout.eventlist_row, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
