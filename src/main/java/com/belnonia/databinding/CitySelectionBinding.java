/*
 * Exposes six views of the city_selection layout as final fields: two buttons, an image, a
 * RecyclerView, a search EditText and a Toolbar. The binding carries no data variable. inflate
 * builds R.layout.city_selection and bind wraps a view already inflated from it. In both cases the
 * ViewDataBinding machinery creates the concrete subclass, which hands the views to the
 * constructor.
 */
package com.belnonia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

public abstract class CitySelectionBinding extends ViewDataBinding {
  @NonNull
  public final Button cancel;

  @NonNull
  public final ImageView cloud;

  @NonNull
  public final RecyclerView recyclerViewLst;

  @NonNull
  public final EditText searchEdt;

  @NonNull
  public final Button submit;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the views in the order the subclass passes them; _localFieldCount goes to the parent
   * unchanged.
   */
  protected CitySelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancel, ImageView cloud, RecyclerView recyclerViewLst, EditText searchEdt,
      Button submit, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.cloud = cloud;
    this.recyclerViewLst = recyclerViewLst;
    this.searchEdt = searchEdt;
    this.submit = submit;
    this.toolbar = toolbar;
  }

  /**
   * Uses the default DataBindingComponent. When attachToRoot is false, root only provides layout
   * parameters.
   */
  @NonNull
  public static CitySelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets the caller choose the component passed to binding adapters; the layout inflated is always
   * R.layout.city_selection.
   */
  @NonNull
  @Deprecated
  public static CitySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CitySelectionBinding>inflateInternal(inflater, R.layout.city_selection, root, attachToRoot, component);
  }

  @NonNull
  public static CitySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false for attaching, so the caller places the returned root.
   */
  @NonNull
  @Deprecated
  public static CitySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CitySelectionBinding>inflateInternal(inflater, R.layout.city_selection, null, false, component);
  }

  public static CitySelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CitySelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from city_selection.
    return (CitySelectionBinding)bind(component, view, R.layout.city_selection);
  }
}
