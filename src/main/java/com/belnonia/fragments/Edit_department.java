/*
 * Shows and edits the key persons of one hospital's departments, keeping them in the local SQLite
 * table hospital_departments and saving each change to a server. onCreate reads the hospital id
 * and an active flag from the host activity's intent. onCreateView then loads the stored rows into
 * key_person_adapters_arr and fills the department spinner from the incharge_type table. The add
 * button or a tap on a row opens an overlay form, using isEdit and pos to record which case
 * applies. Save validates the form, posts one entry through Retrofit and, on a successful reply,
 * rewrites the local rows and reloads the list from them.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.GridSpacingItemDecoration;
import com.adapter.key_person_adapter;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.belnonia.inchargelotus.InchargeTypePoJo;
import com.belnonia.servicecalls.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Edit_department extends Fragment implements View.OnClickListener {
    /**
     * Chooses what Save does: true when the form was opened from a row, so the entry at pos is
     * replaced; false when opened by the add button, so a new entry is appended.
     */
    boolean isEdit =false;

    /**
     * Holds server ids in the same order as inchargeTypePoJos, so indexOf(id) is the spinner
     * position for a type id; with ids [0, 1, 2], id 2 maps to position 2.
     */
    ArrayList<Integer> typeInt = new ArrayList<>();
    /**
     * Backs the on-screen list; getPriviousDept clears and refills it, and the adapter and save
     * handler index into it.
     */
    ArrayList<key_person_adapter> key_person_adapters_arr = new ArrayList<>();
    ArrayAdapter<InchargeTypePoJo> dataAdapter_incha;
    ArrayList<InchargeTypePoJo> inchargeTypePoJos = new ArrayList<InchargeTypePoJo>();
    private Animation animShow, animHide;
    FrameLayout layout_add_family_member;
    private RecyclerView mRecyclerView;
    EditText keyName,keyEmail,keyNumber,keydesignation;
    Button save;
    ImageView close_pop_up;
    ImageView no_record_data;
    String Client_id;
    DataBaseHelper dataBaseHelper;
    Spinner deptName;
    ProgressBar progressBar3;
    /**
     * Index in key_person_adapters_arr of the row being edited, set when a row is tapped and read
     * by Save only while isEdit is true.
     */
    int pos;
    /**
     * Read in onCreateView; the value "0" hides the add button.
     */
    String is_active;
    /**
     * Runs before onCreateView, which needs Client_id and is_active from here and dataBaseHelper
     * for its queries; animations are loaded once and reused by showView and hideView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataBaseHelper=new DataBaseHelper(getActivity());
        animShow = AnimationUtils.loadAnimation(
                getActivity(),
                R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(
                getActivity(),
                R.anim.view_hide);
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            Client_id = extras.getString("DrId");
            is_active = extras.getString("is_active");
        }


    }

    /**
     * Opens the form overlay and hides the empty-list image. In edit mode only the spinner is set,
     * because the row click has already filled the text fields; in add mode the fields are cleared
     * and the placeholder at position 0 is selected.
     */
    private void showView(){
        layout_add_family_member.setVisibility(View.VISIBLE);
        layout_add_family_member.startAnimation(animShow);
        no_record_data.setVisibility(View.GONE);
        if(isEdit){

            // Converts the stored incharge type id of the edited entry into a spinner position
            // through typeInt.
            deptName.setSelection(typeInt.indexOf(key_person_adapters_arr.get(pos).getIncharge_type_id()));
        }else {
            deptName.setSelection(0);
            keyName.setText(null);keyEmail.setText(null);keyNumber.setText(null);
            keydesignation.setText(null);
        }
    }
    /**
     * Closes the overlay; the empty-list image comes back only when the list has no entries, so
     * closing over a filled list leaves the list visible.
     */
    private void hideView(){
        layout_add_family_member.setVisibility(View.GONE);
        layout_add_family_member.startAnimation(animHide);
        if(key_person_adapters_arr==null || key_person_adapters_arr.size()==0){
            no_record_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the views, wires the listeners and loads both the stored departments and the spinner
     * types; getPriviousDept runs after mRecyclerView and no_record_data are assigned, because
     * inflateViews uses both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_department_layout, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.cardList);
        ImageView add=(ImageView) rootView.findViewById(R.id.add);
        save=(Button) rootView.findViewById(R.id.btnSave);
        progressBar3=(ProgressBar)rootView.findViewById(R.id.progressBar3);
        close_pop_up=(ImageView)rootView.findViewById(R.id.close_pop_up);
        no_record_data=(ImageView)rootView.findViewById(R.id.no_record_data);
        layout_add_family_member=(FrameLayout)rootView.findViewById(R.id.layout_add_family_member);
        add.setOnClickListener(this);
        // An is_active value of "0" removes only the add button; rows can still be tapped and
        // edited.
        if(is_active.equalsIgnoreCase("0"))
            add.setVisibility(View.GONE);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        getPriviousDept(Client_id);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 30, true));

        close_pop_up.setOnClickListener(view -> hideView());
        deptName=(Spinner)rootView.findViewById(R.id.deptName);
        keyName=(EditText)rootView.findViewById(R.id.keyname);
        keyEmail=(EditText)rootView.findViewById(R.id.email);
        keyNumber=(EditText)rootView.findViewById(R.id.contactnumber);
        keydesignation=(EditText)rootView.findViewById(R.id.keydesignation);


        // Checks the form in this order and stops at the first failure: a department other than
        // the placeholder, then a name, then a designation. Email and mobile number are optional
        // and checked only when non-blank.
        save.setOnClickListener(view -> {
            // Position 0 is the "Select Department" placeholder that getInchargeTypeArray always
            // puts first.
            if(deptName.getSelectedItemPosition()==0){
                Helperfunctions.open_alert_dialog(getActivity(),"","Please select department name");
                return;
            }
            if(keyName.getText().toString().equalsIgnoreCase("")){
                Helperfunctions.open_alert_dialog(getActivity(),"","Please enter key person name");
                return;
            }
            if(keydesignation.getText().toString().equalsIgnoreCase("")){
                Helperfunctions.open_alert_dialog(getActivity(),"","Please enter key person designation");
                return;
            }
            if(!keyEmail.getText().toString().trim().equalsIgnoreCase("") && !ServiceHandler.isEmailValid(keyEmail.getText().toString().trim())){
                Helperfunctions.open_alert_dialog(getActivity(),"","Please enter valid email");
                return;
            }
            if(!keyNumber.getText().toString().trim().equalsIgnoreCase("")&& !ServiceHandler.isValidMobile(keyNumber.getText().toString().trim())){
                Helperfunctions.open_alert_dialog(getActivity(),"","Please enter a valid mobile number");
                return;
            }
            // The form closes before the request is sent; the progress bar shown by saveDepartment
            // covers the wait.
            hideView();

            // Edit builds a fresh entry from the form and copies department_id from the old one,
            // so saveDepartment sends it as row_id. The old entry is removed and the new one is
            // appended at the end of the list.
            if(isEdit){
                key_person_adapter key_person_adapters=new key_person_adapter(deptName.getSelectedItem().toString(),keyName.getText().toString().trim(),keyNumber.getText().toString().trim(),keyEmail.getText().toString().trim(),keydesignation.getText().toString().trim(),inchargeTypePoJos.get(deptName.getSelectedItemPosition()).getId());
                // The incharge type id comes from inchargeTypePoJos at the selected position; the
                // two lists share indexes with the spinner.
                key_person_adapters.setIncharge_type_id(inchargeTypePoJos.get(deptName.getSelectedItemPosition()).getId());
                Log.d("EditDepartment","department Id "+key_person_adapters_arr.get(pos).getDepartment_id()+"");
                key_person_adapters.setDepartment_id(key_person_adapters_arr.get(pos).getDepartment_id());
                key_person_adapters_arr.remove(pos);
                key_person_adapters_arr.add(key_person_adapters);
                saveDepartment(key_person_adapters);
            }else {
                // A new entry never has setDepartment_id called, so the row_id that saveDepartment
                // sends is whatever default key_person_adapter holds.
                key_person_adapter key_person_adapters = new key_person_adapter(deptName.getSelectedItem().toString(), keyName.getText().toString().trim(), keyNumber.getText().toString().trim(), keyEmail.getText().toString().trim(), keydesignation.getText().toString().trim(),inchargeTypePoJos.get(deptName.getSelectedItemPosition()).getId());
                key_person_adapters.setIncharge_type_id(inchargeTypePoJos.get(deptName.getSelectedItemPosition()).getId());
                key_person_adapters_arr.add(key_person_adapters);
                saveDepartment(key_person_adapters);
            }


        });
        getInchargeTypeArray();
        return rootView;
    }


    /**
     * Posts one department entry as a form map: the entry's JSON under "data", its department_id
     * as row_id, and the database name from the session. The call is asynchronous, and the
     * progress bar stays visible until either callback runs.
     */
    void saveDepartment(key_person_adapter key_person_adapter){
        JSONObject jsonObject = getDeptJson(key_person_adapter);
        HashMap<String, Object> filterMap = new HashMap<>();
        filterMap.put("key", "YOUR_API_KEY");
        filterMap.put("Is_Mobile", 1);
        filterMap.put("row_id", key_person_adapter.getDepartment_id());
        filterMap.put("dbname", SessionManager.getValue(requireActivity(),"dbname"));
        filterMap.put("data",jsonObject.toString());
        Call<String> call = RetrofitService.getInstance().getService().saveDepartment(filterMap);
        Log.d("EditDepartment","saveDepartment: "+jsonObject.toString());
        progressBar3.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar3.setVisibility(View.GONE);
                // A non-2xx reply skips the local update and shows a generic alert.
                if(response.isSuccessful()){

                    Log.d("EditDepartment","onResponse: "+response.body());
                    try {

                        JSONObject details = new JSONObject(response.body());
                        SQLiteDatabase write = dataBaseHelper.getWritableDatabase();
                        // Replaces every local department row for this hospital with the list the
                        // server returns, in one transaction that is kept only when the reply is a
                        // success whose items all parse. The reload below then rebuilds the on-screen
                        // list from these rows.
                        write.beginTransaction();
                        try {
                            // Deletes inside the transaction, so the rows come back through
                            // rollback when no success is marked: a non-success status, or a
                            // JSONException while parsing an item. That exception skips
                            // setTransactionSuccessful, the finally block ends the transaction,
                            // and the catch below only logs it.
                            write.delete("hospital_departments", "hospital_id=?", new String[]{String.valueOf(Client_id)});
                            if (details.getString("status").equalsIgnoreCase("success")) {
                                JSONArray jsonArray = details.getJSONArray("hospital_departments");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Log.d("addEditInch", "jsonObject_data " + jsonObject.toString());
                                    ContentValues values = new ContentValues();

                                    // Maps server names to local columns: "id" becomes
                                    // department_id and "dept_id" becomes incharge_type_id,
                                    // matching the dept_id that getDeptJson sends.
                                    values.put("hospital_id", jsonObject.getInt("hospital_id"));
                                    values.put("department_id", jsonObject.getInt("id"));
                                    values.put("incharge_type_id", jsonObject.getInt("dept_id"));
                                    values.put("incharge_type", jsonObject.getString("incharge_type_name"));
                                    values.put("name", jsonObject.getString("name"));
                                    values.put("designation", jsonObject.getString("designation"));
                                    values.put("contact_number", jsonObject.getString("contact_number"));
                                    values.put("email_id", jsonObject.getString("email_id"));

                                    write.insert("hospital_departments", null, values);
                                }
                                write.setTransactionSuccessful();

                                // Rebuilds key_person_adapters_arr and the adapter from the rows
                                // just written, replacing the locally edited list.
                                getPriviousDept( Client_id);

                            } else {
                                // On a reply whose status is not "success", the server's "msg"
                                // text is shown, but only while the fragment is still attached.
                                String message_data = details.getString("msg");
                                if (isAdded()) Helperfunctions.open_alert_dialog(requireActivity(),"",message_data);
                            }
                        } finally {
                            write.endTransaction();
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    if (isAdded()) Helperfunctions.open_alert_dialog(requireActivity(),"","Something went wrong");

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network or conversion failure hides the progress bar and leaves both the local
                // table and the list untouched.
                progressBar3.setVisibility(View.GONE);
                if (isAdded()) Helperfunctions.open_alert_dialog(requireActivity(),"","Something went wrong");
            }
        });



    }






    /**
     * Refills the list in place from hospital_departments for the given hospital id. It sets
     * hospital_id and department_id on each entry so a later edit can send department_id back,
     * then redraws through inflateViews.
     */
    void getPriviousDept(String client_id){
        if(key_person_adapters_arr== null){
            key_person_adapters_arr = new ArrayList<>();
        }else {
            key_person_adapters_arr.clear();
        }
        SQLiteDatabase read = dataBaseHelper.getWritableDatabase();

        Cursor departments = read.rawQuery("select *  from hospital_departments where hospital_id=?", new String[]{String.valueOf(client_id)});
        if (departments.moveToFirst()) {
            do {
                String person_name = departments.getString(departments.getColumnIndex("name"));
                String incharge_type = departments.getString(departments.getColumnIndex("incharge_type"));
                int incharge_type_id = departments.getInt(departments.getColumnIndex("incharge_type_id"));
                int hospital_id = departments.getInt(departments.getColumnIndex("hospital_id"));
                String designation = departments.getString(departments.getColumnIndex("designation"));
                String number = departments.getString(departments.getColumnIndex("contact_number"));
                String email = departments.getString(departments.getColumnIndex("email_id"));
                int department_id = departments.getInt(departments.getColumnIndex("department_id"));
                Log.d("KeyHospital","hospital_id "+hospital_id+" cliet_id "+Client_id);
                key_person_adapter key_person_adapters = new key_person_adapter(incharge_type, person_name, number, email,designation,incharge_type_id);
                key_person_adapters.setHospital_id(hospital_id);
                key_person_adapters.setDepartment_id(department_id);
                key_person_adapters_arr.add(key_person_adapters);

            } while (departments.moveToNext());
        }
        inflateViews();
    }


    /**
     * Returns the live list that the fragment and adapter use, not a copy.
     */
    public ArrayList<key_person_adapter> getdata() {
        return key_person_adapters_arr;
    }


    /**
     * Builds the "data" payload from the entry and the fragment's Client_id. Any exception from
     * put is swallowed, so the object may be returned with only the keys added before the failure.
     */
    private JSONObject getDeptJson (key_person_adapter key_person_adapter) {
        JSONObject card = new JSONObject();

        try {
            card.put("hospital_id", this.Client_id);
            card.put("name", key_person_adapter.getKey_person_name());
            card.put("dept_id", key_person_adapter.getIncharge_type_id());
            card.put("designation", key_person_adapter.getDesignation());
            card.put("contact_number", key_person_adapter.getNumber());
            card.put("email_id", key_person_adapter.getEmail());

        } catch (Exception e) {
        }

        return card;
    }



    /**
     * Creates a new adapter on every call; an empty list shows the no-record image in place of the
     * RecyclerView.
     */
    private void inflateViews() {

        if (key_person_adapters_arr.size() == 0) {
            no_record_data.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

        } else {
            MyRecyclerAdapter_open mAdapter_open = new MyRecyclerAdapter_open(getActivity(), key_person_adapters_arr);
            mRecyclerView.setAdapter(mAdapter_open);
            mRecyclerView.setVisibility(View.VISIBLE);
            no_record_data.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.add) {
            isEdit=false;
            showView();
        }
    }
    /**
     * Item count comes from the list passed in, while onBindViewHolder reads the outer
     * key_person_adapters_arr; inflateViews passes that same list, so the two agree.
     */
    public class MyRecyclerAdapter_open extends RecyclerView.Adapter<MyRecyclerAdapter_open.CustomViewHolder> {
        private final ArrayList<key_person_adapter> arrayList;

        public MyRecyclerAdapter_open(Activity mContext, ArrayList<key_person_adapter> arrayList) {
            this.arrayList = arrayList;
        }


        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
            try {

                // Any exception while binding is caught and logged, leaving that row's text as it
                // was.
                customViewHolder.dept_name.setText(key_person_adapters_arr.get(i).getincharge_type());
                customViewHolder.key_name.setText(key_person_adapters_arr.get(i).getKey_person_name());
                customViewHolder.designation.setText(key_person_adapters_arr.get(i).getDesignation());

            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with no parent, so the layout params are set explicitly to fill the width
            // and wrap the height.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.department_items_recyclerview, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));

            return new CustomViewHolder(view);

        }


        @Override
        public int getItemCount() {
            return (arrayList != null ? arrayList.size() : 0);
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            TextView dept_name, key_name, designation;
            ImageView cross;


            public CustomViewHolder(final View view) {


                super(view);
                view.setClickable(true);
                this.dept_name = (TextView) view.findViewById(R.id.dept_name);
                this.key_name = (TextView) view.findViewById(R.id.dept_key_person);
                this.cross = (ImageView) view.findViewById(R.id.cross);
                this.designation = (TextView) view.findViewById(R.id.designation);

                // The cross image is shown as an arrow, and it opens the same edit form as a tap
                // on the row.
                this.cross.setImageResource(R.drawable.left_arrow);
                // Fills the form from the tapped entry before calling showView, because showView
                // in edit mode only sets the spinner; pos records which entry Save will replace.
                this.cross.setOnClickListener(view1 -> {
                    isEdit=true;
                    deptName.setSelection(typeInt.indexOf(arrayList.get(getAbsoluteAdapterPosition()).getIncharge_type_id()));
                    keyName.setText(arrayList.get(getAbsoluteAdapterPosition()).getKey_person_name());
                    keyEmail.setText(arrayList.get(getAbsoluteAdapterPosition()).getEmail());
                    keyNumber.setText(arrayList.get(getAbsoluteAdapterPosition()).getNumber());
                    keydesignation.setText(arrayList.get(getAbsoluteAdapterPosition()).getDesignation());
                    pos = getAbsoluteAdapterPosition();
                    showView();
                });

                // Same handler as the arrow, so a tap anywhere on the row also starts an edit.
                view.setOnClickListener(view1 -> {
                    isEdit=true;
                    deptName.setSelection(typeInt.indexOf(arrayList.get(getAbsoluteAdapterPosition()).getIncharge_type_id()));
                    keyName.setText(arrayList.get(getAbsoluteAdapterPosition()).getKey_person_name());
                    keyEmail.setText(arrayList.get(getAbsoluteAdapterPosition()).getEmail());
                    keyNumber.setText(arrayList.get(getAbsoluteAdapterPosition()).getNumber());
                    keydesignation.setText(arrayList.get(getAbsoluteAdapterPosition()).getDesignation());
                    pos = getAbsoluteAdapterPosition();
                    showView();
                });
            }
        }


    }



    /**
     * Builds the spinner list and typeInt in step, always with the "Select Department" placeholder
     * at index 0. With rows (type "ICU", server_id 7) the lists become [Select Department, ICU]
     * and [0, 7]; with no rows the two built-in types with ids 1 and 2 follow the placeholder.
     */
    private void getInchargeTypeArray(){
        SQLiteDatabase read = dataBaseHelper.getWritableDatabase();
        Cursor inchargeType = read.rawQuery("SELECT * FROM incharge_type",null);
        // With no stored incharge types, fall back to the built-in departments
        if(inchargeType.getCount()==0 ){
            inchargeTypePoJos.add(new InchargeTypePoJo("Select Department",0));
            typeInt.add(0);
            inchargeTypePoJos.add(new InchargeTypePoJo("OT",1));
            typeInt.add(1);
            inchargeTypePoJos.add(new InchargeTypePoJo("Purchase",2));
            typeInt.add(2);
        }else{
            inchargeTypePoJos.add(new InchargeTypePoJo("Select Department",0));
            typeInt.add(0);
        }

        // With an empty table moveToFirst is false, so only the entries added above remain.
        if (inchargeType.moveToFirst()) {
            do {
                inchargeTypePoJos.add(new InchargeTypePoJo(inchargeType.getString(inchargeType.getColumnIndex("type")),inchargeType.getInt(inchargeType.getColumnIndex("server_id"))));
                typeInt.add(inchargeType.getInt(inchargeType.getColumnIndex("server_id")));
            } while (inchargeType.moveToNext());
        }


        // The same layout is used for the closed spinner and its drop-down rows.
        dataAdapter_incha = new ArrayAdapter<InchargeTypePoJo>(requireActivity(), R.layout.spinner_item,inchargeTypePoJos);
        dataAdapter_incha.setDropDownViewResource(R.layout.spinner_item);
        deptName.setAdapter(dataAdapter_incha);
    }

}
