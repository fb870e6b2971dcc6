/*
 * Shows clients' stored address locations as map markers, for the client ids and cities passed in
 * the fragment arguments. onCreateView copies the "ids" and "city" arguments into fields, then
 * starts the MapView. When the map is ready, the callback turns on the my-location layer if
 * allowed and calls setClientPoniters. That method queries the local Client and Client_address
 * tables, adds a green marker for each client that has coordinates, and shows one alert naming the
 * clients without them. The lifecycle overrides pass each event on to the MapView.
 */
package com.belnonia.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.adapter.VisitCalendarDrawer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

@SuppressWarnings("deprecation")
public class AddVisitMap extends Fragment{
	/**
	 * The MapView needs the fragment's lifecycle events to draw and release the map, so onResume,
	 * onPause, onDestroy and onLowMemory forward them.
	 */
	MapView mapView;
	GoogleMap googlemap;
	String clid;
	public Toolbar toolbar;
	/**
	 * Holds the quoted, comma-separated city literals that setClientPoniters places inside its SQL
	 * IN clause; it is only ever appended to.
	 */
	StringBuilder citys=new StringBuilder();


@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.map_for_admin, container,false);
		mapView = (MapView) v.findViewById(R.id.map);
		// The MapView's onCreate has to run before any other call on it.
		mapView.onCreate(savedInstanceState);
		Bundle bundle_date_n_id=getArguments();
	 // The arguments are read before getMapAsync is called, because the ready callback's query
	 // uses clid and citys.
	 setDataFormBundle(bundle_date_n_id);
		mapView.onResume();// needed to get the map to display immediately
		try {
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	mapView.getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap map) {
				googlemap=map;
				// From API 23 on, the my-location layer is turned on only if fine or coarse
				// location is already granted; no permission is requested here.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Marshmallow+
				    // runtime permissions: either location permission is enough
				    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
								    		||(ActivityCompat
				.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
				    	googlemap.setMyLocationEnabled(true);
				} else {
				   googlemap.setMyLocationEnabled(true);
				}
				setClientPoniters(googlemap);
			}
		});
		
		 // The root view takes focus so that its key listener receives the back key.
		 v.setFocusableInTouchMode(true);
		    v.requestFocus();
		    
		    v.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		        	// Pops the back stack entry named "addvisit" and every entry above it, so back
		        	// leaves this map and the screens that led to it.
		        	getActivity().getSupportFragmentManager().popBackStack("addvisit",FragmentManager.POP_BACK_STACK_INCLUSIVE);
		            return true;
		        }
		        return false;
		    }
		});
		return v;
	}
/**
 * Example: city "Pune,O'Hara" gives citys 'Pune','O''Hara'. The "ids" value is not changed, so it
 * must already be a list that fits inside IN(). With no bundle or no city, citys stays empty.
 */
private void setDataFormBundle(Bundle bundle) {
	if(bundle!=null){
		clid=bundle.getString("ids");
	   String city=bundle.getString("city");
	 
	   if(city!=null){
   String[] parts=city.split(",");
      for(int i=0;i<parts.length;i++){
  		if(citys.length()>0){
  			citys.append(",");
  		}
  		citys.append("'");
  		// escape quotes so the value stays a single SQL string literal
  		citys.append(parts[i].replace("'", "''"));
  		citys.append("'");
  	}
   Log.d("MapNew", clid+",,"+citys.toString());
	   }
	}
	

}
void setClientPoniters(GoogleMap agoogleMap) {
	StringBuilder sb_loc_not_available = new StringBuilder();
	String DrName;
	String latitude, longitude,address;
	double lat = 0;
	double lon = 0;
	Cursor cursor_client = null;
	DataBaseHelper dbhelper = new DataBaseHelper(getActivity());
	SQLiteDatabase db = dbhelper.getWritableDatabase();
	// The WHERE test on CA.city drops clients that have no address row despite the LEFT JOIN, and
	// the GROUP BY keeps one row for each client.
	String query_client = "SELECT C.*,CA.latitude,CA.longitude,CA.address as c_address,CA.client_id as c_id FROM Client as C LEFT JOIN Client_address as CA ON CA.client_id=C.client_id WHERE C.client_id in("+clid+") and CA.city IN("+citys.toString()+") group by C.client_id" ;
	Log.d("queryCleintMap", query_client);
	cursor_client = db.rawQuery(query_client, null);
	if (cursor_client.moveToFirst()) {
		do {
			DrName = cursor_client.getString(cursor_client
					.getColumnIndex("DrName"));
			latitude = cursor_client.getString(cursor_client
					.getColumnIndex("latitude"));
			longitude = cursor_client.getString(cursor_client
					.getColumnIndex("longitude"));
			  address=cursor_client.getString(cursor_client
						.getColumnIndex("c_address"));
			// A null latitude or longitude is set to "0" so the checks below treat it the same as
			// a stored zero.
			if (latitude == null || latitude.equalsIgnoreCase("0")) {
				latitude = "0";
			}
			if (longitude == null || longitude.equalsIgnoreCase("0")) {
				longitude = "0";
			}
			// Only the latitude decides whether a client is reported as missing a location; a
			// missing longitude alone still means no marker, but no message.
			if (latitude.equalsIgnoreCase("0")
					|| latitude.equalsIgnoreCase("")) {
				if (sb_loc_not_available.length() > 0) {
					sb_loc_not_available.append(",");
				}
				sb_loc_not_available.append(getString(R.string.lati_and_longi_for_client_not_available)+" "+DrName+" "+getString(R.string.not_available));
			}
			try {
				lat = Double.parseDouble(latitude);
				lon = Double.parseDouble(longitude);
			} catch (Exception e) {
				e.printStackTrace();
				lat = 0;
				lon = 0;
				latitude = "0";
				longitude = "0";
			}
			Log.d("client_lat_lon", DrName + lat + ",," + lon);
			if (!latitude.equalsIgnoreCase("0")
					&& !longitude.equalsIgnoreCase("0")) {
			

				Marker marker = agoogleMap.addMarker(new MarkerOptions()
						.position(
								new LatLng(lat,
										lon)).title(DrName)
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).snippet(""+address));
				marker.showInfoWindow();
				// The camera moves to each marker in turn at zoom 11, so it ends on the last
				// client placed.
				agoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 11.0f));
				}
			

		} while (cursor_client.moveToNext());
	}
	cursor_client.close();
	db.close();
	// All missing-location messages are shown together in one dialog, after the cursor and
	// database have been closed.
	if (sb_loc_not_available.length() > 0) {

		DataBaseHelper
				.open_alert_dialog(
						getActivity(),
						"",
						""
								+ sb_loc_not_available.toString());

	}
}
	@Override
public void onResume() {
super.onResume();
// Along with resuming the map, this casts the host to VisitCalendarDrawer and sets the toolbar
// title again on each resume.
mapView.onResume();
((VisitCalendarDrawer) getActivity()).setToolbar_name(getString(R.string.client_locations));
}

@Override
public void onPause() {
super.onPause();
mapView.onPause();
}

@Override
public void onDestroy() {
super.onDestroy();
mapView.onDestroy();
}

@Override
public void onLowMemory() {
super.onLowMemory();
mapView.onLowMemory();
}


}
