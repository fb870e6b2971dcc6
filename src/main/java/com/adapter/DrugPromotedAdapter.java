/*
 * Shows drugs as a checklist and records each check or uncheck back into the DrugToDo list the
 * adapter was given, storing is_checked as 1 for checked and 0 otherwise. Each binding sets the
 * box from the model while its listener is removed, then attaches a new listener. The list, not
 * the views, therefore holds the selection.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.DrugToDo;
import com.belnonia.R;

import java.util.ArrayList;

public class DrugPromotedAdapter extends RecyclerView.Adapter<DrugPromotedAdapter.Myholder> {
    public DrugPromotedAdapter(ArrayList<DrugToDo> all) {
        this.all = all;
    }

    /**
     * The initial empty list is replaced by the constructor's argument, which the adapter reads
     * and writes in place.
     */
    ArrayList<DrugToDo> all = new ArrayList<>();
    @NonNull
    @Override
    public Myholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.promot_drug_item_layout,parent,false);

        return new Myholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DrugPromotedAdapter.Myholder holder, int position) {


        holder.checkBox.setText(all.get(position).getDrugName());

        // Detach the listener left from a previous binding so restoring the state does not update another item
        holder.checkBox.setOnCheckedChangeListener(null);

        // Any value other than 1 shows as unchecked.
        if (all.get(position).getIs_checked()== 1) {
            holder.checkBox.setChecked(true);
        }
        else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Writes into the element bound at this binding, so the caller reads the
                    // selection back from the same list.
                    all.get(position).setIs_checked(1);
                }
                else {
                    all.get(position).setIs_checked(0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return all.size();
    }

    public class Myholder extends RecyclerView.ViewHolder  {
        CheckBox checkBox;

        public Myholder(@NonNull View itemView) {
            super(itemView);
            checkBox= (CheckBox) itemView.findViewById(R.id.drugcheckbox);
        }
    }
}
