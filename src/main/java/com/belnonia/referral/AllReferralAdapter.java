/*
 * Shows referral records, each a JSONObject, as rows with patient name, patient contact number and
 * referred-to doctor name. Tapping a row hands that row's JSONObject to the OnItemClick callback
 * supplied at construction. The list is held by reference, so callers that change it must notify
 * the adapter themselves.
 */
package com.belnonia.referral;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllReferralAdapter extends RecyclerView.Adapter<AllReferralAdapter.CuztomeRow> {
    /**
     * Each element supplies the patient_name, patient_contact_number and referred_to_doctor_name
     * keys read in onBindViewHolder.
     */
    ArrayList<JSONObject> jsonObjects;
    AllReferralAdapter.OnItemClick onItemClick;

    public AllReferralAdapter(ArrayList<JSONObject> list, AllReferralAdapter.OnItemClick onItemClick) {
        jsonObjects = list;
        this.onItemClick = onItemClick;
    }


    @NonNull
    @Override
    public CuztomeRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refferal_row_data_layout, parent, false);
        return new CuztomeRow(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CuztomeRow holder, int position) {
        JSONObject jsonObject = jsonObjects.get(position);
        // A missing key stops the remaining setText calls, so those views are cleared first and
        // stay empty rather than keep text from the row the recycled holder showed before.
        holder.patient_name_txt.setText("");
        holder.p_contact_txt.setText("");
        holder.referred_to_txt.setText("");
        try {
            holder.patient_name_txt.setText((jsonObject.getString("patient_name")));
            holder.p_contact_txt.setText((jsonObject.getString("patient_contact_number")));
            holder.referred_to_txt.setText((jsonObject.getString("referred_to_doctor_name")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsonObjects.size();
    }

    public class CuztomeRow extends RecyclerView.ViewHolder {
        TextView patient_name_txt,p_contact_txt,referred_to_txt;

        public CuztomeRow(@NonNull View itemView) {
            super(itemView);
            itemView.setClickable(true);
            patient_name_txt = (TextView) itemView.findViewById(R.id.patient_name_txt);
            p_contact_txt = (TextView) itemView.findViewById(R.id.p_contact_txt);
            referred_to_txt = (TextView) itemView.findViewById(R.id.referred_to_txt);
            // The listener is attached once per holder, and the position is looked up at tap time;
            // NO_POSITION, returned while the holder is not bound to a current item, skips the
            // callback.
            itemView.setOnClickListener(v -> {
                int pos = getAbsoluteAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) onItemClick.OnItemClick(jsonObjects.get(pos));
            });
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the exact JSONObject stored at the
     * tapped position.
     */
    public interface OnItemClick {
        void OnItemClick(JSONObject jsonObject);
    }
}
