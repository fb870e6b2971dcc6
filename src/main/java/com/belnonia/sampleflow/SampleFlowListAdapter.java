/*
 * Binds SampleProductPojo items to sample_flow_row rows, showing drug name, client name, quantity,
 * formatted date added and a status word. The list is held by reference, and SetList swaps it
 * without notifying, so callers must call notifyDataSetChanged afterwards, as filter_all does.
 */
package com.belnonia.sampleflow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;

public class SampleFlowListAdapter extends RecyclerView.Adapter<SampleFlowListAdapter.RowView> {

    ArrayList<SampleProductPojo> sampleFlowPoJos;

    public SampleFlowListAdapter(ArrayList<SampleProductPojo> sampleFlowPoJos) {
        this.sampleFlowPoJos = sampleFlowPoJos;
    }

    @NonNull
    @Override
    public RowView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_flow_row, parent, false);
        return new RowView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowView holder, int position) {
        holder.product_name.setText(sampleFlowPoJos.get(position).getDrugName());
        // A null or empty client name is shown as "-".
        if (sampleFlowPoJos.get(position).getClientName() != null && !sampleFlowPoJos.get(position).getClientName().equals(""))
            holder.client_name.setText(sampleFlowPoJos.get(position).getClientName());
        else
            holder.client_name.setText("-");

        holder.qty.setText(String.valueOf(sampleFlowPoJos.get(position).getQty()));
        holder.date_added.setText(Utils.convert_date_yyyy_MM_dd(sampleFlowPoJos.get(position).getDateAdded()));

        // Status codes 0, 1 and 2 map to Pending, Approved and Rejected; any other code leaves the
        // status text as the row view already had it.
        if (sampleFlowPoJos.get(position).getStatus() == 0)
            holder.status.setText("Pending");
        else if (sampleFlowPoJos.get(position).getStatus() == 1)
            holder.status.setText("Approved");
        else if (sampleFlowPoJos.get(position).getStatus() == 2)
            holder.status.setText("Rejected");

    }

    @Override
    public int getItemCount() {
        // The count follows whichever list was set last, the full result or the search subset.
        return sampleFlowPoJos.size();
    }

    public void SetList(ArrayList<SampleProductPojo> sampleFlowPoJosSearch) {
        sampleFlowPoJos = sampleFlowPoJosSearch;
    }

    /**
     * Holds the five text views, looked up once when a row is inflated and reused on every bind.
     */
    public class RowView extends RecyclerView.ViewHolder {

        TextView product_name, client_name, date_added, status, qty;

        public RowView(@NonNull View itemView) {
            super(itemView);

            product_name = itemView.findViewById(R.id.product_name);
            client_name = itemView.findViewById(R.id.client_name);
            date_added = itemView.findViewById(R.id.date_added);
            status = itemView.findViewById(R.id.status);
            qty = itemView.findViewById(R.id.qty);
        }
    }
}
