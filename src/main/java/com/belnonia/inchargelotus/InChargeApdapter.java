/*
 * Shows a list of InchargePoJo rows, each with type, name, code, hospital and city, an active or
 * inactive background and a tick box. It keeps the ticked rows in selected_ids, which
 * GetSelectedIds returns. The two flags choose the mode: with isFromVisit or fromClients the tick
 * box is always shown and plain row taps are ignored. Otherwise a row tap goes to the
 * onRowItemClick listener, and the tick box shows only for rows with departments. In client mode
 * each tick clears the ticks recorded before it, and outside that mode rows already visited cannot
 * be toggled.
 */
package com.belnonia.inchargelotus;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.belnonia.R;

import java.util.ArrayList;

public class InChargeApdapter extends RecyclerView.Adapter<InChargeApdapter.cutome> {

    ArrayList<InchargePoJo> inchargePoJos;
    onRowItemClick onRowItemClick;
    boolean isFromVisit;
    /**
     * Filled only by tick-box clicks and starts empty, so rows already marked selected in the data
     * are not in it until clicked.
     */
    ArrayList<InchargePoJo> selected_ids;
    Activity context;
    boolean fromClients;
    public InChargeApdapter(Activity context,ArrayList<InchargePoJo> inchargePoJos, onRowItemClick rowItemClick, boolean isFromVisit,boolean fromClients) {

        this.inchargePoJos = inchargePoJos;
        this.onRowItemClick = rowItemClick;
        this.isFromVisit = isFromVisit;
        selected_ids = new ArrayList<>();
        this.context = context;
        this.fromClients = fromClients;
    }

    /**
     * Replaces the list without a notify call, so the caller must refresh the view; selected_ids
     * keeps entries from the old list.
     */
    public void setData(ArrayList<InchargePoJo> inchargePoJos) {
        this.inchargePoJos = inchargePoJos;
    }

    @Override
    public cutome onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.incharge_list_row,null);
        RecyclerView.LayoutParams params=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        return new cutome(view);
    }

    @Override
    public void onBindViewHolder(cutome holder, int position) {

        // incgahrge_type shows the type, and both incharge_name views show the same name.
        holder.incgahrge_type.setText(inchargePoJos.get(position).getType());
        holder.incharge_name.setText(inchargePoJos.get(position).getIncharge_name());
        holder.incharge_name_till.setText(inchargePoJos.get(position).getIncharge_name());
        holder.incharge_code.setText("#"+inchargePoJos.get(position).getIncharge_id());
        // With a non-empty hospital name the line reads "name,city"; otherwise it shows only the
        // city.
        if(inchargePoJos.get(position).getHospital_name() != null
                && !inchargePoJos.get(position).getHospital_name().equalsIgnoreCase("")){
            holder.hospital_name.setText(inchargePoJos.get(position).getHospital_name()+","+inchargePoJos.get(position).getCity());
        }else{
            holder.hospital_name.setText(inchargePoJos.get(position).getCity());
        }
        // Only is_active 1 gets the white background; every other value is drawn as inactive.
        if(inchargePoJos.get(position).getIs_active() == 1){
            holder.main_row_h.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }else{
            holder.main_row_h.setBackgroundColor(ContextCompat.getColor(context,R.color.inactive));
        }
        if(inchargePoJos.get(position).getHospital_name() != null
                && inchargePoJos.get(position).getHospital_name().length() > 0){
            // The badge shows the first character of the hospital name, and is blank when there is
            // no name.
            holder.first_letter.setText(inchargePoJos.get(position).getHospital_name().substring(0,1));

        }else{
            holder.first_letter.setText("");
        }
        if(inchargePoJos.get(position).isSelected()){
            holder.seelct_for_visit.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_fill));
        }else{
            holder.seelct_for_visit.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box));
        }

        // Visibility is set on every bind, since a reused holder may carry the state of another
        // row.
        if(inchargePoJos.get(position).getDepartment_count() > 0 || isFromVisit || fromClients){
            holder.seelct_for_visit.setVisibility(View.VISIBLE);
        }else{
            holder.seelct_for_visit.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return inchargePoJos.size();
    }

    /**
     * Returns the live list, not a copy, so later clicks change what a caller holds.
     */
    public ArrayList<InchargePoJo> GetSelectedIds() {
        return selected_ids;
    }

    public interface onRowItemClick{
        void onItemClicked(int positon,InchargePoJo inchargePoJo);
    }

    public class cutome extends RecyclerView.ViewHolder {
        TextView incharge_code,incharge_name,incharge_name_till,first_letter,incgahrge_type,hospital_name;
        LinearLayout main_row_h;
        ImageView seelct_for_visit;
        public cutome( View itemView) {
            super(itemView);
            // Makes the row take taps for the listener set below.
            itemView.setClickable(true);

            incharge_code = (TextView) itemView.findViewById(R.id.incharge_code);
            incharge_name = (TextView) itemView.findViewById(R.id.incharge_name);
            incharge_name_till = (TextView) itemView.findViewById(R.id.incharge_name_till);
            first_letter = (TextView) itemView.findViewById(R.id.first_letter);
            incgahrge_type = (TextView) itemView.findViewById(R.id.incgahrge_type);
            hospital_name = (TextView) itemView.findViewById(R.id.hospital_name);
            main_row_h = (LinearLayout) itemView.findViewById(R.id.main_row_h);
            seelct_for_visit = (ImageView) itemView.findViewById(R.id.seelct_for_visit);
            if(isFromVisit || fromClients){
                Log.d("SetCheckBox","InchargAdapter");
                seelct_for_visit.setVisibility(View.VISIBLE);
            }

            seelct_for_visit.setOnClickListener(v -> {
                // Rows with is_active == 0 cannot be ticked. This check runs before
                // the earlier pick is cleared, so it stays ticked.
                if(inchargePoJos.get(getAbsoluteAdapterPosition()).getIs_active() == 0){
                    // The alert replaces the tick; nothing in the model changes.
                    Helperfunctions.open_alert_dialog(context,"",context.getString(R.string.hospital_not_active));
                    return;
                }
                // When picking for clients only one row stays selected
                if(fromClients){
                    // The earlier pick is found by the hospital, not by its row, so it is cleared
                    // and redrawn even after setData swapped the list. For example, ticking row 2
                    // and then row 5 clears row 2 first, then ticks row 5. Clicking the ticked row
                    // again clears it here and ticks it again below, so it stays ticked.
                    for (InchargePoJo earlier : new ArrayList<>(selected_ids)) {
                        earlier.setSelected(false);
                        selected_ids.remove(earlier);
                        // indexOf searches the current list, so a pick that is no longer in it is
                        // cleared in the model only.
                        int earlierRow = inchargePoJos.indexOf(earlier);
                        if (earlierRow != -1) {
                            notifyItemChanged(earlierRow);
                        }
                    }
                }
                // Outside client mode, a row with visits returns before the toggle below, so it
                // keeps whatever tick it has.
                if(inchargePoJos.get(getAbsoluteAdapterPosition()).getVisit_count() > 0 && !fromClients){
                    Helperfunctions.open_alert_dialog(context,"",context.getString(R.string.hos_visit_already_added));
                    return;
                }
                // Unticking removes the object from selected_ids, and ticking adds it after the
                // contains check; the icon is changed directly rather than through a rebind.
                if(inchargePoJos.get(getAbsoluteAdapterPosition()).isSelected){
                    inchargePoJos.get(getAbsoluteAdapterPosition()).setSelected(false);
                    seelct_for_visit.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box));
                    selected_ids.remove(inchargePoJos.get(getAbsoluteAdapterPosition()));

                }else{
                    inchargePoJos.get(getAbsoluteAdapterPosition()).setSelected(true);
                    seelct_for_visit.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_fill));
                    if(!selected_ids.contains(inchargePoJos.get(getAbsoluteAdapterPosition()).getIncharge_id())){
                        selected_ids.add(inchargePoJos.get(getAbsoluteAdapterPosition()));
                    }
                }
            });
            // Plain row taps do nothing in either selection mode.
            itemView.setOnClickListener(view -> {
                if(fromClients){
                    return;
                }
                if(isFromVisit){
                    return;
                }
                // Passes the position and the row object to the listener given to the constructor.
                onRowItemClick.onItemClicked(getAdapterPosition(),inchargePoJos.get(getAdapterPosition()));

            });
        }
    }
}
