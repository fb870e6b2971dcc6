/*
 * Exposes ten named views of the eventlist_layout layout as final fields, among them a floating
 * add button, a RecyclerView, three spinners, two images and a progress bar. The binding holds no
 * data variable. Instances come from inflate, which builds R.layout.eventlist_layout, or from
 * bind, which wraps a view already inflated from it. Either way the ViewDataBinding machinery
 * picks the concrete subclass, which passes the located views to the constructor.
 */
package com.belnonia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnonia.R;

public abstract class EventlistLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addEvent;

  @NonNull
  public final RecyclerView eventList;

  @NonNull
  public final View header;

  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView noRecords;

  @NonNull
  public final ProgressBar progressBar2;

  /**
   * Typed as AppCompatSpinner, unlike the two plain Spinner fields, so the matching element in the
   * layout must be that class or a subclass of it.
   */
  @NonNull
  public final AppCompatSpinner spinnerEmployee;

  @NonNull
  public final Spinner spinnerMonth;

  @NonNull
  public final Spinner spinnerYear;

  @NonNull
  public final View toolbar;

  /**
   * Only assigns the views in parameter order; _localFieldCount is forwarded to ViewDataBinding
   * unchanged.
   */
  protected EventlistLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addEvent, RecyclerView eventList, View header, ImageView imageView10,
      ImageView noRecords, ProgressBar progressBar2, AppCompatSpinner spinnerEmployee,
      Spinner spinnerMonth, Spinner spinnerYear, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addEvent = addEvent;
    this.eventList = eventList;
    this.header = header;
    this.imageView10 = imageView10;
    this.noRecords = noRecords;
    this.progressBar2 = progressBar2;
    this.spinnerEmployee = spinnerEmployee;
    this.spinnerMonth = spinnerMonth;
    this.spinnerYear = spinnerYear;
    this.toolbar = toolbar;
  }

  /**
   * Uses the default DataBindingComponent. With attachToRoot false, root only lends layout
   * parameters and the returned view stays detached.
   */
  @NonNull
  public static EventlistLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the three-argument form but with a caller-chosen component for binding adapters.
   */
  @NonNull
  @Deprecated
  public static EventlistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EventlistLayoutBinding>inflateInternal(inflater, R.layout.eventlist_layout, root, attachToRoot, component);
  }

  @NonNull
  public static EventlistLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and without attaching, so the caller decides where the root goes.
   */
  @NonNull
  @Deprecated
  public static EventlistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EventlistLayoutBinding>inflateInternal(inflater, R.layout.eventlist_layout, null, false, component);
  }

  /**
   * Wraps a view already inflated from eventlist_layout rather than building a new tree.
   */
  public static EventlistLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventlistLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The shared bind returns a ViewDataBinding; this cast holds only for a view from
    // eventlist_layout.
    return (EventlistLayoutBinding)bind(component, view, R.layout.eventlist_layout);
  }
}
