/*
 * Binds a list of route JSON objects to rows showing route name, cities, fare with currency symbol
 * and distance, plus the employee's name when enabled. The adapter keeps the caller's list
 * reference and reads it on each bind and tap, so changes to that list appear after the usual
 * notify calls. Tapping a row hands that row's JSONObject to the OnItemSelected callback.
 */
package com.belnonia.sfc;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllRoutesData extends RecyclerView.Adapter<AllRoutesData.CustomeRow> {

    Activity activity;
    ArrayList<JSONObject> allRoutes;
    boolean isShowEmpName;
    OnItemSelected onItemSelected;

    public AllRoutesData(Activity activity, ArrayList<JSONObject> allRoutes, OnItemSelected onItemSelected) {
        this.allRoutes = allRoutes;
        this.activity = activity;
        this.onItemSelected = onItemSelected;
    }

    /**
     * Applies to rows bound afterwards; rows already on screen change only when rebound.
     */
    public void setIsShowEMPName(boolean isShowEmpName) {
        this.isShowEmpName = isShowEmpName;
    }

    @Override
    public CustomeRow onCreateViewHolder(ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_approval_row, parent, false);
        return new CustomeRow(myView);
    }

    @Override
    public void onBindViewHolder(CustomeRow holder, int position) {
        // A missing key stops binding at that field, leaving the later fields with whatever a
        // reused row showed before.
        try {
            holder.name_of_route.setText(allRoutes.get(position).getString("route"));
            holder.route_cities.setText(allRoutes.get(position).getString("city"));
            holder.fare.setText(Utils.getCurrency(SessionManager.getValue(activity,"cur_code")) + allRoutes.get(position).getString("fare"));
            // Example: distance "12" is shown as "12KM-".
            holder.distance.setText(allRoutes.get(position).getString("distance") + "KM-");

            // Both branches set visibility because row views are reused; without the hide branch a
            // recycled row could keep showing a name. The name's parent view is what gets shown or
            // hidden.
            if (isShowEmpName)
            {
                holder.employee_name.setText(allRoutes.get(position).getString("employee_name"));
                ((View) holder.employee_name.getParent()).setVisibility(View.VISIBLE);
            }
            else ((View) holder.employee_name.getParent()).setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("AllRouteData", "data " + e.getLocalizedMessage());
        }
    }

    @Override
    public int getItemCount() {
        return allRoutes.size();
    }

    public class CustomeRow extends RecyclerView.ViewHolder {

        TextView name_of_route, route_cities, fare, distance, employee_name;

        public CustomeRow(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            name_of_route = itemView.findViewById(R.id.name_of_route);
            route_cities = itemView.findViewById(R.id.route_cities);
            fare = itemView.findViewById(R.id.fare);
            distance = itemView.findViewById(R.id.distance);
            employee_name = itemView.findViewById(R.id.employee_name);

            itemView.setOnClickListener(v -> {
                // The position is read at tap time, and NO_POSITION (-1) is skipped so a tap
                // during a layout change does nothing instead of indexing the list with -1.
                int position = getAbsoluteAdapterPosition();
                if (position != RecyclerView.NO_POSITION) onItemSelected.onItemSelection(allRoutes.get(position));
            });
        }
    }


    /**
     * Callback the host passes in to receive the tapped route's JSON.
     */
    interface OnItemSelected {
        void onItemSelection(JSONObject jsonObject);
    }

}
