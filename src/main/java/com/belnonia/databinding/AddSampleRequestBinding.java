/*
 * Exposes five named views of the add_sample_request layout as final fields: a button, two images,
 * a progress bar and a RecyclerView, with the toolbar held as a plain View. The binding carries no
 * data variable. Instances come from inflate, which builds R.layout.add_sample_request, or from
 * bind, which wraps a view already inflated from it. The ViewDataBinding machinery creates the
 * concrete subclass, which supplies the views to the constructor.
 */
package com.belnonia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

public abstract class AddSampleRequestBinding extends ViewDataBinding {
  @NonNull
  public final Button addSample;

  @NonNull
  public final ImageView noRecords;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final RecyclerView sampleList;

  @NonNull
  public final View toolbar;

  /**
   * Only stores the located views. The parent call records the root and the count of observed
   * fields, which the subclass passes as 0.
   */
  protected AddSampleRequestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addSample, ImageView noRecords, ProgressBar progressBar2, RecyclerView sampleList,
      View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addSample = addSample;
    this.noRecords = noRecords;
    this.progressBar2 = progressBar2;
    this.sampleList = sampleList;
    this.toolbar = toolbar;
  }

  /**
   * Uses the default DataBindingComponent. With attachToRoot false, root only lends layout
   * parameters and the returned view is not added to it.
   */
  @NonNull
  public static AddSampleRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddSampleRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddSampleRequestBinding>inflateInternal(inflater, R.layout.add_sample_request, root, attachToRoot, component);
  }

  @NonNull
  public static AddSampleRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and without attaching, leaving placement to the caller.
   */
  @NonNull
  @Deprecated
  public static AddSampleRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AddSampleRequestBinding>inflateInternal(inflater, R.layout.add_sample_request, null, false, component);
  }

  /**
   * Wraps an existing view from add_sample_request rather than inflating a new tree.
   */
  public static AddSampleRequestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddSampleRequestBinding bind(@NonNull View view, @Nullable Object component) {
    // This cast holds only for a view inflated from add_sample_request.
    return (AddSampleRequestBinding)bind(component, view, R.layout.add_sample_request);
  }
}
