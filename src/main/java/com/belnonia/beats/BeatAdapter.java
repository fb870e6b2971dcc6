/*
 * Shows beats in a RecyclerView with a check icon per row, and records taps in a selection list
 * shared by reference with the creating activity. Binding sets each icon from membership in that
 * list. In single-select mode a tap replaces the whole selection and rebinds the previously
 * checked row and the tapped row. In multi-select mode a tap toggles membership and swaps the icon
 * in place, and getSelectList returns the live list itself.
 */
package com.belnonia.beats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class BeatAdapter extends RecyclerView.Adapter<BeatAdapter.BeatItemView> {

    ArrayList<BeatPojo> mBeatList;

    /**
     * The constructor always replaces this initial list with the caller's list.
     */
    ArrayList<BeatPojo> mSelectList = new ArrayList<>();
    /**
     * Adapter position of the most recently bound checked row, or -1 before any. It is used to
     * redraw the old check mark when the single selection moves.
     */
    private int lastCheckedPosition = -1;

    boolean isSingleSelect = false;

    public BeatAdapter(ArrayList<BeatPojo> mBeatList, ArrayList<BeatPojo> mSelectList) {
        this.mBeatList = mBeatList;
        this.mSelectList = mSelectList;
    }

    public void setIsSingleSelect(boolean bool){
        isSingleSelect = bool;
    }

    public class BeatItemView extends RecyclerView.ViewHolder {

        TextView beatName;
        TextView cityName;
        ImageView checkBox;

        public BeatItemView(@NonNull View itemView) {
            super(itemView);

            beatName = itemView.findViewById(R.id.beatName);
            cityName = itemView.findViewById(R.id.cityName);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    @NonNull
    @Override
    public BeatItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beat_iteam, parent, false);
        return new BeatItemView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BeatItemView holder, int position) {
        holder.beatName.setText(mBeatList.get(position).getBeatName());
        holder.cityName.setText(mBeatList.get(position).getCity());


        // The position is read from the holder at click time rather than captured at bind time, so
        // the listener still finds the right row after items shift.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSingleSelect){
                    // Clearing before adding keeps at most one entry in single mode. The two
                    // notify calls rebind the old and new rows so their icons follow the list.
                    mSelectList.clear();
                    mSelectList.add(mBeatList.get(holder.getAbsoluteAdapterPosition()));
                    notifyItemChanged(lastCheckedPosition);
                    notifyItemChanged(holder.getAbsoluteAdapterPosition());
                }else {
                    // Membership decides whether the tap unchecks or checks, and the icon is
                    // changed directly without a rebind.
                    if (mSelectList.contains(mBeatList.get(holder.getAbsoluteAdapterPosition()))) {
                        mSelectList.remove(mBeatList.get(holder.getAbsoluteAdapterPosition()));
                        holder.checkBox.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.check_box));
                    } else {
                        mSelectList.add(mBeatList.get(holder.getAbsoluteAdapterPosition()));
                        holder.checkBox.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.check_box_fill));
                    }
                }
            }
        });

        if(mSelectList.contains(mBeatList.get(holder.getAbsoluteAdapterPosition()))){
            // Binding is the only place this is updated, so it tracks the last checked row that
            // was drawn.
            lastCheckedPosition = holder.getAbsoluteAdapterPosition();
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.check_box_fill));
        }else {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.check_box));
        }
    }

    public ArrayList<BeatPojo> getSelectList(){
        return mSelectList;
    }

    @Override
    public int getItemCount() {
        return mBeatList.size();
    }
}
