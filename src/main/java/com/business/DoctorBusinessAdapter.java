/*
 * Binds a list of DoctorBusinessTodo entries to a RecyclerView with two row kinds: view type 0 is
 * an editable client row and view type 1 is a header row that shows a label and an amount. When
 * the user edits an amount, a text watcher writes the value back into the current list, writes the
 * amount in words and recomputes a total into a TextView owned by the caller. The value -1 means
 * "no amount": it is shown as empty text and counted as zero in totals. Setters switch on optional
 * parts: a quantity field, and a second, closing total that only updates after setClosingTextView
 * is called. When isShowDynamicView is true, each row also lists other employees' amounts for that
 * client, read from a per-client JSON map.
 */
package com.business;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.google.android.material.textfield.TextInputLayout;
import com.belnonia.R;
import com.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorBusinessAdapter extends RecyclerView.Adapter {

    /**
     * Read at bind time, so a change only shows on rows that are bound afterwards.
     */
    boolean isQuantity;
    boolean isView = false;
    ArrayList<DoctorBusinessTodo> doctorToDos;
    SharedPreferences sharedPreferences;
    Activity activity;
    /**
     * total is given in the constructor, and calculatTotal writes to it on every business amount
     * edit. closing_total stays null until setClosingTextView is called.
     */
    TextView total, closing_total;
    boolean isShowDynamicView;
    String myempid;
    boolean isMelveroBusiness;
    /**
     * Static, so every instance shares one value. Each constructor call overwrites it, and header
     * reads it when a header holder is created. It defaults to "INR" when the preference is
     * missing.
     */
    static String cur_code;


    public DoctorBusinessAdapter(ArrayList<DoctorBusinessTodo> doctorToDos, Activity context, TextView total, boolean isShowDynamicView, boolean isMelveroBusiness) {
        Log.d("responseMelvero", "inflaview " + doctorToDos.size());

        this.activity = context;
        this.doctorToDos = doctorToDos;
        this.total = total;
        sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Used by setDataDynamic to leave out the current employee's own entries. It is null if
        // "empID" was never stored.
        myempid = sharedPreferences.getString("empID", null);
        cur_code = sharedPreferences.getString("cur_code", "INR");
        this.isShowDynamicView = isShowDynamicView;
        this.isMelveroBusiness = isMelveroBusiness;


    }

    public void setQuantityEnable(boolean isQuantity) {
        this.isQuantity = isQuantity;
    }

    public void setViewEnable(boolean isView) {
        this.isView = isView;
    }

    /**
     * Replaces the list reference. After this, watchers write into the filtered list and totals
     * sum only its rows.
     */
    public void filterList(ArrayList<DoctorBusinessTodo> filterdNames) {
        this.doctorToDos = filterdNames;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layout params are set explicitly because the rows are inflated with a null parent, and
        // then the root's XML width and height are not applied.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View layout = null;
        // viewType comes from getItemViewType. Any value other than 0 or 1 returns null.
        switch (viewType) {
            case 0: {
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_row_layout, null);
                layout.setLayoutParams(lp);
                return new CustomeView(layout);
            }
            case 1: {
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_total_amt_row_layout, null);
                layout.setLayoutParams(lp);
                return new header(layout);
            }
        }
        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder customeView, int position) {
        switch (doctorToDos.get(position).getView_type()) {
            case 0: {
                ((CustomeView) customeView).dname.setText(doctorToDos.get(position).getClient_name());
                ((CustomeView) customeView).city.setText(doctorToDos.get(position).getcity());
                if (doctorToDos.get(position).getSpeciality() != null) {
                    Log.d("specChange", "adpt " + doctorToDos.get(position).getSpeciality());
                    ((CustomeView) customeView).speciality_text.setText(doctorToDos.get(position).getSpeciality() + "");
                    ((CustomeView) customeView).speciality_text.setVisibility(View.VISIBLE);
                } else {
                    ((CustomeView) customeView).speciality_text.setVisibility(View.GONE);
                    Log.d("specChange", "adpt gone");
                }


                // For -1 both fields are cleared. Calling setText fires the amount watcher from
                // CustomeView, which writes the value back and recomputes the total. For example,
                // 1500.0 is shown as "1500.0" and parses back to 1500.0, so the model does not
                // change.
                if (doctorToDos.get(position).getBusiness_amount() == -1) {
                    ((CustomeView) customeView).amount.setText("");
                    ((CustomeView) customeView).inwords.setText("");

                } else {
                    ((CustomeView) customeView).amount.setText(doctorToDos.get(position).getBusiness_amount() + "");
                    String numberInwords = EnglishNumberToWords.convertToIndianCurrency("" + doctorToDos.get(position).getBusiness_amount());
                    // The words are shown blank when the converter returns null, empty text or
                    // only "Rupees ".
                    if (numberInwords == null || numberInwords.equalsIgnoreCase("") || numberInwords.equalsIgnoreCase("Rupees "))
                        numberInwords = "";
                    ((CustomeView) customeView).inwords.setText(numberInwords);
                }

                //Closing
                if (isMelveroBusiness) {
                    if (doctorToDos.get(position).getClosing_business_amount() == -1) {
                        ((CustomeView) customeView).closing_amount.setText("");
                        ((CustomeView) customeView).closing_inwords.setText("");

                    } else {
                        ((CustomeView) customeView).closing_amount.setText(doctorToDos.get(position).getClosing_business_amount() + "");
                        String numberInwords = EnglishNumberToWords.convertToIndianCurrency("" + doctorToDos.get(position).getClosing_business_amount());
                        if (numberInwords == null || numberInwords.equalsIgnoreCase("") || numberInwords.equalsIgnoreCase("Rupees "))
                            numberInwords = "";
                        ((CustomeView) customeView).closing_inwords.setText(numberInwords);
                    }
                }


                ((CustomeView) customeView).amount.setEnabled(doctorToDos.get(position).isEditable());
                ((CustomeView) customeView).closing_amount.setEnabled(doctorToDos.get(position).isEditable());

                // Both the map and the client id come from the row's own entry, so each client
                // shows only its own employees.
                if (isShowDynamicView)
                    setDataDynamic(position, ((CustomeView) customeView).lay_other_business);

                ((CustomeView) customeView).quantityTextInputLayout.setVisibility(isQuantity ? View.VISIBLE : View.GONE);
                // The previous row's watcher is detached before setText. Otherwise a recycled
                // holder would write this row's quantity into the row it showed before.
                if (((CustomeView) customeView).quantityWatcher != null)
                    ((CustomeView) customeView).quantity.removeTextChangedListener(((CustomeView) customeView).quantityWatcher);
                ((CustomeView) customeView).quantity.setText(doctorToDos.get(customeView.getAbsoluteAdapterPosition()).getQuantity());
                ((CustomeView) customeView).quantityWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position is looked up when the edit happens, not when the row is
                        // bound, so the edit reaches the row the holder shows now.
                        doctorToDos.get(customeView.getAbsoluteAdapterPosition()).setQuantity(s.toString());
                    }
                };
                ((CustomeView) customeView).quantity.addTextChangedListener(((CustomeView) customeView).quantityWatcher);
            }
            break;
            // Header rows reuse client_name as their label and business_amount as their amount.
            case 1: {

                ((header) customeView).txtType.setText(doctorToDos.get(position).getClient_name());
                ((header) customeView).tamt.setText(doctorToDos.get(position).getBusiness_amount() + "");
            }
            break;
        }

    }

    private void setDataDynamic(int position, LinearLayout lay_other_business) {
        HashMap<Integer, JSONArray> hashMap_business = doctorToDos.get(position).getHashMap_business();
        JSONArray clientamtJso;
        // Holders are recycled, so the previous client's entries are removed before new ones are
        // added.
        if (lay_other_business != null)
            lay_other_business.removeAllViews();

        // The map is keyed by the client id parsed as an int, for example "42" becomes 42. A
        // client with no entry returns early and leaves the container empty.
        clientamtJso = hashMap_business.get(Integer.parseInt(doctorToDos.get(position).getClient_id()));
        if (clientamtJso == null) {
            return;
        }
        Log.d("clientamtJso", hashMap_business.get(Integer.parseInt(doctorToDos.get(position).getClient_id())) + "");


        for (int i = 0; i < clientamtJso.length(); i++) {
            try {
                JSONObject jsonObject = clientamtJso.getJSONObject(i);
                // Entries whose emp_id matches the current employee, ignoring case, are skipped,
                // so only other employees' amounts are listed.
                if (!myempid.equalsIgnoreCase(jsonObject.getString("emp_id"))) {
                    View view = activity.getLayoutInflater().inflate(R.layout.other_amt_client_layout, null);
                    TextView empName = view.findViewById(R.id.empname);
                    TextView tv_amt = view.findViewById(R.id.amt);
                    tv_amt.setText("" + jsonObject.getString("amt"));
                    empName.setText("" + jsonObject.getString("empname"));
                    lay_other_business.addView(view);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }

    @Override
    public int getItemViewType(int position) {
        // Mirrors the switch in onBindViewHolder. Any unknown type maps to -1.
        switch (doctorToDos.get(position).getView_type()) {
            case 0:
                return 0;
            case 1: {
                return 1;
            }

        }
        return -1;

    }

    @Override
    public int getItemCount() {
        return this.doctorToDos.size();
    }


    /**
     * Returns early until setClosingTextView has been called. Otherwise it adds every row's
     * closing amount, counting -1 as 0.
     */
    private void calculatTotal_closing() {
        if (closing_total == null)
            return;
        float total = 0;
        for (int i = 0; i < doctorToDos.size(); i++) {
            JSONObject jsonObject_clients = new JSONObject();
            try {
                jsonObject_clients.put("client_id", doctorToDos.get(i).getClient_id());
                float amt = doctorToDos.get(i).getClosing_business_amount();
                if (amt == -1)
                    amt = 0;
                total = total + amt;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("calaculate", total + "");

        // Rounded to two places, for example 1234.567 becomes 1234.57.
        closing_total.setText("" + round(total, 2));
    }

    /**
     * -1 and header rows count as 0, so a header's amount is never added into the total. For
     * example, rows 100, -1, a header of 500 and 250.5 give 350.5.
     */
    private void calculatTotal() {
        float total = 0;
        for (int i = 0; i < doctorToDos.size(); i++) {
            JSONObject jsonObject_clients = new JSONObject();
            try {
                jsonObject_clients.put("client_id", doctorToDos.get(i).getClient_id());
                float amt = doctorToDos.get(i).getBusiness_amount();
                if (amt == -1 || doctorToDos.get(i).getView_type() == 1)
                    amt = 0;
                total = total + amt;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("calaculate", total + "");

        this.total.setText("" + round(total, 2));
        Log.d("calaculate", "" + EnglishNumberToWords.convertToIndianCurrency("" + round(total, 2)));

    }

    /**
     * Negative places throw. new BigDecimal(double) uses the exact binary value of the double, so
     * HALF_UP rounds that value, for example 3.14159 becomes 3.14.
     */
    public static float round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        // The result is narrowed to float, the same precision the amounts are stored in.
        return bd.floatValue();
    }


    /**
     * Non-static, so its watchers can reach the adapter's current list, the totals and
     * isMelveroBusiness.
     */
    public class CustomeView extends RecyclerView.ViewHolder {
        EditText amount, closing_amount, quantity;
        TextView dname, city, inwords, closing_inwords;
        TextView speciality_text;
        LinearLayout lay_other_business;

        TextInputLayout quantityTextInputLayout;
        TextWatcher quantityWatcher;

        public CustomeView(View itemView) {
            super(itemView);
            quantityTextInputLayout = itemView.findViewById(R.id.quantityTextInputLayout);
            quantity = itemView.findViewById(R.id.quantity);

            dname = itemView.findViewById(R.id.dname);
            city = itemView.findViewById(R.id.city);
            amount = itemView.findViewById(R.id.amount);
            closing_amount = itemView.findViewById(R.id.closing_amount);
            inwords = itemView.findViewById(R.id.inwords);
            closing_inwords = itemView.findViewById(R.id.closing_inwords);
            speciality_text = itemView.findViewById(R.id.speciality_text);
            lay_other_business = itemView.findViewById(R.id.lay_other_business);

            // Closing fields are made visible only for melvero business. Otherwise they keep the
            // layout's default visibility.
            if (isMelveroBusiness) {
                itemView.findViewById(R.id.closingTextInputLayout).setVisibility(View.VISIBLE);
                closing_inwords.setVisibility(View.VISIBLE);
            }


            closing_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    String amt = closing_amount.getText().toString();
                    // Empty text or "-1" stores the -1 sentinel, clears the words and recomputes
                    // the closing total.
                    if (amt.equalsIgnoreCase("") || amt.equalsIgnoreCase("-1")) {
                        doctorToDos.get(getAdapterPosition()).setClosing_business_amount(-1);
                        closing_inwords.setText("");
                        calculatTotal_closing();
                        return;
                    } else {
                        // Text that does not parse, such as ".", returns early. The model keeps
                        // its previous value, and the words and total are left unchanged.
                        try {
                            Float.parseFloat(amt);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return;
                        }

                        // The value is written to the row at the holder's current position, then
                        // shown in words and added into the closing total.
                        doctorToDos.get(getAdapterPosition()).setClosing_business_amount(Float.parseFloat(amt));
                        String numberInwords = EnglishNumberToWords.convertToIndianCurrency(amt);
                        if (numberInwords == null || numberInwords.equalsIgnoreCase("") || numberInwords.equalsIgnoreCase("Rupees "))
                            numberInwords = "";
                        closing_inwords.setText(numberInwords);
                        calculatTotal_closing();


                    }

                }
            });

            amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    String amt = amount.getText().toString();
                    // Same rules as the closing watcher: empty text or "-1" stores the sentinel
                    // and clears the words, but here the main total is recomputed.
                    if (amt.equalsIgnoreCase("") || amt.equalsIgnoreCase("-1")) {
                        doctorToDos.get(getAdapterPosition()).setBusiness_amount(-1);
                        inwords.setText("");
                        calculatTotal();
                        return;
                    } else {
                        // Unparseable text leaves the stored business amount, the words and the
                        // total as they were.
                        try {
                            Float.parseFloat(amt);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return;
                        }

                        doctorToDos.get(getAdapterPosition()).setBusiness_amount(Float.parseFloat(amt));
                        String numberInwords = EnglishNumberToWords.convertToIndianCurrency(amt);
                        if (numberInwords == null || numberInwords.equalsIgnoreCase("") || numberInwords.equalsIgnoreCase("Rupees "))
                            numberInwords = "";
                        inwords.setText(numberInwords);
                        calculatTotal();


                    }

                }
            });

            //onFocusChangeListener for Closing
            closing_amount.setOnFocusChangeListener((view, b) -> {
                String amt = closing_amount.getText().toString().trim();
                if (b) {
                    if (amt.equalsIgnoreCase("0.0") || amt.equalsIgnoreCase("0"))
                        closing_amount.setText("");
                }
            });


            // Same zero-clearing rule for the business amount field. Losing focus changes nothing.
            amount.setOnFocusChangeListener((view, b) -> {
                String amt = amount.getText().toString().trim();
                if (b) {
                    if (amt.equalsIgnoreCase("0.0") || amt.equalsIgnoreCase("0"))
                        amount.setText("");
                }

            });

        }
    }

    /**
     * Static, so it cannot reach an adapter instance. It takes the currency from the shared static
     * cur_code.
     */
    public static class header extends RecyclerView.ViewHolder {
        TextView txtType, tamt, currency_symb;

        public header(View itemView) {
            super(itemView);
            txtType = itemView.findViewById(R.id.header);
            tamt = itemView.findViewById(R.id.tamt);
            currency_symb = itemView.findViewById(R.id.currency_symb);
            // The symbol is fixed when the holder is created, so a later change to cur_code only
            // affects header holders created afterwards.
            currency_symb.setText(Utils.getCurrency(cur_code));
        }
    }


    /**
     * Until this is called, closing edits still update the model but no closing total is shown.
     */
    void setClosingTextView(TextView closing_total) {
        this.closing_total = closing_total;
    }
}
