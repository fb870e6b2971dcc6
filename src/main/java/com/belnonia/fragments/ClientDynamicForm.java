/*
 * Builds a form whose fields come from the server. On first view creation it reads the stored
 * dbname, posts it to the fetchClientAdditionalData endpoint through AsyncCalls, and turns each
 * returned entry into a DynamicField in mList. The RecyclerView adapter is built over that same
 * mList, so the callback fills the list in place and then notifies the adapter. The submit button
 * only reads the adapter's current field data and writes each name and value to the log.
 */
package com.belnonia.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.bravaBex.DynamicField;
import com.bravaBex.DynamicFormAdapter;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientDynamicForm extends Fragment {

    RecyclerView mRecyclerView;
    DynamicFormAdapter mDynamicFormAdapter;
    /**
     * Shared with the adapter by reference and kept for as long as the fragment instance lives, so
     * it can still hold fields when the view is recreated. getDynamicForm clears and refills this
     * list rather than replacing it, which keeps the adapter pointing at the list being filled.
     */
    ArrayList<DynamicField> mList = new ArrayList<>();
    /**
     * Filled by getSessionData; it is an empty string when the preference was never stored.
     */
    String dbname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.client_dynamic_form, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before getDynamicForm, because the request sends dbname as a parameter.
        getSessionData();

        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        // The adapter receives mList itself, so fields added later appear once
        // notifyDataSetChanged is called.
        mDynamicFormAdapter = new DynamicFormAdapter(getActivity(), mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mDynamicFormAdapter);

        Button submitBtn = view.findViewById(R.id.submitBtn);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the values as the adapter currently holds them; nothing is sent anywhere,
                // each field is only logged.
                for (DynamicField field:mDynamicFormAdapter.getDynamicData() ) {
                    Log.w(">>>>>>>>>>>>",field.getFieldName() + " "+ field.getFieldValue());
                }
            }
        });

        // if is empty then get data from server
        // getDynamicForm should call only in case of list is empty
        if(mList.size()==0){
            getDynamicForm();
        }

    }


    private void getSessionData() {

        // requireActivity throws when the fragment is not attached, so this must only be called
        // while it is.
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        dbname = sharedPreferences.getString("dbname","");

    }


    private void getDynamicForm() {

        // Empties the list before the request so that fields from an earlier load cannot mix with
        // the new ones.
        mList.clear();

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        String url = LoginActivity.BaseUrl + "client/fetchClientAdditionalData/format/json";
        Log.w("TAG", "fetchClientAdditionalData: " + url);

        AsyncCalls mClientEventListTask = new AsyncCalls(nameValuePairs, url, getActivity(),
                new ApiCallInterface() {
                    @Override
                    public void OnTaskComplete(String output, int Service_Code) {

                        // Any exception outside the option parsing, such as a missing key or a
                        // non-numeric is_required, ends the loop. Fields added before it are
                        // removed from mList, the adapter is notified and a message is shown.
                        try {


                            JSONObject mainObj = new JSONObject(output);
                            // When numResults is zero or less, nothing is added and the adapter is
                            // not notified, so the list stays as empty as it was cleared.
                            if(mainObj.getInt("numResults") > 0){

                                // getString on an array value returns its JSON text, which is then
                                // parsed again into a JSONArray.
                                JSONArray mainArr = new JSONArray(mainObj.getString("results"));

                                for (int i = 0; i < mainArr.length(); i++) {

                                    JSONObject details = mainArr.getJSONObject(i);
                                    DynamicField dynamicField = new DynamicField();
                                    dynamicField.setFieldName(details.getString("label"));
                                    // is_required is read in string form and parsed, so "1"
                                    // becomes 1.
                                    dynamicField.setIsRequired(Integer.parseInt(details.getString("is_required")));



                                    // The type strings map to codes as follows: text 0, select 1,
                                    // radio 2, checkbox 3, textarea 4. Any other type gets no
                                    // setFieldType call, but the field is still added to the list.
                                    if (details.getString("type").equals("text")) {

                                        dynamicField.setFieldType(0);

                                    }else if (details.getString("type").equals("textarea")) {

                                        dynamicField.setFieldType(4);

                                    } else if (details.getString("type").equals("select")) {


                                        dynamicField.setFieldType(1);

                                        // If value is not a JSON array, the error is only printed
                                        // and the field is still added, without any extra values.
                                        try {

                                            JSONArray valArr = new JSONArray(details.getString("value"));
                                            ArrayList<String> items = new ArrayList<>();
                                            // A prompt is put first. For example, label "Country"
                                            // with value ["A","B"] gives ["Select
                                            // Country","A","B"], so the real options start at
                                            // index 1. Checkbox and radio lists get no such
                                            // prompt.
                                            items.add("Select " + details.getString("label"));
                                            for(int j = 0; j < valArr.length(); j++){
                                                items.add(valArr.getString(j));
                                            }


                                            dynamicField.setExtraValue(items);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    } else if (details.getString("type").equals("checkbox")) {

                                        dynamicField.setFieldType(3);

                                        try {

                                            JSONArray valArr = new JSONArray(details.getString("value"));
                                            ArrayList<String> items = new ArrayList<>();
                                            for(int j = 0; j < valArr.length(); j++){
                                                items.add(valArr.getString(j));
                                            }


                                            dynamicField.setExtraValue(items);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }



                                    } else if (details.getString("type").equals("radio")) {


                                        dynamicField.setFieldType(2);

                                        try {

                                            JSONArray valArr = new JSONArray(details.getString("value"));
                                            ArrayList<String> items = new ArrayList<>();
                                            for(int j = 0; j < valArr.length(); j++){
                                                items.add(valArr.getString(j));
                                            }


                                            dynamicField.setExtraValue(items);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    mList.add(dynamicField);
                                }

                                // Notifies the adapter only when at least one field was added.
                                if(mList.size()>0){
                                    mDynamicFormAdapter.notifyDataSetChanged();
                                }

                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                            mList.clear();
                            mDynamicFormAdapter.notifyDataSetChanged();
                            // getActivity is null once the fragment is detached, so the message is
                            // skipped if the response arrives after that.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Could not load the form", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                },100);
        // Starts the request; the result comes back in OnTaskComplete above.
        mClientEventListTask.execute();

    }
}
