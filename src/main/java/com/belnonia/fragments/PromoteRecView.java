/*
 * Adapter for a list of `DrugToDo` items where each row has a product name, a checkbox image for
 * the promoted flag and editable fields whose text is written straight back into the shared list.
 * Two flags fixed at construction shape every row: `is_lotus` switches between a sample-quantity
 * field and demand/remark fields, and `is_sample_distribution_enabled` shows a remaining-sample
 * count and caps the entered quantity at the assigned amount. Listeners are attached once per view
 * holder and locate their item by the holder's adapter position when they fire, so they follow the
 * holder as it is recycled. `onBindViewHolder` pushes model values into the fields and raises the
 * holder's `binding` flag so the quantity watcher stores the value without marking the item
 * promoted.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.DrugToDo;
import com.Melvero.Helperfunctions;
import com.google.android.material.textfield.TextInputLayout;
import com.belnonia.R;

import java.util.ArrayList;

public class PromoteRecView extends RecyclerView.Adapter<PromoteRecView.CustomeView> {
    Activity activity;
    ArrayList<DrugToDo> drugToDos;
    /**
     * Both flags are compared against 1 (and 0 in `calculateQtyRemaining`); 1 turns the mode on.
     */
    int is_lotus,is_sample_distribution_enabled;

    public PromoteRecView(
            Activity activity,
            ArrayList<DrugToDo> drugToDos,
            int is_lotus,
            int is_sample_distribution_enabled) {
        this.activity = activity;
        this.drugToDos=drugToDos;
        this.is_lotus=is_lotus;
        this.is_sample_distribution_enabled=is_sample_distribution_enabled;
    }

    /**
     * One holder per visible row; the views it shows or hides depend only on the adapter flags,
     * not on the item.
     */
    public class CustomeView extends RecyclerView.ViewHolder{
        TextView product, available_qty;
        ImageView checkbox_image;
        EditText toggleButton1,reamrk_edt;
        LinearLayout sample_edt_lay;
        /**
         * True only while `onBindViewHolder` sets the quantity text, so that programmatic change
         * doesn't set the promoted flag or the checkbox image.
         */
        boolean binding;

        TextInputLayout demand_generated_main;
        EditText demand_generated;

        public CustomeView(View itemView) {
            super(itemView);
            product = (TextView) itemView.findViewById(R.id.product);
            available_qty = (TextView) itemView.findViewById(R.id.available_qty);
            toggleButton1 = (EditText) itemView.findViewById(R.id.toggleButton1);
            reamrk_edt = (EditText) itemView.findViewById(R.id.reamrk_edt);
            checkbox_image = itemView.findViewById(R.id.checkbox_image);
            sample_edt_lay=itemView.findViewById(R.id.sample_edt_lay);

            demand_generated_main=itemView.findViewById(R.id.demand_generated_main);
            demand_generated=itemView.findViewById(R.id.demand_generated);

            Log.d("IsLotus","lotus "+is_lotus);
            // Lotus mode shows demand-generated and remark inputs and hides the sample layout;
            // otherwise the reverse.
            if (is_lotus==1){
                sample_edt_lay.setVisibility(View.GONE);
                demand_generated_main.setVisibility(View.VISIBLE);
                reamrk_edt.setVisibility(View.VISIBLE);
            }else{
                sample_edt_lay.setVisibility(View.VISIBLE);
                reamrk_edt.setVisibility(View.GONE);
                demand_generated_main.setVisibility(View.GONE);
            }

            if (is_sample_distribution_enabled==1){
                available_qty.setVisibility(View.VISIBLE);
            }else{
                available_qty.setVisibility(View.GONE);
            }

            demand_generated.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // An empty field stores 0 (which `onBindViewHolder` shows as empty); any other
                    // text is parsed with `Integer.parseInt`.
                    if (editable.toString().isEmpty()){
                        drugToDos.get(getAdapterPosition()).setGenerated_qty(0);
                    }else{
                        drugToDos.get(getAdapterPosition()).setGenerated_qty(Integer.parseInt(demand_generated.getText().toString()));
                    }
                }
            });

            reamrk_edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (editable.toString().isEmpty()){
                        // Remark text is kept in the item's `composition_name` field; clearing the
                        // field stores an empty string.
                        drugToDos.get(getAdapterPosition()).setComposition_name("");
                    }else{
                        drugToDos.get(getAdapterPosition()).setComposition_name(editable.toString());

                    }


                }
            });

            toggleButton1.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text or "0" stores a quantity of 0 and leaves the promoted flag as it
                    // was.
                    if (toggleButton1.getText().toString().equalsIgnoreCase("")
                            || toggleButton1.getText().toString().trim().equalsIgnoreCase("0")) {
                        drugToDos.get(getAdapterPosition()).setQty_product(0);
                    }else{
                        if (is_sample_distribution_enabled==1){
                            // Above the assigned amount the field is cleared, which fires this
                            // watcher again and stores 0; e.g. assigned 10 and typed 12 gives an
                            // alert, quantity 0 and remaining 10.
                            if (Integer.parseInt(toggleButton1.getText().toString())>drugToDos.get(getAdapterPosition()).getAssigned_qty()){
                                Helperfunctions.open_alert_dialog(activity,"",activity.getString(R.string.sample_qty_alert));
                                toggleButton1.setText("");
                            }else{
                                drugToDos.get(getAdapterPosition()).setQty_product(Integer.parseInt(toggleButton1.getText().toString()));
                                // A user-typed non-zero quantity also marks the item promoted and
                                // fills the checkbox; during binding both steps are skipped.
                                if (!binding) drugToDos.get(getAdapterPosition()).setIsPromoted(true);

                                if (!binding) checkbox_image.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));

                            }
                        }else{
                            drugToDos.get(getAdapterPosition()).setQty_product(Integer.parseInt(toggleButton1.getText().toString()));
                            if (!binding) drugToDos.get(getAdapterPosition()).setIsPromoted(true);

                            if (!binding) checkbox_image.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
                        }

                    }

                    // Runs after every change, including the one made during binding, so the
                    // remaining count always reflects the stored quantity.
                    calculateQtyRemaining(getAdapterPosition(),available_qty);


                }
            });

            checkbox_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the promoted flag and image, then enables the remark field only for
                    // promoted items.
                    setImage(checkbox_image,getAbsoluteAdapterPosition());

                    reamrk_edt.setEnabled(drugToDos.get(getAdapterPosition()).getIsPromoted());
                }
            });

        }

    }

    @Override
    public CustomeView onCreateViewHolder(ViewGroup parent, int viewType) {
        View motionView;
        // Inflated without a parent, so the row's layout params are set here: full width, height
        // from content.
        View itemLayoutView= LayoutInflater.from(parent.getContext()).inflate(R.layout.promote_new_row_layout,null);
        motionView=itemLayoutView;
        motionView.setLayoutParams(new RecyclerView.LayoutParams( RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new CustomeView(itemLayoutView);
    }

    /**
     * Only swaps the list reference; it calls no notify method itself.
     */
    public void setArr(ArrayList<DrugToDo> drugToDos) {
        this.drugToDos = drugToDos;
    }

    @Override
    public void onBindViewHolder(CustomeView holder, int position) {

        holder.product.setText(drugToDos.get(position).getDrugName());

        if(drugToDos.get(position).getIsPromoted()){
            holder.checkbox_image.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
        }else {
            holder.checkbox_image.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
        }

        // The flag brackets only the quantity `setText`; the demand and remark watchers fire
        // normally on bind and write back the same values.
        holder.binding=true;
        if(drugToDos.get(position).getQty_product()==0){
            holder.toggleButton1.setText("");
        }else{
            holder.toggleButton1.setText(""+drugToDos.get(position).getQty_product());
        }
        holder.binding=false;

        if (drugToDos.get(position).getGenerated_qty()==0){
            holder.demand_generated.setText("");
        }else{
            holder.demand_generated.setText(""+drugToDos.get(position).getGenerated_qty());
        }

        // `getComposition_name()` must not be null here, since `equalsIgnoreCase` is called on it.
        if(drugToDos.get(position).getComposition_name().equalsIgnoreCase("")){
            holder.reamrk_edt.setText("");
        }else{
            holder.reamrk_edt.setText(drugToDos.get(position).getComposition_name());
        }

        // Remarks are editable only while the item is promoted.
        holder.reamrk_edt.setEnabled(drugToDos.get(position).getIsPromoted());

        // Shows the stored remaining quantity without recomputing it.
        setQtyAvailable(holder.available_qty,holder.getAdapterPosition());
        
    }

    @Override
    public int getItemCount() {
        return drugToDos.size();
    }

    private void setImage(ImageView image, int position) {
        if (drugToDos.get(position).getIsPromoted()){
            drugToDos.get(position).setIsPromoted(false);

            image.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
        }else{
            drugToDos.get(position).setIsPromoted(true);
            image.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
        }
    }

    /**
     * When distribution is off, remaining quantity is left untouched. Otherwise remaining =
     * assigned − quantity; e.g. assigned 10, quantity 3 gives 7, shown as "Sample QTY:7".
     */
    private void calculateQtyRemaining(int pos,TextView available_qty){
        if (is_sample_distribution_enabled==0){
            return;
        }
        int sample_qty_updated=drugToDos.get(pos).getQty_product();
        int qty_remining=drugToDos.get(pos).getAssigned_qty()-sample_qty_updated;
        drugToDos.get(pos).setRemaining_qty(qty_remining);
        setQtyAvailable(available_qty,pos);


    }

    /**
     * Shows the item's current remaining quantity with a fixed label.
     */
    void setQtyAvailable(TextView available_qty,int pos){
        available_qty.setText("Sample QTY:"
                +""+ drugToDos.get(pos).getRemaining_qty());
    }
}
