/*
 * RecyclerView adapter that shows each AcknowledgePojo as a row with product name, quantity and an
 * acknowledge button. The button's look depends on whether the status is "0". Taps go to the
 * listener only while the status is still "0", so already acknowledged rows do nothing.
 */
package com.belnonia.acknowledge_sample;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class AcknowledgeSampleAdapter  extends RecyclerView.Adapter<AcknowledgeSampleAdapter.AcknowledgeSampleViewHolder> {
    /**
     * The caller's list itself, not a copy; its changes appear after the caller's notify calls.
     */
    ArrayList<AcknowledgePojo> mList;
    SetProductClickListener mSetProductClickListener;
    /**
     * Used to look up the button drawables and text colours while binding.
     */
    Context mContext;


    public AcknowledgeSampleAdapter(Context mContext, ArrayList<AcknowledgePojo> mDataList, SetProductClickListener listener) {
        this.mList = mDataList;
        this.mSetProductClickListener = listener;
        this.mContext = mContext;
    }

    @Override
    public AcknowledgeSampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View contactView = inflater.inflate(R.layout.acknowledge_sample_item, parent, false);
        return new AcknowledgeSampleViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(AcknowledgeSampleViewHolder holder, int position) {
        // Reads the item at the holder's absolute adapter position rather than the position
        // argument.
        holder.drugName.setText(mList.get(holder.getAbsoluteAdapterPosition()).getProductName());
        holder.qtyTv.setText("Quantity "+mList.get(holder.getAbsoluteAdapterPosition()).getQty());

        // Status "0", in any case, means not yet acknowledged. Any other value, such as the "1"
        // the activity sets, gets the plain acknowledged style with no background.
        if(mList.get(holder.getAbsoluteAdapterPosition()).getAcknowledgeStatus().equalsIgnoreCase("0")
        ){
            holder.acknowledgeBnt.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_primary));
            holder.acknowledgeBnt.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
            holder.acknowledgeBnt.setText("Acknowledge");
        } else {
            holder.acknowledgeBnt.setBackground(null);
            holder.acknowledgeBnt.setTextColor(ContextCompat.getColor(mContext, R.color.text_success));
            holder.acknowledgeBnt.setText("Acknowledged");
        }

        // Set again on every bind. The status is checked when the tap happens, using the holder's
        // current position, so a row acknowledged after binding ignores taps.
        holder.acknowledgeBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSetProductClickListener != null && mList.get(holder.getAbsoluteAdapterPosition()).getAcknowledgeStatus().equalsIgnoreCase("0")) {
                    mSetProductClickListener.OnProductOnClick(mList.get(holder.getAbsoluteAdapterPosition()));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class AcknowledgeSampleViewHolder extends RecyclerView.ViewHolder {

        TextView drugName, qtyTv;
        TextView acknowledgeBnt;

        public AcknowledgeSampleViewHolder(View itemView) {
            super(itemView);

            drugName = itemView.findViewById(R.id.drugName);
            qtyTv = itemView.findViewById(R.id.qtyTv);
            acknowledgeBnt = itemView.findViewById(R.id.acknowledgeBnt);
        }
    }

    /**
     * Implemented by the activity, which sends the tapped row's id to the server.
     */
    public interface SetProductClickListener {
        void OnProductOnClick(AcknowledgePojo mDataModel);
    }
}
