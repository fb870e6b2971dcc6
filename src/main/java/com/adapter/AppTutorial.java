/*
 * Lists app tutorial videos fetched from the server and opens one when tapped. onCreate sets up a
 * toolbar whose back icon finishes the screen, then calls getAllVideo. getAllVideo sends a request
 * through AsyncCalls, and its callback parses the JSON reply into VideoPojo items for an
 * AppTutorialAdapter. The callback then shows either the list or the no-data view.
 */
package com.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTutorial extends AppCompatActivity {
    RecyclerView recyclerView;
    LinearLayout noDataFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_tutorial_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_tutorial);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView3);
        noDataFound = findViewById(R.id.noDataFound);

        getAllVideo();
    }

    private void getAllVideo() {
        // The endpoint is built on LoginActivity.BaseUrl, and a single "key" pair goes out as the
        // request parameter.
        String url = LoginActivity.BaseUrl + "mobileapp/appTutorialApi/format/json";

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        AsyncCalls asyncCalls = new AsyncCalls(nameValuePairs, url, this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String json_data, int flag) {
                AppLog.w("getAllVideo ", json_data);
                try {
                    JSONObject object = new JSONObject(json_data);
                    // An opCode of 1 means success; any other value hides the list and shows the
                    // no-data view.
                    if (object.getInt("opCode") == 1) {
                        ArrayList<VideoPojo> arrayList = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("data");
                        // A missing "file_name" or "file_path" in any entry throws JSONException,
                        // which discards the whole list and shows the no-data view. An empty
                        // "data" array still takes the success branch and shows an empty list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data_obj = jsonArray.getJSONObject(i);
                            VideoPojo pojo = new VideoPojo();
                            pojo.setFileName(data_obj.getString("file_name"));
                            pojo.setFilePath(data_obj.getString("file_path"));
                            arrayList.add(pojo);
                        }
                        AppTutorialAdapter adapter = new AppTutorialAdapter(arrayList, item -> {
                            // The tap fires ACTION_VIEW on the file path so the system picks a
                            // handler app. If no app can handle it, the exception is only logged
                            // and nothing opens.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.filePath));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        });

                        recyclerView.setLayoutManager(new LinearLayoutManager(AppTutorial.this));
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataFound.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.VISIBLE);
                }
            }
        }, 1);

        // On API 11 and above the task runs on the shared thread pool, so it does not queue behind
        // other AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncCalls.execute();
        }
    }
}
