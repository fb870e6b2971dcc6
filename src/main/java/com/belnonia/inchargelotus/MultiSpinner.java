/*
 * Spinner that replaces its dropdown with a multi-choice dialog of hospital categories. It tracks
 * a checked flag per item plus parallel lists of the selected ids and titles. setItems must run
 * before the first tap, because performClick, onClick and onCancel all read the items, flags,
 * lists and listener it sets. Each tick updates that state. OK cancels the dialog, so onCancel
 * handles both OK and back/outside dismissal: it rebuilds the one-line summary and reports the
 * state to the listener.
 */
package com.belnonia.inchargelotus;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.belnonia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MultiSpinner extends AppCompatSpinner implements
        DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    private List<HospitalCategoryPojo> items;
    /**
     * Same length and order as items, so selected[i] is the flag for items.get(i).
     */
    private boolean[] selected;
    private String defaultText;
    private MultiSpinnerListener listener;
    Context context;
    private List<String> selected_ids_list, selected_names_list;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checking appends the item's id string and title. Unchecking removes the first equal entry
     * from each list. When no id remains, defaultText falls back to the speciality placeholder.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            selected[which] = true;
            selected_ids_list.add(String.valueOf(items.get(which).getId()));
            selected_names_list.add(items.get(which).getTitle());
        } else {
            selected[which] = false;
            selected_ids_list.remove(String.valueOf(items.get(which).getId()));
            selected_names_list.remove(items.get(which).getTitle());
            if(selected_ids_list.size()==0){
                defaultText = context.getString(R.string.speciality_hospital);
            }
        }


    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // refresh text on spinner
        StringBuffer spinnerBuffer = new StringBuffer();
        // Joins the string form of each checked item with ", " and then trims the trailing
        // separator, so "A, B, " becomes "A, B". When nothing is checked, defaultText is shown.
        boolean someSelected = false;
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                spinnerBuffer.append(items.get(i));
                spinnerBuffer.append(", ");
                someSelected = true;
            }

        }
        String spinnerText;
        if (someSelected) {
            spinnerText = spinnerBuffer.toString();
            if (spinnerText.length() > 2)
                spinnerText = spinnerText.substring(0, spinnerText.length() - 2);

        } else {
            spinnerText = defaultText;
        }

        // A single-entry adapter makes the spinner display the summary as its only item.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getContext(),
                android.R.layout.simple_spinner_item,
                new String[] { spinnerText });
        setAdapter(adapter);
        listener.onItemsSelected(selected, selected_ids_list, selected_names_list);
    }

    @Override
    public boolean performClick() {
        // Returning true consumes the click, so the spinner's own dropdown never opens. The dialog
        // is seeded from the selected flags.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String[] data = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            data[i] = items.get(i).getTitle();
        }
        builder.setMultiChoiceItems(data, selected, this);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
        builder.setOnCancelListener(this);
        builder.show();
        return true;
    }

    /**
     * selected_id and title are each taken as a single entry and are not split. "0" or "" means
     * nothing is preselected. The adapter shows defaultText, i.e. allText or, when that is "" or
     * "0", the speciality placeholder.
     */
    public void setItems(Context context, List<HospitalCategoryPojo> items, String allText, MultiSpinnerListener listener, String selected_id,
                         String title) {
        this.items = items;
        this.defaultText = allText;
        this.listener = listener;
        this.context = context;

        if (allText.equals("") || defaultText.equals("0")){
            Log.d("selected_ids_list", "defaultText " + defaultText);
            defaultText = context.getString(R.string.speciality_hospital);
        }

        if (selected_ids_list == null) {
            selected_ids_list = new ArrayList<>();
            selected_names_list = new ArrayList<>();
        } else {
            selected_ids_list.clear();
            selected_names_list.clear();
        }

        // A preselected id and title each become a one-element LinkedList. Unlike a bare
        // Arrays.asList, these lists stay resizable, so onClick can add and remove entries.
        if (!selected_id.equals("0") && !selected_id.equals("")) {
            selected_ids_list = new LinkedList<>(Arrays.asList(selected_id));
            selected_names_list = new LinkedList<>(Arrays.asList(title));
        }

        Log.d("selected_ids_list","selected_ids_list Multi "+selected_ids_list.toString());

        selected = new boolean[items.size()];
        // A flag is set only when the item's id, as a string, appears in the preselected list.
        for (int i = 0; i < selected.length; i++){
            if(selected_ids_list.size()>0 && selected_ids_list.contains(String.valueOf(items.get(i).getId()))) {
                selected[i] = true;
            }else {
                selected[i] = false;
            }
        }


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, new String[] { defaultText });
        setAdapter(adapter);
    }

    /**
     * Callback that receives the flag array and the id and title lists on every dialog close.
     */
    public interface MultiSpinnerListener {
        public void onItemsSelected(boolean[] selected, List<String> ids_list, List<String> names_list);
    }
}
