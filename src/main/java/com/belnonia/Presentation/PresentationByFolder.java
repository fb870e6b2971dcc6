/*
 * Shows the presentation folders for the stored database as a three-column grid and opens the
 * presentation editor for the tapped folder. onCreate reads session values first, builds the
 * adapter over mDataList, then starts the folder request. The async callback fills that same list
 * and notifies the adapter. Presentation details received in the launching intent are passed
 * through to the editor, and when the editor returns RESULT_OK this screen returns RESULT_OK too
 * and closes.
 */
package com.belnonia.Presentation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.syveZa.CreatePresentation;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PresentationByFolder extends AppCompatActivity {
    String dbname,emp_id;
    RecyclerView mRecyclerView;
    TextView noDataFound;
    PresentationFolderAdapter adapter;
    /**
     * Shared with the adapter by reference, so adding here and then calling notifyDataSetChanged
     * is how rows appear on screen.
     */
    ArrayList<FolderPojo> mDataList = new ArrayList<>();
    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED. Only RESULT_OK is forwarded to this screen's caller; any other
     * result leaves the folder grid open for another choice.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Log.w("cameraResultLauncher ",""+result.getResultCode());
                if(result.getResultCode() == RESULT_OK){
                    setResult(RESULT_OK,new Intent());
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_folder);
        // Must run before getPresentationFolder, which sends dbname in the request.
        getSessionData();

        Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);
        toolbar.setTitle(getString(R.string.presentations));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noDataFound = (TextView) findViewById(R.id.noDataFound);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        adapter = new PresentationFolderAdapter(getBaseContext(), mDataList, new PresentationFolderAdapter.SetFolderClickListener() {
            @Override
            public void OnFolderOnClick(FolderPojo cursorRow) {
                Intent intent = new Intent(getBaseContext(),CreatePresentation.class);
                // The four presentation extras are forwarded only when the launching intent
                // carries pres_id; otherwise the editor receives the folder id alone.
                if(getIntent().hasExtra("pres_id")){
                    intent.putExtra("pres_id",getIntent().getStringExtra("pres_id"));
                    intent.putExtra("imgArray",getIntent().getStringExtra("imgArray"));
                    intent.putExtra("name",getIntent().getStringExtra("name"));
                    intent.putExtra("desc",getIntent().getStringExtra("desc"));
                }
                intent.putExtra("folder_id",cursorRow.getFolderId());
                activityResultLauncher.launch(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(PresentationByFolder.this,3));
        getPresentationFolder();
    }

    private void getSessionData(){
        SharedPreferences mSharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = mSharedPreferences.getString("dbname", "");
        emp_id = mSharedPreferences.getString("empID", "");
    }

    /**
     * Reloads the folder list: clears it and hides the grid until the response arrives.
     */
    private void getPresentationFolder(){
        mDataList.clear();
        mRecyclerView.setVisibility(View.GONE);
        String url = LoginActivity.BaseUrl+"edetails/fetchFolderForImages/format/json";
        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        requestParams.add(new BasicNameValuePair("dbname", dbname));
        Log.d("addressUpdate", "" + dbname);
        AsyncCalls calls = new AsyncCalls(requestParams,
                url, this,new ApiCallInterface () {
            @Override
            public void OnTaskComplete (String result,int responseCode) {
                Log.w("response", "" + result);
                try {
                    JSONObject main_response = new JSONObject(result);
                    int num = main_response.getInt("num");
                    if (num > 0) {
                        // res is read as text and parsed again as an array; when num is 0 or less,
                        // res is not read at all.
                        JSONArray res_array = new JSONArray(main_response.getString("res"));
                        for (int i = 0; i < res_array.length(); i++) {
                            JSONObject object = res_array.getJSONObject(i);
                            mDataList.add(new FolderPojo(object.getString("folder_id"),object.getString("folder_name")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                // Appended after the try block, so the grid always ends with this id-0 entry, even
                // when the response is empty or unparsable. Example: num 2 with two rows yields
                // three cells, the last being Other.
                mDataList.add(new FolderPojo("0","Other"));
                adapter.notifyDataSetChanged();
            }
        }, ResponseCodes.UPDATE_FIRM_ADDRESS);
        calls.execute();
    }
}
