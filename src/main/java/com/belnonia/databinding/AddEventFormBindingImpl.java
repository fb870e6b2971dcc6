/*
 * Builds the add-event form binding by mapping the inflated view tree into a fixed array of slots,
 * handing those views to the base constructor, and copying an Event's values into six text fields.
 * Its only mutable state is one dirty-flag word, guarded by synchronizing on the binding: setEData
 * sets bit 0x1, invalidateAll sets bit 0x2, and executeBindings takes and clears the word before
 * reading the Event. Any set bit in the 0x3 mask rewrites all six fields, so any change to eData
 * refreshes the whole form. The constructor ends with invalidateAll, so a first pass is scheduled
 * even if eData is never set.
 */
package com.belnonia.databinding;

import android.util.SparseIntArray;
import android.view.View;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.belnonia.R;
import com.belnonia.eventgeneration.Event;
import com.utils.Utils;

public class AddEventFormBindingImpl extends AddEventFormBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the array built by mapBindings; slots 7 to 26 come from here.
   * Slots 1 to 6 hold the fields with bound text and are missing from this table, so mapBindings
   * finds them through their tags. Slot 0 is the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.header_back, 7);
    sViewsWithIds.put(R.id.sc_view_n, 8);
    sViewsWithIds.put(R.id.textView8, 9);
    sViewsWithIds.put(R.id.activity_type_spinner, 10);
    sViewsWithIds.put(R.id.other_head, 11);
    sViewsWithIds.put(R.id.textView23, 12);
    sViewsWithIds.put(R.id.date_head, 13);
    sViewsWithIds.put(R.id.channel_type, 14);
    sViewsWithIds.put(R.id.channel_type_rg, 15);
    sViewsWithIds.put(R.id.b2b, 16);
    sViewsWithIds.put(R.id.b2c, 17);
    sViewsWithIds.put(R.id.zone_head, 18);
    sViewsWithIds.put(R.id.zone_spinner, 19);
    sViewsWithIds.put(R.id.city_head, 20);
    sViewsWithIds.put(R.id.city_spinner, 21);
    sViewsWithIds.put(R.id.branch_no_name_head, 22);
    sViewsWithIds.put(R.id.branch_no_head, 23);
    sViewsWithIds.put(R.id.remarks_head, 24);
    sViewsWithIds.put(R.id.submit, 25);
    sViewsWithIds.put(R.id.progressBar2, 26);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public AddEventFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 27 is one more than the highest index 26, so every index the private constructor reads
    // exists in the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
  }
  /**
   * Each cast index must match the slot from sViewsWithIds or the tag numbering. For example,
   * R.id.submit is stored at 25, and bindings[25] is passed as the submit Button. The 0 means no
   * observable field is tracked.
   */
  private AddEventFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Spinner) bindings[10]
        , (RadioButton) bindings[16]
        , (RadioButton) bindings[17]
        , (EditText) bindings[4]
        , (TextView) bindings[23]
        , (TextView) bindings[22]
        , (EditText) bindings[5]
        , (TextView) bindings[14]
        , (RadioGroup) bindings[15]
        , (TextView) bindings[20]
        , (Spinner) bindings[21]
        , (TextView) bindings[13]
        , (TextView) bindings[3]
        , (View) bindings[7]
        , (EditText) bindings[1]
        , (TextView) bindings[11]
        , (ProgressBar) bindings[26]
        , (EditText) bindings[2]
        , (EditText) bindings[6]
        , (TextView) bindings[24]
        , (ScrollView) bindings[8]
        , (Button) bindings[25]
        , (TextView) bindings[12]
        , (TextView) bindings[9]
        , (TextView) bindings[18]
        , (Spinner) bindings[19]
        );
    // Clears the tags on the tagged slots 1 to 6 and on the root once mapping has found them.
    this.branchName.setTag(null);
    this.branchNumber.setTag(null);
    this.dateOfExecution.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.otherActivity.setTag(null);
    this.quantity.setTag(null);
    this.remarks.setTag(null);
    // Records this binding on the root view so a later lookup on the same root can find it.
    setRootTag(root);
    // Sets bit 0x2 so the first pass fills the fields, even when the Event is still null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the word rather than ORing into it; 0x2 on its own still passes the 0x3 test in
        // executeBindings.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads under the same lock the writers use, so a flag set by setEData on another thread is
    // seen here.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 1 is the binding id of the eData variable
    if (1 == variableId) {
      setEData((Event) variable);
    }
    else {
      // Any other id is refused with false, telling the caller that nothing was stored.
      variableSet = false;
    }
    return variableSet;
  }

  public void setEData(@Nullable Event EData) {
    // The field is written before the flag, so a pass started because of this flag reads the new
    // Event.
    this.mEData = EData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Property id 1 is the same id that setVariable accepts, so listeners on this binding hear
    // about the change.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a field change never requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copying and zeroing the flags in one locked step means a setEData that arrives during this
    // pass sets the flag again and causes another pass, instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once into a local, so all six fields come from the same Event even if mEData is
    // replaced during the pass.
    Event eData = mEData;
    String eventEDataGetBranchName = null;
    String eventEDataGetRemark = null;
    String eventEDataGetQuantity = null;
    String eventEDataGetActivityOthers = null;
    String eventEDataGetDateOfExecution = null;
    String eventEDataGetBranchNo = null;
    String quantityText = null;
    String convertedDateOfExecution = null;
    String branchNoText = null;

    // 0x3 covers both the eData bit and the invalidate bit. For example, after the constructor the
    // word is 0x2, and 0x2 & 0x3 is 2, so the values are computed.
    if ((dirtyFlags & 0x3L) != 0) {
        // When the Event is null, all six values stay null, so every bound field receives null
        // text.
        if (eData != null) {
            // read eData.branchName
            eventEDataGetBranchName = eData.getBranchName();
            // read eData.remark
            eventEDataGetRemark = eData.getRemark();
            // read eData.quantity
            eventEDataGetQuantity = eData.getQuantity();
            // read eData.activityOthers
            eventEDataGetActivityOthers = eData.getActivityOthers();
            // read eData.dateOfExecution
            eventEDataGetDateOfExecution = eData.getDateOfExecution();
            // read eData.branchNo
            eventEDataGetBranchNo = eData.getBranchNo();
        }

        // read (eData.quantity) != null ? eData.quantity.toString() : null
        quantityText = (eventEDataGetQuantity != null) ? eventEDataGetQuantity.toString() : null;
        // Runs even when the Event or its date is null, so Utils.convert_date_yyyy_MM_dd receives
        // whatever getDateOfExecution returned, null included.
        convertedDateOfExecution = Utils.convert_date_yyyy_MM_dd(eventEDataGetDateOfExecution);
        // read (eData.branchNo) != null ? eData.branchNo.toString() : null
        if (eventEDataGetBranchNo != null) {
            branchNoText = eventEDataGetBranchNo.toString();
        }
    }
    // Same mask as above, so views are written only in the pass where their values were just
    // computed; a mismatch would write nulls over the views.
    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(this.branchName, eventEDataGetBranchName);
        TextViewBindingAdapter.setText(this.branchNumber, branchNoText);
        TextViewBindingAdapter.setText(this.dateOfExecution, convertedDateOfExecution);
        TextViewBindingAdapter.setText(this.otherActivity, eventEDataGetActivityOthers);
        TextViewBindingAdapter.setText(this.quantity, quantityText);
        TextViewBindingAdapter.setText(this.remarks, eventEDataGetRemark);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
