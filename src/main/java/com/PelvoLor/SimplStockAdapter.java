package com.PelvoLor;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * RecyclerView adapter that shows one stock row per SimpPoJo and writes the user's secondary and
 * free quantities straight back into those list items. -1000 marks a quantity or value that has
 * not been entered. Each secondary quantity edit recomputes that row's value as quantity × rate,
 * fills the price field, and then sums every row and reports the total through the onValueUpdate
 * callback. The list reference comes from the caller and is replaced by setList, so the caller and
 * the adapter mutate the same objects.
 */
public class SimplStockAdapter extends RecyclerView.Adapter<SimplStockAdapter.RowView> {

    ArrayList<SimpPoJo> arrayList;
    Activity activity;
    /**
     * When false, only the secondary quantity and free quantity fields are disabled.
     */
    boolean isFormEditable;
    onValueUpdate onValueUpdate;


    public SimplStockAdapter(Activity activity, ArrayList<SimpPoJo> simpPoJoArrayList,boolean isFormEditable,onValueUpdate onValueUpdate) {
        this.arrayList = simpPoJoArrayList;
        this.activity = activity;
        this.isFormEditable=isFormEditable;
        this.onValueUpdate=onValueUpdate;

    }

    @NonNull
    @Override
    public RowView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simplyfied_stocktally_row, parent, false);
        return new RowView(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RowView holder, int position) {

        // An empty packaging string hides the line, and an MRP of exactly 0.0 is treated as
        // absent.
        if(arrayList.get(position).getPackaging().equalsIgnoreCase("")){
            holder.packaging.setVisibility(View.GONE);
        }else{
            holder.packaging.setVisibility(View.VISIBLE);
        }

        if(arrayList.get(position).getMrp()==0.0){
            holder.drugMrp.setVisibility(View.GONE);
        }else{
            holder.drugMrp.setVisibility(View.VISIBLE);
        }

        holder.packaging.setText(activity.getResources().getString(R.string.pack_box)+arrayList.get(position).getPackaging());
        holder.drugMrp.setText(activity.getResources().getString(R.string.mrp_400)+String.valueOf(arrayList.get(position).getMrp()));
        holder.drugRate.setText(activity.getResources().getString(R.string.rate_200)+String.valueOf(arrayList.get(position).getRate()));
        holder.drugName.setText(arrayList.get(position).getDrugName());
        // The sentinel must be stored as new BigDecimal(-1000): BigDecimal.equals also compares
        // scale, so -1000.00 would not match and would be shown as a number.
        if(arrayList.get(position).getSecondaryValue().equals(new BigDecimal(-1000)) ){
            holder.secondary_price.setText("");
        }else{
            holder.secondary_price.setText(arrayList.get(position).getSecondaryValue().toString());
        }

        // Setting text on these EditTexts fires the TextWatchers attached in RowView. Binding the
        // quantity therefore recomputes the value from quantity × rate, overwrites the price set
        // above, and calls sumSecondaryValue again.
        if(arrayList.get(position).getSecondaryQty()== -1000){
            holder.secondary_qty.setText("");
        }else{
            holder.secondary_qty.setText(String.valueOf(arrayList.get(position).getSecondaryQty()));
        }

        if(arrayList.get(position).getFreeQty()==-1000){
            holder.free_qty.setText("");
        }else{
            holder.free_qty.setText(""+arrayList.get(position).getFreeQty());
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class RowView extends RecyclerView.ViewHolder {
        /**
         * Secondary price is never disabled here; its text is always derived in the quantity
         * watcher.
         */
        EditText secondary_qty, secondary_price, free_qty;
        TextView drugName, packaging,drugMrp, drugRate;

        public RowView(View itemView) {
            super(itemView);

            drugName=itemView.findViewById(R.id.drugname);
            packaging=itemView.findViewById(R.id.packaging);
            drugMrp=itemView.findViewById(R.id.mrp);
            drugRate=itemView.findViewById(R.id.rate);
            secondary_qty = itemView.findViewById(R.id.secondary_qty);
            secondary_price = itemView.findViewById(R.id.secondary_price);
            free_qty = itemView.findViewById(R.id.free_qty);
            if (!isFormEditable){
                secondary_qty.setEnabled(false);
                free_qty.setEnabled(false);
            }


            // A blank entry or a lone "-" (typing in progress) stores the -1000 sentinel; anything
            // else is parsed as an int into the row found by getAbsoluteAdapterPosition.
            free_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String free_qty_str = free_qty.getText().toString().trim();
                    if(free_qty_str.isEmpty() || free_qty_str.equalsIgnoreCase("-")){
                        arrayList.get(getAbsoluteAdapterPosition()).setFreeQty(-1000);
                    }else{
                        arrayList.get(getAbsoluteAdapterPosition()).setFreeQty(Integer.parseInt(free_qty_str));
                    }
                }
            });

            // Keeps the quantity, the value and the price field in step: clearing the quantity
            // resets both quantity and value to the sentinel and empties the price field.
            secondary_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String secondaryQty = secondary_qty.getText().toString().trim();
                    if(secondaryQty.isEmpty() || secondaryQty.equalsIgnoreCase("-")){
                        arrayList.get(getAbsoluteAdapterPosition()).setSecondaryQty(-1000);
                        arrayList.get(getAbsoluteAdapterPosition()).setSecondaryValue(new BigDecimal(-1000));
                        secondary_price.setText(null);
                    }else{
                        arrayList.get(getAbsoluteAdapterPosition()).setSecondaryQty(Integer.parseInt(secondaryQty));
                        // Example: a quantity of 3 at a rate of 12.5 gives 37.5, stored as 37.50
                        // after setScale(2, HALF_EVEN).
                        BigDecimal secondaryValue=new BigDecimal(arrayList.get(getAbsoluteAdapterPosition()).getSecondaryQty())
                                .multiply(new BigDecimal(arrayList.get(getAbsoluteAdapterPosition()).getRate()));
                        arrayList.get(getAbsoluteAdapterPosition()).setSecondaryValue(secondaryValue.setScale(2,BigDecimal.ROUND_HALF_EVEN));
                        secondary_price.setText(String.valueOf(arrayList.get(getAbsoluteAdapterPosition()).getSecondaryValue()));
                    }
                    // Runs after every change, including a cleared quantity, so the reported total
                    // always matches the current rows.
                    sumSecondaryValue();
                }
            });
        }



    }

    /**
     * Swaps in a new list and redraws every row. Rebinding fires the watchers, so the totals are
     * reported again.
     */
    public void setList(ArrayList<SimpPoJo> PelvoLor) {
        this.arrayList = PelvoLor;
        notifyDataSetChanged();

    }


    /**
     * Adds up only rows whose value is not the sentinel, and counts their quantities. Example:
     * rows of 37.50 (quantity 3), unset, and 10.00 (quantity 2) report 47.50 and 5. Free
     * quantities are not counted.
     */
    void sumSecondaryValue() {
        int quantity=0;
        BigDecimal SecondaryValue = new BigDecimal(0);
        for (int i = 0; i < arrayList.size(); i++) {
            Log.d("SumValue", "secvalue " + arrayList.get(i).getSecondaryValue());
            if (!arrayList.get(i).getSecondaryValue().equals(new BigDecimal(-1000))){
                quantity = quantity + arrayList.get(i).getSecondaryQty();
                SecondaryValue = SecondaryValue.add(arrayList.get(i).getSecondaryValue()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }
        }
        Log.d("SumValue", "Secondary Total " + SecondaryValue);
        onValueUpdate.onSecondaryValueUpdate(SecondaryValue,quantity);
    }


    /**
     * Receives the summed secondary value and the total quantity after each secondary quantity
     * edit.
     */
    public interface onValueUpdate {
        void onSecondaryValueUpdate(BigDecimal sumValue, int quantity);
    }
}
