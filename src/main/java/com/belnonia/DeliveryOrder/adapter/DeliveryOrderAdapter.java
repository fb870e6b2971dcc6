package com.belnonia.DeliveryOrder.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.DeliveryOrder.DeliveryOrderPojo;
import com.belnonia.DeliveryOrder.DeliveryOrderSummeryActivity;
import com.belnonia.R;

import java.util.ArrayList;

/**
 * Rows of a delivery person's orders (firm, date, amount, status in its colour). A tap opens the
 * order's summary with its lines, where a dispatched order is marked delivered.
 */
public class DeliveryOrderAdapter extends RecyclerView.Adapter<DeliveryOrderAdapter.Holder> {

    private final Activity activity;
    private final ArrayList<DeliveryOrderPojo> list;

    public DeliveryOrderAdapter(Activity activity, ArrayList<DeliveryOrderPojo> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_order_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DeliveryOrderPojo order = list.get(position);
        holder.name.setText(order.getName());
        holder.date.setText(DataBaseHelper.convert_date_short_form_month_year_time(order.getDate()));
        holder.amount.setText(activity.getString(R.string.order_amount_, order.getOrderAmount()));
        holder.status.setText(order.getOrStatus());
        try {
            holder.status.setTextColor(Color.parseColor(order.getColorCode()));
        } catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException e) {
            holder.status.setTextColor(Color.BLACK);
        }
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, DeliveryOrderSummeryActivity.class);
            intent.putExtra("array", order.getOrderDetails());
            intent.putExtra("client_name", order.getName());
            intent.putExtra("chemist_name", order.getAssociatedChemistName());
            intent.putExtra("order_date", order.getDate());
            intent.putExtra("category", order.getFirmType());
            intent.putExtra("is_doctor", parseInt(order.getIsDoctor()));
            intent.putExtra("status", order.getOrStatus());
            // The one status a delivery person sets (DeliveryChangeStatus posts its code, 1).
            intent.putExtra("statusArr", "[{\"name\":\"Delivered\",\"code\":1}]");
            intent.putExtra("order_id", order.getId());
            intent.putExtra("status_remark", order.getDeliveryBoyRemark());
            activity.startActivity(intent);
        });
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, date, amount, status;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
            amount = itemView.findViewById(R.id.amount);
            status = itemView.findViewById(R.id.status);
        }
    }
}
