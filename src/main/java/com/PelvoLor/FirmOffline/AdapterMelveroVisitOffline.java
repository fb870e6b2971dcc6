/*
 * Renders offline visit rows with the firm name, city, an optional firm code, a coloured status
 * label, and a date shown as today or as dd-MM-yyyy, plus a back-dated label when the visit is
 * flagged. The constructor fixes today's date and reads the employee id from shared preferences,
 * and both feed the row click rules. A click on a new visit owned by the logged-in employee goes
 * to the OnClickItem callback if one was set with setInterface, and otherwise to the offline
 * check-in screen. A click on a closed visit opens the check-out summary. setarr swaps the list
 * without refreshing, so the caller must notify the adapter.
 */
package com.PelvoLor.FirmOffline;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.MelveroVisitPojo;
import com.PelvoLor.melvero_check_out_summery.MelveroCheckOutSummeryActivity;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists offline melvero visits. Status 10, 40 and 50 get the new, skipped and closed labels and
 * colours.
 */
public class AdapterMelveroVisitOffline extends RecyclerView.Adapter<AdapterMelveroVisitOffline.CustomViewHolder> {
    ArrayList<MelveroVisitPojo> arrayList;
    String empidd, User_name;
    Activity mContext;
    OnClickItem onClickItem;
    String DateToday;
    String dbname;
    /**
     * When true, taps on new visits do nothing, while closed visits still open their summary.
     */
    boolean formAdmin = false;
    DataBaseHelper dataBaseHelper;

    public AdapterMelveroVisitOffline(Activity context, ArrayList<MelveroVisitPojo> listVisit, boolean formAdmin) {
        this.arrayList = listVisit;
        this.mContext = context;
        this.formAdmin = formAdmin;
        dataBaseHelper = new DataBaseHelper(mContext);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Captured once in yyyy-MM-dd form. Clicks compare each visit's start_date text against
        // this exact string.
        DateToday = df.format(new Date());
        getSession();
    }

    public void setInterface(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    public void setarr(ArrayList<MelveroVisitPojo> arrayList) {
        this.arrayList = arrayList;

    }

    private void getSession() {
        SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        // Null when no session is stored, and equalsIgnoreCase(null) is false, so no new visit
        // then passes the ownership check.
        empidd = prefs.getString("empID", null);
        User_name = prefs.getString("username", null);
        dbname = prefs.getString("dbname", "");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final AdapterMelveroVisitOffline.CustomViewHolder holder, final int position) {
        holder.DrName.setText(arrayList.get(position).getFirm_name());
        holder.locationvalue.setText(arrayList.get(position).getCity());
        holder.statusValue.setVisibility(View.VISIBLE);

        // Hides the code line when the code is null, empty or the literal text "null".
        if (arrayList.get(position).getFirm_code() != null && !arrayList.get(position).getFirm_code().equals("null") && !arrayList.get(position).getFirm_code().equals("")) {
            holder.code.setText("Code : " + arrayList.get(position).getFirm_code());
            holder.code.setVisibility(View.VISIBLE);
        } else {
            holder.code.setVisibility(View.GONE);
        }
        Log.d("status", "status " + arrayList.get(position).getStatus());
        if (arrayList.get(position).getStatus() == 10) {
            holder.statusValue.setTextColor(Color.parseColor("#008000"));
            holder.statusValue.setText(R.string.new_melvero_visit);
        } else if (arrayList.get(position).getStatus() == 40) {
            holder.statusValue.setTextColor(Color.parseColor("#FF5733"));
            holder.statusValue.setText(R.string.skipped_visits);
        } else if (arrayList.get(position).getStatus() == 50) {
            holder.statusValue.setTextColor(Color.parseColor("#FF0000"));
            holder.statusValue.setText(R.string.closed_melvero_visit);
        } else {
            // Any other status leaves the label empty.
            holder.statusValue.setText("");
        }

        DateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DateFormat toFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        DateFormat fromFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            Date ddff = fromFormat.parse(arrayList.get(position).getStart_date());
            // Formatting today and parsing it back drops the time of day, so both dates compare at
            // the level of the day.
            Date today = fromFormat1.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
            Log.d("Date Check", toFormat.format(ddff) + "$$$$" + toFormat.format(today));
            // Both dates are compared as dd-MM-yyyy strings, and a start date equal to today shows
            // the today label instead of the date.
            if (toFormat.format(ddff).equals(toFormat.format(today))) {
                holder.dateTime.setText(mContext.getString(R.string.today));
            } else {
                String dateformate = toFormat.format(ddff);
                holder.dateTime.setText(dateformate);
            }
            // Visits flagged with is_back_date 1 get an extra label showing the converted start
            // date.
            if (arrayList.get(position).getIs_back_date() == 1) {
                holder.back_dated_textView.setVisibility(View.VISIBLE);
                holder.back_dated_textView.setText(mContext.getString(R.string.back_dated_string) + "-" + DataBaseHelper.convert_date_yyyy_MM_dd(arrayList.get(position).getStart_date()));
            } else {
                holder.back_dated_textView.setVisibility(View.GONE);
            }

        } catch (ParseException e) {

            // When start_date cannot be parsed, the date and back-dated views keep whatever they
            // showed before.
            e.printStackTrace();
        }

    }


    @Override
    public AdapterMelveroVisitOffline.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visit_row_layout, parent, false);
        return new AdapterMelveroVisitOffline.CustomViewHolder(view);
    }


    public interface OnClickItem {
        void OnclickItem(int pos, MelveroVisitPojo pojo);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView DrName, qualification, dateTime, locationvalue, statusValue, code;

        TextView back_dated_textView;

        public CustomViewHolder(View view) {
            super(view);
            view.setClickable(true);
            DrName = view.findViewById(R.id.DrName);
            statusValue = view.findViewById(R.id.statusValue);
            qualification = view.findViewById(R.id.qualification);
            dateTime = (TextView) view.findViewById(R.id.DateTime);
            back_dated_textView = view.findViewById(R.id.back_dated_textView);
            locationvalue = (TextView) view.findViewById(R.id.locationValue);
            code = view.findViewById(R.id.code);

            view.setOnClickListener(view1 -> {
                // Ignores taps that arrive while the row has no adapter position, such as during a
                // removal.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only new visits (status 10) whose empids equals the session employee id,
                // ignoring case, can be opened for check-in.
                if (arrayList.get(getAdapterPosition()).getStatus() == 10 && arrayList.get(getAdapterPosition()).getEmpids().equalsIgnoreCase(empidd)) {
                    if (formAdmin) {
                        return;
                    } else {
                        // A visit whose start_date string differs from DateToday opens only when
                        // it is back-dated.
                        if (!DateToday.equalsIgnoreCase(arrayList.get(getAdapterPosition()).getStart_date())) {
                            if (arrayList.get(getAbsoluteAdapterPosition()).getIs_back_date() != 1) {
                                return;
                            }
                        }
                    }

                    // A registered callback takes over navigation. Without one, the check-in
                    // screen is started with the visit and its position.
                    if (onClickItem != null) {
                        onClickItem.OnclickItem(getAbsoluteAdapterPosition(), arrayList.get(getAbsoluteAdapterPosition()));
                    } else {
                        Intent j = new Intent(mContext, MelveroCheckinOfflineActivity.class);
                        j.putExtra("data_obj", arrayList.get(getAdapterPosition()));
                        j.putExtra("index", getAbsoluteAdapterPosition());
                        mContext.startActivity(j);
                    }

                } else if (arrayList.get(getAdapterPosition()).getStatus() == 50) {
                    // Closed visits open the check-out summary whatever their owner or date, and
                    // any other status ignores the tap.
                    Log.d("TAG", "onActivityResult: ");
                    Intent intent = new Intent(mContext, MelveroCheckOutSummeryActivity.class);
                    intent.putExtra("data", arrayList.get(getAbsoluteAdapterPosition()));
                    mContext.startActivity(intent);
                }

            });

        }
    }
}
