/*
 * Lists the indications stored locally for one product and returns the ones that have a quantity
 * to whichever screen started this one. It reads the `product_id`, `index` and `product_name`
 * extras, loads the matching `product_indication` rows into `ProductIndicationPoJo` objects and
 * shows them through `IndicationAdapter`. The list handed to the adapter is the same one scanned
 * on submit, so any quantity set on those objects before submit decides what comes back. The
 * result intent carries the filtered list as parcelables plus the unchanged `index`. If the
 * product has no indications, a dialog that cannot be dismissed otherwise sends the user back with
 * no result.
 */
package com.belnonia.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.SimpleDividerItemDecoration;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

public class ProductIndication extends AppCompatActivity implements View.OnClickListener {
    RecyclerView rec_accomapnied;
    Button submit,skip;

    /**
     * `product_id` selects the database rows; `index` is never used here except to be echoed in
     * the result, so the caller can tell which of its entries the data belongs to.
     */
    int product_id,index;
    String product_name;

    /**
     * One list instance for the whole activity: the adapter displays it and `onClick` filters it.
     */
    ArrayList<ProductIndicationPoJo> productIndications;
    IndicationAdapter indicationAdapter;
    private static final String TAG="ProductIndicationLog";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.working_with_main);
       // `getExtras()` is dereferenced directly, so the activity must be started with extras; a
       // missing int key reads as 0.
       Bundle bundle=getIntent().getExtras();
       product_id=bundle.getInt("product_id");
       index=bundle.getInt("index");
       product_name=getIntent().getStringExtra("product_name");
       // Must run after `product_name` is read, because the toolbar title is built from it.
       setSupport();
       Log.d(TAG, "onCreate: product_id "+product_id+" index "+index+" product_name "+product_name);
       rec_accomapnied=findViewById(R.id.rec_accomapnied);
       rec_accomapnied.setLayoutManager(new LinearLayoutManager(this));

       submit=findViewById(R.id.submit);
       skip=findViewById(R.id.skip);
       // This screen only offers submit; the shared layout's skip button stays hidden.
       skip.setVisibility(View.GONE);

       submit.setOnClickListener(this);
       submit.setVisibility(View.VISIBLE);
       getData();
    }

    private void getData() {

        // Clearing instead of replacing keeps the same list instance if this ever runs again.
        if (productIndications==null){
            productIndications=new ArrayList<>();
        }else{
            productIndications.clear();
        }

        DataBaseHelper myDbHelper = new DataBaseHelper(ProductIndication.this);
        SQLiteDatabase database = myDbHelper.getReadableDatabase();

        // Every row for this product is loaded; there is no ordering, so rows appear in whatever
        // order SQLite returns them.
        String select_query="SELECT * FROM product_indication WHERE  product_id='"+product_id+"'";
        Log.d(TAG, "getData: "+select_query);
        Cursor cursor_comment=database.rawQuery(select_query,null);
        if (cursor_comment.moveToFirst()){
            do{
                int product_id = cursor_comment.getInt(cursor_comment.getColumnIndex("product_id"));
                // The row's `server_id` column becomes the indication id carried back in the
                // result.
                int indication_id = cursor_comment.getInt(cursor_comment.getColumnIndex("server_id"));
                String indication=cursor_comment.getString(cursor_comment.getColumnIndex("indication"));

                ProductIndicationPoJo productIndicationPoJo=new ProductIndicationPoJo();
                productIndicationPoJo.setIndication(indication);
                productIndicationPoJo.setIndication_id(indication_id);
                productIndicationPoJo.setProduct_id(product_id);
                productIndications.add(productIndicationPoJo);
            }while (cursor_comment.moveToNext());
        }
        // Cursor and database are closed before any UI work; from here on, everything lives in
        // `productIndications`.
        cursor_comment.close();
        database.close();
        if (productIndications.size()>0){
            Log.d(TAG, "getData: "+productIndications.size());
            indicationAdapter=new IndicationAdapter(productIndications,this);
            // The divider is added each time this branch runs; it runs once because `getData` is
            // only called from `onCreate`.
            rec_accomapnied.addItemDecoration(new SimpleDividerItemDecoration(this));
            rec_accomapnied.setAdapter(indicationAdapter);
        }else{

            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage(R.string.no_indication_alert);
            // Not cancelable, so the only way out is OK, which also leaves the screen.
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                dialog.cancel();
                // Leaving through back sets no result, so the caller receives no data for an empty
                // product.
                onBackPressed();
            });
            builder.show();

        }

    }

    private void setSupport() {
        Toolbar simpleToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(simpleToolbar);
        TextView txtView = (TextView) simpleToolbar.findViewById(R.id.txt);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txtView.setVisibility(View.VISIBLE);

        if (isTablet) {
            // `getDimension` returns pixels, hence the PX unit; phones keep the layout's own size.
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        txtView.setText(getString(R.string.product_indication) +"-"+product_name);
        setTitle("");

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections are consumed here.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.submit){

            // Only entries with a non-zero quantity are returned; for example, quantities 2, 0 and
            // 1 yield a two-element list.
            ArrayList<ProductIndicationPoJo> arr=new ArrayList<>();


            for (int i=0;i<productIndications.size();i++){
                Log.d(TAG, "onClick: "+productIndications.get(i).getQty());
                if (productIndications.get(i).getQty()!=0){
                    arr.add(productIndications.get(i));
                }

            }
            // With nothing chosen, submit does nothing and the screen stays open without a
            // message.
            if (arr.size()==0){
                return;
            }

            Intent intent=new Intent();
            // The caller reads `data` and `index` back; `RESULT_OK` is only set when at least one
            // entry is present.
            intent.putParcelableArrayListExtra("data",arr);
            intent.putExtra("index",index);
            setResult(RESULT_OK,intent);
            finish();

        }


    }
}
