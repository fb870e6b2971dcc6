/*
 * Shows beats as rows with name, city and a checkbox. Each checkbox change is written straight
 * back into the BeatModel list passed to the constructor, as is_checked 1 or 0. The constructor
 * stores the caller's list itself, so the caller can read the selections from it afterwards.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.List;

public class BeatRec extends RecyclerView.Adapter<BeatRec. Custom> {
    List<BeatModel > beatModels;
    Activity activity;

    public BeatRec(Activity activity , List<BeatModel> beatModels ) {

        this.activity = activity ;
        this.beatModels = beatModels ;
    }


    @NonNull
    @Override
    public BeatRec.Custom onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so explicit RecyclerView layout params are set to fill the
        // width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beat_row_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BeatRec. Custom (view);
    }

    @Override
    public void onBindViewHolder(@NonNull BeatRec. Custom holder, int position) {
        holder.beatname.setText(beatModels.get(position).getBeat_name() );
        holder.city.setText(beatModels.get(position).getCity() );
        // drop the recycled row's listener so setChecked doesn't update its old item
        holder.box.setOnCheckedChangeListener(null);
        // Any value other than 0 shows as checked.
        if(beatModels.get(position).getIs_checked()==0)
            holder.box.setChecked(false);
        else
            holder.box.setChecked(true);

        // Attached only after setChecked, so restoring the stored state does not write back to the
        // model.
        holder.box.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                beatModels.get(position).setIs_checked(1);
            } else{
                beatModels.get(position).setIs_checked(0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beatModels.size();
    }

    /**
     * Only caches the row's views; binding sets the text, the checked state and the listener.
     */
    public  class  Custom extends RecyclerView.ViewHolder
    {
        CheckBox box ;
        TextView beatname,city;
        public Custom(@NonNull View itemView) {
            super(itemView);
            beatname= itemView.findViewById(R.id.beatName);
            city= itemView.findViewById(R.id.city);
            box= itemView.findViewById(R.id.checkBox);


        }
    }


}
