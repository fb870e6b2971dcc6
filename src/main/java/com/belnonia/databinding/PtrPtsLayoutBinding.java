/*
 * Holds the calculator screen's Calculate button, its five EditText inputs, four result TextViews
 * and the toolbar, all assigned once by the constructor. A screen gets an instance either by
 * inflating R.layout.ptr_pts_layout or by binding a view already inflated from it, and both paths
 * use the default binding component.
 */
package com.belnonia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.belnonia.R;

/**
 * Binding for R.layout.ptr_pts_layout (the PTS/PTR calculator). It has no data variables and only
 * exposes its views.
 */
public abstract class PtrPtsLayoutBinding extends ViewDataBinding {
  /**
   * The exposed views are final and non-null, so the layout must contain every id, because the
   * Impl casts each slot it finds.
   */
  @NonNull
  public final Button calculate;

  @NonNull
  public final EditText txtMrp;

  @NonNull
  public final EditText txtGst;

  @NonNull
  public final EditText txtRetailMargin;

  @NonNull
  public final EditText txtStkMargin;

  @NonNull
  public final EditText txtScheme;

  @NonNull
  public final TextView txtvalueExclGST;

  @NonNull
  public final TextView txtPtr;

  @NonNull
  public final TextView txtPts;

  @NonNull
  public final TextView txtAmtAfterScheme;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The parameter order here fixes the order in which PtrPtsLayoutBindingImpl must pass its slots.
   */
  protected PtrPtsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button calculate, EditText txtMrp, EditText txtGst, EditText txtRetailMargin, EditText txtStkMargin, EditText txtScheme, TextView txtvalueExclGST, TextView txtPtr, TextView txtPts, TextView txtAmtAfterScheme, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calculate = calculate;
    this.txtMrp = txtMrp;
    this.txtGst = txtGst;
    this.txtRetailMargin = txtRetailMargin;
    this.txtStkMargin = txtStkMargin;
    this.txtScheme = txtScheme;
    this.txtvalueExclGST = txtvalueExclGST;
    this.txtPtr = txtPtr;
    this.txtPts = txtPts;
    this.txtAmtAfterScheme = txtAmtAfterScheme;
    this.toolbar = toolbar;
  }

  @NonNull
  public static PtrPtsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Creates new views from the layout, while bind below wraps views that already exist.
    return ViewDataBinding.<PtrPtsLayoutBinding>inflateInternal(inflater, R.layout.ptr_pts_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static PtrPtsLayoutBinding bind(@NonNull View view) {
    // Expects a view inflated from ptr_pts_layout, which is the layout id it passes, and casts the
    // result to this type.
    return (PtrPtsLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ptr_pts_layout);
  }
}
