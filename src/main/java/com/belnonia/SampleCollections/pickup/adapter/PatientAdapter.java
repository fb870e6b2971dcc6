/*
 * Shows a list of patient records as rows built from the patient_item layout, and lets the hosting
 * screen react to taps. The adapter keeps the caller's own list rather than a copy. The delete
 * icon removes an entry from that shared list in place, so whoever passed the list in sees the
 * removal too. Taps on a row and taps on its change-typology button both go to the single
 * OnPatientClickListener, which gets the record and its current position. The two flags decide
 * which controls each row shows.
 */
package com.belnonia.SampleCollections.pickup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class PatientAdapter  extends RecyclerView.Adapter<PatientAdapter.PatientViewHolder> {

    /**
     * Deleting a row removes the entry from this same list object, and getItemCount reads its size
     * live, so the caller must not swap or resize the list without notifying the adapter.
     */
    private ArrayList<PatientPojo> mPatientList;
    private Context mContext;
    private PatientAdapter.OnPatientClickListener mOnPatientClickListener;
    /**
     * Only setIsDelete changes this flag, and it can only switch the delete icon on; nothing here
     * switches it back off.
     */
    private boolean isDelete = false;
    /**
     * Fixed at construction; it decides whether every row shows the change-typology button.
     */
    private boolean isTypology = true;


    public PatientAdapter(Context mContext, ArrayList<PatientPojo> mPatientList,boolean isTypology ,PatientAdapter.OnPatientClickListener mOnPatientClickListener) {
        this.mContext = mContext;
        this.mPatientList = mPatientList;
        this.mOnPatientClickListener = mOnPatientClickListener;
        this.isTypology = isTypology;
    }

    /**
     * Nothing is redrawn here, so rows that are already bound keep their old icon visibility until
     * they are bound again.
     */
    public void setIsDelete(){
        isDelete = true;
    }

    public class PatientViewHolder extends RecyclerView.ViewHolder {


        TextView nikshayId , patientName , typologyName ,contactNo , address,typologyTxt ;
        Button  changeTypologyBtn ;
        ImageView deleteItem ;

        public PatientViewHolder(@NonNull View itemView) {
            super(itemView);
            deleteItem = itemView.findViewById(R.id.deleteItem);
            nikshayId = itemView.findViewById(R.id.nikshayId);
            patientName = itemView.findViewById(R.id.patientName);
            typologyTxt = itemView.findViewById(R.id.typologyTxt);
            typologyName = itemView.findViewById(R.id.typologyName);
            contactNo = itemView.findViewById(R.id.contactNo);
            address = itemView.findViewById(R.id.address);
            changeTypologyBtn = itemView.findViewById(R.id.changeTypologyBtn);
        }
    }

    public interface OnPatientClickListener{
        /**
         * The same callback fires for a row tap and for a change-typology tap, so the receiver
         * cannot tell from the arguments which control was pressed.
         */
        void OnPatientClick(PatientPojo mPatientPojo , int isPosition);
    }

    @NonNull
    @Override
    public PatientAdapter.PatientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =   LayoutInflater.from(parent.getContext()).inflate(R.layout.patient_item ,parent , false);
        return new PatientAdapter.PatientViewHolder(view);
    }

    @SuppressLint("Recycle")
    @Override
    public void onBindViewHolder(@NonNull PatientViewHolder holder, int position) {
        holder.nikshayId.setText(mPatientList.get(position).getNikshayId());
        // Builds one line from three fields, for example name "A", age "34" and gender "Male" give
        // "A | <age label> (34) | Male", where the label comes from the age string resource.
        holder.patientName.setText(mPatientList.get(position).getPatientName() + " | "+mContext.getString(R.string.age)+" ("+mPatientList.get(position).getAge()+") | "+ mPatientList.get(position).getGender());
        holder.contactNo.setText(mPatientList.get(position).getContactNo());
        holder.address.setText(mPatientList.get(position).getAddress());
        // Set on every bind because holders are recycled, and a reused holder must not keep the
        // previous row's visibility.
        holder.deleteItem.setVisibility((isDelete) ? View.VISIBLE : View.GONE);
        holder.deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bind-time position
                // argument, because earlier removals shift the rows. After rows 1 and 2 are
                // deleted, a holder first bound at 3 now reports 1. NO_POSITION means the holder
                // is no longer part of the data, for example while it is being removed.
                int removedPosition = holder.getAbsoluteAdapterPosition();
                if (removedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                mPatientList.remove(removedPosition);
                // The entry is removed from the list first so that the item count already matches
                // when RecyclerView processes the removal notice.
                notifyItemRemoved(removedPosition);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPatientClickListener != null) {
                    // The position is read again at tap time, for the same shifting reason as on
                    // delete.
                    mOnPatientClickListener.OnPatientClick(mPatientList.get(holder.getAbsoluteAdapterPosition()) , holder.getAbsoluteAdapterPosition());
                }
            }
        });

        holder.typologyTxt.setVisibility(View.VISIBLE);
        holder.typologyName.setVisibility(View.VISIBLE);
        // The typology text stays visible on every row; only the button depends on isTypology.
        holder.changeTypologyBtn.setVisibility((isTypology) ? View.VISIBLE : View.GONE);
        holder.changeTypologyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPatientClickListener != null) {
                    mOnPatientClickListener.OnPatientClick(mPatientList.get(holder.getAbsoluteAdapterPosition()) , holder.getAbsoluteAdapterPosition());
                }
            }
        });

        // Shows the test type and the typology name joined by " | ".
        holder.typologyName.setText(mPatientList.get(position).getTestType() + " | " + mPatientList.get(position).getTypologyName());


    }

    @Override
    public int getItemCount() {
        return mPatientList.size();
    }


}
