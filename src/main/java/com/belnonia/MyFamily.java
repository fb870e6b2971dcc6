/*
 * Shows a client's relatives in a list and lets the user add, edit or delete them through a
 * slide-in form, with every change sent to the server. onCreate reads session values from shared
 * preferences and the client id from the intent. getDataDataBase then posts a fetch whose reply
 * arrives in OnTaskComplete, which rebuilds both the relative list and the relation spinner. A
 * submit runs addMember to validate and Save_Update_Data to post, the adapter's delete button goes
 * through Delete_record, and a successful save or delete triggers a fresh fetch instead of editing
 * the list locally. The shared field server_id decides whether a submit is an add or an edit, and
 * dates are picked in a separate UpdateDOBClient screen whose result returns through
 * onActivityResult.
 */
package com.belnonia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.google.android.material.snackbar.Snackbar;
import com.belnonia.fragments.UpdateDOBClient;
import com.utils.ResponseCodes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFamily extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {
    String UserName;
    private ImageView iv_close;
    ImageView tv_no_data;
    private RecyclerView mRecyclerView;
    /**
     * Relatives from the last fetch. reInflateRecycler hands this same list instance to the
     * adapter, so an adapter position also indexes this list in openPopUp.
     */
    private ArrayList<Todo_contact> todo_contacts = new ArrayList<>();
    private MAdapter adapter;
    ImageView iv_close_slide, iv_add_family;
    FrameLayout layout_add_family_member;
    EditText et_name, et_contact;
    RadioButton radio_male, radio_female;
    Spinner sp_relation;
    TextView et_dob, et_anniversary;
    TextView tv_add_member, tv_cancel;
    private Animation animShow, animHide;
    /**
     * Holds only the most recent request; every fetch, save or delete overwrites it, so onDestroy
     * can cancel only the last one started.
     */
    AsyncCalls asyncCalls;
    String emp_id, client_id, Db_name, User_id, code;
    ArrayAdapter<RelationMaster> dataAdapter_relation;
    /**
     * Relation options in spinner order. Index 0 is the "Select Relation" placeholder with id -1,
     * so a spinner position indexes this list directly when the relation id is read in addMember.
     */
    private ArrayList<RelationMaster> relationMasters = new ArrayList<>();
    /**
     * Record id of the relative in the form. The add button sets 0 and openPopUp in add mode sets
     * -1; only an edit copies a real id here, which is what the submit branch tests.
     */
    int server_id;
    /**
     * Position of the row being edited or deleted, or -1 while adding.
     */
    int work_index = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_main);
        animShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(this, R.anim.view_hide);
        Bundle intnet_Extras = getIntent().getExtras();
        client_id = intnet_Extras.getString("client_id");
        // Session values must be loaded before the views are set up, because the header text uses
        // UserName and code, and before the fetch, whose parameters need Db_name and emp_id.
        getSessionData();
        intializeView();
        getDataDataBase();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so each menu selection counts as handled; only the home
        // item acts.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    /**
     * Without a network it only shows an alert and sends nothing. Otherwise it posts dbname, key,
     * client_id and emp_id, and the reply is routed to OnTaskComplete under FETCH_DOB_DOC_FAMILY.
     */
    private void getDataDataBase() {
        boolean status = ConnectionDetector.checkNetworkStatus(this);
        if (!status) {
            Helperfunctions.open_alert_dialog(this, "", "Please connect internet");
        } else {
            String url = LoginActivity.BaseUrl + "client/fetchClientRelativeDetails/format/json";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("dbname", Db_name));
            params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            params.add(new BasicNameValuePair("client_id", client_id));
            params.add(new BasicNameValuePair("emp_id", emp_id));
            asyncCalls = new AsyncCalls(params, url, this, this, ResponseCodes.FETCH_DOB_DOC_FAMILY);
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Each missing preference falls back to an empty string, so later requests send empty values
     * instead of failing here.
     */
    private void getSessionData() {
        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        emp_id = pref.getString("empID", "");
        Db_name = pref.getString("dbname", "");
        User_id = pref.getString("userId", "");
        UserName = pref.getString("username", "");
        code = pref.getString("code", "");
    }

    private void intializeView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_falimy);
        tv_no_data = findViewById(R.id.tv_no_data);
        layout_add_family_member = findViewById(R.id.layout_add_family_member);
        iv_add_family = (ImageView) findViewById(R.id.iv_add_family);
        iv_close_slide = (ImageView) findViewById(R.id.iv_close_slide);
        et_name = (EditText) findViewById(R.id.et_name);
        et_contact = (EditText) findViewById(R.id.et_contact);
        radio_female = (RadioButton) findViewById(R.id.radio_female);
        radio_male = (RadioButton) findViewById(R.id.radio_male);
        sp_relation = (Spinner) findViewById(R.id.sp_relation);
        tv_add_member = findViewById(R.id.tv_add_member);

        tv_cancel = findViewById(R.id.tv_cancel);
        et_dob = findViewById(R.id.et_dob);
        et_anniversary = findViewById(R.id.et_anniversary);

        // The activity itself handles clicks for the form buttons, the two date fields and the add
        // icon, and onClick switches on the view id.
        tv_cancel.setOnClickListener(this);
        tv_add_member.setOnClickListener(this);
        iv_add_family.setOnClickListener(this);
        iv_close_slide.setOnClickListener(this);
        et_dob.setOnClickListener(this);
        et_anniversary.setOnClickListener(this);
        // A listener on the form container has no case in onClick, so touches on the form's
        // background do nothing.
        layout_add_family_member.setOnClickListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        iv_close = findViewById(R.id.iv_close);
        mRecyclerView.setLayoutManager(mLayoutManager);
        TextView tv_epm_name = findViewById(R.id.tv_emp_name);
        TextView tv_Title = findViewById(R.id.tv_title);
        tv_epm_name.setText(UserName+"\n"+code);
        tv_Title.setText("Family Detail");
        // The close icon ends the screen directly and does not go through onBackPressed.
        iv_close.setOnClickListener(v -> {
            finish();
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_dob:
                // Date fields open the picker screen with the field's current text, and the
                // request code tells onActivityResult which field gets the result.
                ShowDatePickerFlow(FROM_DOB, et_dob.getText().toString(), "DOB");
                break;
            case R.id.et_anniversary:
                Log.d("OnClickAnni", "Anniversary");
                ShowDatePickerFlow(FROM_ANNI, et_anniversary.getText().toString(), "Anniversary");
                break;
            case R.id.iv_close_slide:
                hideView();
                break;
            case R.id.iv_add_family:
                // Clears every form field and resets server_id so the next submit counts as an
                // add; openPopUp then sets it to -1.
                server_id = 0;
                et_contact.setText(null);
                et_name.setText(null);
                et_dob.setText(null);
                et_anniversary.setText(null);
                radio_male.setChecked(false);
                radio_female.setChecked(false);
                sp_relation.setSelection(0);
                openPopUp("Add", -1);
                break;
            case R.id.tv_add_member:

                // a positive server id means an existing record is being edited
                if (server_id > 0) {
                    addMember("Edit");
                } else {
                    addMember("Add");
                }

                break;
        }
    }

    /**
     * Validates in a fixed order: name, relation, gender, then at least one of birth date or
     * anniversary. Only the first failing check is shown as a snackbar. With no failure it posts
     * the record, passing -1 as the id for an add so that no id is sent, and server_id for an
     * edit.
     */
    private void addMember(String action) {
        Snackbar snackbar = null;
        boolean status = ConnectionDetector.checkNetworkStatus(this);
        if (!status) {
            // no network: nothing is submitted
        } else {
            String Realation = "";
            String gender;

            if (radio_male.isChecked()) {
                gender = "Male";
            } else {
                // Any state other than male becomes "Female"; the gender check below guarantees
                // one of the two buttons is checked before anything is sent.
                gender = "Female";
            }
            if (et_name.getText().toString().equalsIgnoreCase("")) {
                snackbar = Snackbar
                        .make(tv_add_member, "Please Enter Name", Snackbar.LENGTH_SHORT);
            } else if (sp_relation == null || sp_relation.getSelectedItemPosition() <= 0) {
                snackbar = Snackbar
                        .make(tv_add_member, "Please Select Relation", Snackbar.LENGTH_SHORT);
            }
            else if (!(radio_male.isChecked()) && !(radio_female.isChecked())) {
                snackbar = Snackbar
                        .make(tv_add_member, "Please Select Gender", Snackbar.LENGTH_SHORT);
            } else if (et_dob.getText().toString().trim().isEmpty() && et_anniversary.getText().toString().trim().isEmpty()) {
                snackbar = Snackbar
                        .make(tv_add_member, "Please Enter Date Of Birth Or Anniversary", Snackbar.LENGTH_SHORT);
            } else {
                // Also rejects the placeholder by its label, in case it sits at a position other
                // than 0.
                if (!sp_relation.getSelectedItem().toString().equalsIgnoreCase("Select Relation")) {
                    Realation = sp_relation.getSelectedItem().toString();
                } else {
                    snackbar = Snackbar
                            .make(tv_add_member, "Please Select Relation", Snackbar.LENGTH_SHORT);
                }
            }
            if (snackbar != null) {
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                // Forces the snackbar text to white so it stays readable on the snackbar
                // background.
                textView.setTextColor(getResources().getColor(R.color.white));
                snackbar.show();
            } else {
                if (action.equalsIgnoreCase("add")) {
                    // The relation id comes from relationMasters at the spinner position, which
                    // works because the placeholder occupies index 0 in both the list and the
                    // spinner.
                    Save_Update_Data(et_name.getText().toString().trim(), Realation, et_contact.getText().toString().trim(),relationMasters.get(sp_relation.getSelectedItemPosition()).getRelation_id(), -1, action, gender, et_dob.getText().toString(), et_anniversary.getText().toString());
                } else {
                    Save_Update_Data(et_name.getText().toString().trim(), Realation, et_contact.getText().toString().trim(),relationMasters.get(sp_relation.getSelectedItemPosition()).getRelation_id(), server_id, action, gender, et_dob.getText().toString(), et_anniversary.getText().toString());

                }
            }
        }
    }

    private void showView() {
        layout_add_family_member.setVisibility(View.VISIBLE);
        // The form is made visible before its show animation starts, and the add icon is hidden
        // while the form is open.
        layout_add_family_member.startAnimation(animShow);
        iv_add_family.setVisibility(View.GONE);
    }

    private void hideView() {
        iv_add_family.setVisibility(View.VISIBLE);
        // The form is set to GONE before the hide animation starts.
        layout_add_family_member.setVisibility(View.GONE);
        layout_add_family_member.startAnimation(animHide);
    }

    /**
     * One relative as read from the fetch reply. row_id holds the relation_id field and server_id
     * holds the record's own id, so openPopUp matches relations against row_id.
     */
    class Todo_contact {
        String Name;
        String Realation;
        String Contact, Gender, DOB, Anniversary;
        int row_id, server_id;

        public String getAnniversary() {
            return Anniversary;
        }

        public void setAnniversary(String anniversary) {
            Anniversary = anniversary;
        }

        public String getGender() {
            return Gender;
        }

        public void setGender(String gender) {
            Gender = gender;
        }

        public String getDOB() {
            return DOB;
        }

        public void setDOB(String DOB) {
            this.DOB = DOB;
        }

        /**
         * The anniversary is not a constructor argument; OnTaskComplete sets it right after
         * construction.
         */
        public Todo_contact(String name, String realation, String contact, int id, int serverid, String Gender, String DOB) {
            Name = name;
            Realation = realation;
            Contact = contact;
            this.row_id = id;
            this.server_id = serverid;
            this.Gender = Gender;
            this.DOB = DOB;
        }

        public int getRow_id() {
            return row_id;
        }

        public void setRow_id(int row_id) {
            this.row_id = row_id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getRealation() {
            return Realation;
        }

        public void setRealation(String realation) {
            Realation = realation;
        }

        public String getContact() {
            return Contact;
        }

        public void setContact(String contact) {
            Contact = contact;
        }

        public int getServer_id() {
            return server_id;
        }

        public void setServer_id(int server_id) {
            this.server_id = server_id;
        }
    }

    /**
     * Shows each relative's name and relation. A row tap opens the form in edit mode, and the
     * cross icon asks for confirmation before deleting.
     */
    public class MAdapter extends RecyclerView.Adapter<MAdapter.MyViewHolder> {

        private List<Todo_contact> familyList;
        Activity Mactivity;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView Name, Relation;
            ImageView cross;

            public MyViewHolder(View view) {
                super(view);
                view.setClickable(true);
                Name = (TextView) view.findViewById(R.id.comapany);
                Relation = (TextView) view.findViewById(R.id.relation);
                cross = (ImageView) view.findViewById(R.id.cross);
                // The position is read when the tap happens, not at bind time, so it stays correct
                // after earlier rows move.
                view.setOnClickListener(view1 -> openPopUp("Edit", getAdapterPosition()));
                cross.setOnClickListener(v -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Mactivity);
                    builder.setMessage("Do you want to delete this record");
                    builder.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                    // Records the row being deleted, then passes that row's
                                    // relation id and server id to Delete_record.
                                    work_index = getAbsoluteAdapterPosition();
                                    Delete_record(familyList.get(getAdapterPosition()).getRow_id(), familyList.get(getAdapterPosition()).getServer_id());
                                }
                            });
                    builder.setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();

                                }
                            });
                    builder.show();
                });
            }
        }

        public MAdapter(Activity activity, List<Todo_contact> familyList) {
            this.familyList = familyList;
            this.Mactivity = activity;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Only the name and relation are shown; gender and dates are loaded into the form only
            // when a row is opened for editing.
            holder.Name.setText(familyList.get(position).getName());
            holder.Relation.setText(familyList.get(position).getRealation());
        }

        @Override
        public MAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_item_new, parent, false);
            return new MAdapter.MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return familyList.size();
        }
    }


    /**
     * Opens the form. In edit mode it copies the chosen relative into every field and stores its
     * server id in server_id. In add mode it sets server_id to -1, so the submit path takes the
     * add branch.
     */
    private void openPopUp(String from, int pos) {
        showView();
        work_index = pos;
        if (from.equalsIgnoreCase("Edit")) {
            et_name.setText(todo_contacts.get(pos).getName());
            et_contact.setText(todo_contacts.get(pos).getContact() + "");
            // Selects the spinner entry whose relation id equals the relative's row_id. If no
            // entry matches, the spinner keeps its previous selection.
            for (int i = 0; i < relationMasters.size(); i++) {
                if (relationMasters.get(i).getRelation_id() == todo_contacts.get(pos).getRow_id()) {
                    sp_relation.setSelection(i);
                    break;
                }
            }

            // A gender that matches neither value leaves both radio buttons as they were.
            if (todo_contacts.get(pos).getGender().equalsIgnoreCase("Male")) {
                radio_male.setChecked(true);
            } else if (todo_contacts.get(pos).getGender().equalsIgnoreCase("Female")) {
                radio_female.setChecked(true);
            }
            // Stored dates are passed through the yyyy_MM_dd helper before they are shown, and
            // Save_Update_Data passes them back through the dd_MM_yyyy helper.
            et_dob.setText(Helperfunctions.convert_date_yyyy_MM_dd(todo_contacts.get(pos).getDOB()));
            et_anniversary.setText(Helperfunctions.convert_date_yyyy_MM_dd(todo_contacts.get(pos).getAnniversary()));
            server_id = todo_contacts.get(pos).getServer_id();
        } else {
            server_id = -1;
        }
    }

    /**
     * Sends one record wrapped in a one-element JSON array under the "data" parameter. The "id"
     * field is added only when serverId is not -1, so an add sends no id and an edit sends the
     * record's id.
     */
    private void Save_Update_Data(String name, String relation, String contact, int realationId, int serverId, String action, String Gender, String DOB, String Anniversary) {
        String url = LoginActivity.BaseUrl + "client/submitClientRelativeData/format/json";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbname", Db_name));
        params.add(new BasicNameValuePair("emp_id", emp_id));
        params.add(new BasicNameValuePair("client_id", client_id));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        JSONObject data = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            if (serverId != -1) {
                data.put("id", serverId);
            }
            data.put("relation_id", realationId);
            data.put("relation_name", relation);
            data.put("birthday", Helperfunctions.convert_date_dd_MM_yyyy(DOB));
            data.put("anniversary", Helperfunctions.convert_date_dd_MM_yyyy(Anniversary));
            data.put("name", name);
            data.put("gender", Gender);
            data.put("client_id", client_id);
            jsonArray.put(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.add(new BasicNameValuePair("data", jsonArray.toString()));
        asyncCalls = new AsyncCalls(params, url, this, this, ResponseCodes.ADD_DOB_DOC_FAMILY);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Log.d("AddData", "Data " + jsonArray);
    }

    private void reInflateRecycler() {
        if (todo_contacts.size() > 0) {
            this.adapter = new MAdapter(this, todo_contacts);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnTaskComplete(String result, int servicecode) {
        JSONObject jsonObject;
        Log.d("DataFetch", "Data " + result);
        switch (servicecode) {
            case ResponseCodes.FETCH_DOB_DOC_FAMILY:
                try {
                    jsonObject = new JSONObject(result);
                    JSONArray todo_list = jsonObject.getJSONArray("client_relative_details_results");
                    JSONArray realtion_list = jsonObject.getJSONArray("relation_results");
                    // Both lists are cleared only after the two arrays have been read, so a reply
                    // missing either key leaves the old data in place and shows the error alert.
                    todo_contacts.clear();
                    relationMasters.clear();
                    for (int i = 0; i < todo_list.length(); i++) {
                        JSONObject obj = todo_list.getJSONObject(i);
                        String Gender = obj.getString("gender");
                        String DOB = obj.getString("birthday");
                        String Anniversary = obj.getString("anniversary");
                        if (Gender == null) {
                            Gender = "";
                        }
                        // A zero date ("0000-00-00") or null becomes an empty string, which
                        // addMember treats as a missing date.
                        if (DOB == null || DOB.equalsIgnoreCase("0000-00-00")) {
                            DOB = "";
                        }
                        if (Anniversary == null || Anniversary.equalsIgnoreCase("0000-00-00")) {
                            Anniversary = "";
                        }
                        // Contact is not in the reply and is stored as an empty string.
                        // relation_id goes into row_id and id goes into server_id.
                        Todo_contact todo_contact = new Todo_contact(obj.getString("name"), obj.getString("relation_name"), "", obj.getInt("relation_id"), obj.getInt("id"), Gender, DOB);
                        todo_contact.setAnniversary(Anniversary);
                        todo_contacts.add(todo_contact);
                    }

                    for (int i = 0; i < realtion_list.length(); i++) {
                        JSONObject obj = realtion_list.getJSONObject(i);
                        String name = obj.getString("relation_name");
                        int id = obj.getInt("id");
                        RelationMaster relationMaster = new RelationMaster(name, id);
                        relationMasters.add(relationMaster);
                    }
                    // The placeholder is inserted at index 0 after the server entries are added,
                    // which shifts them to positions starting at 1 to line up with the spinner
                    // check in addMember.
                    RelationMaster relationMaster = new RelationMaster("Select Relation", -1);
                    relationMasters.add(0, relationMaster);
                    // The adapter shows each RelationMaster through its toString, which returns
                    // the relation name.
                    dataAdapter_relation = new ArrayAdapter<RelationMaster>(this, R.layout.spinner_item, relationMasters);
                    dataAdapter_relation.setDropDownViewResource(R.layout.spinner_item);
                    sp_relation.setAdapter(dataAdapter_relation);

                    // The list is redrawn only after both lists and the spinner have been rebuilt.
                    reInflateRecycler();
                } catch (Exception e) {
                    e.printStackTrace();
                    Helperfunctions.open_alert_dialog(MyFamily.this, "", "Something went wrong");
                }
                break;
            case ResponseCodes.ADD_DOB_DOC_FAMILY:
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        String langValue = com.utils.Utils.GetLanguageSettings(this);
                        // Uses the French message only when the language setting is "fr" and the
                        // reply carries msg_fr; otherwise it uses msg.
                        if (langValue.equalsIgnoreCase("fr") && jsonObject.has("msg_fr")) {
                            Helperfunctions.open_alert_dialog(this, "", jsonObject.getString("msg_fr"));
                        } else {
                            Helperfunctions.open_alert_dialog(this, "", jsonObject.getString("msg"));

                        }
                        // On success the list is fetched again and the form closes. On failure
                        // only the message is shown, and the form stays open with its input.
                        getDataDataBase();
                        hideView();
                    } else {
                        String langValue = com.utils.Utils.GetLanguageSettings(this);
                        if (langValue.equalsIgnoreCase("fr") && jsonObject.has("msg_fr")) {
                            Helperfunctions.open_alert_dialog(this, "", jsonObject.getString("msg_fr"));
                        } else {
                            Helperfunctions.open_alert_dialog(this, "", jsonObject.getString("msg"));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ResponseCodes.DELETE_DOB_DOC_FAMILY:
                try {
                    jsonObject = new JSONObject(result);
                    // A delete counts as successful only when msg equals "success" (ignoring
                    // case); otherwise the message text is shown to the user.
                    if (jsonObject.getString("msg").equalsIgnoreCase("success")) {
                        getDataDataBase();
                    } else {
                        String langValue = com.utils.Utils.GetLanguageSettings(this);
                        if (langValue.equalsIgnoreCase("fr") && jsonObject.has("msg_fr")) {
                            Helperfunctions.open_alert_dialog(this, "", jsonObject.getString("msg_fr"));
                        } else {
                            Helperfunctions.open_alert_dialog(this, "", jsonObject.getString("msg"));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Posts the record's server id together with the session user id. The rowId argument is not
     * part of the request.
     */
    private void Delete_record(int rowId, int serverId) {
        String url = LoginActivity.BaseUrl + "client/deleteClientRelativeData/format/json";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbname", Db_name));
        params.add(new BasicNameValuePair("emp_id", emp_id));
        params.add(new BasicNameValuePair("id", String.valueOf(serverId)));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("useridsession", User_id));
        asyncCalls = new AsyncCalls(params, url, this, this, ResponseCodes.DELETE_DOB_DOC_FAMILY);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Opens a platform date dialog that starts at today and writes the chosen date into the given
     * view as day-month-year, with zero padding.
     */
    public void opendatepicker(TextView tv_id) {
        final Calendar yearcalendar = Calendar.getInstance();
        int year = yearcalendar.get(Calendar.YEAR);
        int month = yearcalendar.get(Calendar.MONTH);
        int date = yearcalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datepickerdialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    // Counts onDateSet calls for this dialog so that only the first call writes
                    // the text.
                    private int LOOPCOUNT = 0;

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month,
                                          int dayOfMonth) {

                        if (LOOPCOUNT == 0) {
                            // The picker's month is zero-based, so 1 is added before padding.
                            // Month 2 and day 5 give "03" and "05", producing "05-03-" followed by
                            // the year.
                            String monthS = (month + 1 < 10) ? "0" + (month + 1)
                                    : "" + (month + 1);
                            String day = (dayOfMonth < 10) ? "0" + (dayOfMonth)
                                    : "" + (dayOfMonth);

                            String selecteddate = day + "-" + monthS + "-" + year;
                            tv_id.setText(selecteddate);

                        }
                        LOOPCOUNT++;
                    }

                }, year, month, date);
        datepickerdialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last request and tells it the activity has finished, so a late reply is not
        // delivered to a destroyed screen.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }

    // request codes for the date picker screen
    final int FROM_DOB = 1011;

    /**
     * The two codes must differ so that onActivityResult can tell which field the picked date
     * belongs to.
     */
    final int FROM_ANNI = 1012;

    /**
     * Starts UpdateDOBClient for a result. The current field text is converted with the dd_MM_yyyy
     * helper before sending, and popTitle sets the title of that screen.
     */
    private void ShowDatePickerFlow(int Activity_Request_Code, String selected_date, String popTitle) {
        Intent datepick = new Intent(MyFamily.this, UpdateDOBClient.class);
        datepick.putExtra("date_string", Helperfunctions.convert_date_dd_MM_yyyy(selected_date));
        datepick.putExtra("popTitle", popTitle);
        startActivityForResult(datepick, Activity_Request_Code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only a RESULT_OK reply with a known request code updates a field, so cancelling the
        // picker leaves both fields unchanged.
        if (RESULT_OK == resultCode && requestCode == FROM_DOB) {
            //called from Date Of Birth
            String s = i.getStringExtra("date_string");
            et_dob.setText(Helperfunctions.convert_date_yyyy_MM_dd(s));
        } else if (RESULT_OK == resultCode && requestCode == FROM_ANNI) {
            //called from Date Of Anniversary
            String s = i.getStringExtra("date_string");
           et_anniversary.setText(Helperfunctions.convert_date_yyyy_MM_dd(s));
        }
    }

    /**
     * One spinner option. The placeholder entry uses id -1, and server entries use their own id.
     */
    class RelationMaster {
        String relation_name;
        int relation_id;

        public RelationMaster(String relation_name, int relation_id) {
            this.relation_name = relation_name;
            this.relation_id = relation_id;
        }

        public String getRelation_name() {
            return relation_name;
        }

        public void setRelation_name(String relation_name) {
            this.relation_name = relation_name;
        }

        public int getRelation_id() {
            return relation_id;
        }

        public void setRelation_id(int relation_id) {
            this.relation_id = relation_id;
        }

        @Override
        public String toString() {
            return relation_name;
        }
    }
}
