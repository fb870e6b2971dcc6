/*
 * Renders a list of DynamicField entries as an editable form and writes each user change straight
 * back into those entries. A field's numeric type picks one of five row layouts and view holders
 * (0 text input, 1 spinner, 2 radio group, 3 check boxes, 4 text area). getItemViewType and
 * onBindViewHolder both read that same type, which is what makes the holder casts line up. Binding
 * fills a row from the field's name, required flag, stored value and option list, then attaches
 * listeners that look up the row's current adapter position and call setFieldValue. getDynamicData
 * is called afterwards to check required fields and hand back the same, now edited, list.
 */
package com.bravaBex;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Arrays;

public class DynamicFormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Activity used to build the spinner adapters, radio buttons and check boxes, and as the host
     * for the required-field alert.
     */
    Activity mContext;
    /**
     * The caller's list itself, not a copy: setFieldValue calls from the listeners land in these
     * same objects, so whoever passed the list in sees the edits.
     */
    ArrayList<DynamicField> mList;

    public DynamicFormAdapter(Activity mContext, ArrayList<DynamicField> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemViewType(int position) {

        // The field type doubles as the view type, so RecyclerView only reuses a holder for a row
        // of the same kind.
        return mList.get(position).getFieldType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Types outside 0 to 4 fall through to default and yield no holder.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.input_field_item_view, parent, false);
                return new InputFieldViewHolder(view);

            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_field_item_view, parent, false);
                return new SelectFieldViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_box_field_item_view, parent, false);
                return new RadioBoxFieldViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_box_field_item_view, parent, false);
                return new CheckBoxFieldViewHolder(view);
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textarea_field_item_view, parent, false);
                return new TextAreaFieldViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the same field type used as the view type, so each cast below matches the
        // holder class created in onCreateViewHolder.
        switch (mList.get(position).getFieldType()) {
            case 0:
                final InputFieldViewHolder inputFieldViewHolder = (InputFieldViewHolder) holder;
                // Only a required flag of exactly 1 shows the marker icon; any other value hides
                // it and frees its space (GONE).
                inputFieldViewHolder.isRequiredIv.setVisibility(mList.get(position).getIsRequired() == 1 ? View.VISIBLE : View.GONE);
                inputFieldViewHolder.labelTv.setText(mList.get(position).getFieldName());
                inputFieldViewHolder.editTextTv.setText(mList.get(position).getFieldValue());
                // The hint repeats the field name, so an empty box still shows which field it is.
                inputFieldViewHolder.editTextTv.setHint(mList.get(position).getFieldName());
                inputFieldViewHolder.editTextTv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reads the holder's position when the text changes rather than the
                        // bind-time position, so the value goes to whichever field the row shows
                        // now.
                        mList.get(inputFieldViewHolder.getAbsoluteAdapterPosition()).setFieldValue(s.toString());
                    }
                });

                break;

            case 1:
                final SelectFieldViewHolder selectFieldViewHolder = (SelectFieldViewHolder) holder;
                selectFieldViewHolder.isRequiredIv.setVisibility(mList.get(position).getIsRequired() == 1 ? View.VISIBLE : View.GONE);
                selectFieldViewHolder.labelTv.setText(mList.get(position).getFieldName());
                // Options come from the field's extra values; entry 0 is the placeholder handled
                // in the listener below.
                final ArrayList<String> optionList = mList.get(position).getExtraValue();

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, optionList);
                selectFieldViewHolder.spnField.setAdapter(arrayAdapter);
                selectFieldViewHolder.spnField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The first entry stands for "nothing selected"
                        if (i == 0) {
                            mList.get(selectFieldViewHolder.getAbsoluteAdapterPosition()).setFieldValue("");
                            return;
                        }
                        // Example: with options ["Select", "Small", "Large"], picking index 2 sets
                        // the field value to "Large".
                        mList.get(selectFieldViewHolder.getAbsoluteAdapterPosition()).setFieldValue(optionList.get(i));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Restores the saved choice by finding the stored text's index in the options, so
                // the value must equal an option string exactly.
                selectFieldViewHolder.spnField.setSelection(optionList.indexOf(mList.get(selectFieldViewHolder.getAbsoluteAdapterPosition()).getFieldValue()));
                break;

            case 2:
                final RadioBoxFieldViewHolder radioBoxFieldViewHolder = (RadioBoxFieldViewHolder) holder;
                radioBoxFieldViewHolder.isRequiredIv.setVisibility(mList.get(position).getIsRequired() == 1 ? View.VISIBLE : View.GONE);
                radioBoxFieldViewHolder.labelTv.setText(mList.get(position).getFieldName());
                final ArrayList<String> optionRadioList = mList.get(position).getExtraValue();
                // The listener is detached first, so that removing the old buttons and clearing
                // the check cannot report a change and overwrite this field's value. Both steps
                // are needed because the holder may be reused from another row.
                radioBoxFieldViewHolder.radioGroupList.setOnCheckedChangeListener(null);
                radioBoxFieldViewHolder.radioGroupList.removeAllViews();
                radioBoxFieldViewHolder.radioGroupList.clearCheck();
                for (int i = 0; i < optionRadioList.size(); i++) {
                    RadioButton radioButton = new RadioButton(mContext);
                    // Button ids equal the option indexes 0..n-1; the group listener later finds
                    // the checked button by this id within the row.
                    radioButton.setId(i);
                    // Checks the option whose text equals the stored value exactly; if no option
                    // matches, none is checked.
                    radioButton.setChecked(optionRadioList.get(i).equals(mList.get(radioBoxFieldViewHolder.getAbsoluteAdapterPosition()).getFieldValue()));
                    radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    radioButton.setText(optionRadioList.get(i));
                    radioBoxFieldViewHolder.radioGroupList.addView(radioButton);
                }

                // Attached only after the buttons are built and their checked state is restored.
                radioBoxFieldViewHolder.radioGroupList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        RadioButton radioButton = radioBoxFieldViewHolder.itemView.findViewById(checkedId);
                        // Stores the button's label, not its index. For example, choosing the
                        // second of ["Yes", "No"] stores "No".
                        mList.get(radioBoxFieldViewHolder.getAbsoluteAdapterPosition()).setFieldValue(radioButton.getText().toString());

                        Log.w("radioBoxFieldViewHolder", mList.get(radioBoxFieldViewHolder.getAbsoluteAdapterPosition()).getFieldValue()+"");
                    }
                });

                break;

            case 3:
                final CheckBoxFieldViewHolder checkBoxFieldViewHolder = (CheckBoxFieldViewHolder) holder;
                checkBoxFieldViewHolder.isRequiredIv.setVisibility(mList.get(position).getIsRequired() == 1 ? View.VISIBLE : View.GONE);
                checkBoxFieldViewHolder.labelTv.setText(mList.get(position).getFieldName());
                // Stored value is a comma-separated list of the checked options
                final ArrayList<String> selectCheckBox = new ArrayList<>();
                // This guard keeps an empty value from becoming one empty entry, because splitting
                // "" yields an array that holds "".
                if (!mList.get(position).getFieldValue().equals("")) {
                    // The split trims spaces around each comma: "Red , Blue" becomes ["Red",
                    // "Blue"], which then match options by exact text.
                    selectCheckBox.addAll(new ArrayList<String>(Arrays.asList(mList.get(position).getFieldValue().trim().split("\\s*,\\s*"))));
                }

                Log.w("selectCheckBox", selectCheckBox.toString());
                final ArrayList<String> optionCheckBoxList = mList.get(position).getExtraValue();
                // Old boxes from a reused holder are removed before this row's options are added.
                checkBoxFieldViewHolder.checkBoxList.removeAllViews();
                for (int i = 0; i < optionCheckBoxList.size(); i++) {
                    CheckBox checkBox = new CheckBox(mContext);
                    checkBox.setId(i);
                    // The initial state is set before the change listener is attached, so
                    // restoring it does not alter selectCheckBox or the stored value.
                    checkBox.setChecked(selectCheckBox.contains(optionCheckBoxList.get(i)));
                    checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    checkBox.setText(optionCheckBoxList.get(i));
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // selectCheckBox is shared by all boxes in this row; each toggle adds
                            // or removes its label, and then the whole list is joined again.
                            if (b) {
                                selectCheckBox.add(compoundButton.getText().toString());
                            } else {
                                selectCheckBox.remove(compoundButton.getText().toString());
                            }

                            // Joined with a bare comma. For example, checking Red and then Green
                            // gives "Red,Green", and unchecking Red afterwards leaves "Green"; the
                            // split above reads this form back.
                            mList.get(checkBoxFieldViewHolder.getAbsoluteAdapterPosition()).setFieldValue(TextUtils.join(",", selectCheckBox));
                        }
                    });
                    checkBoxFieldViewHolder.checkBoxList.addView(checkBox);
                }
                break;

            case 4:
                final TextAreaFieldViewHolder textAreaFieldViewHolder = (TextAreaFieldViewHolder) holder;
                textAreaFieldViewHolder.isRequiredIv.setVisibility(mList.get(position).getIsRequired() == 1 ? View.VISIBLE : View.GONE);
                textAreaFieldViewHolder.labelTv.setText(mList.get(position).getFieldName());
                textAreaFieldViewHolder.editTextTv.setText(mList.get(position).getFieldValue());
                // As with the single-line input, the hint repeats the field name.
                textAreaFieldViewHolder.editTextTv.setHint(mList.get(position).getFieldName());
                textAreaFieldViewHolder.editTextTv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same write-back as the single-line input: the row's current position
                        // decides which field receives the text.
                        mList.get(textAreaFieldViewHolder.getAbsoluteAdapterPosition()).setFieldValue(s.toString());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    // Returns an empty list (after showing an alert) if any required field is still empty
    public ArrayList<DynamicField> getDynamicData() {

        // Checks fields in list order and stops at the first required one whose value is still "",
        // so only one alert appears per call.
        for (DynamicField dynamicField : mList) {
            if (dynamicField.getIsRequired() == 1 && dynamicField.getFieldValue().equals("")) {
                // Falls back to a generated message when requiredMsg is "". For example, a field
                // named "Email" gives "Email field is required.". The alert title is empty.
                Helperfunctions.open_alert_dialog(mContext, "", dynamicField.getRequiredMsg().equals("") ? dynamicField.getFieldName() + " field is required." : dynamicField.getRequiredMsg());
                return new ArrayList<>();
            }
        }
        // Returns the adapter's own list, holding the values collected by the listeners.
        return mList;
    }

    /**
     * Holds the label, edit box and required marker of a single-line input row, looked up once
     * when the row is inflated.
     */
    private class InputFieldViewHolder extends RecyclerView.ViewHolder {
        TextView labelTv;
        EditText editTextTv;
        ImageView isRequiredIv;

        public InputFieldViewHolder(@NonNull View itemView) {
            super(itemView);
            labelTv = itemView.findViewById(R.id.labelTv);
            editTextTv = itemView.findViewById(R.id.editTextTv);
            isRequiredIv = itemView.findViewById(R.id.isRequiredIv);
        }
    }

    /**
     * Same three-part row, with a Spinner for the options.
     */
    private class SelectFieldViewHolder extends RecyclerView.ViewHolder {
        TextView labelTv;
        Spinner spnField;
        ImageView isRequiredIv;

        public SelectFieldViewHolder(@NonNull View itemView) {
            super(itemView);
            labelTv = itemView.findViewById(R.id.labelTv);
            spnField = itemView.findViewById(R.id.spnField);
            isRequiredIv = itemView.findViewById(R.id.isRequiredIv);
        }
    }

    /**
     * Row whose RadioGroup gets a new set of buttons on every bind.
     */
    private class RadioBoxFieldViewHolder extends RecyclerView.ViewHolder {
        TextView labelTv;
        RadioGroup radioGroupList;
        ImageView isRequiredIv;

        public RadioBoxFieldViewHolder(@NonNull View itemView) {
            super(itemView);
            labelTv = itemView.findViewById(R.id.labelTv);
            radioGroupList = itemView.findViewById(R.id.radioGroupList);
            isRequiredIv = itemView.findViewById(R.id.isRequiredIv);
        }
    }

    /**
     * Row whose LinearLayout receives one CheckBox per option on every bind.
     */
    private class CheckBoxFieldViewHolder extends RecyclerView.ViewHolder {
        TextView labelTv;
        LinearLayout checkBoxList;
        ImageView isRequiredIv;

        public CheckBoxFieldViewHolder(@NonNull View itemView) {
            super(itemView);
            labelTv = itemView.findViewById(R.id.labelTv);
            checkBoxList = itemView.findViewById(R.id.checkBoxList);
            isRequiredIv = itemView.findViewById(R.id.isRequiredIv);
        }
    }

    /**
     * Multi-line counterpart of the input row, using the same view ids in its own layout.
     */
    private class TextAreaFieldViewHolder extends RecyclerView.ViewHolder {
        TextView labelTv;
        EditText editTextTv;
        ImageView isRequiredIv;

        public TextAreaFieldViewHolder(@NonNull View itemView) {
            super(itemView);
            labelTv = itemView.findViewById(R.id.labelTv);
            editTextTv = itemView.findViewById(R.id.editTextTv);
            isRequiredIv = itemView.findViewById(R.id.isRequiredIv);
        }
    }
}
