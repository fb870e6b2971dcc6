/*
 * Binds a list of Results to rows showing a name and a currency-prefixed value, and reports taps
 * on a row's two actions through Onclick. The isFromRetailer flag, fixed per adapter, switches the
 * label to a sales value and keeps the edit action hidden. The adapter keeps the caller's list
 * reference, so changes to that list show only after a notify call or a new adapter.
 */
package com.business.aws;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.belnonia.R;
import com.utils.Utils;

import java.util.List;

public class AwsMainAdapter extends RecyclerView.Adapter<AwsMainAdapter.CustomeRow> {


    Context context;
    List<Results> results;
    Onclick onclick;
    /**
     * When true, rows read "Sales value" and the edit action is never shown.
     */
    boolean isFromRetailer;

    public AwsMainAdapter(List<Results> results, Onclick onclick, Context context, boolean isFromRetailer) {
        this.results = results;
        this.onclick = onclick;
        this.context =context;
        this.isFromRetailer = isFromRetailer;
    }

    @Override
    public CustomeRow onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.aws_main_row, parent, false);
        return new CustomeRow(view);
    }

    @Override
    public void onBindViewHolder(CustomeRow holder, int position) {

        holder.melvero_name.setText(results.get(position).getName());
        // The text is the label, the currency from Utils.getCurrency for the session's cur_code,
        // and the value, joined as one string.
        holder.product_value.setText((isFromRetailer ? "Sales value : " : "Product value : ") + Utils.getCurrency(SessionManager.getValue(context,"cur_code")) + results.get(position).getProduct_value());

        // Once either the melvero or the employee has submitted, the row can't be edited and the
        // action is relabelled as view-only.
        if(results.get(position).getIs_submited() == 1 || results.get(position).getIs_employee_submit() == 1) {
            holder.add_update_product_value.setVisibility(View.GONE);
            holder.submit_sales_value.setText(context.getString(R.string.view_sales_value));
        } else {
            // Visibility is set on every bind because holders are recycled; without this, a holder
            // last bound to a submitted row would keep the edit action hidden.
            holder.add_update_product_value.setVisibility(isFromRetailer ? View.GONE : View.VISIBLE);
            // Restores the label captured from the layout when the holder was created, undoing a
            // view-only label left over from recycling.
            holder.submit_sales_value.setText(holder.submit_sales_default);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return results == null? 0: results.size();
    }


    /**
     * Each tap sets exactly one flag: value for the edit action, retailer for the sales action.
     */
    interface Onclick {
        void OnItemSelected(int pos, Results obj, boolean isFromValueClick, boolean isFromRetailerClick);
    }


    /**
     * The click listeners are attached once per holder and read the row position at click time, so
     * they follow whatever row the holder is bound to.
     */
    public class CustomeRow extends RecyclerView.ViewHolder {

        TextView melvero_name, product_value, submit_sales_value, add_update_product_value;
        CharSequence submit_sales_default;
        public CustomeRow(View itemView) {
            super(itemView);

            melvero_name  = itemView.findViewById(R.id.melvero_name);
            product_value = itemView.findViewById(R.id.product_value);
            submit_sales_value = itemView.findViewById(R.id.submit_sales_value);
            // The layout's own label is captured before any bind can change it.
            submit_sales_default = submit_sales_value.getText();
            add_update_product_value = itemView.findViewById(R.id.add_update_product_value);

            if(isFromRetailer) {
                add_update_product_value.setVisibility(View.GONE);
            }

            add_update_product_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclick.OnItemSelected(getAbsoluteAdapterPosition(), results.get(getAbsoluteAdapterPosition()), true, false);
                }
            });

            submit_sales_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclick.OnItemSelected(getAbsoluteAdapterPosition(), results.get(getAbsoluteAdapterPosition()), false, true);
                }
            });
        }
    }
}
