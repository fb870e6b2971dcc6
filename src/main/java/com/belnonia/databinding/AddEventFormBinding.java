/*
 * Exposes the views of the add_event_form layout as named fields and holds one bindable Event
 * whose values fill the form's text fields. Callers get an instance from inflate, which builds
 * R.layout.add_event_form, or from bind, which attaches to a view already inflated from that
 * layout. Both routes end in the shared ViewDataBinding machinery, which creates the concrete
 * subclass and passes the located views to the constructor. After that, setEData supplies the
 * Event, the subclass copies its values into the views on the next binding pass, and getEData
 * returns whatever was last set.
 */
package com.belnonia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belnonia.R;
import com.belnonia.eventgeneration.Event;

public abstract class AddEventFormBinding extends ViewDataBinding {
  /**
   * Every view field below is assigned once in the constructor and is declared non-null. The field
   * order matches the constructor's parameter order, which the subclass fills from its mapped view
   * array.
   */
  @NonNull
  public final Spinner activityTypeSpinner;

  @NonNull
  public final RadioButton b2b;

  @NonNull
  public final RadioButton b2c;

  @NonNull
  public final EditText branchName;

  @NonNull
  public final TextView branchNoHead;

  @NonNull
  public final TextView branchNoNameHead;

  @NonNull
  public final EditText branchNumber;

  @NonNull
  public final TextView channelType;

  @NonNull
  public final RadioGroup channelTypeRg;

  @NonNull
  public final TextView cityHead;

  @NonNull
  public final Spinner citySpinner;

  @NonNull
  public final TextView dateHead;

  @NonNull
  public final TextView dateOfExecution;

  @NonNull
  public final View headerBack;

  @NonNull
  public final EditText otherActivity;

  @NonNull
  public final TextView otherHead;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final EditText quantity;

  @NonNull
  public final EditText remarks;

  @NonNull
  public final TextView remarksHead;

  @NonNull
  public final ScrollView scViewN;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView zoneHead;

  @NonNull
  public final Spinner zoneSpinner;

  @Bindable
  protected Event mEData;

  /**
   * _localFieldCount is the number of observed fields and is handed to ViewDataBinding unchanged;
   * the subclass passes 0. The remaining arguments are views already found in the inflated tree
   * and are only stored.
   */
  protected AddEventFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner activityTypeSpinner, RadioButton b2b, RadioButton b2c, EditText branchName,
      TextView branchNoHead, TextView branchNoNameHead, EditText branchNumber,
      TextView channelType, RadioGroup channelTypeRg, TextView cityHead, Spinner citySpinner,
      TextView dateHead, TextView dateOfExecution, View headerBack, EditText otherActivity,
      TextView otherHead, ProgressBar progressBar2, EditText quantity, EditText remarks,
      TextView remarksHead, ScrollView scViewN, Button submit, TextView textView23,
      TextView textView8, TextView zoneHead, Spinner zoneSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityTypeSpinner = activityTypeSpinner;
    this.b2b = b2b;
    this.b2c = b2c;
    this.branchName = branchName;
    this.branchNoHead = branchNoHead;
    this.branchNoNameHead = branchNoNameHead;
    this.branchNumber = branchNumber;
    this.channelType = channelType;
    this.channelTypeRg = channelTypeRg;
    this.cityHead = cityHead;
    this.citySpinner = citySpinner;
    this.dateHead = dateHead;
    this.dateOfExecution = dateOfExecution;
    this.headerBack = headerBack;
    this.otherActivity = otherActivity;
    this.otherHead = otherHead;
    this.progressBar2 = progressBar2;
    this.quantity = quantity;
    this.remarks = remarks;
    this.remarksHead = remarksHead;
    this.scViewN = scViewN;
    this.submit = submit;
    this.textView23 = textView23;
    this.textView8 = textView8;
    this.zoneHead = zoneHead;
    this.zoneSpinner = zoneSpinner;
  }

  /**
   * Implemented by the subclass, which both stores the value and schedules a rebind. Assigning
   * mEData directly would skip the rebind, so the views would keep their old text.
   */
  public abstract void setEData(@Nullable Event eData);

  /**
   * Returns the last value given to setEData, or null if none was set. Nothing is read back from
   * the views, so text typed into the form does not show up here.
   */
  @Nullable
  public Event getEData() {
    return mEData;
  }

  /**
   * Uses the default DataBindingComponent. With attachToRoot false, root only supplies layout
   * parameters and the caller must add the returned root view itself.
   */
  @NonNull
  public static AddEventFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets the caller choose the component that binding adapters receive; inflateInternal inflates
   * R.layout.add_event_form and wraps the result in this binding type.
   */
  @NonNull
  @Deprecated
  public static AddEventFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddEventFormBinding>inflateInternal(inflater, R.layout.add_event_form, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent: a null root and attachToRoot false are passed on, so the caller
   * decides where the view goes.
   */
  @NonNull
  public static AddEventFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddEventFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AddEventFormBinding>inflateInternal(inflater, R.layout.add_event_form, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from add_event_form instead of inflating a new one.
   */
  public static AddEventFormBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddEventFormBinding bind(@NonNull View view, @Nullable Object component) {
    // The shared bind returns a plain ViewDataBinding, so this cast holds only when the view came
    // from add_event_form.
    return (AddEventFormBinding)bind(component, view, R.layout.add_event_form);
  }
}
