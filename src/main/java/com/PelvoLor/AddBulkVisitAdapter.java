/*
 * Shows selectable firms, each with a name, city and a checkbox image. A tap toggles the item's
 * selected flag and adds or removes its id in a list that the adapter shares with its caller.
 * Items whose approval value is not "1" raise an alert instead of toggling.
 */
package com.PelvoLor;

import android.app.Activity;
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

import java.util.ArrayList;

public class AddBulkVisitAdapter extends RecyclerView.Adapter<AddBulkVisitAdapter.CustomeRow> {

    Activity activity;
    ArrayList<Melvero_Chemist_ToDo> arrayList;
    /**
     * The caller's list reference is stored directly, so ids added or removed here are visible to
     * whoever passed it in.
     */
    ArrayList<String>  Selected_ids;

    public AddBulkVisitAdapter(Activity activity, ArrayList<Melvero_Chemist_ToDo> arrayList, ArrayList<String>  Selected_ids) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.Selected_ids = Selected_ids;
    }

    @Override
    public CustomeRow onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bulk_visit_firm, parent, false);
        return new CustomeRow(view);
    }

    @Override
    public void onBindViewHolder(CustomeRow holder, int position) {
        holder.firm_name.setText(arrayList.get(position).getName());
        holder.firm_city.setText(arrayList.get(position).getCity());

        // The checkbox image is taken from the item's selected flag on every bind, so recycled
        // rows show their own state.
        if (arrayList.get(position).isSelected()) {
            holder.check_box.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
        } else {
            holder.check_box.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
        }

    }

    @Override
    public int getItemCount() {
        // Unlike a null-guarded count, this needs a non-null list.
        return arrayList.size();
    }

    public class CustomeRow extends RecyclerView.ViewHolder {

        TextView firm_name, firm_city;
        ImageView check_box;

        public CustomeRow(@NonNull View itemView) {
            super(itemView);
            firm_city = itemView.findViewById(R.id.firm_city);
            firm_name = itemView.findViewById(R.id.firm_name);
            check_box = itemView.findViewById(R.id.check_box);

            check_box.setOnClickListener(v -> {
                // Only items with approval value "1" can be toggled; any other value shows a
                // dialog of the form "<type> is not active".
                if (!arrayList.get(getAbsoluteAdapterPosition()).getIs_approved().equals("1")){
                    Helperfunctions.open_alert_dialog(activity, "", arrayList.get(getAdapterPosition()).getType() + " is not active");
                    return;
                }
                if (arrayList.get(getAbsoluteAdapterPosition()).isSelected()) {
                    check_box.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
                    arrayList.get(getAbsoluteAdapterPosition()).setSelected(false);
                    // remove(Object) drops one matching id, and add does not check for duplicates;
                    // the selected flag keeps the id list in step as long as every toggle goes
                    // through this listener.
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
