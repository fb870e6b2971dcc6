/*
 * Shows a fixed list of six products with editable quantities, pre-filled from a JSON array in the
 * launching intent, and returns the non-zero choices to the caller. onCreate seeds every row with
 * quantity "0", overwrites matching rows from the "data" extra, and hands this same mList to
 * InchargeProductAdapter, whose text watchers write edits straight into those model objects. The
 * submit handler reads mList back, so it sees what the user typed, and finishes with RESULT_OK.
 */
package com.belnonia.inchargelotus.inchargeProduct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InchargeProductActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    ArrayList<InchargeProductModel> mList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incharge_product);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        mActionBarToolbar.setTitle(R.string.product);
        setSupportActionBar(mActionBarToolbar);
        mActionBarToolbar.setNavigationIcon(R.drawable.new_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRecyclerView=findViewById(R.id.mRecyclerView);

        // Seeded names must match the incoming "name" values exactly, case included, because rows
        // are matched with equals; the string "0" marks a product as not chosen.
        mList.add(new InchargeProductModel("ADULT DIAPER","0"));
        mList.add(new InchargeProductModel("UNDERPAD","0"));
        mList.add(new InchargeProductModel("BABY DIAPER","0"));
        mList.add(new InchargeProductModel("MATERNITY PAD","0"));
        mList.add(new InchargeProductModel("BED BATH TOWEL","0"));
        mList.add(new InchargeProductModel("BABY WET WIPES","0"));

        try{
            // Expects an array such as [{"name":"UNDERPAD","oty":"3"}]; if the extra cannot be
            // parsed, or an element lacks a key, the catch keeps whatever rows were already filled
            // and the screen still opens.
            JSONArray jsonArray=new JSONArray(getIntent().getStringExtra("data"));
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.getJSONObject(i);
                String name=""+object.getString("name");
                object.getString("oty");

                // Names that are not among the six seeded products are ignored; a name given twice
                // leaves the later quantity.
                for(int j=0;j<mList.size();j++){
                    if(mList.get(j).getProduct().equals(name)){
                        mList.get(j).setOty(object.getString("oty"));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        InchargeProductAdapter mAdapter=new InchargeProductAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        Button submit=findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    String str="";
                    JSONArray productDetails=new JSONArray();
                    for(int i=0;i<mList.size();i++){
                        // Rows with an empty quantity or exactly "0" are left out; for ADULT
                        // DIAPER at 5 and UNDERPAD at 2, str becomes "ADULT DIAPER,UNDERPAD" and
                        // productData holds two objects.
                        if(!mList.get(i).getOty().equals("")&&!mList.get(i).getOty().equals("0")){
                            JSONObject object=new JSONObject();
                            object.put("name",mList.get(i).getProduct());
                            object.put("oty",mList.get(i).getOty());
                            productDetails.put(object);

                            if(str.toString().equals("")){
                                str=""+mList.get(i).getProduct();
                            }else{
                                str=str.toString()+","+mList.get(i).getProduct();
                            }
                        }
                    }
                    Intent mIntent=new Intent();
                    mIntent.putExtra("productStr",str);
                    mIntent.putExtra("productData",productDetails.toString());
                    // Returns the Potential flag from the launching intent unchanged, or false if
                    // it was absent.
                    mIntent.putExtra("Potential",getIntent().getBooleanExtra("Potential",false));
                    setResult(RESULT_OK,mIntent);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
