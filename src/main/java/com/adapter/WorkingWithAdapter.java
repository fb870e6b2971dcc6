/*
 * Shows a list of employees in a RecyclerView, one row per entry, with the name and a check-box
 * image. Tapping a row or its box flips that entry's checked flag in the list passed to the
 * constructor and swaps the image in place. Binding reads the same flag, so recycled rows show the
 * stored state. The list reference is kept, not copied, so the caller reads the selections
 * straight from its own entries.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.fragments.Workingwith;

import java.util.ArrayList;

public class WorkingWithAdapter extends RecyclerView.Adapter<WorkingWithAdapter.CustomeRow> {
    ArrayList<Workingwith.EmployeeWorkingWith> employeeWorkingWiths;
    Activity activity;


    public interface OnItemSelection {
        void onSelection(Workingwith.EmployeeWorkingWith item);
    }

    public WorkingWithAdapter(ArrayList<Workingwith.EmployeeWorkingWith> employeeWorkingWiths, Activity activity) {
        this.employeeWorkingWiths = employeeWorkingWiths;
        this.activity = activity;
    }

    @NonNull
    @Override
    public CustomeRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the root layout parameters, so full-width,
        // wrap-height RecyclerView parameters are set explicitly on the next line.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.accomapnied_new, null,false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomeRow(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomeRow holder, int position) {
        Workingwith.EmployeeWorkingWith employeeWorkingWith = employeeWorkingWiths.get(position);
        holder.empNametxt.setText(employeeWorkingWith.getName());
        // Both branches set a drawable because row views are recycled; leaving either one out
        // would show a previous row's state.
        if (employeeWorkingWiths.get(position).isChecked())
            holder.checkBox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
        else
            holder.checkBox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return employeeWorkingWiths == null ? 0 : employeeWorkingWiths.size();
    }

    /**
     * Declared as an inner class so its click listeners can reach the adapter's list and activity.
     */
    public class CustomeRow extends RecyclerView.ViewHolder {
        TextView empNametxt;
        ImageView checkBox;

        public CustomeRow(View view) {
            super(view);
            view.setClickable(true);
            empNametxt = view.findViewById(R.id.DrName);
            checkBox = view.findViewById(R.id.checkbox);
            // The position is looked up at click time, not captured at bind time, so the toggle
            // hits the entry the row shows now. The image is swapped directly without notifying
            // the adapter.
            view.setOnClickListener((View v) -> {
                if (employeeWorkingWiths.get(getAbsoluteAdapterPosition()).isChecked()) {
                    employeeWorkingWiths.get(getAbsoluteAdapterPosition()).setChecked(false);
                    checkBox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
                } else {
                    employeeWorkingWiths.get(getAbsoluteAdapterPosition()).setChecked(true);
                    checkBox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
                }

            });
            // The box repeats the row's toggle so that a tap on the image also flips the flag,
            // keeping the list entry and the drawable in step.
            checkBox.setOnClickListener((View v) -> {
                if (employeeWorkingWiths.get(getAbsoluteAdapterPosition()).isChecked()) {
                    employeeWorkingWiths.get(getAbsoluteAdapterPosition()).setChecked(false);
                    checkBox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
                } else {
                    employeeWorkingWiths.get(getAbsoluteAdapterPosition()).setChecked(true);
                    checkBox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
                }

            });
        }
    }
}
