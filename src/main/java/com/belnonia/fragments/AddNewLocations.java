/*
 * Keeps an editable list of client addresses in a RecyclerView and collects new ones through the
 * AddNewLocation screen. Tapping a row or the new-location button launches that screen. Its result
 * either overwrites the row at "is_position" or, when that position is -1, appends a new entry
 * with id "0", after a nearby-duplicate check. Tapping a row's city opens CitySelection, whose
 * result updates only that row's city. Both callbacks write into mList, which the adapter displays
 * and getdata() returns.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.adapter.AddNewLocation;
import com.adapter.AddressToDoEdit;
import com.adapter.EditNewLocationAdapter;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;

public class AddNewLocations extends Fragment {
    RecyclerView addressRv;
    EditNewLocationAdapter editNewLocationAdapter;
    Button newLocation;
    String zone_id_comma_separeted;
    int is_address_reason;
    int disable_manual_address_field;
    float distanceRadius;

    /**
     * Passed to the adapter and returned by getdata(). Every change made here is followed by a
     * notify call on the adapter.
     */
    ArrayList<AddressToDoEdit> mList = new ArrayList<>();
    ActivityResultLauncher<Intent> someActivityResultLauncherCity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // A value of -1 means no row. Any other value is the index sent by
                        // onClickCity, so the list must not be reordered between launch and
                        // result.
                        int is_position = data.getIntExtra("is_position", -1);
                        if (is_position != -1) {
                            mList.get(is_position).setCity(data.getStringExtra("city"));
                            editNewLocationAdapter.notifyItemChanged(is_position);
                        }

                    }
                }
            });
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                if (result.getResultCode() == Activity.RESULT_OK) {

                    // There are no request codes

                    Intent data = result.getData();
                    // A result without data is ignored.
                    if (data != null) {
                        // The duplicate check skips the row being edited, so it rejects edits and new
                        // entries that fall inside the radius of any other row.
                        if (checkForDublicateAddress(data.getStringExtra("lat"), data.getStringExtra("long"), data.getIntExtra("is_position", -1))) {
                            Helperfunctions.open_alert_dialog(getActivity(), "", "This address is already exists.");
                            return;
                        }
                        // Read again after the check: -1 means append, and any other value
                        // overwrites that row in place.
                        int is_position = data.getIntExtra("is_position", -1);
                        if (is_position != -1) {
                            AddressToDoEdit addressToDoEdit = mList.get(is_position);
                            addressToDoEdit.setAddress(data.getStringExtra("address"));
                            addressToDoEdit.setCity(data.getStringExtra("city"));
                            addressToDoEdit.setPref_time(data.getStringExtra("pref_time"));
                            addressToDoEdit.setPref_day(data.getStringExtra("pref_day"));
                            addressToDoEdit.setLatitude(data.getStringExtra("lat"));
                            addressToDoEdit.setLongitude(data.getStringExtra("long"));
                            addressToDoEdit.setAddress_reason(data.getStringExtra("reason"));
                            // Edited rows and new rows both get IsDelete 1.
                            addressToDoEdit.setIsDelete(1);
                            mList.set(is_position, addressToDoEdit);
                            editNewLocationAdapter.notifyItemChanged(is_position);
                        } else {
                            AddressToDoEdit addressToDoEdit = new AddressToDoEdit();
                            // New entries get id "0"; edited rows keep their existing id because
                            // it is not set in that branch.
                            addressToDoEdit.setAddId("0");
                            addressToDoEdit.setAddress(data.getStringExtra("address"));
                            addressToDoEdit.setCity(data.getStringExtra("city"));
                            addressToDoEdit.setPref_time(data.getStringExtra("pref_time"));
                            addressToDoEdit.setPref_day(data.getStringExtra("pref_day"));
                            addressToDoEdit.setLatitude(data.getStringExtra("lat"));
                            addressToDoEdit.setLongitude(data.getStringExtra("long"));
                            addressToDoEdit.setAddress_reason(data.getStringExtra("reason"));
                            addressToDoEdit.setIsDelete(1);
                            mList.add(addressToDoEdit);
                            // The row is appended at the end, and a full refresh draws it.
                            editNewLocationAdapter.notifyDataSetChanged();
                        }

                    }


                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.add_new_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the zone list, reason flag, manual-address flag and radius from "MyPrefs", with
        // empty or 0 defaults.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String zone = prefs.getString("Zone", "");
        is_address_reason = prefs.getInt("is_address_reason", 0);
        disable_manual_address_field = prefs.getInt("disable_manual_address_field", 0);
        distanceRadius = prefs.getFloat("Radius", 0);

        addressRv = view.findViewById(R.id.addressRv);
        // Builds the quoted zone list: "12,15" becomes '12','15', and an empty Zone still gives
        // ''.
        String[] astr = zone.split(",");
        for (int i = 0; i < astr.length; i++) {

            if (i == 0) {
                zone_id_comma_separeted = "'" + astr[i] + "'";
            } else {
                zone_id_comma_separeted = zone_id_comma_separeted + ",'" + astr[i] + "'";
            }
        }
        editNewLocationAdapter = new EditNewLocationAdapter(requireActivity(), mList, new EditNewLocationAdapter.AddressItemOnClick() {
            @Override
            public void onClickAddress(AddressToDoEdit addressToDoEdit, int position) {
                Intent intent = new Intent(requireActivity(), AddNewLocation.class);
                // Edit launches pass the row's current values and its position, which the handler
                // reads back as is_position.
                intent.putExtra("is_edit", true);
                intent.putExtra("is_address_reason", false);
                intent.putExtra("is_position", position);
                intent.putExtra("address", addressToDoEdit.getAddress());
                intent.putExtra("city", addressToDoEdit.getCity());
                intent.putExtra("pref_time", addressToDoEdit.getPref_time());
                intent.putExtra("pref_day", addressToDoEdit.getPref_day());
                intent.putExtra("lat", addressToDoEdit.getLatitude());
                intent.putExtra("long", addressToDoEdit.getLongitude());

                someActivityResultLauncher.launch(intent);
            }

            @Override
            public void onClickCity(int position) {
                Intent intent = new Intent(requireActivity(), CitySelection.class);
                intent.putExtra("zone_id", zone_id_comma_separeted);
                intent.putExtra("is_position", position);
                someActivityResultLauncherCity.launch(intent);
            }
        });
        addressRv.setAdapter(editNewLocationAdapter);
        addressRv.setLayoutManager(new LinearLayoutManager(requireContext()));

        newLocation = view.findViewById(R.id.newLocation);
        newLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireActivity(), AddNewLocation.class);
                // No position is sent for a new entry. The handler appends when the returned
                // is_position is -1.
                intent.putExtra("is_edit", false);
                intent.putExtra("is_address_reason", false);

                someActivityResultLauncher.launch(intent);
            }
        });
    }

    public ArrayList<AddressToDoEdit> getdata() {
        return mList;
    }

    /**
     * Checks the point against every row, with no row skipped.
     */
    public boolean checkForDublicateAddress(String latitute, String longitude) {
        return checkForDublicateAddress(latitute, longitude, -1);
    }

    private boolean checkForDublicateAddress(String latitute, String longitude, int skipPosition) {
        boolean isDublicate = false;

        // Runs only when manual entry is disabled; otherwise the result is false. Each row except
        // skipPosition is compared. Example: Radius 0.2 gives a limit of 200, so a row 150 away
        // marks a duplicate. The loop does not stop at the first hit, and every row's coordinates
        // must parse as floats.
        if (disable_manual_address_field == 1 && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (i == skipPosition) continue;
                AddressToDoEdit addressToDoEdit = mList.get(i);
                double distance = Utils.distFrom(Float.parseFloat(addressToDoEdit.getLatitude()), Float.parseFloat(addressToDoEdit.getLongitude()), Float.parseFloat(latitute), Float.parseFloat(longitude));
                if (distance < distanceRadius * 1000) {
                    isDublicate = true;
                }
            }
        }
        return isDublicate;
    }
}
