/*
 * Shows drug stock rows in a RecyclerView and lets the user type opening, purchase, secondary and
 * free quantities, keeping each row's money values and remaining stock in step. Each holder's text
 * watchers write the typed quantity into the row object, multiply it by the row's rate to get a
 * value, and then call setClosing, which works out the remaining quantity and value as opening
 * plus purchase minus secondary. The string "-1000" marks an empty field both in the row objects
 * and in the checks that skip rows when summing. Column totals are rebuilt over the whole list
 * with BigDecimal and handed to the onValueUpdate listener as strings.
 */
package com.PelvoLor;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.belnonia.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class StockTallyAdapter extends RecyclerView.Adapter<StockTallyAdapter.CuztomseView> {

    Activity activity;
    /**
     * Held by reference: the watchers write edits straight into these row objects, so the caller
     * sees them in the list it passed in.
     */
    ArrayList<DrugPojoStockTally> drugPojoStockTallies;
    /**
     * Receives every recomputed total; the sum methods call it directly, so it must be non-null
     * before any field is edited.
     */
    StockTallyAdapter.onValueUpdate onValueUpdate;
    /**
     * When false, the holder constructor disables the quantity fields even where the preference
     * flags below would enable them.
     */
    boolean isFormEditable;
    /**
     * Both flags are read once from "MyPrefs" in the constructor and default to 1 when the key is
     * absent. Holders read these fields rather than the preferences, so a later preference change
     * only reaches a new adapter.
     */
    int is_stockopening_editable;
    int is_stock_purchase_editable;

    public StockTallyAdapter(Activity activity, ArrayList<DrugPojoStockTally> drugPojoStockTallies, onValueUpdate onValueUpdate, boolean isFormEditable) {
        this.activity = activity;
        this.drugPojoStockTallies = drugPojoStockTallies;
        this.onValueUpdate = onValueUpdate;
        this.isFormEditable = isFormEditable;

        is_stockopening_editable = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("is_stockopening_editable", 1);

        is_stock_purchase_editable = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("is_stock_purchase_editable", 1);

    }

    /**
     * Replaces the reference rather than merging, so later edits land in the new list;
     * notifyDataSetChanged then rebinds the rows.
     */
    public void setList(ArrayList<DrugPojoStockTally> list) {
        drugPojoStockTallies = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public StockTallyAdapter.CuztomseView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own params, so the row's width and
        // height come only from the params set on the next lines.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.getstock_item, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new StockTallyAdapter.CuztomseView(view);
    }

    /**
     * Fills one row from its object: each editable box shows an empty string for the "-1000"
     * marker and otherwise the stored string unchanged. Because setText on an EditText notifies
     * its TextWatchers, the watchers attached in the holder also fire for these calls, so binding
     * goes through the same parse-and-derive path as typing.
     */
    @Override
    public void onBindViewHolder(@NonNull CuztomseView holder, int position) {
        holder.drugName.setText(drugPojoStockTallies.get(position).getDrugName());

        // Visibility is set on both branches because holders are reused; setting only GONE would
        // leave a recycled row hidden for a drug that has packaging.
        if (drugPojoStockTallies.get(position).getPackaging().equalsIgnoreCase("")) {
            holder.packaging.setVisibility(View.GONE);
        } else {
            holder.packaging.setVisibility(View.VISIBLE);
        }

        // An MRP of exactly 0 hides the MRP label; any other value shows it.
        if (drugPojoStockTallies.get(position).getMrp() == 0) {
            holder.drugMrp.setVisibility(View.GONE);
        } else {
            holder.drugMrp.setVisibility(View.VISIBLE);
        }

        // Each label is a string resource prefix followed by the raw value. The text is set even
        // when the label was hidden above.
        holder.packaging.setText(activity.getResources().getString(R.string.pack_box) + drugPojoStockTallies.get(position).getPackaging());
        holder.drugMrp.setText(activity.getResources().getString(R.string.mrp_400) + drugPojoStockTallies.get(position).getMrp());
        holder.drugRate.setText(activity.getResources().getString(R.string.rate_200) + drugPojoStockTallies.get(position).getRate());


        // The purchase box shows the closing stock: "purchase" views and "closing" fields are the
        // same column throughout this class.
        if (drugPojoStockTallies.get(position).getClosing_stock().equals("-1000")) {
            holder.purchase.setText("");
        } else {
            holder.purchase.setText("" + drugPojoStockTallies.get(position).getClosing_stock());
        }
        if (drugPojoStockTallies.get(position).getOpening_stock().equals("-1000")) {
            holder.opening.setText("");
        } else {
            holder.opening.setText("" + drugPojoStockTallies.get(position).getOpening_stock());
        }
        // Remaining stock is only shown here; it is never typed and is rewritten only by
        // setClosing.
        if (drugPojoStockTallies.get(position).getRemaining_stock().equals("-1000")) {
            holder.remain.setText("");
        } else {
            holder.remain.setText("" + drugPojoStockTallies.get(position).getRemaining_stock());

        }

        // Value Started

        if (drugPojoStockTallies.get(position).getClose_value().equals("-1000")) {
            holder.purchase_value.setText("");
        } else {
            holder.purchase_value.setText("" + drugPojoStockTallies.get(position).getClose_value());
        }
        if (drugPojoStockTallies.get(position).getOpen_value().equals("-1000")) {
            holder.opening_value.setText("");
        } else {
            holder.opening_value.setText("" + drugPojoStockTallies.get(position).getOpen_value());
        }
        if (drugPojoStockTallies.get(position).getRemain_value().equals("-1000")) {
            holder.remain_value.setText("");
        } else {
            holder.remain_value.setText("" + drugPojoStockTallies.get(position).getRemain_value());

        }

        //Set Secondary Value
        if (drugPojoStockTallies.get(position).getSecondary_value().equals("-1000")) {
            holder.secondary_price.setText("");
        } else {
            holder.secondary_price.setText("" + drugPojoStockTallies.get(position).getSecondary_value());
        }

        //Set Secondary Qty
        if (drugPojoStockTallies.get(position).getSecondary_stock().equals("-1000")) {
            holder.secondary_qty.setText("");
        } else {
            holder.secondary_qty.setText("" + drugPojoStockTallies.get(position).getSecondary_stock());
        }

        //Free Qty
        if (drugPojoStockTallies.get(position).getFree_qty().equals("-1000")) {
            holder.free_qty.setText("");
        } else {
            holder.free_qty.setText("" + drugPojoStockTallies.get(position).getFree_qty());
        }

        //Free Value
        if (drugPojoStockTallies.get(position).getFree_value().equals("-1000")) {
            holder.free_price.setText("");
        } else {
            holder.free_price.setText("" + drugPojoStockTallies.get(position).getFree_value());
        }
    }


    @Override
    public int getItemCount() {
        // Reads the current list on each call, which is why setList must notify the adapter after
        // swapping it.
        return drugPojoStockTallies.size();
    }


    /**
     * Holds one row's views and wires its listeners once, at creation. The listeners find their
     * row through getAdapterPosition() on each event, so a recycled holder edits whichever row it
     * is bound to at that moment.
     */
    public class CuztomseView extends RecyclerView.ViewHolder {
        /**
         * The purchase box is bound to R.id.close and edits the closing stock; remain and its
         * value box are display only.
         */
        EditText remain, opening, purchase;
        EditText remain_value, opening_value, purchase_value;
        TextView drugName, packaging, drugMrp, drugRate;
        EditText secondary_qty, secondary_price, free_qty,free_price;
        LinearLayout free_qty_lay;

        public CuztomseView(@NonNull View itemView) {
            super(itemView);
            remain = itemView.findViewById(R.id.remain);
            opening = itemView.findViewById(R.id.open);
            purchase = itemView.findViewById(R.id.close);
            remain_value = itemView.findViewById(R.id.remian_price);
            opening_value = itemView.findViewById(R.id.opening_price);
            purchase_value = itemView.findViewById(R.id.closing_price);
            drugName = itemView.findViewById(R.id.drugname);
            packaging = itemView.findViewById(R.id.packaging);
            drugMrp = itemView.findViewById(R.id.mrp);
            drugRate = itemView.findViewById(R.id.rate);

            free_qty=itemView.findViewById(R.id.free_qty);
            free_price=itemView.findViewById(R.id.free_price);


            free_qty_lay=itemView.findViewById(R.id.free_qty_lay);

            secondary_qty = itemView.findViewById(R.id.secondary_qty);
            secondary_price = itemView.findViewById(R.id.secondary_price);

            // A preference value of 1 enables the field; any other value, including 0, disables
            // it.
            if (is_stockopening_editable == 1) {
                opening.setEnabled(true);
            }
            else
            {
                opening.setEnabled(false);
            }
            if (is_stock_purchase_editable == 1) {
                purchase.setEnabled(true);
            }
            else
            {
                purchase.setEnabled(false);
            }
            opening_value.setEnabled(false);
            remain.setEnabled(false);
            remain_value.setEnabled(false);

            // A read-only form overrides both preference flags and locks the free quantity too.
            // Remaining fields and the opening value are never editable, because they are always
            // derived.
            if (!isFormEditable) {
                opening.setEnabled(false);
                purchase.setEnabled(false);
                secondary_qty.setEnabled(false);
                free_qty.setEnabled(false);
            }


            // Only the free quantity layout is hidden; the free quantity watcher stays attached,
            // so text set during binding is still parsed.
            if (SessionManager.getValueInt(activity,"is_show_free_qty")==0){
                free_qty_lay.setVisibility(View.GONE);
            }


            // Free quantity updates only its own value box. It calls neither setClosing nor any
            // sum, so it changes neither remaining stock nor the totals. Input that isNumber
            // rejects stores "-1000" in both the quantity and the value.
            free_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    String top = free_qty.getText().toString().trim();
                    // Empty input and a lone "-", "." or "-." are excluded because none parses as
                    // a number. The rate is parsed on every edit, so each row needs a numeric rate.
                    if (isNumber(top)) {
                        // Example: free quantity "4" with rate "12.5" gives 4 x 12.5 = 50.0,
                        // stored and shown as "50.0".
                        drugPojoStockTallies.get(getAdapterPosition()).setFree_qty(top);
                        Double frate = Double.valueOf(drugPojoStockTallies.get(getAdapterPosition()).getRate());
                        Double val = Double.parseDouble(drugPojoStockTallies.get(getAdapterPosition()).getFree_qty()) * frate;
                        drugPojoStockTallies.get(getAdapterPosition()).setFree_value(String.valueOf(round(val, 2)));
                        free_price.setText(drugPojoStockTallies.get(getAdapterPosition()).getFree_value());
                    } else {
                        drugPojoStockTallies.get(getAdapterPosition()).setFree_qty("-1000");
                        drugPojoStockTallies.get(getAdapterPosition()).setFree_value("-1000");
                        free_price.setText(null);
                    }

                }
            });

            // Unlike the other watchers, opening input that isNumber rejects stores "0" rather
            // than "-1000", and setClosing treats that exact "0" open value as missing. A typed 0
            // stores the value "0.0" instead, which is not the literal "0", so remaining stock is
            // still computed for it.
            opening.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String top = opening.getText().toString().trim();
                    if (isNumber(top)) {
                        drugPojoStockTallies.get(getAdapterPosition()).setOpening_stock(top);
                        Double frate = Double.valueOf(drugPojoStockTallies.get(getAdapterPosition()).getRate());
                        Double val = Double.parseDouble(drugPojoStockTallies.get(getAdapterPosition()).getOpening_stock()) * frate;
                        drugPojoStockTallies.get(getAdapterPosition()).setOpen_value(String.valueOf(round(val, 2)));

                        opening_value.setText(drugPojoStockTallies.get(getAdapterPosition()).getOpen_value());
                    } else {
                        drugPojoStockTallies.get(getAdapterPosition()).setOpening_stock("0");
                        drugPojoStockTallies.get(getAdapterPosition()).setOpen_value("0");
                        opening_value.setText(null);
                    }
                    // Runs on both branches, so remaining stock is cleared when the opening box is
                    // emptied and recalculated as soon as it holds a number.
                    setClosing(getAdapterPosition(), remain, remain_value);
                }
            });
            // Secondary quantity is subtracted in setClosing, so this watcher first refreshes the
            // secondary total and then recomputes remaining stock for the row.
            secondary_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String top = secondary_qty.getText().toString().trim();
                    if (isNumber(top)) {
                        drugPojoStockTallies.get(getAdapterPosition()).setSecondary_stock(top);
                        Double frate = Double.valueOf(drugPojoStockTallies.get(getAdapterPosition()).getRate());
                        Double val = Double.parseDouble(drugPojoStockTallies.get(getAdapterPosition()).getSecondary_stock()) * frate;
                        drugPojoStockTallies.get(getAdapterPosition()).setSecondary_value(String.valueOf(round(val, 2)));
                        secondary_price.setText(drugPojoStockTallies.get(getAdapterPosition()).getSecondary_value());
                    } else {
                        drugPojoStockTallies.get(getAdapterPosition()).setSecondary_stock("-1000");
                        drugPojoStockTallies.get(getAdapterPosition()).setSecondary_value("-1000");
                        secondary_price.setText(null);
                    }
                    // setClosing reports the remaining total itself, so a single edit here
                    // produces a secondary-total callback followed by a remaining-total callback.
                    sumSecondaryValue();
                    setClosing(getAdapterPosition(), remain, remain_value);
                }
            });

            // The purchase box edits the closing stock and closing value, and its column total
            // goes out through onClosingValeUpdate.
            purchase.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String top = purchase.getText().toString().trim();
                    if (isNumber(top)) {
                        drugPojoStockTallies.get(getAdapterPosition()).setClosing_stock(top);
                        Double frate = Double.valueOf(drugPojoStockTallies.get(getAdapterPosition()).getRate());
                        Double val = Double.parseDouble(drugPojoStockTallies.get(getAdapterPosition()).getClosing_stock()) * frate;
                        drugPojoStockTallies.get(getAdapterPosition()).setClose_value(String.valueOf(round(val, 2)));
                        purchase_value.setText(drugPojoStockTallies.get(getAdapterPosition()).getClose_value());
                    } else {
                        drugPojoStockTallies.get(getAdapterPosition()).setClosing_stock("-1000");
                        drugPojoStockTallies.get(getAdapterPosition()).setClose_value("-1000");
                        purchase_value.setText(null);
                    }
                    // The closing total is reported first, and setClosing then reports the
                    // remaining total for the whole list.
                    sumClosingValue();
                    setClosing(getAdapterPosition(), remain, remain_value);
                }
            });

            // Clears an exact "0" when the box gains focus, so typing does not append to it; "0.0"
            // or "00" are left alone. Clearing fires the watcher, which stores "-1000" and blanks
            // remaining stock until a number is typed.
            secondary_qty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        String secQty = secondary_qty.getText().toString().trim();
                        if (secQty.equalsIgnoreCase("0")) {
                            secondary_qty.setText("");
                        }
                    }
                }
            });

            // Same zero clearing for the purchase box: emptying it marks the closing fields
            // "-1000" and clears this row's remaining stock until a number is entered.
            purchase.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        String secQty = purchase.getText().toString().trim();
                        if (secQty.equalsIgnoreCase("0")) {
                            purchase.setText("");
                        }
                    }
                }
            });
        }
    }
    /**
     * Sums the closing value of every row, skipping "-1000" entries. The scale is fixed at 2 after
     * each add, so "2.5" and "1.25" total "3.75" and a lone "2.5" is reported as "2.50". When
     * every row holds the marker, the result stays the unscaled "0".
     */
    private void sumClosingValue() {

        BigDecimal closeValue = new BigDecimal(0);
        for (int i = 0; i < drugPojoStockTallies.size(); i++) {
            Log.d("SumValue", "closevalue " + drugPojoStockTallies.get(i).getClose_value());
            if (!drugPojoStockTallies.get(i).getClose_value().equalsIgnoreCase("-1000")) {
                closeValue = closeValue.add(new BigDecimal(drugPojoStockTallies.get(i).getClose_value()));
                // HALF_EVEN only changes digits beyond the second decimal; values produced by
                // round already have at most two.
                closeValue = closeValue.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }

        }
        Log.d("SumValue", "Closing Total " + closeValue);
        onValueUpdate.onClosingValeUpdate(closeValue.toString());

    }
    /**
     * Totals the remaining value of each row and reports it through onPurchaseValeUpdate, using
     * the same marker skip and two-place scale as sumClosingValue.
     */
    private void sumPurchaseValue() {

        BigDecimal closeValue = new BigDecimal(0);
        for (int i = 0; i < drugPojoStockTallies.size(); i++) {
            Log.d("SumValue", "secvalue " + drugPojoStockTallies.get(i).getRemain_value());
            // setClosing stores remaining values without rounding, so setScale(2) here is where
            // they are cut to two places, half even.
            if (!drugPojoStockTallies.get(i).getRemain_value().equalsIgnoreCase("-1000")) {
                closeValue = closeValue.add(new BigDecimal(drugPojoStockTallies.get(i).getRemain_value()));
                closeValue = closeValue.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }

        }
        Log.d("SumValue", "Purchase Total " + closeValue);
        onValueUpdate.onPurchaseValeUpdate(closeValue.toString());

    }
    /**
     * Totals the secondary values the same way and reports them through onSecondaryValueUpdate.
     */
    private void sumSecondaryValue() {

        BigDecimal closeValue = new BigDecimal(0);
        for (int i = 0; i < drugPojoStockTallies.size(); i++) {
            Log.d("SumValue", "secvalue " + drugPojoStockTallies.get(i).getSecondary_value());
            if (!drugPojoStockTallies.get(i).getSecondary_value().equalsIgnoreCase("-1000")) {
                closeValue = closeValue.add(new BigDecimal(drugPojoStockTallies.get(i).getSecondary_value()));
                closeValue = closeValue.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }

        }
        Log.d("SumValue", "Secondary Total " + closeValue);
        onValueUpdate.onSecondaryValueUpdate(closeValue.toString());

    }

    /**
     * The double is rounded half up through BigDecimal and returned as a double. String.valueOf
     * on the result gives the shortest double form, so 2 x 1.25 becomes "2.5", not "2.50". A
     * negative decimalPlace throws IllegalArgumentException.
     */
    public double round(Double d, int decimalPlace) {
        if (decimalPlace < 0) {
            throw new IllegalArgumentException();
        }
        // new BigDecimal(double) takes the exact binary value of the double, so rounding applies
        // to that value rather than to its shortest decimal text.
        BigDecimal bd = new BigDecimal(d.doubleValue());
        bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Works out one row's remaining stock and value as opening plus closing minus secondary,
     * writes both to the row and to the given boxes, then refreshes the remaining total. Example:
     * opening 10, closing 5 and secondary 3 at rate 2.5 give values 25.0, 12.5 and 7.5. Remaining
     * is then 12.0 with value 30.0, shown in Double's text form as "12.0" and "30.0".
     */
    void setClosing(int position, EditText remainQty, EditText remainvalue) {
        // Only the value fields are checked, because each watcher sets a quantity and its value
        // together. A missing opening, closing or secondary value, or an open value of exactly
        // "0", blanks both remaining fields.
        if (drugPojoStockTallies.get(position).getOpen_value().equalsIgnoreCase("-1000") ||
                drugPojoStockTallies.get(position).getClose_value().equalsIgnoreCase("-1000") ||
                drugPojoStockTallies.get(position).getSecondary_value().equalsIgnoreCase("-1000") ||
                drugPojoStockTallies.get(position).getOpen_value().equalsIgnoreCase("0")

        ) {
            drugPojoStockTallies.get(position).setRemaining_stock("-1000");
            drugPojoStockTallies.get(position).setRemain_value("-1000");
            remainQty.setText(null);
            remainvalue.setText(null);
        } else {
            Log.d("Remaining ", "Qty " + drugPojoStockTallies.get(position).getOpening_stock() + "+" + drugPojoStockTallies.get(position).getClosing_stock() + " - " + Double.parseDouble(drugPojoStockTallies.get(position).getSecondary_stock()));
            // Quantities are parsed again from the row object rather than from the boxes, so the
            // row is the only input to this sum.
            Double cRemainQty = Double.parseDouble(drugPojoStockTallies.get(position).getOpening_stock()) + Double.parseDouble(drugPojoStockTallies.get(position).getClosing_stock()) - Double.parseDouble(drugPojoStockTallies.get(position).getSecondary_stock());

            Double cRemainValue = Double.valueOf(drugPojoStockTallies.get(position).getOpen_value()) + Double.valueOf(drugPojoStockTallies.get(position).getClose_value()) - Double.valueOf(drugPojoStockTallies.get(position).getSecondary_value());
            remainQty.setText(cRemainQty + "");
            remainvalue.setText(cRemainValue + "");
            drugPojoStockTallies.get(position).setRemaining_stock(String.valueOf(cRemainQty));
            drugPojoStockTallies.get(position).setRemain_value(String.valueOf(cRemainValue));

        }

        // Called on both branches, so clearing a row also removes its remaining value from the
        // reported total.
        sumPurchaseValue();

    }

    /**
     * Receives column totals as strings. Every callback comes from inside a text watcher on the UI
     * thread, once after each edit that reaches a sum.
     */
    public interface onValueUpdate {
        void onClosingValeUpdate(String value);
        void onPurchaseValeUpdate(String value);

        void onSecondaryValueUpdate(String value);
    }

    /** False for empty input and for a lone "-", "." or "-." typed on the way to a number. */
    private static boolean isNumber(String top) {
        return !top.isEmpty() && !top.equalsIgnoreCase("-") && !top.equals(".") && !top.equals("-.");
    }
}
