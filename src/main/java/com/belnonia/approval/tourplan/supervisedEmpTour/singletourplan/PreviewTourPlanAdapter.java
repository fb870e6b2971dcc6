/*
 * Binds each PreviewPogo to a card that shows a numbered date and the city. The beat, campaign,
 * work agenda, client and working-with lines, and the two deviation lines, appear only when the
 * matching field is non-empty, all by the same hide-or-fill rule.
 */
package com.belnonia.approval.tourplan.supervisedEmpTour.singletourplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class PreviewTourPlanAdapter extends RecyclerView.Adapter<PreviewTourPlanAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<PreviewPogo> mList;


    public PreviewTourPlanAdapter(Context context, ArrayList<PreviewPogo> arrayList) {
        mContext = context;
        mList = arrayList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.preview_bribeno_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final com.belnonia.approval.tourplan.supervisedEmpTour.singletourplan.PreviewTourPlanAdapter.ItemViewHolder holder, int i) {

        // Numbering is 1-based on the adapter position, so the first row reads "1 • " followed by
        // its date.
        holder.dateTv.setText((i + 1) + " \u2022 " + mList.get(i).getDate());
        holder.cityTv.setText("City :- " + mList.get(i).getCity());

        // Each optional view is set to GONE or VISIBLE on every bind, never left as it was,
        // because a recycled holder keeps the visibility and text of its previous row. null and ""
        // both count as absent.
        if (mList.get(i).getDeviation()==null || mList.get(i).getDeviation().equalsIgnoreCase("")) {
            holder.deviationStatusTv.setVisibility(View.GONE);
            holder.deviationReason.setVisibility(View.GONE);

        } else {
            // A non-empty deviation shows both views even when deviation_reason is "", which
            // leaves the reason line with just its label. The status view only changes visibility
            // here; its text is not set.
            holder.deviationStatusTv.setVisibility(View.VISIBLE);
            holder.deviationReason.setVisibility(View.VISIBLE);
            holder.deviationReason.setText("Deviation Reason :- " + mList.get(i).getDeviation_reason());

        }

        // The same hide-or-fill rule follows for beat, campaign, work agenda, client names and
        // working-with names. Text is written only when the field is non-empty, so a hidden view
        // may still hold text from an earlier row.
        if (mList.get(i).getBeat_name() == null || mList.get(i).getBeat_name().equalsIgnoreCase("")) {
            holder.beatNameTv.setVisibility(View.GONE);
        } else {
            holder.beatNameTv.setVisibility(View.VISIBLE);
            holder.beatNameTv.setText("Beat Name :- "+mList.get(i).getBeat_name());
        }



        if (mList.get(i).getCamp_name() == null || mList.get(i).getCamp_name().equalsIgnoreCase("")) {
            holder.campaignTv.setVisibility(View.GONE);
        } else {
            holder.campaignTv.setVisibility(View.VISIBLE);
            holder.campaignTv.setText("Campaign Name :- " + mList.get(i).getCamp_name());
        }

        if (mList.get(i).getWork_agenda_name() == null || mList.get(i).getWork_agenda_name().equalsIgnoreCase("")) {
            holder.workAgendaTv.setVisibility(View.GONE);
        } else {
            holder.workAgendaTv.setVisibility(View.VISIBLE);
            holder.workAgendaTv.setText("Work Agenda :- " + mList.get(i).getWork_agenda_name());
        }

        if (mList.get(i).getClient_names() == null || mList.get(i).getClient_names().equalsIgnoreCase("")) {
            holder.clientName.setVisibility(View.GONE);
        } else {
            holder.clientName.setVisibility(View.VISIBLE);
            holder.clientName.setText("Client Name :- " + mList.get(i).getClient_names());
        }

        if (mList.get(i).getEmp_names() == null || mList.get(i).getEmp_names().equalsIgnoreCase("")) {
            holder.workingWithNames.setVisibility(View.GONE);
        } else {
            holder.workingWithNames.setVisibility(View.VISIBLE);
            holder.workingWithNames.setText("Working With Names :- " + mList.get(i).getEmp_names());
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Views are looked up once per holder and reused across binds, so onBindViewHolder makes no
     * findViewById calls.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv, cityTv, deviationStatusTv, beatNameTv, campaignTv, workAgendaTv;
        TextView deviationReason, workingWithNames, clientName;

        public ItemViewHolder(View itemView) {
            super(itemView);

            dateTv = itemView.findViewById(R.id.dateTv);
            workAgendaTv = itemView.findViewById(R.id.workAgendaTv);
            deviationStatusTv = itemView.findViewById(R.id.deviationStatusTv);
            cityTv = itemView.findViewById(R.id.cityTv);
            beatNameTv = itemView.findViewById(R.id.beatNameTv);
            campaignTv = itemView.findViewById(R.id.campaignTv);
            deviationReason = itemView.findViewById(R.id.deviationReason);
            workingWithNames = itemView.findViewById(R.id.workingWithNames);
            clientName = itemView.findViewById(R.id.clientName);
        }


    }

}
