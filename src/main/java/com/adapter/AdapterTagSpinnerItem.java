/*
 * A multi-select spinner. The closed spinner always shows entry 0 as its label. The drop-down
 * draws a check box for each later entry, and clicking a box toggles that entry in the shared
 * selected list. Every change, whether from a click or from selectAll, reorders the selection to
 * match items and refreshes the rows. It then sends the comma-joined selection to whichever of the
 * two listeners are set.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belnonia.R;

import java.util.ArrayList;

/**
 * A spinner of check boxes for picking several items (e.g. preferred days). Entry 0 is the
 * spinner's label and has no box. The caller's selected list is kept in item order and handed to
 * the listener joined with commas after each change.
 */
public class AdapterTagSpinnerItem extends ArrayAdapter<String> {
    /**
     * selected is the caller's own list, changed in place, so the caller holds the current
     * selection without needing a callback.
     */
    private final ArrayList<String> items, selected;
    private OnItemCheckListener checkListener;
    private OnItemClickListener changeListener;

    public interface OnItemCheckListener {
        void onItemCheck(String item);
    }

    public interface OnItemClickListener {
        void onItemChange(String selected);
    }

    public AdapterTagSpinnerItem(Activity activity, int resource, ArrayList<String> items, ArrayList<String> selected) {
        super(activity, resource, items);
        this.items = items;
        this.selected = selected;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        checkListener = listener;
    }

    /**
     * Overload for the second listener type. Both listeners can be set at once, and both receive
     * the same text.
     */
    public void setOnItemCheckListener(OnItemClickListener listener) {
        changeListener = listener;
    }

    /** Ticks every item (all true) or none. */
    public void selectAll(boolean all) {
        selected.clear();
        // Starts at index 1, so the label entry is never selected.
        if (all) selected.addAll(items.subList(1, items.size()));
        changed();
    }

    private void changed() {
        notifyDataSetChanged();
        String text = String.join(",", selected);
        if (checkListener != null) checkListener.onItemCheck(text);
        if (changeListener != null) changeListener.onItemChange(text);
    }

    private void toggle(String item, boolean checked) {
        // An uncheck just drops the item. A check rebuilds the list in item order: items [label,
        // Mon, Tue, Wed] with Wed selected and Mon then checked gives "Mon,Wed".
        selected.remove(item);
        if (checked) {
            ArrayList<String> ordered = new ArrayList<>();
            for (String i : items) if (i.equals(item) || selected.contains(i)) ordered.add(i);
            selected.clear();
            selected.addAll(ordered);
        }
        changed();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflates a new view each time and ignores position, so the closed spinner shows the
        // label whatever is selected.
        TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
        label.setText(items.get(0));
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.tag_spinner_item, parent, false);
        CheckBox box = row.findViewById(R.id.tagCheck);
        String item = items.get(position);
        box.setText(item);
        if (position == 0) {
            box.setButtonDrawable(null);
            return row;
        }
        box.setChecked(selected.contains(item));
        box.setOnClickListener(v -> toggle(item, box.isChecked()));
        return row;
    }
}
