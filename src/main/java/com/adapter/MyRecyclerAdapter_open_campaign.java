/*
 * Binds a list of campaign records to rows showing the date range, the objective, the details and
 * four strips of small label views for clients, specialities, categories and products. Each bind
 * clears the four strips and refills them. Client and product values are comma-separated ids,
 * resolved to names through parameterized queries on the local database, while category and
 * speciality values are shown as written. The marker "ALL" for clients or products skips the
 * lookup and shows one "ALL" label. The helpers splitIds and placeholders turn an id list into
 * query arguments and a matching run of "?" markers.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyRecyclerAdapter_open_campaign extends RecyclerView.Adapter<MyRecyclerAdapter_open_campaign.CustomViewHolder> {

    ArrayList<CampaignModel> arrayList;
    Activity context;
    /**
     * Reassigned on every client or product lookup and closed at the end of that same lookup, so
     * it holds no open connection between binds.
     */
    SQLiteDatabase sqLiteDatabase;
    DataBaseHelper dataBaseHelper;

    public MyRecyclerAdapter_open_campaign(Activity context, ArrayList<CampaignModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        dataBaseHelper=new DataBaseHelper(context);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        return (arrayList!=null?arrayList.size():0);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Both dates pass through DataBaseHelper's short-form conversion and are joined with " to
        // ".
        holder.dateRange.setText(DataBaseHelper.convert_date_short_form(arrayList.get(position).getFromdate()) + " to " + DataBaseHelper.convert_date_short_form(arrayList.get(position).getTodate()));
        holder.objective.setText(arrayList.get(position).getObjective());
        holder.details.setText(arrayList.get(position).getDetails());
        Log.d("testCampaign", arrayList.get(position).getObjective());
        // Holders are recycled, so the strips are emptied first; without this, labels from a row
        // shown earlier would pile up under the new row's labels.
        holder.exp_client_ll.removeAllViews();
        holder.exp_speciality_ll.removeAllViews();
        holder.exp_category_ll.removeAllViews();
        holder.exp_product_ll.removeAllViews();
        inflateView_ClientName(arrayList.get(position).getClient_ids(),holder.exp_client_ll);
        inflateView_Speciality(arrayList.get(position).getSpeciality(),holder.exp_speciality_ll);
        inflateView_Categoty(arrayList.get(position).getCategory(),holder.exp_category_ll);
        inflateView_Product(arrayList.get(position).getProduct(),holder.exp_product_ll);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row's root layout parameters from the XML are not
        // applied against the RecyclerView.
        @SuppressLint("InflateParams") View itemView = LayoutInflater.from(parent.getContext()) .inflate(R.layout.row_for_campaign, null);
        return new CustomViewHolder(itemView);
    }

    public void onClick(View v) {

    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView dateRange, objective, details;
        LinearLayout exp_client_ll,exp_speciality_ll, exp_category_ll, exp_product_ll;
        public CustomViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            dateRange=itemView.findViewById(R.id.daterange);
            objective=itemView.findViewById(R.id.obj);
            details=itemView.findViewById(R.id.details);
            exp_client_ll=itemView.findViewById(R.id.exp_client_ll);
            exp_speciality_ll=itemView.findViewById(R.id.exp_speciality_ll);
            exp_category_ll=itemView.findViewById(R.id.exp_category_ll);
            exp_product_ll=itemView.findViewById(R.id.exp_product_ll);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * For any value other than "ALL" (case-insensitive), the string is treated as comma-separated
     * drug ids.
     */
    private void inflateView_Product(String product, LinearLayout layout) {
        if (product.equalsIgnoreCase("ALL")) {
            @SuppressLint("InflateParams") View rowview = context.getLayoutInflater().inflate(R.layout.assign_emp_lay, null);
            rowview.setTag("ALL");
            ImageView cross_img = rowview.findViewById(R.id.img);
            cross_img.setVisibility(View.GONE);
            TextView textView = rowview.findViewById(R.id.txt);
            textView.setText("ALL");
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(rowview);
        } else {
            sqLiteDatabase = dataBaseHelper.getReadableDatabase();
            String[] productIds = splitIds(product);
            // For "4, 9" this produces "IN( ?,?)" with the arguments "4" and "9", so id values go
            // in as bound arguments and are never pasted into the SQL.
            String sqrey =" SELECT drug_name FROM drug WHERE drug_id IN( "+placeholders(productIds.length)+")";
            Cursor cursor = sqLiteDatabase.rawQuery(sqrey, productIds);
            // Labels appear in the order the cursor returns the rows, not the order of the ids,
            // and an id with no matching drug row adds no label.
            if (cursor.moveToFirst()) {
                do {
                    String empname = cursor.getString(cursor.getColumnIndex("drug_name"));
                    @SuppressLint("InflateParams") View rowview = context.getLayoutInflater().inflate(R.layout.assign_emp_lay, null);
                    rowview.setTag(empname);
                    ImageView cross_img = rowview.findViewById(R.id.img);
                    cross_img.setVisibility(View.GONE);
                    TextView textView = rowview.findViewById(R.id.txt);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setText(empname);
                    layout.addView(rowview);
                } while (cursor.moveToNext());
            }
            cursor.close();
            sqLiteDatabase.close();
        }
    }

    /**
     * Trims each piece so that ids written with spaces after the commas, e.g. "3, 7", still match
     * the stored ids "3" and "7".
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Produces count question marks joined by commas, e.g. 3 gives "?,?,?", matching the length of
     * the argument array passed to rawQuery.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * A null category adds nothing, so that strip stays empty after the clear in onBindViewHolder.
     */
    private void inflateView_Categoty(String category, LinearLayout layout) {
        if (category==null)
            return;

        // Pieces are used as split, without trimming, so "A, B" shows "A" and " B".
        List<String> items = Arrays.asList(category.split(","));
        for(String categoryname:items){
            @SuppressLint("InflateParams") View rowview = context.getLayoutInflater().inflate(R.layout.assign_emp_lay, null);
            rowview.setTag(categoryname);
            ImageView cross_img = rowview.findViewById(R.id.img);
            cross_img.setVisibility(View.GONE);
            TextView textView = rowview.findViewById(R.id.txt);
            textView.setText(categoryname);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(rowview);
        }
        if (items.size()==0){
            @SuppressLint("InflateParams") View rowview = context.getLayoutInflater().inflate(R.layout.assign_emp_lay, null);
            rowview.setTag("NA");
            ImageView cross_img = rowview.findViewById(R.id.img);
            cross_img.setVisibility(View.GONE);
            TextView textView = rowview.findViewById(R.id.txt);
            textView.setText("NA");
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(rowview);
        }
    }

    /**
     * Works like the category strip: null adds nothing, and each comma-separated piece becomes one
     * label with its own text as the tag.
     */
    private void inflateView_Speciality(String speciality, LinearLayout layout) {
        if (speciality==null)
            return;
        List<String> items = Arrays.asList(speciality.split(","));
        for(String catname:items){
            @SuppressLint("InflateParams") View rowview = context.getLayoutInflater().inflate(R.layout.assign_emp_lay, null);
            rowview.setTag(catname);
            ImageView cross_img = rowview.findViewById(R.id.img);
            cross_img.setVisibility(View.GONE);
            TextView textView = rowview.findViewById(R.id.txt);
            textView.setText(catname);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(rowview);
        }
        if (items.size()==0){
            @SuppressLint("InflateParams") View rowview = context.getLayoutInflater().inflate(R.layout.assign_emp_lay, null);
            rowview.setTag("NA");
            ImageView cross_img = rowview.findViewById(R.id.img);
            cross_img.setVisibility(View.GONE);
            TextView textView = rowview.findViewById(R.id.txt);
            textView.setText("NA");
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(rowview);
        }
    }

    /**
     * For any value other than "ALL" (case-insensitive), the string is treated as comma-separated
     * client ids and looked up in the Client table's DrName column.
     */
    private void inflateView_ClientName(String clientname, LinearLayout layout) {
        if (clientname.equalsIgnoreCase("ALL")) {
            @SuppressLint("InflateParams") View rowview = context.getLayoutInflater().inflate(R.layout.assign_emp_lay, null);
            rowview.setTag("ALL");
            ImageView cross_img = rowview.findViewById(R.id.img);
            cross_img.setVisibility(View.GONE);
            TextView textView = rowview.findViewById(R.id.txt);
            textView.setText("ALL");
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(rowview);
        } else {
            sqLiteDatabase = dataBaseHelper.getReadableDatabase();
            String[] clientIds = splitIds(clientname);
            // Built through the same splitIds and placeholders pairing as the product lookup, so
            // the number of "?" markers always equals the number of bound ids.
            String sqrey =" SELECT DrName FROM Client WHERE client_id IN( "+placeholders(clientIds.length)+")";
            Cursor cursor = sqLiteDatabase.rawQuery(sqrey, clientIds);
            if (cursor.moveToFirst()) {
                do {
                    String empname = cursor.getString(cursor.getColumnIndex("DrName"));
                    @SuppressLint("InflateParams") View rowview = context.getLayoutInflater().inflate(R.layout.assign_emp_lay, null);
                    rowview.setTag(empname);
                    ImageView cross_img = rowview.findViewById(R.id.img);
                    cross_img.setVisibility(View.GONE);
                    TextView textView = rowview.findViewById(R.id.txt);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setText(empname);
                    layout.addView(rowview);
                } while (cursor.moveToNext());
            }
            // The cursor and the database are both closed before returning, so each bind opens its
            // own connection and releases it.
            cursor.close();
            sqLiteDatabase.close();
        }
    }


}
