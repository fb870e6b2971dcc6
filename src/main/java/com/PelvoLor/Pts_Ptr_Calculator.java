/*
 * Activity that works out prices from an MRP. MRP is split by GST into a value without GST, which
 * is cut by the retail margin to give PTR, and PTR is cut by the txtStkMargin percent to give PTS.
 * An optional scheme percent cuts PTR again to give a net scheme amount. onCreate binds the layout
 * and hooks the calculate button to calculateValue, which reads every field again on each click,
 * so the results only ever reflect the current inputs. Each figure is rounded to two places by
 * round before it is shown.
 */
package com.PelvoLor;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.databinding.PtrPtsLayoutBinding;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Pts_Ptr_Calculator extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate, so it is null before then; calculateValue relies on it and must only
     * run after setup.
     */
    PtrPtsLayoutBinding dataBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBinding = DataBindingUtil.setContentView(this, R.layout.ptr_pts_layout);

        dataBinding.calculate.setOnClickListener(this);

        // Runs after the content view is set, because it looks up the toolbar inside the inflated
        // layout.
        setSupport();
    }

    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textviewTitle = (TextView) toolbar.findViewById(R.id.txt);
        // Passes null as the name when no "username" entry is stored in "MyPrefs".
        DataBaseHelper.setDateNameToToolbar(toolbar, getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("username", null));

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        textviewTitle.setVisibility(View.VISIBLE);

        // Only tablets override the title size, using a dimension resource; phones keep the size
        // from the layout.
        if (isTablet) {
            textviewTitle.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        textviewTitle.setText(R.string.ptr_pts_cal);
        // Clears the default activity title so that only the custom title TextView shows.
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so a menu selection never passes on to any other handler.
        return true;
    }

    @Override
    public void onClick(View view) {
        calculateValue();
    }

    /**
     * Does nothing while MRP is empty or a lone decimal point. A blank GST, margin or scheme
     * field, or one holding only a decimal point, counts as 0.
     */
    private void calculateValue() {
        if(dataBinding.txtMrp.getText().toString().replace(".", "").isEmpty()){
            return;
        }
        float gst=0,ptrMargin = 0,ptsMargin = 0,ptrValue;
        if(!dataBinding.txtGst.getText().toString().replace(".", "").isEmpty()){
            gst=Float.parseFloat(dataBinding.txtGst.getText().toString());
        }
        if(!dataBinding.txtRetailMargin.getText().toString().replace(".", "").isEmpty()){
            ptrMargin=Float.parseFloat(dataBinding.txtRetailMargin.getText().toString());
        }

        if(!dataBinding.txtStkMargin.getText().toString().replace(".", "").isEmpty()){
            ptsMargin=Float.parseFloat(dataBinding.txtStkMargin.getText().toString());
        }
        float schemeValue=0;
        if(!dataBinding.txtScheme.getText().toString().replace(".", "").isEmpty()){
            schemeValue=Float.parseFloat(dataBinding.txtScheme.getText().toString());
        }

        // Example: MRP 118 with GST 18 gives 118 / 1.18 = 100.0.
        float basicPrice=Float.parseFloat(dataBinding.txtMrp.getText().toString())/(1+gst/100);  // basic price=mrp/(1+gstPercent/100)

        dataBinding.txtvalueExclGST.setText(String.valueOf(round(basicPrice,2)));

        // The margin is taken off by division, not subtraction: a retail margin of 20 turns 100
        // into 100 / 1.2 = 83.333…, which shows as 83.33.
        ptrValue=basicPrice/((ptrMargin/100)+1);
        dataBinding.txtPtr.setText("PTR : "+getResources().getString(R.string.rs)+ String.valueOf(round(ptrValue,2)));

        // Works from the unrounded PTR so that rounding does not compound: 83.333… / 1.1 =
        // 75.757…, which shows as 75.76.
        float ptsValues=ptrValue/((ptsMargin/100)+1);
        dataBinding.txtPts.setText("PTS : "+getResources().getString(R.string.rs)+ String.valueOf(round(ptsValues,2)));

        // The scheme is applied to PTR, not PTS: a scheme of 10 gives 83.333… / 1.1, which shows
        // as 75.76. A zero scheme clears the line so an earlier result does not linger.
        if(schemeValue!=0){
            dataBinding.txtAmtAfterScheme.setText("Net Scheme : "+getResources().getString(R.string.rs)+String.valueOf(round(ptrValue/((schemeValue/100)+1),2)));
        }else{
            dataBinding.txtAmtAfterScheme.setText("");
        }

    }


    /**
     * Rounds HALF_UP to the given number of places through BigDecimal and throws on a negative
     * count. The result is a float, so String.valueOf shows 100.0 rather than 100.00.
     */
    public float round(float d, int decimalPlace) {
        if (decimalPlace < 0) throw new IllegalArgumentException();
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(decimalPlace, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }


}
