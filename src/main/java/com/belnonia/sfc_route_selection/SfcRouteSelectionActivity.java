/*
 * Lets the user build an ordered list of city-to-city legs, each tied to a route id from the
 * routeArrayList extra, and returns them to the caller. The from and to fields each launch
 * SfcRouteCityActivity with type 0 or 1. The result callback fills the matching field and, once
 * both are set, resolves the pair through getRouteId and parks the id in the from field's tag. The
 * add button turns that pair into a list row. submit joins all rows into comma-separated route and
 * routeId extras, and updateRoute rebuilds rows from that same format when the screen opens.
 */
package com.belnonia.sfc_route_selection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.belnonia.R;
import com.belnonia.RoutePoJo;
import com.belnonia.sfc_route_selection.adpter.SfcRoutePojo;
import com.belnonia.sfc_route_selection.adpter.SfcRouteSelectionAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class SfcRouteSelectionActivity extends AppCompatActivity {

    RecyclerView routeRv;
    TextView routesNotFound;
    LinearLayout routeLay;
    SfcRouteSelectionAdapter adapter;

    TextView fromCityTv,toCityTv;
    /**
     * Rows shown by the adapter and joined by submit. They are filled by updateRoute at start and
     * by the add button afterwards.
     */
    ArrayList<SfcRoutePojo> mList = new ArrayList<>();
    TextView addRoute;

    /**
     * Known routes that getRouteId searches to match a city pair to an id.
     */
    ArrayList<RoutePoJo> mRouteList = new ArrayList<>();
    TextView invalidTv,atOsWorking;

    /**
     * When this is 1, a pair not found in mRouteList is rejected; otherwise it is accepted with id
     * 0.
     */
    int city_wise_sfc_with_route = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sfc_route_selection_activity);

        city_wise_sfc_with_route = SessionManager.getValueInt(SfcRouteSelectionActivity.this, "city_wise_sfc_with_route");

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Select Route");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.new_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        routesNotFound = findViewById(R.id.routesNotFound);
        routeLay = findViewById(R.id.routeLay);
        routeRv = findViewById(R.id.routeRv);

        routeLay.setVisibility(View.VISIBLE);

        mRouteList = getIntent().getParcelableArrayListExtra("routeArrayList");

        invalidTv = findViewById(R.id.invalidTv);
        fromCityTv = findViewById(R.id.fromCityTv);
        fromCityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(),SfcRouteCityActivity.class);
                // Passes the caller's route list on so the picker can build its city list from it.
                // Type 0 tells the result callback to fill the from field.
                intent.putParcelableArrayListExtra("routeArrayList",getIntent().getParcelableArrayListExtra("routeArrayList"));
                intent.putExtra("type",0);
                someActivityResultLauncher.launch(intent);
            }
        });

        toCityTv = findViewById(R.id.toCityTv);
        toCityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(),SfcRouteCityActivity.class);
                intent.putParcelableArrayListExtra("routeArrayList",getIntent().getParcelableArrayListExtra("routeArrayList"));
                // Type 1 sends the picked city into the to field.
                intent.putExtra("type",1);
                someActivityResultLauncher.launch(intent);
            }
        });

        adapter = new SfcRouteSelectionAdapter(getBaseContext(),mList);
        routeRv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        routeRv.setAdapter(adapter);

        addRoute = findViewById(R.id.addRoute);
        addRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both cities must be set. The id is read from the tag that the result callback
                // wrote once the pair was found valid.
                if(!fromCityTv.getText().toString().equals("") && !toCityTv.getText().toString().equals("")){
                    SfcRoutePojo sfcRoutePojo = new SfcRoutePojo();
                    sfcRoutePojo.setFromCity(fromCityTv.getText().toString());
                    sfcRoutePojo.setToCity(toCityTv.getText().toString());
                    sfcRoutePojo.setRouteId(fromCityTv.getTag().toString());
                    mList.add(sfcRoutePojo);

                    adapter.notifyItemInserted(mList.size()-1);

                    // Clearing both fields and the tag and hiding the button forces a fresh valid
                    // pair before the next add.
                    fromCityTv.setText("");
                    fromCityTv.setTag("");
                    toCityTv.setText("");
                    addRoute.setVisibility(View.GONE);
                }
            }
        });

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        atOsWorking = findViewById(R.id.atOsWorking);
        atOsWorking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns the fixed At OS result instead of any rows built on this screen.
                Intent returnIntent = new Intent();
                setResult(RESULT_OK,returnIntent);
                returnIntent.putExtra("isSfc",true);
                // "0" marks At OS. updateRoute treats an incoming At OS result as having no saved routes.
                returnIntent.putExtra("routeId","0");
                returnIntent.putExtra("route","At OS");
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if(getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                finish();
            }
        });

        // Runs after the adapter exists, because updateRoute notifies it after adding rows.
        updateRoute();

    }

    private void updateRoute() {

        String route = getIntent().getStringExtra("route");
        String routeId = getIntent().getStringExtra("routeId");

        Log.w(">>>>>>",route+routeId);

        // Rebuilds rows only when both extras are non-empty and are not the At OS marker pair.
        if(route!=null && !route.equals("") && routeId!=null && !routeId.equals("") && !(routeId.equals("0") && route.equals("At OS"))){
            // The two strings are paired by index, e.g. route "a to b,b to c" with routeId "5,7"
            // gives rows a to b with id 5 and b to c with id 7.
            ArrayList<String> routes = new ArrayList<>(Arrays.asList(route.split(",")));
            ArrayList<String> rotuedIds = new ArrayList<>(Arrays.asList(routeId.split(",")));
            for(int i=0;i<rotuedIds.size();i++){
                try {
                    // An item without " to ", or an index past the end of routes, throws inside
                    // the try. Only that row is skipped and the remaining rows still load.
                    String[] from_to = routes.get(i).split(" to ");
                    SfcRoutePojo sfcRoutePojo = new SfcRoutePojo();
                    sfcRoutePojo.setFromCity(from_to[0].trim());
                    sfcRoutePojo.setToCity(from_to[1].trim());
                    sfcRoutePojo.setRouteId(rotuedIds.get(i));
                    mList.add(sfcRoutePojo);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        StringBuilder routeId = new StringBuilder();
        StringBuilder route = new StringBuilder();

        for (SfcRoutePojo sfcRoutePojo : mList) {
            // An empty builder marks the first row, which is written without a leading comma.
            if(routeId.toString().equals("")){
                routeId = new StringBuilder(sfcRoutePojo.getRouteId());
                route = new StringBuilder(sfcRoutePojo.getFromCity() + " to " + sfcRoutePojo.getToCity());
            }else{
                routeId.append(",").append(sfcRoutePojo.getRouteId());
                // Produces exactly the comma and " to " format that updateRoute splits, so a
                // returned result can be passed back in later. With no rows, both extras are empty
                // strings.
                route.append(",").append(sfcRoutePojo.getFromCity() + " to " + sfcRoutePojo.getToCity());
            }
        }

        Intent returnIntent = new Intent();
        setResult(RESULT_OK,returnIntent);
        returnIntent.putExtra("isSfc",true);
        returnIntent.putExtra("routeId",routeId.toString());
        returnIntent.putExtra("route",route.toString());
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if(data!=null){

                        String city = data.getStringExtra("selectCity");
                        int type = data.getIntExtra("type",0);
                        // Any type other than 0 fills the to field.
                        if(type == 0){
                            fromCityTv.setText(city);
                        }else{
                            toCityTv.setText(city);
                        }

                        // Validation waits until both fields hold a city. The add button and the
                        // invalid message are both set from the same id.
                        if(!fromCityTv.getText().toString().equals("") && !toCityTv.getText().toString().equals("")) {
                            int routeId = getRouteId(fromCityTv.getText().toString(), toCityTv.getText().toString());
                            invalidTv.setVisibility(routeId == -1 ? View.VISIBLE : View.GONE);
                            addRoute.setVisibility(routeId > -1 ? View.VISIBLE : View.GONE);
                            // The tag carries the id to the add button's handler. An invalid pair
                            // clears it so an earlier id is not reused.
                            if(routeId!=-1)
                                fromCityTv.setTag(String.valueOf(routeId));
                            else
                                fromCityTv.setTag("");
                        }

                    }
                }
            });

    // Returns -1 when the pair is invalid or has already been added
    private int getRouteId(String fromCity,String toCity) {
        // The start value is what an unmatched pair returns: -1 when the flag is 1, else 0, which
        // still counts as valid and shows the add button.
        int routeId = (city_wise_sfc_with_route == 1) ? -1 : 0;

        // This comparison is exact and case-sensitive, unlike the ignore-case checks below.
        if(fromCity.equals(toCity)){
            return -1;
        }

        for (RoutePoJo routePoJo: mRouteList) {

            if(routePoJo.getFrom_city()!=null && routePoJo.getTo_city()!=null) {

                String from_city = routePoJo.getFrom_city().trim();
                String to_city = routePoJo.getTo_city().trim();

                // A stored route matches in either direction, ignoring case and surrounding
                // spaces. Picking b then a finds a route stored as a to b, and the lowercased
                // names from the picker still match.
                if ((from_city.equalsIgnoreCase(fromCity) && to_city.equalsIgnoreCase(toCity))
                        || (from_city.equalsIgnoreCase(toCity) && to_city.equalsIgnoreCase(fromCity))
                        ) {
                    routeId = routePoJo.getRoute_id();
                    break;
                }
            }
        }

        // The duplicate check runs even after a match and looks only at the same direction,
        // without trimming. If a to b is already added, a to b is blocked but b to a is not.
        for (SfcRoutePojo sfcRoutePojo : mList) {

            if(sfcRoutePojo.getFromCity().equalsIgnoreCase(fromCity) && sfcRoutePojo.getToCity().equalsIgnoreCase(toCity)){
                routeId = -1;
                break;
            }
        }

        return routeId;
    }
}
