/*
 * Shows one row per product with an editable quantity and writes each edit straight back into that
 * row's Results object. The list it holds is shared with the caller, so the quantities typed here
 * are what the caller later reads. SetList swaps the list without notifying, leaving that to the
 * caller.
 */
package com.belnonia.sampleflow;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class AddSampleAdapter extends RecyclerView.Adapter<AddSampleAdapter.RowView> {
    ArrayList<Results> sampleProductPojos;
    public AddSampleAdapter(ArrayList<Results> sampleFlowPoJos) {
        this.sampleProductPojos = sampleFlowPoJos;
    }

    public void SetList(ArrayList<Results> sampleFlowPoJos){
        this.sampleProductPojos = sampleFlowPoJos;
    }

    @NonNull
    @Override
    public RowView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_sample_row, parent, false);
        return new RowView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowView holder, int position) {
        holder.product_name.setText(sampleProductPojos.get(position).getDrugName());
        // A quantity of 0 is shown as an empty field rather than "0", matching the watcher below,
        // which stores 0 for empty input; calling setText here also runs that watcher.
        if(sampleProductPojos.get(position).getQty()==0)
            holder.qty.setText(null);
        else
            holder.qty.setText(String.valueOf(sampleProductPojos.get(position).getQty()));
    }

    @Override
    public int getItemCount() {
        return sampleProductPojos.size();
    }

    public class RowView extends RecyclerView.ViewHolder{
        TextView product_name;
        EditText qty;
        public RowView(@NonNull View itemView) {
            super(itemView);
            product_name = itemView.findViewById(R.id.product_name);
            qty = itemView.findViewById(R.id.qty);
            // The watcher is attached once per holder, not per bind, and finds its item through
            // the holder's current adapter position, so a recycled row writes to whichever product
            // it now shows.
            qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Blank or whitespace-only text stores 0; otherwise the text is parsed, so
                    // "12" stores 12.
                    if(qty.getText().toString().trim().isEmpty()){
                        sampleProductPojos.get(getAbsoluteAdapterPosition()).setQty(0);
                    }else
                        sampleProductPojos.get(getAbsoluteAdapterPosition()).setQty(Integer.parseInt(qty.getText().toString()));
                }
            });

        }
    }
}
