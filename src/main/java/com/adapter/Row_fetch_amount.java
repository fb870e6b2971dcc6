package com.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;

/** Rows of a client's payment ledger: date, amount in green for a credit (CR) or red for a debit (DR), remark. */
public class Row_fetch_amount extends RecyclerView.Adapter<Row_fetch_amount.Holder> {

    private final Activity activity;
    private final ArrayList<feedbackPoJo> list;
    private final String currency;

    public Row_fetch_amount(Activity activity, ArrayList<feedbackPoJo> list, int is_doctor, double balance) {
        this.activity = activity;
        this.list = list;
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        currency = Utils.getCurrency(prefs.getString("cur_code", "INR"));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fetch_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        feedbackPoJo entry = list.get(position);
        boolean credit = "CR".equalsIgnoreCase(entry.getAmount_type());
        holder.date.setText(DataBaseHelper.convert_date_short_form_month_year_time(entry.getDatetime()));
        holder.amount.setText((credit ? "+ " : "- ") + currency + entry.getAmount());
        holder.amount.setTextColor(ContextCompat.getColor(activity, credit ? R.color.payment_credit : R.color.payment_debit));
        holder.remark.setText(entry.getRemark());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView date, amount, remark;

        Holder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            amount = itemView.findViewById(R.id.amount);
            remark = itemView.findViewById(R.id.remark);
        }
    }
}
