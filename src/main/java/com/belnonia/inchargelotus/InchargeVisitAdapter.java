/*
 * Turns visit records into list rows showing the name, a coloured status, the institute and city,
 * the short visit date and an optional back-dated note, and forwards row taps to the
 * OnRowItemClicked listener given at construction. The list is held by reference, so the
 * activity's in-place changes show once it notifies the adapter. setDataArray swaps the reference
 * without notifying.
 */
package com.belnonia.inchargelotus;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

public class InchargeVisitAdapter extends RecyclerView.Adapter<InchargeVisitAdapter.custome> {
    ArrayList<InchargeVisitPoJo> inchargeVisitPoJos;
    OnRowItemClicked onRowItemClicked;


    public InchargeVisitAdapter(ArrayList<InchargeVisitPoJo> inchargeVisitPoJos, OnRowItemClicked onRowItemClicked) {
        this.inchargeVisitPoJos = inchargeVisitPoJos;
        this.onRowItemClicked = onRowItemClicked;

    }

    public void setDataArray(ArrayList<InchargeVisitPoJo> inchargeVisitPoJos) {
        this.inchargeVisitPoJos = inchargeVisitPoJos;
    }

    @Override
    public custome onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the width and height layout params are set explicitly to
        // make each row fill the list's width.
        View item_view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.incharge_visit_row_layout, null);
        // Captured from the parent so onBindViewHolder can resolve string resources; it is always
        // set before any bind.
        context = viewGroup.getContext();
        custome holder = new custome(item_view);
        item_view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    Context context;


    public class custome extends RecyclerView.ViewHolder {
        TextView incharge_name, address, status, date,back_date;

        public custome(@NonNull View itemView) {
            super(itemView);

            itemView.setClickable(true);


            incharge_name = itemView.findViewById(R.id.incharge_name);
            status = itemView.findViewById(R.id.status);
            address = itemView.findViewById(R.id.address);
            date = itemView.findViewById(R.id.date);
            back_date=itemView.findViewById(R.id.back_date);



            // Taps reported while a row has no adapter position, such as during a layout change,
            // are ignored; otherwise the list element at that position is passed on.
            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    onRowItemClicked.onRowCliecked(pos, inchargeVisitPoJos.get(pos));
            });


        }
    }

    @Override
    public void onBindViewHolder(@NonNull custome custome, int i) {
        custome.incharge_name.setText(inchargeVisitPoJos.get(i).getIncharge_name());


        // Maps status codes to labels and colours: 10 is green NEW, 50 is red Closed and 40 is
        // black Skipped; any other code clears the text.
        if (inchargeVisitPoJos.get(i).getStatus() == 10) {
            custome.status.setTextColor(Color.parseColor("#008000"));
            custome.status.setText("NEW");
        } else if (inchargeVisitPoJos.get(i).getStatus() == 50) {
            custome.status.setTextColor(Color.parseColor("#FF0000"));
            custome.status.setText("Closed");
        }
        else if(inchargeVisitPoJos.get(i).getStatus() == 40){
            custome.status.setTextColor(Color.parseColor("#000000"));
            custome.status.setText("Skipped");
        }
        else {
            custome.status.setText("");
        }



        custome.address.setText(inchargeVisitPoJos.get(i).getInstitute_name() + "," + inchargeVisitPoJos.get(i).getCity());
        custome.date.setText(DataBaseHelper.convert_date_short_form(inchargeVisitPoJos.get(i).getVisit_date()));


        // Flag value 1 shows the back-dated label, joined to the formatted visit date by a dash;
        // any other value hides it, which also resets recycled rows.
        if (inchargeVisitPoJos.get(i).getIs_back_date() == 1)
        {
            custome.back_date.setVisibility(View.VISIBLE);
            custome.back_date.setText(context.getString(R.string.back_dated_string)+"-"+DataBaseHelper.convert_date_yyyy_MM_dd(inchargeVisitPoJos.get(i).getVisit_date()));
        }
        else {
            custome.back_date.setVisibility(View.GONE);
        }
    }


    /**
     * Implemented by the activity; pos is the adapter position of the tapped row.
     */
    public interface OnRowItemClicked {
        void onRowCliecked(int pos, InchargeVisitPoJo inchargeVisitPoJo);
    }


    @Override
    public int getItemCount() {
        // Reads the size of the held list, so the list passed in must not be null.
        return inchargeVisitPoJos.size();
    }


}
