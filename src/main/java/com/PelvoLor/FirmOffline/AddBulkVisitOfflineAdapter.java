/*
 * Shows firms as rows with a check box, so that visits to several firms can be chosen at once for
 * one date. Selected_ids is the list the caller passed in and is changed in place as boxes are
 * toggled. Each item's selected flag lets onBindViewHolder draw the right icon when rows are
 * recycled. A firm can be chosen only when it is approved and has no visit on selectedDate yet.
 */
package com.PelvoLor.FirmOffline;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;
import com.utils.Utils;

import java.util.ArrayList;

public class AddBulkVisitOfflineAdapter extends RecyclerView.Adapter<AddBulkVisitOfflineAdapter.CustomeRow> {
    ArrayList<Melvero_Chemist_ToDo> arrayList;
    ArrayList<String> Selected_ids;
    Activity activity;
    String selectedDate;

    public AddBulkVisitOfflineAdapter(Activity activity, ArrayList<Melvero_Chemist_ToDo> arrayList, ArrayList<String> Selected_ids, String selectedDate) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.Selected_ids = Selected_ids;
        this.selectedDate = selectedDate;
    }

    @NonNull
    @Override
    public AddBulkVisitOfflineAdapter.CustomeRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bulk_visit_firm, parent, false);
        return new AddBulkVisitOfflineAdapter.CustomeRow(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddBulkVisitOfflineAdapter.CustomeRow holder, final int position) {
        holder.firm_name.setText(arrayList.get(position).getName());
        holder.firm_city.setText(arrayList.get(position).getCity());

        // Redraws from the item's flag because a recycled row may still show another firm's icon.
        if (arrayList.get(position).isSelected())
            holder.check_box.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
        else
            holder.check_box.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class CustomeRow extends RecyclerView.ViewHolder {
        TextView firm_name, firm_city;
        ImageView check_box;

        public CustomeRow(View itemView) {
            super(itemView);
            firm_city = itemView.findViewById(R.id.firm_city);
            firm_name = itemView.findViewById(R.id.firm_name);
            check_box = itemView.findViewById(R.id.check_box);

            // Only the check box reacts to taps, and the rest of the row does not change the
            // selection.
            check_box.setOnClickListener(v -> {
                // A firm whose is_approved is not exactly "1" is refused with an alert naming its
                // type.
                if(!arrayList.get(getAbsoluteAdapterPosition()).getIs_approved().equals("1")){
                    Helperfunctions.open_alert_dialog(activity, "", arrayList.get(getAdapterPosition()).getType()+" is not active");
                    return;
                }
                Log.w("getFirmVisitCount",""+selectedDate);
                // A firm that already has a visit on selectedDate is refused. This check runs
                // before the toggle, so it blocks unselecting as well.
                if( Utils.getFirmVisitCount(activity, arrayList.get(getAbsoluteAdapterPosition()).getId(), selectedDate)>0){
                    Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.firm_visit_already_added));

                    return;
                }
                // The flag, the icon and the id change together, so Selected_ids holds the
                // selected firms. remove drops one matching id.
                if (arrayList.get(getAbsoluteAdapterPosition()).isSelected()) {
                    check_box.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
                    arrayList.get(getAbsoluteAdapterPosition()).setSelected(false);
                    Selected_ids.remove(arrayList.get(getAbsoluteAdapterPosition()).getId());
                } else {
                    check_box.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
                    arrayList.get(getAbsoluteAdapterPosition()).setSelected(true);
                    Selected_ids.add(arrayList.get(getAbsoluteAdapterPosition()).getId());
                }
            });
        }
    }
}
