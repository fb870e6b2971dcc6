/*
 * Shows one row per DrugTodo with a checkbox, a quantity field and a remaining count, and writes
 * every change straight into the DrugTodo objects it was given, which FeedbackProduct reads on
 * submit. Tapping the checkbox flips the selected flag. Typing a quantity checks it against the
 * drug's assigned quantity less what other departments gave, then either stores it or clears the
 * field. It then recomputes remaining_qty through calculateQtyRemaining and setQtyAvailable.
 */
package com.belnonia.inchargelotus;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class FeedbackProductAdapter extends RecyclerView.Adapter<FeedbackProductAdapter.FeedRow> {

    ArrayList<DrugTodo> drug_arr;
    Activity activity;
    public FeedbackProductAdapter(Activity activity, ArrayList<DrugTodo> drugTodos){
        this.drug_arr = drugTodos;
        this.activity = activity;
    }

    @NonNull
    @Override
    public FeedRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the explicit LayoutParams make it fill the list
        // width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_spn_new,null);
        RecyclerView.LayoutParams params=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new FeedRow(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedRow holder, int position) {

        // Each bind redraws the name, tick and quantity from the model, since views are reused
        // across rows.
        holder.txt.setText(drug_arr.get(position).getDrugName());
        if(drug_arr.get(position).getis_selected()){
            holder.check.setBackgroundResource(R.drawable.check_box_fill);
        }else{
            holder.check.setBackgroundResource(R.drawable.check_box);
        }
        // A quantity of 0 is shown as an empty field.
        if(drug_arr.get(position).getQty() == 0){
            holder.sample_given.setText(null);
        }else{
            holder.sample_given.setText(String.valueOf(drug_arr.get(position).getQty()));
        }
        setQtyAvailable(holder.available,position);
    }

    @Override
    public int getItemCount() {
        return drug_arr.size();
    }


    public class FeedRow extends RecyclerView.ViewHolder {

        TextView txt,available;
        ImageView check;
        EditText sample_given;
        public FeedRow(@NonNull View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.txt);
            check = (ImageView) itemView.findViewById(R.id.check);
            sample_given = (EditText) itemView.findViewById(R.id.sample_given);
            available = (TextView) itemView.findViewById(R.id.available);
            // Only the model and this icon change; no notify call follows.
            check.setOnClickListener(view -> {
                if (drug_arr.get(getAdapterPosition()).getis_selected()) {
                    drug_arr.get(getAdapterPosition()).setIs_selected(false);
                    check.setBackgroundResource(R.drawable.check_box);
                } else {
                    drug_arr.get(getAdapterPosition()).setIs_selected(true);
                    check.setBackgroundResource(R.drawable.check_box_fill);
                }
            });
            sample_given.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Empty text and "0", also with surrounding spaces, both store 0 and leave the
                    // selected flag as it is.
                    if(sample_given.getText().toString().equalsIgnoreCase("")
                    || sample_given.getText().toString().trim().equalsIgnoreCase("0")){
                        drug_arr.get(getAdapterPosition()).setQty(0);
                    }else{
                        Log.d("BalanceP","Remaining Qty "+drug_arr.get(getAdapterPosition()).getRemaining_qty());
                        // Entries above the still-available quantity are cleared
                        int entered;
                        try {
                            // Any text that parseInt rejects goes to the catch and is cleared the
                            // same way.
                            entered = Integer.parseInt(sample_given.getText().toString());
                        } catch (NumberFormatException e) {
                            // Too many digits for an int counts as above the available quantity.
                            entered = Integer.MAX_VALUE;
                        }
                        // The limit leaves out this row's own qty: an assigned 10 with 4 given
                        // elsewhere allows at most 6, so typing 7 clears the field. The
                        // setText("") below fires this watcher again, which stores 0 through the
                        // empty-text branch.
                        if (entered
                                > drug_arr.get(getAbsoluteAdapterPosition()).getAssigned_qty()
                                    - drug_arr.get(getAbsoluteAdapterPosition()).getTotal_qty_given()) {
                            sample_given.setText("");
                        }else{
                            // A valid quantity that differs from the stored one also marks the drug as selected.
                            if (entered != drug_arr.get(getAdapterPosition()).getQty()) {
                                drug_arr.get(getAdapterPosition()).setIs_selected(true);
                                check.setBackgroundResource(R.drawable.check_box_fill);
                            }
                            // With 6 stored, calculateQtyRemaining below gives 10 - 6 - 4 = 0.
                            drug_arr.get(getAdapterPosition()).setQty(entered);
                        }

                    }
                    // Runs on every branch, so the remaining label follows each edit, including
                    // the clearing pass.
                    calculateQtyRemaining(getAdapterPosition(),available);
                }
            });
        }

    }

    /**
     * remaining_qty is the assigned quantity less this department's qty less what other
     * departments gave; it is written back to the DrugTodo before the label is refreshed.
     */
    private void calculateQtyRemaining(int adapterPosition, TextView available) {
        int current_entered = drug_arr.get(adapterPosition).getQty();
        int remaining = drug_arr.get(adapterPosition).getAssigned_qty() - current_entered
                - drug_arr.get(adapterPosition).getTotal_qty_given();
        drug_arr.get(adapterPosition).setRemaining_qty(remaining);
        setQtyAvailable(available,adapterPosition);
    }

    /**
     * Writes the label to whichever TextView is passed; both callers pass the row's available
     * view.
     */
    void setQtyAvailable(TextView sample_given, int adapterPosition) {
        sample_given.setText("Remaining QTY:"+drug_arr.get(adapterPosition).getRemaining_qty());
    }


}
