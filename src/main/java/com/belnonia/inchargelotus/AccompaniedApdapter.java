/*
 * Shows each EmpPojo from AccompaniedIncharge as a name with a checkbox and keeps the item's
 * checked flag in step with the box. The check listener is set once per holder and writes into the
 * shared list, which the activity's submit button reads afterwards.
 */
package com.belnonia.inchargelotus;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class AccompaniedApdapter extends RecyclerView.Adapter<AccompaniedApdapter.cuztomeView> {
    ArrayList<AccompaniedIncharge.EmpPojo> empPojos;

    public AccompaniedApdapter(ArrayList<AccompaniedIncharge.EmpPojo> list) {
        this.empPojos = list;
        Log.d("EmpSize", "EMP Adapter " + empPojos.size());
    }

    @NonNull
    @Override
    public cuztomeView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root view's own layout params, so full-width,
        // wrap-height params are set here by hand.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.accomp_pop_inch_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new cuztomeView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull cuztomeView holder, int position) {
        holder.DrName.setText(empPojos.get(position).getName());
        holder.checkBox.setChecked(empPojos.get(position).isChecked());
        Log.d("EmpSize", "NAME " + empPojos.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return empPojos.size();
    }

    public class cuztomeView extends RecyclerView.ViewHolder {

        TextView DrName;
        CheckBox checkBox;

        public cuztomeView(@NonNull View itemView) {
            super(itemView);
            DrName = itemView.findViewById(R.id.DrName);
            checkBox = itemView.findViewById(R.id.checkbox_acomp);
            // getAdapterPosition is read at each change, so the flag goes to the item the holder
            // currently shows rather than the one it was created for.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                empPojos.get(getAdapterPosition()).setChecked(isChecked);
            });
        }
    }
}
