/*
 * Renders a list of DrugToDo items, each with a prescribed switch and two image-based check boxes
 * for the top-five and detailing flags, and writes user changes directly into those objects.
 * Binding reads all three flags from the item, while listeners attached once in the holder
 * constructor flip the flags and swap the check-box drawable in place. The is_editable flag, set
 * through setEditable, decides whether the three controls are enabled. setArr only replaces the
 * list reference and does not notify RecyclerView, so a refresh has to be requested separately
 * before the new items show.
 */
package com.belnonia.lotus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.DrugToDo;
import com.belnonia.R;

import java.util.ArrayList;

public class PrescribeAdapterLotus extends RecyclerView.Adapter<PrescribeAdapterLotus.CustomeView> {
    ArrayList<DrugToDo> drugToDos;
    Activity activity;
    /**
     * Defaults to false, so rows are read-only until setEditable(true) is called and the rows are
     * bound again.
     */
    boolean is_editable;

    public PrescribeAdapterLotus(Activity activity, ArrayList<DrugToDo> drugToDos) {
        this.drugToDos = drugToDos;
        this.activity = activity;
    }

    public void setEditable(boolean is_editable) {
        this.is_editable = is_editable;
    }

    public void setArr(ArrayList<DrugToDo> arrayList) {
        this.drugToDos=arrayList;
    }

    @NonNull

    @Override
    public CustomeView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set by hand to fill the width and
        // wrap the height.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prescribed_items_layout, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomeView(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomeView holder, int position) {

        holder.product.setText(drugToDos.get(position).getDrugName());
        // Empty box means false and filled box means true; the click handlers use the same pair of
        // drawables, so a bound row and a clicked row look alike.
        if (!drugToDos.get(position).getIsTopFive()) {
            holder.checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));


        } else {
            holder.checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
        }
        if (!drugToDos.get(position).getIsDetailing()) {
            holder.checkbox2.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));


        } else {
            holder.checkbox2.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
        }
        holder.toggleButton1.setChecked(drugToDos.get(position).getIsPrescribed());

        holder.toggleButton1.setChecked(drugToDos.get(position).getIsPrescribed());
        // Disabled views do not perform clicks, so the image listeners cannot change the flags
        // while the list is read-only.
        holder.toggleButton1.setEnabled(is_editable);
        holder.checkbox.setEnabled(is_editable);
        holder.checkbox2.setEnabled(is_editable);
    }

    @Override
    public int getItemCount() {
        return drugToDos.size();
    }

    public class CustomeView extends RecyclerView.ViewHolder {
        SwitchCompat toggleButton1;
        ImageView checkbox,checkbox2;
        TextView product;

        public CustomeView(@NonNull View itemView) {
            super(itemView);
            toggleButton1 = itemView.findViewById(R.id.toggleButton1);
            checkbox = itemView.findViewById(R.id.checkbox);
            checkbox2 = itemView.findViewById(R.id.checkbox2);
            product = itemView.findViewById(R.id.product);

            // The listeners resolve the item by the holder's current position when the event
            // happens, so they follow the row as the holder is recycled.
            toggleButton1.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    drugToDos.get(getAdapterPosition()).setIsPrescribed(isChecked);

                }else{
                    drugToDos.get(getAdapterPosition()).setIsPrescribed(false);
                }
            });
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click toggles the flag and redraws only this image, without calling
                    // notifyItemChanged.
                    if (!drugToDos.get(getAbsoluteAdapterPosition()).getIsTopFive()) {
                        drugToDos.get(getAbsoluteAdapterPosition()).setIsTopFive(true);
                        checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));


                    } else {

                                 drugToDos.get(getAbsoluteAdapterPosition()).setIsTopFive(false);
                                checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));

                    }
                }
            });

            checkbox2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!drugToDos.get(getAbsoluteAdapterPosition()).getIsDetailing()) {
                        drugToDos.get(getAbsoluteAdapterPosition()).setIsDetailing(true);
                        checkbox2.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));


                    } else {

                        drugToDos.get(getAbsoluteAdapterPosition()).setIsDetailing(false);
                        checkbox2.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));

                    }
                }
            });

        }


    }

}
