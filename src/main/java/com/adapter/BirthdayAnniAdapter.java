/*
 * Lists people with an occasion date, showing name, city, assigned employee and the date after a
 * label string. The call icon on each row passes that row's contact number to the callMobileNumber
 * callback given in the constructor. The screen that owns the adapter decides what to do with the
 * number.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

public class BirthdayAnniAdapter extends RecyclerView.Adapter<BirthdayAnniAdapter.Cuztomise> {
    ArrayList<BirthAnniPoJo> birthAnniPoJos;
    callMobileNumber callMobileNumber;
    Context context;

    public BirthdayAnniAdapter(ArrayList<BirthAnniPoJo> birthAnniPoJos, BirthdayAnniAdapter.callMobileNumber callMobileNumber) {
        this.birthAnniPoJos = birthAnniPoJos;
        this.callMobileNumber = callMobileNumber;
    }

    @NonNull
    @Override
    public Cuztomise onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthday_anniversary_row_layout, null);
        // Kept for the label string used in binding, and set when the first holder is created.
        context = parent.getContext();
        return new BirthdayAnniAdapter.Cuztomise(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Cuztomise holder, int position) {
        holder.name.setText(birthAnniPoJos.get(position).getName());
        holder.city.setText(birthAnniPoJos.get(position).getCity());
        holder.emp_assigned.setText(birthAnniPoJos.get(position).getEmployee_assigned());
        // The raw occasion date is converted by DataBaseHelper.convert_date_yyyy_MM_dd and
        // appended right after the label, with no separator added here.
        holder.occ_date.setText(context.getString(R.string.occasion_date) + DataBaseHelper.convert_date_yyyy_MM_dd(birthAnniPoJos.get(position).getOccasion_date()));
    }

    @Override
    public int getItemCount() {
        return birthAnniPoJos.size();
    }

    /**
     * Callback for the call icon; it receives the contact number stored in the tapped item.
     */
    public interface callMobileNumber {
        void callNumber(String contactNo);
    }

    public class Cuztomise extends RecyclerView.ViewHolder {
        TextView name, city, occ_date, emp_assigned;
        ImageView call;

        public Cuztomise(View itemView) {
            super(itemView);
            city = itemView.findViewById(R.id.city);
            name = itemView.findViewById(R.id.name);
            call = itemView.findViewById(R.id.call);
            occ_date = itemView.findViewById(R.id.occ_date);
            emp_assigned = itemView.findViewById(R.id.emp_assigned);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the number matches the item the row
                    // currently shows, not the one it was created for.
                    callMobileNumber.callNumber(birthAnniPoJos.get(getAdapterPosition()).getContact_no());
                }
            });
        }
    }
}
