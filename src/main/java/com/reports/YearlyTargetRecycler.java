/*
 * Draws one card per YearTargetPoJo: drug name, primary and secondary points, the three month
 * labels and the total label. For each of the three months and the quarter total it shows three
 * "target/achieved" texts: secondary, primary and combined. The activity replaces the list through
 * setData and must call notifyDataSetChanged itself, because the adapter keeps the list reference
 * it is given.
 */
package com.reports;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YearlyTargetRecycler extends RecyclerView.Adapter<YearlyTargetRecycler.CustomeRow> {
    Activity activity;
    ArrayList<YearTargetPoJo> drug_array = new ArrayList<>();

    /**
     * Keeps the caller's list reference, so changes the activity makes to that list show after the
     * next notify.
     */
    public YearlyTargetRecycler(Activity activity, ArrayList<YearTargetPoJo> drug_array) {
        this.activity = activity;
        this.drug_array = drug_array;
    }

    public void setData(ArrayList<YearTargetPoJo> drug_array) {
        this.drug_array = drug_array;
    }

    @NonNull
    @Override
    public CustomeRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.target_row_layout, null);
        return new CustomeRow(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomeRow holder, int position) {
        holder.product_name.setText(drug_array.get(position).getDrug_name());
        // Points print as Java doubles, e.g. a value of 5 shows as "PRI PTS-5.0".
        holder.pritxtPts.setText("PRI PTS-" + drug_array.get(position).getPrimary_pts());
        holder.sectxtPts.setText("SEC PTS-" + drug_array.get(position).getSecondary_pts());
        holder.month_1.setText(drug_array.get(position).getKey_month_1());
        holder.month_2.setText(drug_array.get(position).getKey_month_2());
        holder.month_3.setText(drug_array.get(position).getKey_month_3());

        holder.month_total.setText(drug_array.get(position).getKey_month_total());

        try {
            JSONObject month_1 = drug_array.get(position).getMonth_1();

            holder.sec_1.setText(month_1.getString("secondary_target") + "/" +
                    month_1.getString("secondary_achieved"));

            holder.pri_1.setText(month_1.getString("primary_target") + "/" +
                    month_1.getString("primary_achieved"));

            holder.target_1.setText(month_1.getString("target_total") + "/" +
                    month_1.getString("achieved_total"));

            JSONObject month_2 = drug_array.get(position).getMonth_2();

            holder.sec_2.setText(month_2.getString("secondary_target") + "/" +
                    month_2.getString("secondary_achieved"));

            holder.pri_2.setText(month_2.getString("primary_target") + "/" +
                    month_2.getString("primary_achieved"));

            holder.target_2.setText(month_2.getString("target_total") + "/" +
                    month_2.getString("achieved_total"));

            JSONObject month_3 = drug_array.get(position).getMonth_3();

            holder.sec_3.setText(month_3.getString("secondary_target") + "/" +
                    month_3.getString("secondary_achieved"));

            holder.pri_3.setText(month_3.getString("primary_target") + "/" +
                    month_3.getString("primary_achieved"));

            holder.target_3.setText(month_3.getString("target_total") + "/" +
                    month_3.getString("achieved_total"));

            // The quarter total uses the same three target and achieved field pairs as the month
            // objects.
            JSONObject quarter_total = drug_array.get(position).getAll_quarter_total();

            holder.sec_total.setText(quarter_total.getString("secondary_target") + "/" +
                    quarter_total.getString("secondary_achieved"));

            holder.pri_total.setText(quarter_total.getString("primary_target") + "/" +
                    quarter_total.getString("primary_achieved"));

            holder.target_total.setText(quarter_total.getString("target_total") + "/" +
                    quarter_total.getString("achieved_total"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so after setData the count follows the new list.
        return drug_array.size();
    }

    /**
     * Looks up the row's views from target_row_layout once, so binding does not search the view
     * tree for every row.
     */
    public class CustomeRow extends RecyclerView.ViewHolder {
        TextView product_name, sectxtPts, pritxtPts,
                month_1, month_2, month_3, month_total;
        EditText sec_1, pri_1, target_1, sec_total, pri_total, target_total,
                sec_2, pri_2, target_2, sec_3, pri_3, target_3;

        public CustomeRow(@NonNull View itemView) {
            super(itemView);
            product_name = itemView.findViewById(R.id.product_name);
            sectxtPts = itemView.findViewById(R.id.sectxtPts);
            pritxtPts = itemView.findViewById(R.id.pritxtPts);

            month_1 = itemView.findViewById(R.id.month_1);
            month_2 = itemView.findViewById(R.id.month_2);
            month_3 = itemView.findViewById(R.id.month_3);
            month_total = itemView.findViewById(R.id.month_total);

            sec_1 = itemView.findViewById(R.id.sec_1);
            pri_1 = itemView.findViewById(R.id.pri_1);
            target_1 = itemView.findViewById(R.id.target_1);

            sec_total = itemView.findViewById(R.id.sec_total);
            pri_total = itemView.findViewById(R.id.pri_total);
            target_total = itemView.findViewById(R.id.target_total);

            sec_2 = itemView.findViewById(R.id.sec_2);
            pri_2 = itemView.findViewById(R.id.pri_2);
            target_2 = itemView.findViewById(R.id.target_2);

            sec_3 = itemView.findViewById(R.id.sec_3);
            pri_3 = itemView.findViewById(R.id.pri_3);
            target_3 = itemView.findViewById(R.id.target_3);
        }
    }
}
