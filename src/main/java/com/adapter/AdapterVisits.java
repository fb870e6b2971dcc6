/*
 * Lists visit records in a RecyclerView and turns a tap on a row into navigation. onBindViewHolder
 * fills each row from the Employee at its position. The row shows the name with an optional
 * hospital, the city, a colored status label chosen by status code, a back-dated note and a round
 * profile picture loaded by Glide. The click listener set in CustomViewHolder reads the tapped
 * record again from arrayList. It opens New_Feedback for status 50; otherwise, once today's work
 * has been started in DataBaseHelper, it either shows a skip/go popup or opens CheckinDrawer
 * directly.
 */
package com.adapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AdapterVisits extends RecyclerView.Adapter<AdapterVisits.CustomViewHolder> {


    /**
     * Host Activity, used as the context for the Dialog, the AlertDialog, Glide and every
     * startActivity call.
     */
    Activity mcontext;
    /**
     * Rows to show; may be null, in which case getItemCount reports zero rows.
     */
    ArrayList<Employee> arrayList;

    /**
     * is_today_visible decides, in the click listener, whether an item not yet checked in gets the
     * skip/go popup (value 1) or goes straight to CheckinDrawer; is_presentation_visible is read
     * from preferences in the constructor.
     */
    int is_today_visible, is_presentation_visible;

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected TextView DrName;
        CardView linMain;
        protected ImageView status_sync, profileImage;
        protected TextView firstLetter;
        protected TextView dateTime;
        TextView back_dated_textView;

        protected TextView locationvalue;
        protected TextView statusValue;

        /**
         * Looks up every row view once, so binding only has to set values.
         */
        public CustomViewHolder(View view) {
            super(view);

            this.profileImage = (ImageView) view.findViewById(R.id.dummy_pic);
            this.firstLetter = (TextView) view.findViewById(R.id.first_letter);
            this.DrName = (TextView) view.findViewById(R.id.DrName);
            this.statusValue = (TextView) view.findViewById(R.id.statusValue);
            this.dateTime = (TextView) view.findViewById(R.id.DateTime);
            this.locationvalue = (TextView) view.findViewById(R.id.locationValue);
            this.back_dated_textView = (TextView) view.findViewById(R.id.back_dated_textView);
            this.status_sync = (ImageView) view.findViewById(R.id.status_sync);
            linMain = (CardView) view.findViewById(R.id.linMain);


            // The record is fetched by getAbsoluteAdapterPosition at click time rather than
            // captured at bind time, so a recycled holder acts on the row it currently shows.
            linMain.setOnClickListener(v -> {
                String work_id = arrayList.get(getAbsoluteAdapterPosition()).getWork_id();
                String start_date = arrayList.get(getAbsoluteAdapterPosition()).getStart_date();

                final double get_lat = arrayList.get(getAbsoluteAdapterPosition()).get_lat();
                final double get_longi = arrayList.get(getAbsoluteAdapterPosition()).get_longi();
                final String loction = arrayList.get(getAbsoluteAdapterPosition()).getLoction();
                final String start_time = arrayList.get(getAbsoluteAdapterPosition()).getStart_time();
                final String end_time = arrayList.get(getAbsoluteAdapterPosition()).getEnd_time();
                final String name = arrayList.get(getAbsoluteAdapterPosition()).getName();
                final String client_id = arrayList.get(getAbsoluteAdapterPosition()).getClient_id();
                final String orderNo = arrayList.get(getAbsoluteAdapterPosition()).getOrderNo();
                final String city = arrayList.get(getAbsoluteAdapterPosition()).getCity();
                String speciality = arrayList.get(getAbsoluteAdapterPosition()).getSpeciality();

                String pres_id = arrayList.get(getAbsoluteAdapterPosition()).getPres_id();
                final int is_checkin = arrayList.get(getAbsoluteAdapterPosition()).getIs_checkin();
                Log.d("is_checkin-->", is_checkin + "," + "," + city + arrayList.get(getAbsoluteAdapterPosition()).getStatus_int() + arrayList.get(getAbsoluteAdapterPosition()).getWork_id());
                // The popup is built on every tap before the branches below but is shown only in
                // the not-checked-in case; its buttons are wired after the branches either way.
                final Dialog dialog = new Dialog(mcontext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.newpopup_for_list);
                Window window = dialog.getWindow();
                window.setLayout(MATCH_PARENT, WRAP_CONTENT);
                // Status 50 is the code bound to the closed_visit label; such visits skip the
                // work-started check and go to New_Feedback with the visit data plus its
                // close_visit_data.
                if (arrayList.get(getAbsoluteAdapterPosition()).getStatus_int() == 50) {
                    Intent intent = new Intent(mcontext, New_Feedback.class);
                    intent.putExtra("id", work_id);
                    intent.putExtra("lat", get_lat);
                    intent.putExtra("longi", get_longi);
                    intent.putExtra("location", loction);
                    intent.putExtra("StartTime", start_time);
                    intent.putExtra("EndTime", end_time);
                    intent.putExtra("DrName", name);
                    intent.putExtra("DR.id", client_id);
                    intent.putExtra("Order", orderNo);
                    intent.putExtra("start_date", start_date);
                    intent.putExtra("close_visit_data", arrayList.get(getAbsoluteAdapterPosition()).getClose_visit_data());
                    mcontext.startActivity(intent);
                } else {
                    // Today's date as yyyy-MM-dd in the English locale is the key passed to
                    // DataBaseHelper for the work-start lookup; the English locale keeps the
                    // digits ASCII whatever the device language.
                    String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(mcontext);
                    if (dataBaseHelper.getTodayStratworkOrNot(todayDate)) {
                        final String todayWorkStartData = dataBaseHelper.getTodayStartWorkData(todayDate);
                        // camp_id is the third comma-separated field of the stored start-work
                        // string; with "a,b,7" it becomes "7", and with only two fields the index
                        // error is caught and it stays "0".
                        String[] worvData = todayWorkStartData.split(",");
                        String camp_id = "0";
                        try {
                            camp_id = worvData[2];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only an item not yet checked in (is_checkin 0) on a list built with
                        // is_today_visible 1 gets the popup; any other item opens CheckinDrawer at
                        // once with the same extras the popup's go button sends.
                        if (is_checkin == 0 && is_today_visible == 1) {

                            dialog.show();
                        } else {
                            Intent intent = new Intent(mcontext, CheckinDrawer.class);

                            intent.putExtra("id", work_id);

                            intent.putExtra("lat", get_lat);
                            intent.putExtra("longi", get_longi);
                            intent.putExtra("location", loction);
                            intent.putExtra("StartTime", start_time);
                            intent.putExtra("EndTime", end_time);
                            intent.putExtra("DrName", name);
                            intent.putExtra("DR.id", client_id);
                            intent.putExtra("Order", orderNo);
                            intent.putExtra("start_date", start_date);
                            intent.putExtra("pres_id", pres_id);
                            intent.putExtra("city", city);
                            intent.putExtra("speciality", speciality);
                            intent.putExtra("camp_id", camp_id);

                            mcontext.startActivity(intent);
                        }
                    } else {

                        // Without a recorded start of work for today no visit can be opened; the
                        // alert says so, and the return leaves the listener before the popup
                        // buttons are wired.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mcontext);
                        alertDialog.setMessage(R.string.you_have_not_started_working);
                        alertDialog.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        alertDialog.show();
                        return;
                    }

                }

                // The popup's two buttons are reused: btnResLabel becomes the skip button and
                // btnComptLabel the go button.
                Button resButton = dialog.findViewById(R.id.btnResLabel);
                resButton.setText(R.string.skip_visit);

                Button supButton = dialog.findViewById(R.id.btnComptLabel);
                supButton.setText(R.string.go_to_visit);
                supButton.setOnClickListener(v3 -> {
                    supButton.setBackgroundResource(R.color.statusBAr);

                    // Today's date and camp_id are recomputed when the button is pressed, using
                    // the same third-field rule and "0" fallback as above.
                    String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(mcontext);
                    final String todayWorkStartData = dataBaseHelper.getTodayStartWorkData(todayDate);
                    String[] worvData = todayWorkStartData.split(",");
                    String camp_id = "0";
                    try {
                        camp_id = worvData[2];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(mcontext, CheckinDrawer.class);

                    intent.putExtra("id", work_id);

                    intent.putExtra("lat", get_lat);
                    intent.putExtra("longi", get_longi);
                    intent.putExtra("location", loction);
                    intent.putExtra("StartTime", start_time);
                    intent.putExtra("EndTime", end_time);
                    intent.putExtra("DrName", name);
                    intent.putExtra("DR.id", client_id);
                    intent.putExtra("Order", orderNo);
                    intent.putExtra("start_date", start_date);
                    intent.putExtra("pres_id", pres_id);
                    intent.putExtra("speciality", speciality);
                    intent.putExtra("camp_id", camp_id);
                    intent.putExtra("city", city);
                    mcontext.startActivity(intent);
                    // Dismissing after startActivity closes the popup so it is not left over the
                    // list on return.
                    dialog.dismiss();


                });

                resButton.setOnClickListener(v1 -> {
                    resButton.setBackgroundResource(R.color.statusBAr);
                    Intent intent = new Intent(mcontext, SkipDrawer.class);
                    // NEW_TASK combined with CLEAR_TASK clears the current task before SkipDrawer
                    // starts, so Back from it does not return to this list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("id", work_id);
                    intent.putExtra("DrName", name);
                    intent.putExtra("DR.id", client_id);
                    intent.putExtra("Order", orderNo);
                    intent.putExtra("start_date", start_date);

                    intent.putExtra("city", city);
                    mcontext.startActivity(intent);
                    dialog.dismiss();
                });

            });
        }
    }

    /**
     * Only replaces the list reference and does not notify the adapter; the caller has to trigger
     * a refresh for the RecyclerView to show the new rows.
     */
    public void setarr(ArrayList<Employee> arrayList) {

        this.arrayList = arrayList;

    }

    public int getItemCount() {
        if (arrayList != null)
            return arrayList.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int i) {

        // The hospital name is appended on a second line unless it is null, empty or "0".
        if (arrayList.get(i).getHospital_name() != null && !arrayList.get(i).getHospital_name().equals("") &&
                !arrayList.get(i).getHospital_name().equals("0")) {
            holder.DrName.setText(arrayList.get(i).getName() + "\n" + arrayList.get(i).getHospital_name());
        } else {
            holder.DrName.setText(arrayList.get(i).getName());
        }
        holder.locationvalue.setText(arrayList.get(i).getCity());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat assignDateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

        String dataTime;
        // Reformats start_date from yyyy-MM-dd to dd-MM-yyyy; if parsing fails, the text stays as
        // it was from an earlier binding of this holder.
        try {
            Date date = format.parse(arrayList.get(i).getStart_date());
            dataTime = assignDateformat.format(date);
            holder.dateTime.setText(dataTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // INVISIBLE hides the date but keeps its space in the row, while the status label is
        // always made visible.
        holder.dateTime.setVisibility(View.INVISIBLE);
        holder.statusValue.setVisibility(View.VISIBLE);

        // Status codes map to labels and colors: 10 new (green), 30 rescheduled (blue), 50 closed
        // (red) and 40 skipped (black). Any other code keeps the label and color left by a
        // previous binding.
        if (arrayList.get(i).getStatus_int() == 10) {
            holder.statusValue.setTextColor(Color.parseColor("#008000"));
            holder.statusValue.setText(R.string.new_visit);
        }
        if (arrayList.get(i).getStatus_int() == 30) {
            holder.statusValue.setTextColor(Color.parseColor("#0000FF"));
            holder.statusValue.setText(R.string.reschedule_visit);
        }
        if (arrayList.get(i).getStatus_int() == 50) {
            holder.statusValue.setTextColor(Color.parseColor("#FF0000"));
            holder.statusValue.setText(R.string.closed_visit);
        }
        if (arrayList.get(i).getStatus_int() == 40) {
            holder.statusValue.setTextColor(Color.parseColor("#000000"));
            holder.statusValue.setText(R.string.skipped_visit);
        }
        // For any status other than 10, the sync icon image follows is_sync: "0" and "2" give the
        // clock, "1" the double tick.
        if (arrayList.get(i).getStatus_int() == 10) {
            holder.status_sync.setVisibility(View.GONE);
        } else {
            holder.status_sync.setVisibility(View.GONE);

            if (arrayList.get(i).getIs_sync().equals("0")) {
                holder.status_sync.setImageResource(R.drawable.ic_clock);
            } else if (arrayList.get(i).getIs_sync().equals("1")) {
                holder.status_sync.setImageResource(R.drawable.ic_double_click);
            } else if (arrayList.get(i).getIs_sync().equals("2")) {
                holder.status_sync.setImageResource(R.drawable.ic_clock);
            }
        }
        // Back-dated visits (flag 1) show the back_dated_string label followed by the start date
        // passed through DataBaseHelper.convert_date_yyyy_MM_dd; other visits hide the note.
        if (arrayList.get(i).getIs_back_date() == 1) {
            holder.back_dated_textView.setVisibility(View.VISIBLE);
            holder.back_dated_textView.setText(mcontext.getString(R.string.back_dated_string) + "-" + DataBaseHelper.convert_date_yyyy_MM_dd(arrayList.get(i).getStart_date()));
        } else {
            holder.back_dated_textView.setVisibility(View.GONE);

        }
        holder.firstLetter.setText(arrayList.get(i).getName());
        String url = arrayList.get(i).getProfileImage();
        // Glide loads a non-empty URL and crops it to a circle. A null or empty URL hides the
        // image view, which also keeps a recycled holder from showing the previous row's picture.
        if (url != null && !url.equals("")) {
            holder.profileImage.setVisibility(View.VISIBLE);
            Glide.with(mcontext).load(url).circleCrop().into(holder.profileImage);

        } else {
            holder.profileImage.setVisibility(View.GONE);

        }
    }

    @Override
    public AdapterVisits.CustomViewHolder
    onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated without a parent, so its XML layout params are not applied; full
        // width and content height are set explicitly instead.
        View view =
                LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.visit_row_layout, null);
        RecyclerView.LayoutParams layoutParams = new
                RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        AdapterVisits.CustomViewHolder customViewHolder = new
                AdapterVisits.CustomViewHolder(view);
        return customViewHolder;
    }


    /**
     * Also reads is_presentation_visible from the "MyPrefs" preferences, defaulting to 0.
     */
    public AdapterVisits(Activity mcontext, ArrayList<Employee> arrayList, int is_today_visible) {

        this.arrayList = arrayList;
        this.mcontext = mcontext;
        this.is_today_visible = is_today_visible;
        SharedPreferences pref = mcontext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        is_presentation_visible = pref.getInt("is_presentation_visible", 0);
    }
}
