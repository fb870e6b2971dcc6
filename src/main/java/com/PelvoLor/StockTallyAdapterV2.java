/*
 * A RecyclerView adapter lists drug stock rows and lets the user type two quantities per row: the
 * remaining stock and the secondary stock. On each edit, a text watcher multiplies the quantity by
 * the row's rate and rounds to two places. It stores the quantity and value as strings on the
 * shared DrugPojoStockTally objects and shows the value in the paired field. It then totals that
 * value column over every row and reports the total through onValueUpdate. The caller owns the
 * list, so edits land in its objects, and "-1000" entries are left out of every total.
 */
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

public class StockTallyAdapterV2 extends RecyclerView.Adapter<StockTallyAdapterV2.CuztomseView> {

    /**
     * Supplies string resources for the labels and the shared preferences read in the constructor.
     */
    Activity activity;
    // "-1000" in any stock or value field marks an empty entry
    ArrayList<DrugPojoStockTally> drugPojoStockTallies;
    /**
     * Receives every total, so it must be non-null before any edit or sum runs.
     */
    onValueUpdate onValueUpdate;
    /**
     * Read only when each holder is built, so changing it later does not affect holders that
     * already exist.
     */
    boolean isFormEditable;
    int  is_stockopening_editable,is_stock_purchase_editable;

    public StockTallyAdapterV2(Activity activity, ArrayList<DrugPojoStockTally> drugPojoStockTallies, StockTallyAdapterV2.onValueUpdate onValueUpdate,boolean isFormEditable) {
        this.activity = activity;
        this.drugPojoStockTallies = drugPojoStockTallies;
        this.onValueUpdate = onValueUpdate;
        this.isFormEditable = isFormEditable;

        // Both flags come from "MyPrefs" and default to 1 when the key is absent.
        is_stockopening_editable=activity.getSharedPreferences("MyPrefs",Activity.MODE_PRIVATE).getInt("is_stockopening_editable",1);
        is_stock_purchase_editable=activity.getSharedPreferences("MyPrefs",Activity.MODE_PRIVATE).getInt("is_stock_purchase_editable",1);
    }

    /**
     * The watchers look rows up through this field at edit time, so after the swap they write into
     * the new list.
     */
    public void setList(ArrayList<DrugPojoStockTally> list) {
        this.drugPojoStockTallies = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CuztomseView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing a null parent drops the root's layout params, which is why the next line sets
        // full width and wrapped height explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.getstock_item_v2, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CuztomseView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CuztomseView holder, final int position) {

        holder.drugName.setText(drugPojoStockTallies.get(position).getDrugName());

        // An empty packaging string or an MRP of 0 hides that label, but its text is still filled
        // in below.
        if (drugPojoStockTallies.get(position).getPackaging().equalsIgnoreCase("")) {
            holder.packaging.setVisibility(View.GONE);
        } else {
            holder.packaging.setVisibility(View.VISIBLE);
        }
        if (drugPojoStockTallies.get(position).getMrp()==0) {
            holder.drugMrp.setVisibility(View.GONE);
        } else {
            holder.drugMrp.setVisibility(View.VISIBLE);
        }



        holder.packaging.setText(activity.getResources().getString(R.string.pack_box) + drugPojoStockTallies.get(position).getPackaging());
        holder.drugMrp.setText(activity.getResources().getString(R.string.mrp_400) + drugPojoStockTallies.get(position).getMrp());
        holder.drugRate.setText(activity.getResources().getString(R.string.rate_200) + drugPojoStockTallies.get(position).getRate());

        // Setting text here fires the remain and secondary_qty watchers attached in the holder
        // constructor, so binding a row also recomputes that row's value and reports a fresh
        // total.
        if (drugPojoStockTallies.get(position).getRemaining_stock().equals("-1000")) {
            holder.remain.setText("");
        } else {
            holder.remain.setText(""+drugPojoStockTallies.get(position).getRemaining_stock());
        }
        if (drugPojoStockTallies.get(position).getRemain_value().equals("-1000")) {
            holder.remain_value.setText("");
        } else {
            holder.remain_value.setText(""+drugPojoStockTallies.get(position).getRemain_value());
        }


        if (drugPojoStockTallies.get(position).getSecondary_value().equals("-1000")) {
            holder.secondary_price.setText("");
        } else {
            holder.secondary_price.setText(""+drugPojoStockTallies.get(position).getSecondary_value());
        }

        if (drugPojoStockTallies.get(position).getSecondary_stock().equals("-1000")) {
            holder.secondary_qty.setText("");
        } else {
            holder.secondary_qty.setText(""+drugPojoStockTallies.get(position).getSecondary_stock());
        }

    }

    @Override
    public int getItemCount() {
        // A null list would throw here, so setList must never be given null.
        return drugPojoStockTallies.size();
    }


    /**
     * Adds every close_value except "-1000" and rescales to two places with HALF_EVEN after each
     * addition. For "1.005" and "2.015", the first step gives 1.00 because the 0 before the 5 is
     * even. Then 1.00 + 2.015 = 3.015, which becomes 3.02. Any other non-numeric string makes the
     * BigDecimal constructor throw.
     */
    private void sumClosingValue() {
        BigDecimal totalValue = new BigDecimal(0);

        for (int i = 0; i < drugPojoStockTallies.size(); i++) {
            Log.d("SumValue", "closevalue " + drugPojoStockTallies.get(i).getClose_value());
            if(drugPojoStockTallies.get(i).getClose_value().equalsIgnoreCase("-1000")){

            }else{
                totalValue = totalValue.add(new BigDecimal(drugPojoStockTallies.get(i).getClose_value())).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }
        }
        Log.d("SumValue", "Closing Total " + totalValue);
        onValueUpdate.onClosingValeUpdate(totalValue.toString());
    }

    /**
     * Totals the remain_value column and sends it to onPurchaseValeUpdate. It runs at the end of
     * setClosing.
     */
    private void sumPurchaseValue() {
        BigDecimal totalValue = new BigDecimal(0);

        for (int i = 0; i < drugPojoStockTallies.size(); i++) {
            Log.d("SumValue", "secvalue " + drugPojoStockTallies.get(i).getRemain_value());
            if(drugPojoStockTallies.get(i).getRemain_value().equalsIgnoreCase("-1000")){

            }else{
                totalValue = totalValue.add(new BigDecimal(drugPojoStockTallies.get(i).getRemain_value())).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }
        }
        Log.d("SumValue", "Purchase Total " + totalValue);
        onValueUpdate.onPurchaseValeUpdate(totalValue.toString());
    }

    /**
     * Totals the secondary_value column and is called after every change to a secondary_qty field.
     */
    private void sumSecondaryValue() {
        BigDecimal totalValue = new BigDecimal(0);

        for (int i = 0; i < drugPojoStockTallies.size(); i++) {
            Log.d("SumValue", "secvalue " + drugPojoStockTallies.get(i).getSecondary_value());
            if(drugPojoStockTallies.get(i).getSecondary_value().equalsIgnoreCase("-1000")){

            }else{
                totalValue = totalValue.add(new BigDecimal(drugPojoStockTallies.get(i).getSecondary_value())).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }
        }
        Log.d("SumValue", "Secondary Total " + totalValue);
        onValueUpdate.onSecondaryValueUpdate(totalValue.toString());
    }

    /**
     * Sums the same remain_value column and reports through the same purchase callback as
     * sumPurchaseValue. It is the one the remain watcher calls.
     */
    private void sumRemainValue() {
        BigDecimal totalValue = new BigDecimal(0);

        for (int i = 0; i < drugPojoStockTallies.size(); i++) {
            Log.d("SumValue", "secvalue " + drugPojoStockTallies.get(i).getSecondary_value());

            if(drugPojoStockTallies.get(i).getRemain_value().equalsIgnoreCase("-1000")){

            }else{
                totalValue = totalValue.add(new BigDecimal(drugPojoStockTallies.get(i).getRemain_value())).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }
        }
        Log.d("SumValue", "Secondary Total " + totalValue);
        onValueUpdate.onPurchaseValeUpdate(totalValue.toString());
    }

    /**
     * Rounds half-up on the exact binary value of d, returned as a double. For example,
     * round(12.3456, 2) gives 12.35. A negative place count throws, and a null d throws on
     * unboxing.
     */
    public double round(Double d, int decimal_place) {
        if (decimal_place < 0) {
            throw new IllegalArgumentException();
        }
        double response;
        // The exact binary value matters near halves. For example, 1.005 is stored slightly below
        // 1.005, so it rounds to 1.0 rather than 1.01.
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimal_place, BigDecimal.ROUND_HALF_UP);
        // String.valueOf on the result drops trailing zeros, so 12 × 1.0 is stored and shown as
        // "12.0", not "12.00".
        response = bd.doubleValue();
        return response;
    }

    /**
     * Listeners are attached once per holder, not per bind. They therefore resolve the current row
     * through getAdapterPosition each time text changes.
     */
    public class CuztomseView extends RecyclerView.ViewHolder {
        EditText remain, remain_value, secondary_qty, secondary_price;
        TextView drugName, packaging, drugMrp, drugRate;


        public CuztomseView(View itemView) {
            super(itemView);

            remain = itemView.findViewById(R.id.remain);
            remain_value = itemView.findViewById(R.id.remian_price);
            drugName = itemView.findViewById(R.id.drugname);
            packaging = itemView.findViewById(R.id.packaging);
            drugMrp = itemView.findViewById(R.id.mrp);
            drugRate = itemView.findViewById(R.id.rate);
            secondary_qty = itemView.findViewById(R.id.secondary_qty);
            secondary_price = itemView.findViewById(R.id.secondary_price);


            // Only the two quantity fields are disabled; the value fields stay enabled.
            if (!isFormEditable) {
                secondary_qty.setEnabled(false);
                remain.setEnabled(false);
            }


            secondary_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    String str_sec = secondary_qty.getText().toString().trim();
                    // A lone "-", "." or "-." is what appears while a number is being typed. It is
                    // stored as empty because parseDouble would throw on it.
                    if (str_sec.isEmpty() || str_sec.equalsIgnoreCase("-") || str_sec.equals(".") || str_sec.equals("-.")) {
                        // Marking both stock and value "-1000" makes sumSecondaryValue skip this
                        // row. Clearing secondary_price keeps the display in step with the row.
                        drugPojoStockTallies.get(getAdapterPosition()).setSecondary_stock("-1000");
                        drugPojoStockTallies.get(getAdapterPosition()).setSecondary_value("-1000");
                        secondary_price.setText(null);
                    } else {
                        drugPojoStockTallies.get(getAdapterPosition()).setSecondary_stock(str_sec);

                        // For example, a quantity of "3" at rate 12.5 gives 37.5, which is stored
                        // as "37.5".
                        Double rate = (double) drugPojoStockTallies.get(getAdapterPosition()).getRate();
                        Double total_sec_Value = Double.parseDouble(drugPojoStockTallies.get(getAdapterPosition()).getSecondary_stock()) * rate;

                        drugPojoStockTallies.get(getAdapterPosition()).setSecondary_value(String.valueOf(round(total_sec_Value, 2)));
                        secondary_price.setText(drugPojoStockTallies.get(getAdapterPosition()).getSecondary_value());
                    }
                    // Runs after every keystroke, including one that empties the field, so the
                    // reported total always matches the list.
                    sumSecondaryValue();
                }
            });

            remain.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str_remain = remain.getText().toString().trim();

                    // An empty field, or a lone "-", "." or "-." while typing, becomes "-1000". Any
                    // other text must parse as a double.
                    if (str_remain.isEmpty() || str_remain.equals("-") || str_remain.equals(".") || str_remain.equals("-.")) {
                        // As with the secondary field, both entries become "-1000" so the total
                        // skips the row, and the value field is cleared.
                        drugPojoStockTallies.get(getAdapterPosition()).setRemaining_stock("-1000");
                        drugPojoStockTallies.get(getAdapterPosition()).setRemain_value("-1000");
                        remain_value.setText(null);
                    } else {
                        // For example, "4" at rate 2.5 gives a remain_value of "10.0".
                        drugPojoStockTallies.get(getAdapterPosition()).setRemaining_stock(str_remain);
                        Double rate = (double) drugPojoStockTallies.get(getAdapterPosition()).getRate();
                        Double total_rem_value = Double.parseDouble(drugPojoStockTallies.get(getAdapterPosition()).getRemaining_stock()) * rate;

                        drugPojoStockTallies.get(getAdapterPosition()).setRemain_value(String.valueOf(round(total_rem_value, 2)));
                        remain_value.setText(drugPojoStockTallies.get(getAdapterPosition()).getRemain_value());


                    }

                    // The resulting total goes to onPurchaseValeUpdate, not onClosingValeUpdate.
                    sumRemainValue();


                }
            });

            // When a field holding exactly "0" gains focus, it is cleared so that typing replaces
            // it. Clearing it fires the watcher, which marks the row's secondary entries "-1000".
            secondary_qty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        String str_sec = secondary_qty.getText().toString().trim();
                        if (str_sec.equalsIgnoreCase("0")) {
                            secondary_qty.setText("");
                        }
                    }
                }
            });
        }

    }

    /**
     * Each total arrives as BigDecimal text. When no row contributes, the total was never
     * rescaled, so it arrives as "0" rather than "0.00".
     */
    public interface onValueUpdate {
        void onClosingValeUpdate(String value);

        void onSecondaryValueUpdate(String value);

        void onPurchaseValeUpdate(String value);
    }

    /**
     * Computes a row's remaining quantity as opening + closing − secondary stock, and its value as
     * open + close − secondary value. It writes both into the given fields and the row, then
     * refreshes the purchase total. For example, stocks 10, 5 and 3 give "12.0", and values 100,
     * 50 and 30 give "120.0". A "-1000" in any of the three value entries, or an open_value of
     * "0", blanks the row instead.
     */
    void setClosing(int position, EditText remainText, EditText remainValueText) {

        if (drugPojoStockTallies.get(position).getOpen_value().equalsIgnoreCase("-1000") || drugPojoStockTallies.get(position).getClose_value().equalsIgnoreCase("-1000") || drugPojoStockTallies.get(position).getSecondary_value().equalsIgnoreCase("-1000") || drugPojoStockTallies.get(position).getOpen_value().equalsIgnoreCase("0")) {
            drugPojoStockTallies.get(position).setRemaining_stock("-1000");
            drugPojoStockTallies.get(position).setRemain_value("-1000");
            remainText.setText(null);
            remainValueText.setText(null);

        } else {
            Log.d("Remaining ", "Qty " + drugPojoStockTallies.get(position).getOpening_stock() + "+" + drugPojoStockTallies.get(position).getClosing_stock() + " - " + Double.parseDouble(drugPojoStockTallies.get(position).getSecondary_stock()));
            // The guard above checks only the value strings, so the three stock strings must
            // already hold numbers here or parseDouble throws.
            Double remain = (Double.parseDouble(drugPojoStockTallies.get(position).getOpening_stock())+ Double.parseDouble(drugPojoStockTallies.get(position).getClosing_stock()) - Double.parseDouble(drugPojoStockTallies.get(position).getSecondary_stock()));
            Double closing_stock = Double.valueOf(drugPojoStockTallies.get(position).getOpen_value()) + Double.valueOf(drugPojoStockTallies.get(position).getClose_value()) - Double.valueOf(drugPojoStockTallies.get(position).getSecondary_value());
            remainText.setText("" + remain);
            remainValueText.setText("" + closing_stock);
            drugPojoStockTallies.get(position).setRemaining_stock(String.valueOf(remain));
            drugPojoStockTallies.get(position).setRemain_value(String.valueOf(closing_stock));
        }
        sumPurchaseValue();

    }

}
