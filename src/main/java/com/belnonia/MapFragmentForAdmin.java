/*
 * Fetches employees' last positions and puts them on a Google map. onViewCreated adds a
 * SupportMapFragment and posts the emp_id list to the server at once. The map and the reply can
 * arrive in either order: OnTaskComplete fills markers and onMapReady sets map, and showMarkers
 * draws only once both exist.
 */
package com.belnonia;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The team on a map: one marker per employee of the emp_id argument (comma-separated ids) at the
 * last location mobileappv2/fetchEmpById reports, titled with the name and the place.
 */
public class MapFragmentForAdmin extends Fragment implements OnMapReadyCallback, ApiCallInterface {
    /**
     * Null until onMapReady; showMarkers does nothing before then.
     */
    private GoogleMap map;
    /**
     * Built from the reply and kept so that onMapReady can still draw them if the map comes later.
     */
    private final List<MarkerOptions> markers = new ArrayList<>();
    private TextView mapTitle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_fragment_for_admin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapTitle = view.findViewById(R.id.mapTitle);
        Bundle args = getArguments();
        String empIds = args == null ? "" : args.getString("emp_id", "");
        mapTitle.setText(args == null ? "" : args.getString("name", ""));
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // commitNow attaches the map fragment at once instead of on a later frame.
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commitNow();
        mapFragment.getMapAsync(this);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("dbname", "")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("id", empIds));
        // Request code 1 belongs to the only request, so OnTaskComplete does not check it.
        new AsyncCalls(params, LoginActivity.BaseUrl + "mobileappv2/fetchEmpById/format/json", getActivity(), this, 1).execute();
    }

    @Override
    public void OnTaskComplete(String result, int requestCode) {
        // A reply that arrives after the fragment is detached is dropped, since the views are
        // gone.
        if (!isAdded()) {
            return;
        }
        int located = 0;
        markers.clear();
        try {
            JSONArray data = new JSONObject(result).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject emp = data.getJSONObject(i);
                String lat = emp.optString("latitude"), lng = emp.optString("longitude");
                // Employees without coordinates are left out and not counted as located.
                if (lat.isEmpty() || lng.isEmpty()) {
                    continue;
                }
                markers.add(new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                        .title(emp.getString("empname")).snippet(emp.getString("location")));
                located++;
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        Bundle args = getArguments();
        // For example, three employees with coordinates give "Team (3 located)" when the name
        // argument is "Team".
        mapTitle.setText((args == null ? "" : args.getString("name", "")) + " (" + located + " located)");
        showMarkers();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        map = googleMap;
        showMarkers();
    }

    private void showMarkers() {
        // With no markers, the map keeps whatever it had and the camera does not move.
        if (map == null || markers.isEmpty()) {
            return;
        }
        map.clear();
        for (MarkerOptions marker : markers) {
            map.addMarker(marker);
        }
        // The camera centres on the first employee at zoom 12, so others may lie off screen.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 12));
    }
}
