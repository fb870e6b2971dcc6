/*
 * Shows a list of visit records in a RecyclerView and opens a detail dialog when a row is tapped.
 * onBindViewHolder fills each row from an Employee: names, city, order number, a reformatted start
 * date, a status label coloured by its numeric code, and an optional back-date note. A tap passes
 * the row's JSONObject and status to showvisitLotus when is_lotus is 1, and to showVisit
 * otherwise; showVisit sends status 40 on to setSkippedVisitData and ignores status 10. Each
 * dialog inflates pop_up_feedbackdetail, stacks TextViews into a vertical LinearLayout and appends
 * that layout to add_detail. addView and addDataTolayout turn JSON arrays of drugs into text
 * blocks. The list, the Activity and the is_lotus flag are shared by the row binding and every
 * dialog.
 */
package com.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a list of Employee rows. It reads from the list only by position and has no stable
 * ids or view types, so every row uses the client_visit_list_item layout.
 */
public class AdapterVisitsOther extends RecyclerView.Adapter<AdapterVisitsOther.CustomViewHolder> {
    /**
     * Backing list read by position in binding and in the click handler. It may be null, which
     * getItemCount reports as zero rows.
     */
    ArrayList<Employee> arrayList;
    /**
     * Activity used for resources, colours, strings, session values and as the owner of every
     * dialog the adapter shows.
     */
    Activity mcontext;
    int is_today_visible;
    /**
     * Chooses the tap behaviour. The value 1 opens the feedback-focused dialog from
     * showvisitLotus, and any other value opens the full visit dialog from showVisit.
     */
    int is_lotus;

    /**
     * Stores the list reference and flags as given. Nothing is copied, so later changes to the
     * same ArrayList show up on the next bind.
     */
    public AdapterVisitsOther(Activity activity, ArrayList<Employee> arrayList, int is_today_visible, int is_lotus) {
        this.arrayList = arrayList;
        this.mcontext = activity;
        this.is_today_visible = is_today_visible;
        this.is_lotus = is_lotus;

    }

    /**
     * A null list counts as empty, so the RecyclerView draws no rows instead of failing on size().
     */
    @Override
    public int getItemCount() {
        return (arrayList != null ? arrayList.size() : 0);
    }

    /**
     * Swaps the list reference only. It does not notify the adapter itself, so the rows on screen
     * change only after a notify call or a rebind.
     */
    public void setarr(ArrayList<Employee> drdetails) {
        this.arrayList = drdetails;
    }

    /**
     * Binds row i. Each field is set on both branches of its condition because holders are
     * recycled, and a skipped reset would leave the previous row's value showing.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {

        customViewHolder.clientNameTile.setText(arrayList.get(i).getName());
        customViewHolder.DrName.setText(arrayList.get(i).getName());
        // The employee line shows only when an MR name exists. Otherwise its text is cleared and
        // its container is GONE, so a recycled row does not keep an old name.
        if (arrayList.get(i).getMR_name() != null) {
            customViewHolder.emp_name.setText(arrayList.get(i).getMR_name());
            customViewHolder.layView.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.emp_name.setText(null);
            customViewHolder.layView.setVisibility(View.GONE);
        }
        customViewHolder.locationvalue.setText(arrayList.get(i).getCity());
        customViewHolder.qualification.setText(arrayList.get(i).getOrderNo());

        // Holds the reformatted date. It is only read inside the try block below.
        String ss = null;

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. A yyyy-MM-dd start
        // date is reordered to dd-MM-yyyy. A date that fails to parse is logged, and its raw text
        // is shown.
        DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // we need to convert date in format.
        DateFormat destDf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);


        // Example: a start date of 2023-04-07 parses with srcDf and prints as 07-04-2023. Text
        // that does not match yyyy-MM-dd throws ParseException, and the catch shows the raw string
        // unchanged.
        try {

            //Setting the date to the TextView
            ss = (destDf.format(srcDf.parse(arrayList.get(i).getStart_date())));
            customViewHolder.dateTime.setText(ss);

        } catch (ParseException e) {

            e.printStackTrace();
            customViewHolder.dateTime.setText(arrayList.get(i).getStart_date());

        }
        // The date and the status text are always visible and the coloured status strip is always
        // hidden. Any background colour set on status_view below therefore does not show on
        // screen.
        customViewHolder.dateTime.setVisibility(View.VISIBLE);
        customViewHolder.status_view.setVisibility(View.GONE);
        customViewHolder.statusValue.setVisibility(View.VISIBLE);

        // First status pass: sets the strip colour and the label for codes 10 (new), 30
        // (rescheduled), 50 (closed) and 40 (skipped). Any other code leaves the label and colour
        // that the recycled holder already had.
        if (arrayList.get(i).getStatus_int() == 10) {

            customViewHolder.status_view.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.NewBaseColor));
            customViewHolder.statusValue.setText((R.string.new_visit));
        }

        if (arrayList.get(i).getStatus_int() == 30) {
            customViewHolder.status_view.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.yellow));
            customViewHolder.statusValue.setText((R.string.reschedule_visit));
        }

        if (arrayList.get(i).getStatus_int() == 50) {
            customViewHolder.status_view.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.light_grey_text));
            customViewHolder.statusValue.setText((R.string.closed_visit));
        }

        if (arrayList.get(i).getStatus_int() == 40) {
            customViewHolder.status_view.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.Red));
            customViewHolder.statusValue.setText((R.string.skipped_visit));
        }


        // Second status pass: sets the label's text colour for the same four codes, and sets the
        // same label again. Closed (50) is drawn in Red and skipped (40) in color_yellow, so these
        // colours differ from the strip colours picked above.
        if (arrayList.get(i).getStatus_int() == 10) {
            customViewHolder.statusValue.setTextColor(ContextCompat.getColor(mcontext, R.color.NewBaseColor));
            customViewHolder.statusValue.setText((R.string.new_visit));
        }

        if (arrayList.get(i).getStatus_int() == 30) {
            customViewHolder.statusValue.setTextColor(ContextCompat.getColor(mcontext, R.color.yellow));
            customViewHolder.statusValue.setText((R.string.reschedule_visit));
        }

        if (arrayList.get(i).getStatus_int() == 50) {
            customViewHolder.statusValue.setTextColor(ContextCompat.getColor(mcontext, R.color.Red));
            customViewHolder.statusValue.setText((R.string.closed_visit));
        }

        if (arrayList.get(i).getStatus_int() == 40) {
            customViewHolder.statusValue.setTextColor(ContextCompat.getColor(mcontext, R.color.color_yellow));
            customViewHolder.statusValue.setText((R.string.skipped_visit));
        }


        // The sync icon is set to GONE on both branches. For codes other than 10 the image is
        // still chosen from getIs_sync: "0" and "2" give a clock and "1" gives a double tick, and
        // any other value keeps the holder's previous image.
        if (arrayList.get(i).getStatus_int() == 10) {
            customViewHolder.status_sync.setVisibility(View.GONE);

        } else {
            customViewHolder.status_sync.setVisibility(View.GONE);
            if (arrayList.get(i).getIs_sync().equals("0")) {
                customViewHolder.status_sync.setImageResource(R.drawable.ic_clock);
            } else if (arrayList.get(i).getIs_sync().equals("1")) {
                customViewHolder.status_sync.setImageResource(R.drawable.ic_double_click);
            } else if (arrayList.get(i).getIs_sync().equals("2")) {
                customViewHolder.status_sync.setImageResource(R.drawable.ic_clock);
            }

        }


        // Back-dated visits (flag 1) show a note made of the created_back_date string, a hyphen
        // and the back date converted by DataBaseHelper. Every other value hides the note.
        if (arrayList.get(i).getIs_back_date() == 1) {
            customViewHolder.back_rel_lay.setVisibility(View.VISIBLE);
            customViewHolder.back_dated_textView.setText(mcontext.getString(R.string.created_back_date) + "-" + DataBaseHelper.convert_date_yyyy_MM_dd(arrayList.get(i).getBack_date()));

        } else {
            customViewHolder.back_rel_lay.setVisibility(View.GONE);

        }

    }

    /**
     * Inflates one row view per holder. The CustomViewHolder constructor looks up all child views
     * once and attaches the click handler, so binding only sets values.
     */
    @Override
    public AdapterVisitsOther.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.client_visit_list_item, null);
        return new CustomViewHolder(view);
    }

    /**
     * Inner (non-static) class, so its click handler can read the adapter's list, is_lotus and
     * dialog methods directly.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView clientNameTile, DrName, statusValue, qualification, dateTime, locationvalue, emp_name;
        ImageView imageView;
        RelativeLayout layView;
        protected ImageView status_sync;
        View status_view;
        TextView back_dated_textView;
        RelativeLayout back_rel_lay;

        /**
         * Looks up every child view once by id. The icon ImageView is hidden here and never shown
         * again by this adapter.
         */
        public CustomViewHolder(View view) {
            super(view);
            view.setClickable(true);
            this.clientNameTile = (TextView) view.findViewById(R.id.clientNameTile);
            this.DrName = (TextView) view.findViewById(R.id.DrName);
            this.statusValue = (TextView) view.findViewById(R.id.statusValue);
            this.qualification = (TextView) view.findViewById(R.id.qualification);
            this.dateTime = (TextView) view.findViewById(R.id.DateTime);
            this.locationvalue = (TextView) view.findViewById(R.id.locationValue);
            this.emp_name = (TextView) view.findViewById(R.id.emp_name);
            this.back_dated_textView = (TextView) view.findViewById(R.id.back_dated_textView);
            this.back_rel_lay = (RelativeLayout) view.findViewById(R.id.back_rel_lay);
            this.imageView = (ImageView) view.findViewById(R.id.icong);
            imageView.setVisibility(View.GONE);
            layView = (RelativeLayout) view.findViewById(R.id.layView);
            status_view = (View) view.findViewById(R.id.status_view);
            status_sync = (ImageView) view.findViewById(R.id.status_sync);

            // The row to open is read through getAdapterPosition at click time, not at bind time,
            // so a tap opens the row now at that position. Every exception from the dialog
            // builders, including a missing JSON key, is caught and printed here instead of
            // crashing.
            view.setOnClickListener(v -> {

                try {
                    // Both paths pass the row's stored JSONObject and its integer status. The
                    // lotus path also logs the row's feedback field first.
                    if (is_lotus == 1) {
                        Log.d("feedback", "" + arrayList.get(getAdapterPosition()).getFeedback());
                        showvisitLotus(arrayList.get(getAdapterPosition()).getJsonObject(), arrayList.get(getAdapterPosition()).getStatus_int());


                    } else {
                        showVisit(arrayList.get(getAdapterPosition()).getJsonObject(), arrayList.get(getAdapterPosition()).getStatus_int());


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


        }
    }

    /**
     * Feedback-detail dialog. It always shows the employee and visit date, sets the status suffix
     * for codes 40, 10 and 50, and parses the feedback JSON into rows only for closed visits (50).
     * The dialog is shown before any JSON is read, so a missing key after that point throws out of
     * this method and leaves the dialog open with whatever had been added.
     */
    private void showvisitLotus(JSONObject json_obj, int status) throws Exception {

        JSONObject dataFeedback = null;

        Log.d("ObjectsData", "Objects " + json_obj);

        final Dialog dialog = new Dialog(mcontext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_feedbackdetail);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextView othernotes = dialog.findViewById(R.id.othernotes);
        TextView hardText = dialog.findViewById(R.id.hard_text_header);
        TextView statusText = dialog.findViewById(R.id.status_text);
        // The OK button only cancels the dialog, and nothing is saved.
        btnOk.setOnClickListener(v1 -> {
            dialog.cancel();
        });

        final LinearLayout add_detail = (LinearLayout) dialog.findViewById(R.id.add_detail);
        final LinearLayout feedLayout = (LinearLayout) dialog.findViewById(R.id.otherLay);
        // otherLay holds the notes header and notes text that this method fills in, so it is made
        // visible here.
        feedLayout.setVisibility(View.VISIBLE);

        // Text size in sp: 14 on phones and 18 when the isTablet resource flag is true.
        int fontSize = 14;
        boolean istab = mcontext.getResources().getBoolean(R.bool.isTablet);
        if (istab) {
            fontSize = 18;
        }

        // Container for this dialog's rows. It is attached to add_detail only at the end of
        // whichever branch returns, so rows added after that would not show.
        final LinearLayout ll = new LinearLayout(mcontext);
        ll.setPadding(10, 5, 5, 10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 20);
        ll.setLayoutParams(layoutParams);
        ll.setBackgroundColor(mcontext.getResources().getColor(R.color.white));
        ll.setOrientation(LinearLayout.VERTICAL);

        final TextView emp_dr_val = new TextView(mcontext);

        emp_dr_val.setText(mcontext.getString(R.string.emp_name_colon) + json_obj.getString("empnames"));
        emp_dr_val.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
        emp_dr_val.setPadding(0, 0, 0, 10);

        emp_dr_val.setTextSize(fontSize);
        ll.addView(emp_dr_val);

        final TextView visit_date = new TextView(mcontext);

        visit_date.setText(mcontext.getString(R.string.visit_date_colon) + DataBaseHelper.convert_date_yyyy_MM_dd(json_obj.getString("visit_date")));
        visit_date.setPadding(0, 0, 0, 10);
        visit_date.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));

        visit_date.setTextSize(fontSize);
        ll.addView(visit_date);


        // Skipped visit: the notes area gets the skip-reason header and the JSON "reason" text.
        if (status == 40) {

            hardText.setText(R.string.skip_reason_colon);
            othernotes.setText(json_obj.getString("reason"));

            statusText.setText(" : " + mcontext.getString(R.string.skipped_visit));

        }
        // New visit: the notes header and text are cleared, since a new visit has no reason or
        // feedback.
        if (status == 10) {

            hardText.setText("");
            othernotes.setText("");

            statusText.setText(" : " + mcontext.getString(R.string.new_visit));

        }
        // Every status except 50 ends here with just the employee and date rows. Status 30, for
        // example, keeps whatever status text the layout defines.
        if (status != 50) {
            add_detail.addView(ll);

            return;
        }
        // From here on only closed visits (status 50) are handled.
        statusText.setText(" : " + mcontext.getString(R.string.closed_visit));

        // An empty string or "-1" stands for no feedback and becomes an empty object, so the loop
        // adds no rows. Any other text must be a JSON object, or JSONException ends the method
        // before ll is attached.
        String feedback = json_obj.getString("feedback");
        if (feedback == null || feedback.equalsIgnoreCase("") || feedback.equalsIgnoreCase("-1"))
            dataFeedback = new JSONObject();
        else
            dataFeedback = new JSONObject(feedback);


        // Each key is matched without regard to case. "Other Notes" fills the notes text, and
        // "using", "targeted" and "promoted" become labelled drug lists through addView. All other
        // keys are skipped.
        Iterator<String> it = dataFeedback.keys();

        while (it.hasNext()) {
            LinearLayout ll_main = new LinearLayout(mcontext);
            ll_main.setOrientation(LinearLayout.HORIZONTAL);
            String key = it.next();
            String value = dataFeedback.get(key).toString();

            if (key.equalsIgnoreCase("Other Notes")) {

                othernotes.setText(value);
            } else if (key.equalsIgnoreCase("using")) {

                addView("Using", value, ll);

            } else if (key.equalsIgnoreCase("targeted")) {

                addView("Targeted", value, ll);

            } else if (key.equalsIgnoreCase("promoted")) {

                addView("Promoted", value, ll);

            }

            // A horizontal ll_main is appended for every key, even when nothing was put in it.
            // This only adds an empty child to ll.
            ll.addView(ll_main);

        }

        add_detail.addView(ll);
    }

    /**
     * Appends a label TextView and a value TextView to ll, with the value built from a JSON array
     * of drug objects. If the value is not a JSON array, or an item lacks a needed key, the
     * exception is caught before either view is added, so nothing appears for that label.
     */
    private void addView(String name, String value, LinearLayout ll) {

        try {

            // The value must be a JSON array of objects that each have "drug_name".
            JSONArray array = new JSONArray(value);

            int length = array.length();
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < length; i++) {
                JSONObject objectDrug = array.getJSONObject(i);
                // For Promoted each drug takes three lines. Example:
                // {"drug_name":"A","remark":"ok","generated_demand":"5"} gives "A-", "  Remark
                // ok", "  Generated Demand 5".
                if (name.equalsIgnoreCase("Promoted")) {
                    stringBuilder.append(objectDrug.getString("drug_name") + "-\n  Remark " + objectDrug.getString("remark") + "\n");
                    stringBuilder.append("  Generated Demand " + objectDrug.getString("generated_demand") + "\n");
                } else {
                    // Other labels list one drug name per line. Both branches append the same
                    // text, so [{"drug_name":"A"},{"drug_name":"B"}] gives "A\nB\n".
                    if (stringBuilder.length() == 0)
                        stringBuilder.append(objectDrug.getString("drug_name") + "\n");
                    else
                        stringBuilder.append(objectDrug.getString("drug_name") + "\n");
                }
            }

            // The label is the fixed English name passed in, not a string resource, in light grey.
            TextView name_text = new TextView(mcontext);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            name_text.setText(name);
            name_text.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            name_text.setPadding(0, 2, 2, 2);
            ll.addView(name_text);

            TextView value_text = new TextView(mcontext);
            LinearLayout.LayoutParams param_values = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            value_text.setText(stringBuilder.toString());
            value_text.setPadding(0, 2, 2, 2);
            ll.addView(value_text);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Full visit dialog. Branching uses the JSON "status" for the early exits, while check-in and
     * check-out times depend on the status argument. The body comes from "post_call_analysis" when
     * it holds a JSON object, and otherwise from the "feedback" JSON array.
     */
    private void showVisit(JSONObject json_obj, final int status) throws Exception {

        // These getString calls throw when a key is missing, so a row without last_dr_visit or
        // client_mobile_no opens no dialog at all, because the click handler catches the
        // exception.
        Log.d("jsResPTOOOO", json_obj.getString("last_dr_visit"));
        Log.d("jsResPTOOOO", json_obj.getString("client_mobile_no"));
        // A new visit (JSON status 10) has nothing to show, so no dialog is created.
        if (json_obj.getInt("status") == 10) {

            return;
        }

        // A skipped visit (JSON status 40) uses its own dialog with the skip reason, and nothing
        // more is built here.
        if (json_obj.getInt("status") == 40) {

            setSkippedVisitData(json_obj, status);
            return;
        }

        // The dialog is shown before the rows exist. The rows appear once ll is added to
        // add_detail at the end.
        final Dialog dialog = new Dialog(mcontext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_feedbackdetail);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        final LinearLayout feedLayout = (LinearLayout) dialog.findViewById(R.id.feedback_lay);
        // Both the feedback_lay block and the otherLay notes block of the shared layout are hidden
        // here. All content goes into add_detail instead.
        feedLayout.setVisibility(View.GONE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                dialog.cancel();

            }
        });


        final LinearLayout add_detail = (LinearLayout) dialog.findViewById(R.id.add_detail);
        final LinearLayout feedLayout2 = (LinearLayout) dialog.findViewById(R.id.otherLay);
        feedLayout2.setVisibility(View.GONE);
        boolean istab = mcontext.getResources().getBoolean(R.bool.isTablet);
        int fontSize = 14;
        if (istab) {
            fontSize = 18;
        }

        final LinearLayout ll = new LinearLayout(mcontext);
        ll.setPadding(10, 5, 5, 10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 20);
        ll.setLayoutParams(layoutParams);
        ll.setBackgroundColor(mcontext.getResources().getColor(R.color.white));
        ll.setOrientation(LinearLayout.VERTICAL);

        final TextView emp_dr_val = new TextView(mcontext);

        emp_dr_val.setText(mcontext.getString(R.string.emp_name_colon) + json_obj.getString("empnames"));
        emp_dr_val.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
        emp_dr_val.setPadding(0, 0, 0, 10);

        emp_dr_val.setTextSize(fontSize);
        ll.addView(emp_dr_val);

        final TextView name_chem = new TextView(mcontext);
        name_chem.setText(mcontext.getString(R.string.client_name_colon) + json_obj.getString("name"));
        name_chem.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
        name_chem.setPadding(0, 0, 0, 10);
        name_chem.setTextSize(fontSize);
        ll.addView(name_chem);

        final TextView category_chem = new TextView(mcontext);
        category_chem.setText(mcontext.getString(R.string.client_no_colon) + json_obj.getString("client_mobile_no"));
        category_chem.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
        category_chem.setPadding(0, 0, 0, 10);
        category_chem.setTextSize(fontSize);
        ll.addView(category_chem);

        final TextView visit_date = new TextView(mcontext);

        visit_date.setText(mcontext.getString(R.string.visit_date_colon) + DataBaseHelper.convert_date_yyyy_MM_dd(json_obj.getString("visit_date")));
        visit_date.setPadding(0, 0, 0, 10);
        visit_date.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
        visit_date.setTextSize(fontSize);
        ll.addView(visit_date);

        final TextView last_visit_date = new TextView(mcontext);

        last_visit_date.setText(mcontext.getString(R.string.last_visit_date) + " : " + json_obj.getString("last_dr_visit"));
        last_visit_date.setPadding(0, 0, 0, 10);
        last_visit_date.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
        last_visit_date.setTextSize(fontSize);
        ll.addView(last_visit_date);

        // Closed visits show check-in and check-out times. A time of exactly "00:00:00" means no
        // time was recorded, and that row is skipped.
        if (status == 50) {


            // getString in org.json throws on a missing key rather than returning null. A closed
            // visit without pref_start_time or pref_end_time therefore ends the method before ll
            // is attached.
            if (json_obj.getString("pref_start_time") != null && (!json_obj.getString("pref_start_time").equals("00:00:00"))) {
                final TextView pref_start_time = new TextView(mcontext);
                pref_start_time.setText(mcontext.getString(R.string.check_in_time_colon) + DataBaseHelper.convert_date_short_form_time(json_obj.getString("pref_start_time")));
                pref_start_time.setPadding(0, 0, 0, 10);
                pref_start_time.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
                pref_start_time.setTextSize(fontSize);
                ll.addView(pref_start_time);
            }
            if (json_obj.getString("pref_end_time") != null && (!json_obj.getString("pref_end_time").equals("00:00:00"))) {
                final TextView pref_end_time = new TextView(mcontext);
                pref_end_time.setText(mcontext.getString(R.string.check_out_time_colon) + DataBaseHelper.convert_date_short_form_time(json_obj.getString("pref_end_time")));
                pref_end_time.setPadding(0, 0, 0, 10);
                pref_end_time.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
                pref_end_time.setTextSize(fontSize);
                ll.addView(pref_end_time);
            }

        }

        // Holds the feedback label for tablet resizing below. It is never added to ll, so it does
        // not appear in the dialog.
        final TextView feedback_label = new TextView(mcontext);
        feedback_label.setText(R.string.feedback);
        feedback_label.setPadding(0, 0, 0, 10);
        feedback_label.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
        feedback_label.setTextSize(fontSize);

        // Vertical holder for the product and feedback rows. It is added to ll after all the
        // branches, so it sits below every direct row of ll.
        final LinearLayout feedback_value = new LinearLayout(mcontext);
        feedback_value.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        feedback_value.setOrientation(LinearLayout.VERTICAL);

        // A missing key, "0" or "" all count as no post-call analysis and send control to the
        // older feedback-array branch.
        String notes = null;
        if (json_obj.has("post_call_analysis")) {
            notes = json_obj.getString("post_call_analysis");
        }
        if (notes != null && !notes.equalsIgnoreCase("0") && !notes.equalsIgnoreCase("")) {

            try {
                Log.d("dataPost", notes);
                // post_call_analysis must be a JSON object. If it is not, the catch below skips
                // this whole section, and the dialog keeps only the rows added before it.
                JSONObject jsonObject = new JSONObject(notes);
                final TextView objective = new TextView(mcontext);
                objective.setText(mcontext.getString(R.string.call_objective) + " : " + json_obj.getString("objective_name"));
                objective.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
                objective.setPadding(0, 0, 0, 10);
                objective.setTextSize(fontSize);
                ll.addView(objective);

                final TextView objective_remark = new TextView(mcontext);
                objective_remark.setText(mcontext.getString(R.string.call_objective_remark) + " : " + json_obj.getString("objective_remark"));
                objective_remark.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
                objective_remark.setPadding(0, 0, 0, 10);
                objective_remark.setTextSize(fontSize);
                ll.addView(objective_remark);


                // Copies every key of the analysis into a string map, with nested arrays kept as
                // their JSON text. JSON object keys are already unique, so the containsKey check
                // never skips one.
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                try {
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (stringStringHashMap.containsKey(key)) continue;
                        stringStringHashMap.put(key, jsonObject.get(key).toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The accompanied-by label and its value are two separate rows, the label with no
                // bottom padding and the value in default colour.
                if (json_obj.getString("workingwith") != null) {
                    final TextView strWith = new TextView(mcontext);
                    strWith.setText(mcontext.getString(R.string.accompanied_by));
                    strWith.setPadding(0, 0, 0, 0);
                    strWith.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
                    strWith.setTextSize(fontSize);
                    ll.addView(strWith);

                    final TextView strWith1 = new TextView(mcontext);
                    strWith1.setText("" + json_obj.getString("workingwith"));
                    strWith1.setPadding(0, 0, 0, 10);
                    strWith1.setTextSize(fontSize);
                    ll.addView(strWith1);
                }


                // Promoted Products
                for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
                    if (entry.getKey().equalsIgnoreCase("promoted")) {
                        addDataTolayout("Promoted Products", entry, false, "", feedback_value);

                    }
                }
                // Each loop looks for a single key, so the order on screen is fixed by the loop
                // order: promoted products first, then the prescribed list, then the top-five
                // subset taken from the same "prescribed" entry.
                for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
                    if (entry.getKey().equalsIgnoreCase("prescribed")) {
                        addDataTolayout("Prescribing Products", entry, false, "", feedback_value);
                        addDataTolayout("Top 5 Products", entry, true, "", feedback_value);

                    }
                }

                TextView comment_value = new TextView(mcontext);
                // The lookup is case-sensitive on "Other Notes". When the key is absent, string
                // concatenation prints the word null after the label.
                comment_value.setText(mcontext.getString(R.string.client_feedback_colon) + stringStringHashMap.get("Other Notes"));
                comment_value.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
                comment_value.setPadding(0, 0, 0, 10);
                comment_value.setTextSize(fontSize);
                ll.addView(comment_value);


                final TextView followup_date = new TextView(mcontext);
                // "" + null gives "null", so a missing key is checked first. A missing key or a
                // stored empty string becomes NA.
                String date = stringStringHashMap.get("follow_up_date") == null ? "" : stringStringHashMap.get("follow_up_date");
                followup_date.setText("Follow up date -: " + (date.equals("") ? "NA" : date));
                ll.addView(followup_date);
                // Concatenating with "" turns a missing remark into the text "null". That text is
                // not empty, so the row is added. Only a stored empty string hides it.
                String followup_remark = "" + stringStringHashMap.get("follow_up_remark");
                if (!followup_remark.equals("")) {
                    final TextView followup_remark_view = new TextView(mcontext);
                    followup_remark_view.setText("Follow up remark -: " + (followup_remark));
                    ll.addView(followup_remark_view);

                }

                // The campaign row depends on the is_percos session value, not on the visit data.
                // A missing campaign_objective shows as "null".
                if (SessionManager.getValueInt(mcontext, "is_percos") == 1) {
                    String campaign_objective = "" + stringStringHashMap.get("campaign_objective");
                    final TextView campaign_view = new TextView(mcontext);
                    campaign_view.setText("Campaign -: " + (campaign_objective));
                    ll.addView(campaign_view);

                }

            } catch (Exception e) {
                // Any failure in this section is only printed. feedback_value and ll are still
                // attached afterwards, so the rows built before the failure stay visible.
                e.printStackTrace();

            }

        } else {

            // Fallback body: "feedback" must be a JSON array of objects. A parse failure here is
            // not caught in this method, so ll is never attached and the shown dialog stays empty.
            String feedback_str = json_obj.getString("feedback");
            JSONArray feedback_array = new JSONArray(feedback_str);
            for (int i = 0; i < feedback_array.length(); i++) {
                JSONObject jObject = feedback_array.getJSONObject(i);

                Iterator<String> it = jObject.keys();

                while (it.hasNext()) {
                    // One horizontal row per key, shown as "key : " followed by the value. The key
                    // "Other Notes" is relabelled with the client_feedback_colon string.
                    LinearLayout ll_main = new LinearLayout(mcontext);
                    ll_main.setOrientation(LinearLayout.HORIZONTAL);
                    String key = it.next();
                    String value = jObject.get(key).toString();

                    TextView question_txt_view = new TextView(mcontext);

                    question_txt_view.setText(key + " : ");
                    if (key.equalsIgnoreCase("Other Notes")) {
                        question_txt_view.setText(R.string.client_feedback_colon);
                    }

                    question_txt_view.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
                    question_txt_view.setPadding(0, 0, 0, 10);

                    TextView answer_txt_view = new TextView(mcontext);
                    answer_txt_view.setText(value);
                    answer_txt_view.setPadding(0, 0, 0, 10);

                    try {
                        // the trial question is not shown
                        if (!key.equalsIgnoreCase("Was the doctor ready for trial?")) {
                            ll_main.addView(question_txt_view);
                            ll_main.addView(answer_txt_view);

                        }
                    } catch (Exception e) {
                    }


                    // On tablets these views are resized to 20sp, which overrides the 18sp set
                    // earlier. The resize repeats for every key, and emp_dr_val and visit_date are
                    // resized only when at least one key exists.
                    if (istab) {
                        emp_dr_val.setTextSize(20);
                        visit_date.setTextSize(20);
                        feedback_label.setTextSize(20);
                        question_txt_view.setTextSize(20);
                        answer_txt_view.setTextSize(20);
                    }

                    // The row is added even when the trial question was filtered out, in which
                    // case it is an empty row.
                    feedback_value.addView(ll_main);

                }

            }
        }

        // The feedback rows are added last, then ll is attached to the dialog's add_detail
        // container. Until this point nothing built in this method is visible.
        ll.addView(feedback_value);

        add_detail.addView(ll);

    }

    /**
     * Skipped-visit dialog: employee, client name, mobile number, visit date, last visit, skip
     * reason, call objective and remark, and accompanied-by.
     */
    private void setSkippedVisitData(JSONObject json_obj, int status) {

        // Everything is inside one try whose catch does nothing. Since ll is attached only at the
        // end, a missing JSON key leaves the already shown dialog empty and logs nothing.
        try {
            final Dialog dialog = new Dialog(mcontext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pop_up_feedbackdetail);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.show();

            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            final LinearLayout feedLayout = (LinearLayout) dialog.findViewById(R.id.feedback_lay);
            feedLayout.setVisibility(View.GONE);
            btnOk.setOnClickListener(v1 -> {
                dialog.cancel();
            });


            // The same layout and hidden blocks as in showVisit. The rows go into add_detail.
            final LinearLayout add_detail = (LinearLayout) dialog.findViewById(R.id.add_detail);
            final LinearLayout feedLayout2 = (LinearLayout) dialog.findViewById(R.id.otherLay);
            feedLayout2.setVisibility(View.GONE);
            boolean istab = mcontext.getResources().getBoolean(R.bool.isTablet);
            int fontSize = 14;
            if (istab) {
                fontSize = 18;
            }

            final LinearLayout ll = new LinearLayout(mcontext);
            ll.setPadding(10, 5, 5, 10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 20);
            ll.setLayoutParams(layoutParams);
            ll.setBackgroundColor(mcontext.getResources().getColor(R.color.white));
            ll.setOrientation(LinearLayout.VERTICAL);

            final TextView emp_dr_val = new TextView(mcontext);

            emp_dr_val.setText(mcontext.getString(R.string.emp_name_colon) + json_obj.getString("empnames"));
            emp_dr_val.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            emp_dr_val.setPadding(0, 0, 0, 10);

            emp_dr_val.setTextSize(fontSize);
            ll.addView(emp_dr_val);

            final TextView name_chem = new TextView(mcontext);
            name_chem.setText(mcontext.getString(R.string.client_name_colon) + json_obj.getString("name"));
            name_chem.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            name_chem.setPadding(0, 0, 0, 10);
            name_chem.setTextSize(fontSize);
            ll.addView(name_chem);

            final TextView category_chem = new TextView(mcontext);
            category_chem.setText(mcontext.getString(R.string.client_no_colon) + json_obj.getString("client_mobile_no"));
            category_chem.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            category_chem.setPadding(0, 0, 0, 10);
            category_chem.setTextSize(fontSize);
            ll.addView(category_chem);

            final TextView visit_date = new TextView(mcontext);

            visit_date.setText(mcontext.getString(R.string.visit_date_colon) + DataBaseHelper.convert_date_yyyy_MM_dd(json_obj.getString("visit_date")));
            visit_date.setPadding(0, 0, 0, 10);
            visit_date.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            visit_date.setTextSize(fontSize);
            ll.addView(visit_date);

            final TextView last_visit_date = new TextView(mcontext);

            last_visit_date.setText(mcontext.getString(R.string.last_visit_date) + " : " + json_obj.getString("last_dr_visit"));
            last_visit_date.setPadding(0, 0, 0, 10);
            last_visit_date.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            last_visit_date.setTextSize(fontSize);
            ll.addView(last_visit_date);

            // The skip reason comes straight from the JSON "reason" field, placed after the
            // skip_reason label and a space.
            final TextView skip_reason = new TextView(mcontext);

            skip_reason.setText(mcontext.getString(R.string.skip_reason) + " " + json_obj.getString("reason"));
            skip_reason.setPadding(0, 0, 0, 10);
            skip_reason.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            skip_reason.setTextSize(fontSize);
            ll.addView(skip_reason);

            final TextView objective = new TextView(mcontext);
            objective.setText(mcontext.getString(R.string.call_objective) + " : " + json_obj.getString("objective_name"));
            objective.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            objective.setPadding(0, 0, 0, 10);
            objective.setTextSize(fontSize);
            ll.addView(objective);

            final TextView objective_remark = new TextView(mcontext);
            objective_remark.setText(mcontext.getString(R.string.call_objective_remark) + " : " + json_obj.getString("objective_remark"));
            objective_remark.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            objective_remark.setPadding(0, 0, 0, 10);
            objective_remark.setTextSize(fontSize);
            ll.addView(objective_remark);


            // Unlike showVisit, the accompanied-by label and its value share one row, joined by "
            // : ".
            if (json_obj.getString("workingwith") != null) {
                final TextView strWith = new TextView(mcontext);
                strWith.setText(mcontext.getString(R.string.accompanied_by) + " : " + json_obj.getString("workingwith"));
                strWith.setPadding(0, 0, 0, 10);
                strWith.setTextSize(fontSize);
                strWith.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
                ll.addView(strWith);

            }


            // ll is attached only after every getString above has succeeded.
            add_detail.addView(ll);

        } catch (Exception e) {
        }
    }

    /**
     * Appends a label and a drug-list TextView to feedback_value for one map entry whose value is
     * a JSON array of drug objects. topFive selects only drugs flagged is_top_five. Otherwise the
     * list is either comma-joined or, for Prescribing Products with the
     * indication_with_prescription session flag, one drug and its indications per line.
     */
    private void addDataTolayout(String name, Map.Entry<String, String> entry, boolean topFive, String is_for_channel_visit, LinearLayout feedback_value) {

        boolean istab = mcontext.getResources().getBoolean(R.bool.isTablet);
        int fontSize = 14;
        if (istab) {
            fontSize = 18;
        }

        LinearLayout productLay = new LinearLayout(mcontext);
        productLay.setOrientation(LinearLayout.VERTICAL);
        productLay.setPadding(0, 0, 0, 10);
        productLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // A null or empty value adds nothing, not even the label.
        String value = entry.getValue();
        if (value != null && !value.equalsIgnoreCase("")) {
            StringBuilder stringBuilder = new StringBuilder();
            try {

                JSONArray array = new JSONArray(value);
                int length = array.length();

                // An empty array returns before the label is created, so no heading is drawn for
                // an empty list.
                if (array.length() != 0) {

                    for (int i = 0; i < length; i++) {
                        JSONObject objectDrug = array.getJSONObject(i);
                        // Top-five mode comma-joins only the flagged drugs. Example: A(true),
                        // B(false), C(true) gives "A,C". The builder stays empty until the first
                        // flagged drug, so no comma is ever added in front of it.
                        if (topFive == true) {
                            if (stringBuilder.length() == 0) {
                                if (objectDrug.getBoolean("is_top_five"))
                                    stringBuilder.append(objectDrug.getString("drug_name"));
                            } else {
                                if (objectDrug.getBoolean("is_top_five")) {
                                    stringBuilder.append(",").append(objectDrug.getString("drug_name"));
                                }
                            }
                        } else {
                            // With the session flag set to 1 and the Prescribing Products label,
                            // each drug goes on its own line as "name indications", or as the name
                            // alone when the object has no "indications".
                            if (SessionManager.getValueInt(mcontext, "indication_with_prescription") == 1 && name.equalsIgnoreCase("Prescribing Products")) {
                                Log.d("ProductIndicationLog", "addDataTolayout: " + objectDrug);
                                if (objectDrug.has("indications"))
                                    stringBuilder.append(objectDrug.getString("drug_name") + " " + objectDrug.getString("indications") + "\n");
                                else
                                    stringBuilder.append(objectDrug.getString("drug_name") + "\n");
                            } else {
                                // Default mode comma-joins all names: A, B gives "A,B".
                                if (stringBuilder.length() == 0)
                                    stringBuilder.append(objectDrug.getString("drug_name"));
                                else
                                    stringBuilder.append(",").append(objectDrug.getString("drug_name"));
                            }
                        }
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                // A parse or key failure is only printed. Control then falls through, so the label
                // is still added with whatever text was built before the failure, possibly empty.
                e.printStackTrace();
            }

            TextView prTextLay = new TextView(mcontext);
            prTextLay.setText(name);
            prTextLay.setTextColor(mcontext.getResources().getColor(R.color.light_grey_text));
            prTextLay.setPadding(0, 2, 2, 2);
            prTextLay.setTextSize(fontSize);
            productLay.addView(prTextLay);

            TextView prText = new TextView(mcontext);
            prText.setText(stringBuilder.toString());
            prText.setPadding(0, 2, 2, 2);
            prText.setTextSize(fontSize);
            productLay.addView(prText);
            // The label and value are grouped in productLay, so each product section keeps its
            // 10px bottom padding as one block.
            feedback_value.addView(productLay);

        }

    }
}
