/*
 * Shows a list of Employee records as visit rows in a RecyclerView and opens a detail dialog when
 * a row is tapped. onBindViewHolder fills each row with the name, the city, the start date in a
 * new format, a status label, a sync icon and an optional back-dated note. The tap handler in cus
 * passes the row position and that record's JSON object to showVisit. showVisit builds the dialog
 * body in code and parses the record's close-visit string. It hands the "promoted" and
 * "prescribed" entries to addDataTolayout, which joins drug names into one comma-separated line.
 */
package com.reports;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterCallObjective extends RecyclerView.Adapter<AdapterCallObjective.cus> {

    /**
     * Used both for inflating dialog views and for reading strings, colors and the isTablet flag.
     */
    Activity mcontext;
    /**
     * The caller's list object is kept by reference, so binding, item count and click handling all
     * read whatever the caller later puts in it.
     */
    ArrayList<Employee> arrayList;

    public AdapterCallObjective(Activity activity, ArrayList<Employee> VisitListdata) {
        this.mcontext = activity;
        this.arrayList = VisitListdata;

    }

    @Override
    public cus onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.visit_row_layout, viewGroup, false);

        return new cus(itemView);
    }

    @Override
    public void onBindViewHolder(cus viewHolder, int i) {

        viewHolder.DrName.setText(arrayList.get(i).getName());
        viewHolder.locationvalue.setText(arrayList.get(i).getCity());

        // Reorders a yyyy-MM-dd start date into dd-MM-yyyy order for display.
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date date;
        try {
            date = originalFormat.parse(arrayList.get(i).getStart_date());
            String formattedDate = targetFormat.format(date);
            viewHolder.dateTime.setText(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both views are made visible on every bind, because a recycled row may have hidden them.
        viewHolder.dateTime.setVisibility(View.VISIBLE);
        viewHolder.statusValue.setVisibility(View.VISIBLE);
        // Status codes 10, 30, 50 and 40 each pick a label; any other code leaves the previous
        // text in place.
        if (arrayList.get(i).getStatus_int() == 10) {
            viewHolder.statusValue.setText(R.string.new_visit);
        }
        if (arrayList.get(i).getStatus_int() == 30) {
            viewHolder.statusValue.setText(R.string.rescheduled_visit);
        }
        if (arrayList.get(i).getStatus_int() == 50) {
            viewHolder.statusValue.setText(R.string.closed_visit);
        }
        if (arrayList.get(i).getStatus_int() == 40) {
            viewHolder.statusValue.setText(R.string.skipped_visits);
        }
        // New visits (status 10) show no sync icon. For other statuses, "0" and "2" show the clock
        // icon and "1" shows the double-tick icon. Any other value keeps the icon the view already
        // had.
        if (arrayList.get(i).getStatus_int() == 10) {
            viewHolder.status_sync.setVisibility(View.GONE);
        } else {
            viewHolder.status_sync.setVisibility(View.VISIBLE);
            if (arrayList.get(i).getIs_sync().equals("0")) {
                viewHolder.status_sync.setImageResource(R.drawable.ic_clock);
            } else if (arrayList.get(i).getIs_sync().equals("1")) {
                viewHolder.status_sync.setImageResource(R.drawable.ic_double_click);
            } else if (arrayList.get(i).getIs_sync().equals("2")) {
                viewHolder.status_sync.setImageResource(R.drawable.ic_clock);
            }

        }
        // Back-dated records show the label, a hyphen, and the back date passed through
        // DataBaseHelper.convert_date_yyyy_MM_dd.
        if (arrayList.get(i).getIs_back_date() == 1) {
            viewHolder.back_dated_textView.setVisibility(View.VISIBLE);
            String date_of_entry = mcontext.getString(R.string.created_back_date) + "-" + DataBaseHelper.convert_date_yyyy_MM_dd(arrayList.get(i).getBack_date());
            viewHolder.back_dated_textView.setText(date_of_entry);
        } else {
            viewHolder.back_dated_textView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Builds and shows a dialog for the tapped row. Header text comes from closeVisitJson, and the
     * product and feedback sections come from the row's close-visit JSON string. A missing
     * "empnames" key throws out of this method after the dialog is already shown, so the dialog
     * stays empty.
     */
    private void showVisit(int position, JSONObject closeVisitJson) throws Exception {
        final Dialog dialog = new Dialog(mcontext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.pop_up_feedbackdetail);
        // The width is set after setContentView, so the dialog spans the screen and its height
        // fits the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

        TextView close_text = (TextView) dialog.findViewById(R.id.othernotes);

        btnOk.setOnClickListener(v -> dialog.cancel());
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.add_detail);
        LinearLayout otherLay = (LinearLayout) dialog.findViewById(R.id.otherLay);
        otherLay.setVisibility(View.GONE);
        // Tablets get 18 and other devices 14; the same rule is used in addDataTolayout.
        boolean isTablet = mcontext.getResources().getBoolean(R.bool.isTablet);
        final int fontsize;
        if (isTablet) {
            fontsize = 18;
        } else {
            fontsize = 14;
        }
        // Card that holds every detail line; it is added to the layout's add_detail container at
        // the end.
        LinearLayout pop_up_linearLayout = new LinearLayout(mcontext);
        pop_up_linearLayout.setPadding(10, 5, 5, 10);
        LinearLayout.LayoutParams lay_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lay_params.setMargins(0, 0, 0, 20);
        pop_up_linearLayout.setLayoutParams(lay_params);
        pop_up_linearLayout.setBackgroundColor(mcontext.getResources().getColor(R.color.white));
        pop_up_linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView empNameTxtView = new TextView(mcontext);

        empNameTxtView.setText(mcontext.getString(R.string.emp_name_colon) + " " + closeVisitJson.getString("empnames"));
        empNameTxtView.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
        empNameTxtView.setPadding(0, 0, 0, 10);
        empNameTxtView.setTextSize(fontsize);
        pop_up_linearLayout.addView(empNameTxtView);


        TextView VisitDateTextView = new TextView(mcontext);
        VisitDateTextView.setText(mcontext.getString(R.string.visit_date_colon) + " " + DataBaseHelper.convert_date_yyyy_MM_dd(arrayList.get(position).getStart_date()));
        VisitDateTextView.setPadding(0, 0, 0, 10);
        VisitDateTextView.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
        VisitDateTextView.setTextSize(fontsize);
        pop_up_linearLayout.addView(VisitDateTextView);


        TextView feedbackTitle = new TextView(mcontext);
        feedbackTitle.setText(mcontext.getString(R.string.feedback));
        feedbackTitle.setPadding(0, 0, 0, 10);
        feedbackTitle.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
        feedbackTitle.setTextSize(fontsize);


        // Holds the product sections. It is added to the card after the feedback line, so products
        // appear last even though they are built earlier.
        LinearLayout layout = new LinearLayout(mcontext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);

        String data;
        data = arrayList.get(position).getClose_visit_data();


        // If anything in this block throws, the lines after that point are skipped, but the
        // product layout and card are still added below.
        try {
            Log.d("dataPost", data);
            JSONObject prodJson = new JSONObject(data);


            TextView objectiveTxtView = new TextView(mcontext);
            objectiveTxtView.setText(mcontext.getString(R.string.call_objectove) + " " + closeVisitJson.getString("objective_name"));
            objectiveTxtView.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            objectiveTxtView.setPadding(0, 0, 0, 10);
            objectiveTxtView.setTextSize(fontsize);
            pop_up_linearLayout.addView(objectiveTxtView);


            TextView objectiveRemarkTxtView = new TextView(mcontext);
            objectiveRemarkTxtView.setText(mcontext.getString(R.string.call_objective_remark_colon) + " " + closeVisitJson.getString("objective_remark"));
            objectiveRemarkTxtView.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            objectiveRemarkTxtView.setPadding(0, 0, 0, 10);
            objectiveRemarkTxtView.setTextSize(fontsize);
            pop_up_linearLayout.addView(objectiveRemarkTxtView);

            // Each top-level value is stored as its string form, so the nested product arrays
            // reach addDataTolayout as JSON text that is parsed again there.
            Map<String, String> myMap = new HashMap<String, String>();

            try {
                Iterator<String> keysIter = prodJson.keys();
                while (keysIter.hasNext()) {
                    String key = keysIter.next();
                    if (!myMap.containsKey(key)) {
                        myMap.put(key, prodJson.get(key).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Two separate passes over the HashMap make the promoted section always come before
            // the prescribed one, whatever the map's iteration order. Keys are matched
            // case-insensitively.
            for (Map.Entry<String, String> entry : myMap.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("promoted")) {
                    addDataTolayout(mcontext.getString(R.string.promote_products), entry, false, "", layout);
                }
            }
            for (Map.Entry<String, String> entry : myMap.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("prescribed")) {
                    addDataTolayout(mcontext.getString(R.string.prescribing_products), entry, false, "", layout);
                    // The prescribed entry is shown twice: first with every drug name, then with
                    // only the names flagged is_top_five.
                    addDataTolayout("" + mcontext.getString(R.string.top_5_product), entry, true, "", layout);
                }
            }

            TextView clientFeedBackTextView = new TextView(mcontext);
            // The key must match "Other Notes" exactly. If it is absent, string concatenation
            // appends the text "null". No space is inserted after the label.
            clientFeedBackTextView.setText(mcontext.getString(R.string.client_feedback_colon) + myMap.get("Other Notes"));
            clientFeedBackTextView.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            clientFeedBackTextView.setPadding(0, 0, 0, 10);
            clientFeedBackTextView.setTextSize(fontsize);
            pop_up_linearLayout.addView(clientFeedBackTextView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        pop_up_linearLayout.addView(layout);
        linearLayout.addView(pop_up_linearLayout);

    }

    /**
     * Adds one titled section with a comma-joined list of drug_name values. A null or empty value
     * adds nothing, and so does an empty array, which returns early. For
     * [{"drug_name":"A","is_top_five":true},{"drug_name":"B","is_top_five":false}], the normal
     * mode gives "A,B" and the top-five mode gives "A".
     */
    private void addDataTolayout(String title, Map.Entry<String, String> entry, boolean isTopFiveDrug, String top_five_text, LinearLayout layout) {
        boolean isTablet = mcontext.getResources().getBoolean(R.bool.isTablet);
        int fontsize;
        if (isTablet) {
            fontsize = 18;
        } else {
            fontsize = 14;
        }
        LinearLayout main_layout = new LinearLayout(mcontext);
        main_layout.setOrientation(LinearLayout.VERTICAL);
        main_layout.setPadding(0, 0, 0, 10);
        LinearLayout.LayoutParams main_layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        main_layout.setLayoutParams(main_layout_params);
        String promotedDrug = entry.getValue();

        if (promotedDrug != null && !promotedDrug.equalsIgnoreCase("")) {
            StringBuilder text = new StringBuilder();
            try {
                JSONArray jsonArray = new JSONArray(promotedDrug);
                if (jsonArray.length() == 0)
                    return;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (isTopFiveDrug) {
                        // A comma is added only once the builder holds text, so the list never
                        // starts with a separator even when earlier items were skipped.
                        if (text.length() == 0) {
                            if (jsonObject.getBoolean("is_top_five")) {
                                text.append(jsonObject.getString("drug_name"));
                            }
                        } else {
                            if (jsonObject.getBoolean("is_top_five")) {
                                text.append(",");
                                text.append(jsonObject.getString("drug_name"));
                            }
                        }
                    } else {
                        if (text.length() == 0) {
                            text.append(jsonObject.getString("drug_name"));
                        } else {
                            text.append(",");
                            text.append(jsonObject.getString("drug_name"));
                        }
                    }

                }
            } catch (Exception ex) {
                // If a parse or key error happens partway through, the section is still added with
                // the names collected so far.
                ex.printStackTrace();
            }

            TextView textView = new TextView(mcontext);
            LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The title line is added even when top-five filtering matched nothing, leaving an
            // empty second line.
            textView.setText(title);
            textView.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            textView.setPadding(0, 2, 2, 2);
            textView.setTextSize(fontsize);
            main_layout.addView(textView);


            TextView textView1 = new TextView(mcontext);
            LinearLayout.LayoutParams p4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            textView1.setText(text.toString());
            textView1.setPadding(0, 2, 2, 2);
            textView1.setTextSize(fontsize);
            main_layout.addView(textView1);
            layout.addView(main_layout);
        }
    }

    /**
     * Row holder that looks up its views once and opens showVisit when the row is tapped.
     */
    public class cus extends RecyclerView.ViewHolder {
        protected TextView DrName;
        protected TextView statusValue;
        protected TextView dateTime;
        protected TextView locationvalue;
        TextView back_dated_textView;
        protected ImageView status_sync;


        public cus(View view) {
            super(view);
            // Makes the whole row respond to taps, not just its child views.
            view.setClickable(true);
            DrName = (TextView) view.findViewById(R.id.DrName);
            statusValue = (TextView) view.findViewById(R.id.statusValue);
            dateTime = (TextView) view.findViewById(R.id.DateTime);
            locationvalue = (TextView) view.findViewById(R.id.locationValue);
            back_dated_textView = (TextView) view.findViewById(R.id.back_dated_textView);
            status_sync = (ImageView) view.findViewById(R.id.status_sync);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read when the tap happens, so it follows the row after
                        // list changes. NO_POSITION (-1) makes arrayList.get throw; the exception
                        // is caught below.
                        showVisit(getAdapterPosition(), arrayList.get(getAdapterPosition()).getJsonObject());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


}
