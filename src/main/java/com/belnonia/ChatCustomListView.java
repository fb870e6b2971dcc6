/*
 * Turns a list of chatAdapter messages into chat rows, putting messages whose sender id matches
 * the stored user id on the right and all others on the left. getView splits each message's date
 * string into a date part and a time part, turns the time into a 12-hour label, and decides
 * whether a date header goes before the row by comparing with the previous item's date. It then
 * fills either a text bubble or an image slot. Image slots go through LoadImages, which either
 * loads png/jpg/jpeg URLs with Glide while a progress container is shown, or picks a document or
 * download icon depending on whether the named file already exists in a local downloads folder.
 */
package com.belnonia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.ralmevia.walladapters.chatAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows are bound through a ViewHolder stored as the row's tag, so a recycled view skips the
 * findViewById lookups.
 */
public class ChatCustomListView extends ArrayAdapter<chatAdapter>{

    Activity activity;
    ArrayList<chatAdapter> res;
    /**
     * Read from the "userId" entry of the "MyPrefs" preferences in the constructor. It may be
     * null, and then equalsIgnoreCase returns false, so every message is drawn on the left.
     */
    String myId;


    public ChatCustomListView(Activity activity,
                              ArrayList<chatAdapter> res) {
        super(activity, R.layout.chat_list_row, res);
        this.activity = activity;
        this.res = res;
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        sharedPreferences.getString("EmpName",
                null);
        myId = sharedPreferences.getString("userId",
                null);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getDate() must hold a date part and an hh:mm time part separated by a space. Without a
        // space, datacut[1] throws ArrayIndexOutOfBoundsException, and anything after the second
        // colon, such as seconds, is ignored.
        String [] datacut = res.get(position).getDate().split(" ");
        String actDate  = datacut[0];
        String actTime  = datacut[1];
        String [] timecut = actTime.split(":");
        String finatime="";

        // Converts the 24-hour hour to a 12-hour label: "14:05" gives "2:05 PM", "12:30" gives
        // "12:30 PM", "00:15" gives "12:15 AM" and "09:40" gives "9:40 AM". parseInt drops the
        // hour's leading zero, while the minute text is kept as it is.
        int hh = Integer.parseInt(timecut[0]);
        if(hh>12){
            finatime = (hh-12)+":"+timecut[1]+" PM";
        }else if(hh==12){
            finatime = hh+":"+timecut[1]+" PM";
        }else if(hh==0){
            finatime = "12:"+timecut[1]+" AM";
        }else
            finatime = hh+":"+timecut[1]+" AM";


        final ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;
         // A new row is inflated and its child views are looked up once; the holder is kept as the
         // tag so recycled rows reuse it. Both progress containers start hidden.
         if (convertView == null) {
             holder = new ChatCustomListView.ViewHolder();
             rowView = inflater.inflate(R.layout.chat_list_row, parent, false);
             holder.DateTime = (TextView) rowView.findViewById(R.id.Date);
             holder.myMsg = (TextView) rowView.findViewById(R.id.RightTextView);
             holder.other_msg = (TextView) rowView.findViewById(R.id.leftTextView);
             holder.leftTime  = (TextView) rowView.findViewById(R.id.leftTime);
             holder.rightTime = (TextView) rowView.findViewById(R.id.RightTime);
             holder.leftName = (TextView) rowView.findViewById(R.id.leftsenderName);
             holder.rightName = (TextView) rowView.findViewById(R.id.righttsenderName);
             holder.ll_left = (LinearLayout) rowView.findViewById(R.id.left_layout);
             holder.ll_ri = (LinearLayout) rowView.findViewById(R.id.Right_layout);
             holder.rightimage = (ImageView) rowView.findViewById(R.id.RightimageView);
             holder.leftimage = (ImageView) rowView.findViewById(R.id.leftimageView);
             holder.progressBar_right = (ProgressBar) rowView.findViewById(R.id.progressRight);
             holder.progressBar_left =  (ProgressBar) rowView.findViewById(R.id.progressLeft);
             holder.lapR =  (LinearLayout) rowView.findViewById(R.id.lapR);
             holder.lapL =  (LinearLayout) rowView.findViewById(R.id.lapL);

                 holder.lapL.setVisibility(View.GONE);
                 holder.lapR.setVisibility(View.GONE);
                rowView.setTag(holder);
       }else{
           holder = (ChatCustomListView.ViewHolder) convertView.getTag();
       }
        // A recycled row may still show another message's content, so the image views and the date
        // header are hidden before this message decides what to show.
        holder.rightimage.setVisibility(View.GONE);
        holder.leftimage.setVisibility(View.GONE);
        holder.DateTime.setVisibility(View.GONE);

             // Position 0 has no predecessor, so it compares against its own date; the branch
             // below shows its header either way.
             String prevDate = "";
             if(position!=0) {
                 prevDate = res.get(position - 1).getDate();
             }else{
                 prevDate = res.get(position).getDate();
             }
             String [] prevDate2 = prevDate.split(" ");
             String prev =   prevDate2[0];

             // A date header appears on the first row and wherever the date part differs,
             // case-insensitively, from the previous row's, so each run of same-day messages gets
             // one header.
             if(position!=0) {
                 if (!actDate.equalsIgnoreCase(prev)) {
                     String date = DataBaseHelper.convert_date_yyyy_MM_dd(actDate);
                     holder.DateTime.setText(date);
                     holder.DateTime.setVisibility(View.VISIBLE);
                 } else {
                     holder.DateTime.setVisibility(View.GONE);
                 }
             }else{
                 String date = DataBaseHelper.convert_date_yyyy_MM_dd(actDate);
                 holder.DateTime.setText(date);
                 holder.DateTime.setVisibility(View.VISIBLE);
             }

             // Own messages go right. The other side is set to INVISIBLE rather than GONE, so it
             // keeps its space in the row layout.
             if (res.get(position).getFromId()
                     .equalsIgnoreCase(myId)) {

                 holder.ll_ri.setVisibility(View.VISIBLE);
                 holder.ll_left.setVisibility(View.INVISIBLE);
                 // fileUrl is checked before myImage: a fileUrl other than "0" is shown as an
                 // image even when myImage is also set. The text bubble is used only when both are
                 // "0".
                 if(res.get(position).getFileUrl().equals("0")) {
                     if (res.get(position).getMyImage().equals("0")) {
                         String mainMsg = res.get(position).getMessage();
                         holder.rightName.setVisibility(View.GONE);
                         holder.rightTime.setText(finatime);
                         holder.myMsg.setText(mainMsg);
                         holder.rightimage.setVisibility(View.GONE);
                         holder.myMsg.setVisibility(View.VISIBLE);

                     } else {
                         holder.myMsg.setVisibility(View.GONE);
                         holder.rightimage.setVisibility(View.VISIBLE);
                         LoadImages(holder.rightimage, res.get(position).getMyImage(),holder.lapR);
                         holder.rightTime.setText(finatime);

                     }
                 }else {
                     holder.rightTime.setText(finatime);
                     holder.myMsg.setVisibility(View.GONE);
                     holder.rightimage.setVisibility(View.VISIBLE);
                     LoadImages(holder.rightimage, res.get(position).getFileUrl(),holder.lapR);

                 }


             } else {

                 holder.ll_left.setVisibility(View.VISIBLE);
                 holder.ll_ri.setVisibility(View.INVISIBLE);
                 if(res.get(position).getFileUrl().equals("0")) {

                     String mainMsg = res.get(position).getMessage();
                     holder.leftTime.setText(finatime);
                     holder.other_msg.setText(mainMsg);
                     // The sender name line is shown only when getToid() returns "0", and it is
                     // prefixed with "~".
                     String fromId = res.get(position).getToid();
                     if(fromId.equals("0")) {
                         holder.leftName.setVisibility(View.VISIBLE);
                         holder.leftName.setText(  "~" +  res.get(position).getNameSender());
                     }else
                         holder.leftName.setVisibility(View.GONE);

                     holder.other_msg.setVisibility(View.VISIBLE);
                     holder.leftimage.setVisibility(View.GONE);
                 }else {
                     // Incoming attachments hide the text and name; LoadImages shows the left
                     // progress container until Glide reports an outcome.
                     holder.other_msg.setVisibility(View.GONE);
                     holder.leftName.setVisibility(View.GONE);
                     holder.leftTime.setText(finatime);
                     LoadImages(holder.leftimage, res.get(position).getFileUrl(),holder.lapL);
                     holder.leftimage.setVisibility(View.VISIBLE);
                 }

             }
        return rowView;
        }




    /**
     * Caches the child views of one inflated row; lapL and lapR are the containers LoadImages
     * shows while a Glide load runs.
     */
    private static class ViewHolder {

        TextView myMsg;
        TextView other_msg;
        TextView leftTime;
        TextView rightTime;
        TextView DateTime;
        ProgressBar progressBar_left,progressBar_right;
        LinearLayout ll_left,ll_ri;
        ImageView rightimage, leftimage;
        LinearLayout lapL;
        LinearLayout lapR;
        TextView leftName;
        TextView rightName;


    }
    /**
     * The third parameter is the row's progress container: it is shown first and hidden once the
     * outcome is known.
     */
    void LoadImages(ImageView image,String url,final LinearLayout progressBar) {
        Log.d("insideLoad" , ",," +url);
        String name = url;
        // Takes the text after the last '.'. With no dot, lastIndexOf gives -1, so the whole URL
        // is compared. For example, "files/report.PDF" yields "PDF" and falls to the file branch.
        String sub = name.substring(name.lastIndexOf(".") + 1);
        progressBar.setVisibility(View.VISIBLE);

        if(sub.equalsIgnoreCase("png") || sub.equalsIgnoreCase("jpg") || sub.equalsIgnoreCase("jpeg")){
            Glide.with(activity)
                    .load(url)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(image);

        }else {
            progressBar.setVisibility(View.GONE);

            // Non-image attachments are matched by their last path segment: "files/report.pdf"
            // looks for report.pdf inside CuztomiseDownloads under external storage, and that
            // folder is created if missing. An existing file gets the docchat icon; otherwise the
            // downloadchat icon is shown.
            name = name.substring(name.lastIndexOf('/') + 1);
            File root = Environment.getExternalStorageDirectory();
            String fullPath = root.getAbsolutePath();
            File myDir = new File(fullPath + "/"
                    + "CuztomiseDownloads");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            try {
                File file = new File(myDir, name);
                if (file.exists()) {
                    Glide.with(activity)
                            .load(R.drawable.docchat)
                            .into(image);
                } else {
                    Glide.with(activity)
                            .load(R.drawable.downloadchat)
                            .into(image);

                }
            }catch(Exception e){

            }
        }


    }

}
