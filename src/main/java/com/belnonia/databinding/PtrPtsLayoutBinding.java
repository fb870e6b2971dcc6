package com.belnonia.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.ptr_pts_layout: the calculator's inputs (MRP, GST, margins, scheme), its
 * results and the Calculate button.
 */
public abstract class PtrPtsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button calculate;
  @NonNull
  public final TextView txtAmtAfterScheme;
  @NonNull
  public final EditText txtGst;
  @NonNull
  public final EditText txtMrp;
  @NonNull
  public final TextView txtPtr;
  @NonNull
  public final TextView txtPts;
  @NonNull
  public final EditText txtRetailMargin;
  @NonNull
  public final EditText txtScheme;
  @NonNull
  public final EditText txtStkMargin;
  @NonNull
  public final TextView txtvalueExclGST;

  protected PtrPtsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button calculate, TextView txtAmtAfterScheme, EditText txtGst, EditText txtMrp, TextView txtPtr,
      TextView txtPts, EditText txtRetailMargin, EditText txtScheme, EditText txtStkMargin,
      TextView txtvalueExclGST) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calculate = calculate;
    this.txtAmtAfterScheme = txtAmtAfterScheme;
    this.txtGst = txtGst;
    this.txtMrp = txtMrp;
    this.txtPtr = txtPtr;
    this.txtPts = txtPts;
    this.txtRetailMargin = txtRetailMargin;
    this.txtScheme = txtScheme;
    this.txtStkMargin = txtStkMargin;
    this.txtvalueExclGST = txtvalueExclGST;
  }
}
