/*
 * Shows one bill's line items as a wide table in details_lay_hr_under. The first row is a header,
 * and each item after it gets its own row. Both kinds of row are inflated from the same item
 * layout, so the columns line up. The items arrive as a JSON array string in the "ps_details"
 * Intent extra, which PrimarySalesActivity sets. layoutInit sizes every cell from the screen
 * width, bolds the header, then parses the array and fills one row per object. Any exception
 * during this hides dataRow and shows noRecord.
 */
package com.reports.primarySales.primarySalesReport;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.reports.primarySales.adapter.PrimaryBillDetailsPojo;
import com.reports.primarySales.adapter.PrimarySalesBillDetailsAdapter;
import com.belnonia.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrimarySalesBillDetails extends AppCompatActivity {

    RecyclerView mRecyclerView;
    ArrayList<PrimaryBillDetailsPojo> mList = new ArrayList<>();
    PrimarySalesBillDetailsAdapter adapter;
    LinearLayout details_lay_hr_under,dataRow,noRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.primary_sales_bill_details);
        Toolbar toolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getIntent().getStringExtra("firm_name"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        details_lay_hr_under = findViewById(R.id.details_lay_hr_under);
        dataRow = findViewById(R.id.dataRow);
        noRecord = findViewById(R.id.noRecord);
        // Must come after the findViewById calls above, because layoutInit adds rows to
        // details_lay_hr_under and uses dataRow and noRecord when it fails.
        layoutInit();
    }

    private void layoutInit() {
        try {
            // This first inflation is the header row. Its text views get no text here, so they
            // keep whatever the layout gives them, and below they are only resized and set in
            // bold.
            View viewCustom = getLayoutInflater().inflate(R.layout.primary_sales_bill_details_item, null);
            TextView billNo, date, batchNo, quantity, freeQuantity, rate, scheme,
                    discount, amount, gst, taxAmount, mrp, mrpAMT, productName;
            billNo = viewCustom.findViewById(R.id.billNo);
            date = viewCustom.findViewById(R.id.date);
            batchNo = viewCustom.findViewById(R.id.batchNo);
            quantity = viewCustom.findViewById(R.id.quantity);
            freeQuantity = viewCustom.findViewById(R.id.freeQuantity);
            rate = viewCustom.findViewById(R.id.rate);
            scheme = viewCustom.findViewById(R.id.scheme);
            discount = viewCustom.findViewById(R.id.discount);
            amount = viewCustom.findViewById(R.id.amount);
            gst = viewCustom.findViewById(R.id.gst);
            taxAmount = viewCustom.findViewById(R.id.taxAmount);
            mrp = viewCustom.findViewById(R.id.mrp);
            mrpAMT = viewCustom.findViewById(R.id.mrpAMT);
            productName = viewCustom.findViewById(R.id.productName);

            // Get metrics from current display...
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;

            // One LayoutParams object, taken from the header's billNo, is given to every cell of
            // every row. All cells therefore share one width and one set of margins, and a later
            // change to paramsTxt would affect every one of them.
            LinearLayout.LayoutParams paramsTxt = (LinearLayout.LayoutParams) billNo.getLayoutParams();
            if (getResources().getBoolean(R.bool.isTablet)) {
                // Columns take a quarter of the screen width on tablets and a third on phones. For
                // example, a screen 1080 px wide gives 360 px cells on a phone and 270 px on a
                // tablet. The header cells and the data cells are all given this width.
                paramsTxt.width = width / 4;
            } else {
                paramsTxt.width = width / 3;
            }

            // Adds 5 px above and below each cell. Because the object is shared, this applies to
            // the data rows as well as the header.
            paramsTxt.setMargins(0, 5, 0, 5);
            productName.setLayoutParams(paramsTxt);
            billNo.setLayoutParams(paramsTxt);
            date.setLayoutParams(paramsTxt);
            batchNo.setLayoutParams(paramsTxt);
            quantity.setLayoutParams(paramsTxt);
            freeQuantity.setLayoutParams(paramsTxt);
            rate.setLayoutParams(paramsTxt);
            scheme.setLayoutParams(paramsTxt);
            discount.setLayoutParams(paramsTxt);
            amount.setLayoutParams(paramsTxt);
            gst.setLayoutParams(paramsTxt);
            taxAmount.setLayoutParams(paramsTxt);
            mrp.setLayoutParams(paramsTxt);
            mrpAMT.setLayoutParams(paramsTxt);

            // Each header cell takes productName's current typeface with the bold style applied.
            billNo.setTypeface(productName.getTypeface(), Typeface.BOLD);
            date.setTypeface(productName.getTypeface(), Typeface.BOLD);
            batchNo.setTypeface(productName.getTypeface(), Typeface.BOLD);
            quantity.setTypeface(productName.getTypeface(), Typeface.BOLD);
            freeQuantity.setTypeface(productName.getTypeface(), Typeface.BOLD);
            rate.setTypeface(productName.getTypeface(), Typeface.BOLD);
            scheme.setTypeface(productName.getTypeface(), Typeface.BOLD);
            discount.setTypeface(productName.getTypeface(), Typeface.BOLD);
            amount.setTypeface(productName.getTypeface(), Typeface.BOLD);
            gst.setTypeface(productName.getTypeface(), Typeface.BOLD);
            taxAmount.setTypeface(productName.getTypeface(), Typeface.BOLD);
            mrp.setTypeface(productName.getTypeface(), Typeface.BOLD);
            mrpAMT.setTypeface(productName.getTypeface(), Typeface.BOLD);
            productName.setTypeface(productName.getTypeface(), Typeface.BOLD);
            // The header is attached before any parsing. So it stays on screen when the array is
            // empty, in which case no rows follow and noRecord stays hidden, and also when parsing
            // fails.
            details_lay_hr_under.addView(viewCustom);
            // A malformed extra throws here and goes straight to the catch block, leaving only the
            // header in the table.
            JSONArray array = new JSONArray(getIntent().getStringExtra("ps_details"));
            Log.w(">>>>>>>>>>>>>", array + "");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Every field is read with getString, which throws if the key is absent. One
                // missing field in any item stops the loop at that item, keeps the rows already
                // added, and sends control to the catch block.
                String productName1 = object.getString("product_name");
                String billNo1 = object.getString("bill_no");
                String date1 = object.getString("date");
                String batchNo1 = object.getString("batch");
                String quantity1 = object.getString("quantity");
                String freeQuantity1 = object.getString("free_quantity");
                String rate1 = object.getString("rate");
                String scheme1 = object.getString("scheme");
                String discount1 = object.getString("discount");
                String amount1 = object.getString("amount");
                String gst1 = object.getString("gst");
                String taxAmount1 = object.getString("tax_amount");
                String mrp1 = object.getString("mrp");
                String mrpAMT1 = object.getString("mrp_amt");
                // A fresh copy of the item layout is inflated for each array element, so every row
                // has its own text views in the same column order as the header.
                View viewCustom1 = getLayoutInflater().inflate(R.layout.primary_sales_bill_details_item, null);
                TextView billNo2, date2, batchNo2, quantity2, freeQuantity2, rate2, scheme2,
                        discount2, amount2, gst2, taxAmount2, mrp2, mrpAMT2, productName2;
                productName2 = viewCustom1.findViewById(R.id.productName);
                billNo2 = viewCustom1.findViewById(R.id.billNo);
                date2 = viewCustom1.findViewById(R.id.date);
                batchNo2 = viewCustom1.findViewById(R.id.batchNo);
                quantity2 = viewCustom1.findViewById(R.id.quantity);
                freeQuantity2 = viewCustom1.findViewById(R.id.freeQuantity);
                rate2 = viewCustom1.findViewById(R.id.rate);
                scheme2 = viewCustom1.findViewById(R.id.scheme);
                discount2 = viewCustom1.findViewById(R.id.discount);
                amount2 = viewCustom1.findViewById(R.id.amount);
                gst2 = viewCustom1.findViewById(R.id.gst);
                taxAmount2 = viewCustom1.findViewById(R.id.taxAmount);
                mrp2 = viewCustom1.findViewById(R.id.mrp);
                mrpAMT2 = viewCustom1.findViewById(R.id.mrpAMT);

                productName2.setText(productName1);
                billNo2.setText(billNo1);
                date2.setText(date1);
                batchNo2.setText(batchNo1);
                quantity2.setText(quantity1);
                freeQuantity2.setText(freeQuantity1);
                rate2.setText(rate1);
                scheme2.setText(scheme1);
                discount2.setText(discount1);
                amount2.setText(amount1);
                gst2.setText(gst1);
                taxAmount2.setText(taxAmount1);
                mrp2.setText(mrp1);
                mrpAMT2.setText(mrpAMT1);

                // Data cells reuse the header's shared params, and this is what keeps each
                // column's width equal to the header cell above it.
                productName2.setLayoutParams(paramsTxt);
                billNo2.setLayoutParams(paramsTxt);
                date2.setLayoutParams(paramsTxt);
                batchNo2.setLayoutParams(paramsTxt);
                quantity2.setLayoutParams(paramsTxt);
                freeQuantity2.setLayoutParams(paramsTxt);
                rate2.setLayoutParams(paramsTxt);
                scheme2.setLayoutParams(paramsTxt);
                discount2.setLayoutParams(paramsTxt);
                amount2.setLayoutParams(paramsTxt);
                gst2.setLayoutParams(paramsTxt);
                taxAmount2.setLayoutParams(paramsTxt);
                mrp2.setLayoutParams(paramsTxt);
                mrpAMT2.setLayoutParams(paramsTxt);

                // Rows are appended in array order, so the table lists items in the order the
                // server sent them.
                details_lay_hr_under.addView(viewCustom1);
            }
        }catch (Exception e){
            e.printStackTrace();
            // The fallback only switches visibility: rows already added to details_lay_hr_under
            // are not removed.
            dataRow.setVisibility(View.GONE);
            noRecord.setVisibility(View.VISIBLE);
        }
    }
}
