/*
 * Shows a read-only summary of one visit. It takes the order number and client id from the host
 * activity's intent, loads the joined work-order and client record through DataBaseHelper, and
 * fills the name, contact, address, date-of-birth, objective, remark and attached-image views.
 * Loading happens only when the shared preferences hold a "dbname" key; otherwise the layout's own
 * texts stay. Every action button in the layout ends up hidden, so the screen offers no check-in,
 * route, check-out or upload. Separately, onResume refreshes the Working preference, the options
 * menu and a LocationManager reference.
 */
package com.belnonia.fragments;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.adapter.WorkOrderModel;
import com.bumptech.glide.Glide;
import com.belnonia.DataBaseHelper;
import com.belnonia.DoctorToDo;
import com.belnonia.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class Fragment_Visit_Detail extends Fragment {

    ImageView img, attachImg;
    int color;
    String id, DrId, Working, OrderNo;
    JSONObject jsonObject = new JSONObject();
    int count = 0;
    protected LocationManager locationManager;
    TextView ContactPersonEmail, ContactPersonPhone, ContactPersonName, ExtraInfo, DOBtxt;
    TextView DrName, DrAddress, DrEmail, DrPhone, clinicAddress;
    View v;
    String term_Doctors;
    TextView hardaddress, hardemail, hardphone, hardname, at_hard, objremark;
    String division_id;
    boolean is_already_checkin;
    ArrayList<DoctorToDo> Address;
    TextView hardcodeDrNote, DrNote;
    Spinner objectiveSpn;
    String start_date, emp_id;

    public Fragment_Visit_Detail() {
    }

    public Fragment_Visit_Detail(int color) {
        this.color = color;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Working is read again on every resume, so a value changed while another screen was in
        // front is seen when this fragment returns; it defaults to an empty string.
        Working = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("Working", "");
        // Asks the host activity to rebuild its options menu each time the fragment resumes.
        getActivity().supportInvalidateOptionsMenu();

        getActivity();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This is the app's stored term for doctors, and it prefixes the four caption views below.
        // A stored value X gives captions such as "X city" and "X email". A missing key gives an
        // empty term, so the captions become " city", " email" and so on.
        term_Doctors = getActivity()
                .getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Doctors",
                        "");

        View rootview = inflater.inflate(R.layout.checkin_checkout_new,
                container, false);
        DrName = (TextView) rootview.findViewById(R.id.Drname);
        DrAddress = (TextView) rootview.findViewById(R.id.drAddress);
        DrEmail = (TextView) rootview.findViewById(R.id.DrEmail);
        DrPhone = (TextView) rootview.findViewById(R.id.DRPhone);
        clinicAddress = (TextView) rootview.findViewById(R.id.DrClinic);
        ContactPersonName = (TextView) rootview.findViewById(R.id.contactPersonName);
        ContactPersonEmail = (TextView) rootview.findViewById(R.id.cntpEmail);
        ContactPersonPhone = (TextView) rootview.findViewById(R.id.cntpphone);
        ExtraInfo = (TextView) rootview.findViewById(R.id.extinfo);
        DOBtxt = (TextView) rootview.findViewById(R.id.Dob);
        hardaddress = (TextView) rootview.findViewById(R.id.hardaddress);
        hardemail = (TextView) rootview.findViewById(R.id.hardemail);
        hardname = (TextView) rootview.findViewById(R.id.hardname);
        hardphone = (TextView) rootview.findViewById(R.id.hardphone);
        at_hard = (TextView) rootview.findViewById(R.id.at_hard);
        objremark = (TextView) rootview.findViewById(R.id.objremark);
        objectiveSpn = rootview.findViewById(R.id.objectiveSpn);

        hardaddress.setText(term_Doctors + " city");
        hardemail.setText(term_Doctors + " email");
        hardname.setText(term_Doctors + " name");
        hardphone.setText(term_Doctors + " phone");

        img = (ImageView) rootview.findViewById(R.id.img);
        attachImg = (ImageView) rootview.findViewById(R.id.upload);
        TextView alertObjectiveText = rootview.findViewById(R.id.alert_objective);
        // The objective warning never shows in this read-only view.
        alertObjectiveText.setVisibility(View.GONE);

        final Button checkin = (Button) rootview
                .findViewById(R.id.btn_check_in);
        final Button routeMe = (Button) rootview.findViewById(R.id.btn_RouteMe);
        final Button checkout = (Button) rootview.findViewById(R.id.btn_checkout);
        final Button promoinput = (Button) rootview.findViewById(R.id.promoinput);

        // All four buttons start hidden. Check-in, route and check-out are set GONE again after
        // loading, so the data branch cannot leave them visible.
        promoinput.setVisibility(View.GONE);
        checkin.setVisibility(View.GONE);
        routeMe.setVisibility(View.GONE);
        checkout.setVisibility(View.GONE);

        // The extras come from the activity's intent, not from fragment arguments. With no extras,
        // OrderNo and DrId stay null and are passed as null to the queries below.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            DrId = extras.getString("DR.id");
            OrderNo = extras.getString("Order");
            // Only the presence of the "imhere" key matters; its value is not read.
            is_already_checkin = extras.containsKey("imhere");
        }

        // The database is opened only when a "dbname" preference exists; without it every field
        // keeps its layout text.
        if (getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .contains("dbname")) {
            DataBaseHelper dbh = new DataBaseHelper(getActivity());
            WorkOrderModel workOrder = dbh.getData_client_join_work_order(
                    OrderNo, DrId);

            // This is the client's stored address list. When it has entries, its first address
            // later replaces the clinic address taken from the work order.
            Address = dbh.getAddressFormClientID(DrId);
            // The date of birth is shown only when it is present, not the placeholder
            // "0000/00/00", and not empty. The stored value is reformatted by DataBaseHelper
            // before display.
            if (workOrder.getDocotr_dob() != null
                    && !workOrder.getDocotr_dob().equalsIgnoreCase("0000/00/00")
                    && !workOrder.getDocotr_dob().equalsIgnoreCase("")) {
                String dob_date_convert = DataBaseHelper
                        .convert_date_yyyy_MM_dd_hy(workOrder.getDocotr_dob());
                DOBtxt.setText(dob_date_convert);
            }

            // The spinner holds at most one entry, the work order's call objective, and is
            // disabled so it only displays it. With a null objective no adapter is set.
            ArrayList<String> objective_arr_string = new ArrayList<>();
            if (workOrder.getCall_objective() != null) {
                objective_arr_string.add(workOrder.getCall_objective());
                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, objective_arr_string);
                objectiveSpn.setAdapter(spinnerArrayAdapter);
            }
            objectiveSpn.setEnabled(false);

            // String concatenation turns a null name into the visible text "null".
            DrName.setText("" + workOrder.getName());
            DrEmail.setText(workOrder.getDr_Email() == null ? "" : "" + workOrder.getDr_Email());
            String drphone = workOrder.getDrphone();
            // Location and phone are skipped when null, empty or the literal text "null", so the
            // layout text stays in place. Name gets no such check; a null email shows as empty.
            if (workOrder.getLoction() != null
                    && !workOrder.getLoction().equalsIgnoreCase("null")
                    && !workOrder.getLoction().equalsIgnoreCase("")) {
                DrAddress.setText("" + workOrder.getLoction());
            }

            if (drphone != null && !drphone.equalsIgnoreCase("null") && !drphone.equalsIgnoreCase("")) {
                DrPhone.setText("" + drphone);
            }

            // The contact fields, extra info and clinic address each show empty text for null,
            // which replaces whatever the layout held.
            String cp_name = workOrder.getCp_name();
            if (cp_name == null) {
                ContactPersonName.setText("");
            } else {
                ContactPersonName.setText("" + cp_name);
            }

            String cp_email = workOrder.getCp_email();
            if (cp_email == null) {
                ContactPersonEmail.setText("");
            } else {
                ContactPersonEmail.setText("" + cp_email);
            }
            String cp_phone = workOrder.getCp_phone();
            if (cp_phone == null) {
                ContactPersonPhone.setText("");
            } else {
                ContactPersonPhone.setText("" + cp_phone);
            }
            String extra_info = workOrder.getExtra_info();
            if (extra_info == null) {
                ExtraInfo.setText("");
            } else {
                ExtraInfo.setText("" + extra_info);
            }
            String clinic_addressdr = workOrder.getClinic_addressdr();
            if (clinic_addressdr == null) {
                clinicAddress.setText("");
            } else {
                clinicAddress.setText("" + clinic_addressdr);
            }

            // Replaces the clinic address set just above with the client's first stored address,
            // so the address table wins over the work-order column.
            if (Address != null && Address.size() > 0) {
                clinicAddress.setText("" + Address.get(0).getAddress());
            }

            // The remark keeps its layout text when the value is null or "0".
            if (workOrder.getObjremark() != null && !workOrder.getObjremark().equalsIgnoreCase("0")) {
                objremark.setText(workOrder.getObjremark());
            }

            // A value of "1" shows the image view and loads the image; null or any other value
            // hides the "Attached Images" caption instead.
            String attach_image = workOrder.getIs_image_attached();
            if (attach_image != null) {
                if (attach_image.equalsIgnoreCase("1")) {
                    try {
                        // The path field holds JSON text whose "path" member is the image location
                        // handed to Glide. Malformed JSON or a missing key throws, and the catch
                        // below prints it. The caption and the visible image view are already set
                        // by then.
                        String attach_image_path = workOrder.getPath();

                        at_hard.setText("Attached Images");
                        img.setVisibility(View.VISIBLE);

                        Log.w("AttachedImg", attach_image_path);
                        JSONObject jsonObject = new JSONObject(attach_image_path);
                        // Glide shows pic_1 while the image loads and shows warning if the load
                        // fails.
                        Glide.with(getActivity()).load(jsonObject.getString("path"))
                                .placeholder(getResources().getDrawable(R.drawable.pic_1))
                                .error(getResources().getDrawable(R.drawable.warning)).into(img);
                        // View.setBackground only exists from API 16 (JELLY_BEAN), so older
                        // devices use setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            img.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_bg));
                        } else {
                            img.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                        }
                        img.setScaleType(ImageView.ScaleType.FIT_XY);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    at_hard.setVisibility(View.GONE);
                }
            } else {
                at_hard.setVisibility(View.GONE);
            }
        }

        // This runs whether or not the database branch ran. attachImg is hidden only here.
        checkin.setVisibility(View.GONE);
        routeMe.setVisibility(View.GONE);
        checkout.setVisibility(View.GONE);
        attachImg.setVisibility(View.GONE);

        return rootview;
    }
}
