/*
 * Shows a client's saved addresses as an editable list and lets the user edit a row, add a new one
 * or pick a row's city. Rows are loaded once from the Client_address table into mList, the list
 * the adapter and both result handlers share. Row taps start AddNewLocation or CitySelection.
 * Their results are merged back into mList by position. Results that fall within the configured
 * radius of another row are rejected. The host reads the edited rows through getdata and validates
 * cities with check_for_cities.
 */
package com.belnonia.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.adapter.AddNewLocation;
import com.adapter.AddressToDoEdit;
import com.adapter.EditNewLocationAdapter;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;

/**
 * Every row position carried in intents is an index into mList, so rows must not be reordered or
 * removed while an AddNewLocation or CitySelection result is pending.
 */
public class EditNewLocation extends Fragment {

    RecyclerView addressRv;
    EditNewLocationAdapter editNewLocationAdapter;
    /**
     * Read from the host activity's intent extras, not from fragment arguments; clientId is the
     * key for the address query.
     */
    String clientId,isActive;
    /**
     * Holds both database rows and rows added in this session; the adapter was built with this
     * same instance, so changes here must be followed by a notify call.
     */
    ArrayList<AddressToDoEdit> mList=new ArrayList<>();
    DataBaseHelper mDataBaseHelper;
    Button newLocation;
    /**
     * Built in onViewCreated from the "Zone" preference and passed unchanged to CitySelection.
     */
    String zone_id_comma_separeted;
    /**
     * Multiplied by 1000 before being compared with the Utils.distFrom result in the duplicate
     * check.
     */
    float distanceRadius;
    /**
     * Both flags are preference ints; 1 turns the feature on and any other value leaves it off.
     */
    int is_address_reason,disable_manual_address_field
            ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.edit_new_location, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the activity has no extras, clientId stays null and getAddress then queries with that
        // null.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            clientId = bundle.getString("DrId");
            isActive = bundle.getString("is_active");
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String zone = preferences.getString("Zone", "");
        is_address_reason = preferences.getInt("is_address_reason", 0);
        disable_manual_address_field = preferences.getInt("disable_manual_address_field", 0);
        distanceRadius = preferences.getFloat("Radius", 0.0f);

        mDataBaseHelper=new DataBaseHelper(getActivity());
        addressRv=view.findViewById(R.id.addressRv);

        // Quoted, comma-separated zone ids for use in an SQL IN list
        String[] items = zone.split(",");
        // Each id is wrapped in single quotes and joined with commas, so "12,15" becomes
        // "'12','15'". An empty "Zone" preference splits into one empty item and gives "''".
        for (int i = 0; i < items.length; i++) {
            if(i==0){
                zone_id_comma_separeted="'"+items[i]+"'";
            }else{
                zone_id_comma_separeted+=",'"+items[i]+"'";

            }
        }

        // Both callbacks pass the row position out so the matching result handler can write back
        // into the same mList entry.
        editNewLocationAdapter=new EditNewLocationAdapter(requireActivity(), mList, new EditNewLocationAdapter.AddressItemOnClick() {
            @Override
            public void onClickAddress(AddressToDoEdit addressToDoEdit, int position) {
                Intent intent=new Intent(requireActivity(), AddNewLocation.class);
                intent.putExtra("is_edit",true);
                // Converts the int preference flag into the boolean extra that AddNewLocation
                // receives.
                intent.putExtra("is_address_reason",is_address_reason == 1);
                intent.putExtra("is_position",position);
                intent.putExtra("address",addressToDoEdit.getAddress());
                intent.putExtra("city",addressToDoEdit.getCity());
                intent.putExtra("pref_time",addressToDoEdit.getPref_time());
                intent.putExtra("pref_day",addressToDoEdit.getPref_day());
                intent.putExtra("lat",addressToDoEdit.getLatitude());
                intent.putExtra("long",addressToDoEdit.getLongitude());
                someActivityResultLauncher.launch(intent);
            }

            @Override
            public void onClickCity(int position) {
                Intent intent=new Intent(requireActivity(), CitySelection.class);
                intent.putExtra("zone_id",zone_id_comma_separeted);
                intent.putExtra("is_position",position);
                someActivityResultLauncherCity.launch(intent);
            }
        });
        addressRv.setAdapter(editNewLocationAdapter);
        addressRv.setLayoutManager(new LinearLayoutManager(requireContext()));

        newLocation=view.findViewById(R.id.newLocation);
        newLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "is_position" extra is sent, so a result without one reads as -1 and is
                // appended as a new row.
                Intent External_Intent = new Intent(requireActivity(), AddNewLocation.class);
                External_Intent.putExtra("is_edit",false);
                External_Intent.putExtra("is_address_reason", is_address_reason == 1);
                someActivityResultLauncher.launch(External_Intent);
            }
        });
        // Fills mList after the adapter has been built around it.
        getAddress();

    }
    /**
     * The lint suppression covers getColumnIndex possibly returning -1; every column read below is
     * expected to exist in Client_address or the select.
     */
    @SuppressLint("Range")
    private void getAddress(){
        SQLiteDatabase db = mDataBaseHelper.getReadableDatabase();
        // The IFNULL alias "c" makes the city an empty string rather than null. clientId goes
        // through String.valueOf, so a null id is bound as the text "null".
        Cursor AddressCursor = db.rawQuery("SELECT *, IFNULL(city,'') as c from Client_address where client_id=?", new String[]{String.valueOf(clientId)});
        if (AddressCursor.moveToFirst()) {
            do {

                // Rows whose address is null or empty are skipped and never reach the list.
                if (!(AddressCursor.getString(AddressCursor.getColumnIndex("address")) == null)) {
                    String fromDbAddress = AddressCursor.getString(AddressCursor.getColumnIndex("address"));
                    if (!fromDbAddress.equalsIgnoreCase("")) {
                        String fromDbAdd_id = AddressCursor.getString(AddressCursor.getColumnIndex("address_id"));
                        String original_client_address = AddressCursor.getString(AddressCursor.getColumnIndex("address"));
                        String client_city = AddressCursor.getString(AddressCursor.getColumnIndex("c"));

                        String client_pref_time = AddressCursor.getString(AddressCursor.getColumnIndex("pref_time"));
                        // Null preferred time and day become empty strings; latitude and longitude
                        // are kept as read, even when null.
                        if (client_pref_time == null) {
                            client_pref_time = "";
                        }


                        String client_pref_day = AddressCursor.getString(AddressCursor.getColumnIndex("pref_day"));
                        if (client_pref_day == null) {
                            client_pref_day = "";
                        }

                        String fromDbAdd_lat = AddressCursor.getString(AddressCursor.getColumnIndex("latitude"));
                        String fromDbAdd_long = AddressCursor.getString(AddressCursor.getColumnIndex("longitude"));

                        AddressToDoEdit mAddressToDo=new AddressToDoEdit();

                        mAddressToDo.setAddId(fromDbAdd_id);
                        mAddressToDo.setAddress(original_client_address);
                        mAddressToDo.setCity(client_city);
                        mAddressToDo.setPref_time(client_pref_time);
                        mAddressToDo.setPref_day(client_pref_day);
                        mAddressToDo.setLatitude(fromDbAdd_lat);
                        mAddressToDo.setLongitude(fromDbAdd_long);
                        // Database rows get isDelete 0, while rows added from AddNewLocation get
                        // 1.
                        mAddressToDo.setIsDelete(0);
                        mList.add(mAddressToDo);

                    }
                }

            } while (AddressCursor.moveToNext());
        }
        AddressCursor.close();


    }

    /**
     * Created during construction, because registerForActivityResult must be called before the
     * fragment is started. RESULT_OK with data is handled; anything else is ignored.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        // The row being edited is skipped, so moving an address slightly does not
                        // count as a duplicate of itself. A match shows an alert and drops the
                        // whole result.
                        if (checkForDublicateAddress(data.getStringExtra("lat"), data.getStringExtra("long"), data.getIntExtra("is_position",-1))) {
                            Helperfunctions.open_alert_dialog(getActivity(), "", "This address is already exists.");
                            return;
                        }
                        int is_position=data.getIntExtra("is_position",-1);
                        if(is_position!=-1){
                            // Edits the existing object in place and marks it edited; the set call
                            // stores the same object back.
                            AddressToDoEdit add=mList.get(is_position);
                            add.setAddress(data.getStringExtra("address"));
                            add.setCity(data.getStringExtra("city"));
                            add.setPref_time(data.getStringExtra("pref_time"));
                            add.setPref_day(data.getStringExtra("pref_day"));
                            add.setAddress_reason(data.getStringExtra("reason"));
                            add.setLatitude(data.getStringExtra("lat"));
                            add.setLongitude(data.getStringExtra("long"));
                            add.setIs_edit(1);

                            mList.set(is_position,add);
                            editNewLocationAdapter.notifyItemChanged(is_position);
                        }else {
                            // New rows get address id "0" and are marked both edited and isDelete
                            // 1.
                            AddressToDoEdit mAddressToDo = new AddressToDoEdit();

                            mAddressToDo.setAddId("0");
                            mAddressToDo.setAddress(data.getStringExtra("address"));
                            mAddressToDo.setCity(data.getStringExtra("city"));
                            mAddressToDo.setPref_time(data.getStringExtra("pref_time"));
                            mAddressToDo.setPref_day(data.getStringExtra("pref_day"));
                            mAddressToDo.setLatitude(data.getStringExtra("lat"));
                            mAddressToDo.setLongitude(data.getStringExtra("long"));
                            mAddressToDo.setAddress_reason(data.getStringExtra("reason"));
                            mAddressToDo.setIs_edit(1);
                            mAddressToDo.setIsDelete(1);
                            mList.add(mAddressToDo);
                            editNewLocationAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

    /**
     * Returns the live list itself, including unsaved edits and new rows, not a copy.
     */
    public ArrayList<AddressToDoEdit> getdata() {
        return mList;
    }

    /**
     * Returns 0 as soon as any row's city is null, empty, "null" or "Select City" (case ignored),
     * otherwise 1. An empty list returns 1. For example, cities "Pune", "select city" give 0 at
     * the second row.
     */
    public int check_for_cities() {
        Log.d("addressSize", ",," + mList.size());
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getCity() == null || mList.get(i).getCity().equalsIgnoreCase("") || mList.get(i).getCity().equalsIgnoreCase("null") || mList.get(i).getCity().equalsIgnoreCase("Select City")) {
                return 0;

            }
        }
        return 1;
    }

    /**
     * Handles only a CitySelection result; it changes just the city of the row at the returned
     * position.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherCity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        int is_position=data.getIntExtra("is_position",-1);
                        if(is_position!=-1){
                            mList.get(is_position).setCity(data.getStringExtra("city"));
                            editNewLocationAdapter.notifyItemChanged(is_position);
                        }

                    }
                }
            });

    /**
     * Passing -1 as the skip index matches no row, so every row in mList is compared.
     */
    public boolean checkForDublicateAddress(String lat, String longi) {
        return checkForDublicateAddress(lat, longi, -1);
    }

    /**
     * Returns false unless disable_manual_address_field is 1 and the list has rows. Otherwise it
     * returns true if any row other than skipPosition lies closer than distanceRadius * 1000 to
     * the given point. With a radius of 0.5, any row under 500 in Utils.distFrom units counts as a
     * duplicate.
     */
    private boolean checkForDublicateAddress(String lat, String longi, int skipPosition) {
        boolean result = false;
        if (disable_manual_address_field == 1 && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (i == skipPosition) continue;
                AddressToDoEdit address_list = mList.get(i);
                // Stored and incoming coordinates are strings parsed with Float.parseFloat.
                if (Utils.distFrom(Float.parseFloat(address_list.getLatitude())
                        , Float.parseFloat(address_list.getLongitude()), Float.parseFloat(lat), Float.parseFloat(longi)) < (distanceRadius * 1000)) {
                    result = true;
                }
            }
        }
        return result;
    }
}
