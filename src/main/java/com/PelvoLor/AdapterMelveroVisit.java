/*
 * Binds visit records to list rows and decides what tapping a row opens. The constructor fixes
 * today's date as a yyyy-MM-dd string and reads the employee id, user name and database name from
 * the "MyPrefs" preferences. Each bind fills the firm name, optional code, city, a coloured status
 * label, a start date shown as "today" or dd-MM-yyyy, a back-dated label and a circular Glide
 * image. The click listener in the view holder compares the row with today's date, the stored
 * employee id and the admin flag. It then either calls a callback registered with setInterface or
 * starts an activity.
 */
package com.PelvoLor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.melvero_check_out_summery.MelveroCheckOutSummeryActivity;
import com.bumptech.glide.Glide;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists melvero visits with firm, code, city, status, date, back-date label and profile image.
 * What a click does depends on the visit status.
 */
public class AdapterMelveroVisit extends RecyclerView.Adapter<AdapterMelveroVisit.CustomViewHolder> {

    /**
     * Rows come from this list, which setarr can replace; a null list gives zero rows rather than
     * an exception.
     */
    ArrayList<MelveroVisitPojo> arrayList;
    Activity mContext;
    String empidd, User_name, dbname;
    boolean formAdmin;
    DataBaseHelper dataBaseHelper;
    OnClickItem onClickItem;
    /**
     * Computed once in the constructor, so a long-lived adapter keeps comparing start dates
     * against the day it was created on, by exact string match.
     */
    String DateToday;

    public AdapterMelveroVisit(Activity mContext, ArrayList<MelveroVisitPojo> arrayList, boolean formAdmin) {
        this.arrayList = arrayList;
        this.mContext = mContext;
        this.formAdmin = formAdmin;
        dataBaseHelper = new DataBaseHelper(mContext);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DateToday = simpleDateFormat.format(new Date());
        getSession();
    }

    /**
     * When registered, this callback receives clicks on eligible new visits in place of the
     * default launch of the check-in activity.
     */
    public interface OnClickItem {
        void OnclickItem(int index, MelveroVisitPojo data);
    }

    public void setInterface(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    /**
     * Only swaps the reference; the list does not redraw until the caller calls one of the
     * adapter's notify methods.
     */
    public void setarr(ArrayList<MelveroVisitPojo> arr) {
        this.arrayList = arr;
    }

    /**
     * A missing "empID" leaves empidd null, and equalsIgnoreCase(null) is false, so then no new
     * visit reacts to a click.
     */
    private void getSession() {
        SharedPreferences sp = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        empidd = sp.getString("empID", null);
        User_name = sp.getString("username", null);
        dbname = sp.getString("dbname", "");
    }

    @Override
    public int getItemCount() {
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        holder.DrName.setText(arrayList.get(position).getFirm_name());
        // The code line is hidden for a null value, an empty string or the literal text "null".
        if (arrayList.get(position).getFirm_code() != null &&
                !arrayList.get(position).getFirm_code().equals("null") &&
                !arrayList.get(position).getFirm_code().equals("")) {
            holder.code.setText("Code : " + arrayList.get(position).getFirm_code());
            holder.code.setVisibility(View.VISIBLE);
        } else {
            holder.code.setVisibility(View.GONE);
        }
        holder.locationvalue.setText(arrayList.get(position).getCity());

        // Made visible first because a recycled holder may have been hidden by an earlier row with
        // an unknown status.
        holder.statusValue.setVisibility(View.VISIBLE);
        Log.d("status", "status " + arrayList.get(position).getStatus());
        // Status 10 shows green "new", 40 orange "skipped" and 50 red "closed"; any other value
        // hides the label.
        if (arrayList.get(position).getStatus() == 10) {
            holder.statusValue.setTextColor(Color.parseColor("#008000"));
            holder.statusValue.setText(R.string.new_melvero_visit);
        } else if (arrayList.get(position).getStatus() == 40) {
            holder.statusValue.setTextColor(Color.parseColor("#FF5733"));
            holder.statusValue.setText(R.string.skipped_visits);
        }else if (arrayList.get(position).getStatus() == 50) {
            holder.statusValue.setTextColor(Color.parseColor("#FF0000"));
            holder.statusValue.setText(R.string.closed_melvero_visit);
        } else {
            holder.statusValue.setVisibility(View.GONE);
        }

        Date date = null;
        Date date1 = null;

//        Date Format

        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

        // Today's date goes through format and parse to drop its time of day, and both dates are
        // then compared as dd-MM-yyyy strings, so only the calendar day decides whether "today" is
        // shown.
        try {
            date = inputFormat.parse(arrayList.get(position).getStart_date());
            date1 = inputFormat.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
            Log.d("Date Check", outputFormat.format(date) + "$$$$" + outputFormat.format(date1));
            if (outputFormat.format(date).equals(outputFormat.format(date1))) {
                holder.dateTime.setText(mContext.getString(R.string.today));
            } else {
                String outputText = outputFormat.format(date);
                holder.dateTime.setText(outputText);
            }

            //setting is back date to text view
            if (arrayList.get(position).getIs_back_date() == 1) {
                holder.back_dated_textView.setVisibility(View.VISIBLE);
                holder.back_dated_textView.setText(mContext.getString(R.string.back_dated_string) + "-" + DataBaseHelper.convert_date_yyyy_MM_dd(arrayList.get(position).getStart_date()));
            } else {
                // Hidden explicitly so that a recycled holder does not keep the label from an
                // earlier back-dated row.
                holder.back_dated_textView.setVisibility(View.GONE);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String url = arrayList.get(position).getProfileImage();
        // Only a non-null, non-empty URL is loaded, and circleCrop draws it as a circle; otherwise
        // the image view is removed from the layout.
        if (url != null && !url.equals("")) {
            holder.profileImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).circleCrop().into(holder.profileImage);
        } else {
            holder.profileImage.setVisibility(View.GONE);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root parameters, so width MATCH_PARENT
        // and height WRAP_CONTENT are set by hand to make the row span the list.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.visit_row_layout, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(v);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected TextView DrName, qualification, dateTime, statusValue, locationvalue, code;
        TextView back_dated_textView;
        protected ImageView profileImage;

        public CustomViewHolder(final View itemView) {

            super(itemView);
            itemView.setClickable(true);
            DrName = itemView.findViewById(R.id.DrName);
            statusValue = itemView.findViewById(R.id.statusValue);
            qualification = itemView.findViewById(R.id.qualification);
            dateTime = itemView.findViewById(R.id.DateTime);
            locationvalue = itemView.findViewById(R.id.locationValue);
            profileImage = itemView.findViewById(R.id.dummy_pic);
            code = itemView.findViewById(R.id.code);
            back_dated_textView = itemView.findViewById(R.id.back_dated_textView);

            // New visits (status 10) react only when they belong to the logged-in employee. They
            // are ignored in admin mode, and also when they are neither dated today nor
            // back-dated. Otherwise the registered callback gets the click, or
            // MelveroCheckinActivity opens with the item and its index. Closed visits (status 50)
            // open the check-out summary. Any other status does nothing.
            itemView.setOnClickListener(view -> {
                // A click that lands while the item is being removed or relaid out has no
                // position, and indexing the list with it would fail.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (arrayList.get(getAdapterPosition()).getStatus() == 10 && arrayList.get(getAdapterPosition()).getEmpids().equalsIgnoreCase(empidd)) {
                    if (formAdmin) {
                        return;
                    }
                    if (!DateToday.equalsIgnoreCase(arrayList.get(getAdapterPosition()).getStart_date()) && arrayList.get(getAbsoluteAdapterPosition()).getIs_back_date() != 1) {
                        return;
                    }
                    if (onClickItem != null) {
                        onClickItem.OnclickItem(getAbsoluteAdapterPosition(), arrayList.get(getAbsoluteAdapterPosition()));
                    } else {
                        Intent intent = new Intent(mContext, MelveroCheckinActivity.class);
                        // This putExtra overload needs MelveroVisitPojo to be Parcelable or
                        // Serializable.
                        intent.putExtra("data_obj", arrayList.get(getAdapterPosition()));
                        intent.putExtra("index", getAbsoluteAdapterPosition());
                        mContext.startActivity(intent);
                    }

                } else if (arrayList.get(getAdapterPosition()).getStatus() == 50) {
                    // Closed visits open the summary for any employee and also in admin mode,
                    // because neither the owner nor the admin flag is checked in this branch.
                    Intent intent = new Intent(mContext, MelveroCheckOutSummeryActivity.class);
                    intent.putExtra("data", arrayList.get(getAbsoluteAdapterPosition()));
                    mContext.startActivity(intent);
                }
            });

        }
    }
}
