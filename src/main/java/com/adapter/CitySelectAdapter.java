/*
 * Binds each city's name and state into a row, and a tap on a row hands that city's ZonePojo to
 * the listener the screen supplied. A search swaps in a new list through setSearchList. Binding
 * and taps both read the current list, so a tap after a search reports the filtered entry at that
 * position.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

/**
 * The cities of CitySelection (or, after a search, the matching ones); a tap hands the city to
 * the screen.
 */
public class CitySelectAdapter extends RecyclerView.Adapter<CitySelectAdapter.CityHolder> {
    private final Activity activity;
    private ArrayList<ZonePojo> cities;
    private final getSelectedCity listener;

    public interface getSelectedCity {
        void getCity(ZonePojo pjo);
    }

    public CitySelectAdapter(Activity activity, ArrayList<ZonePojo> cities, getSelectedCity listener) {
        this.activity = activity;
        this.cities = cities;
        this.listener = listener;
    }

    /**
     * This only replaces the reference and sends no change notice, so the rows redraw only once
     * the caller triggers it.
     */
    public void setSearchList(ArrayList<ZonePojo> cities) {
        this.cities = cities;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityHolder(LayoutInflater.from(activity).inflate(R.layout.city_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CityHolder holder, int position) {
        holder.city.setText(cities.get(position).getCity());
        holder.state.setText(cities.get(position).getState());
    }

    class CityHolder extends RecyclerView.ViewHolder {
        final TextView city, state;

        CityHolder(View view) {
            super(view);
            city = view.findViewById(R.id.cityName);
            state = view.findViewById(R.id.stateName);
            view.setOnClickListener(v -> {
                // Taps are skipped while the row has no adapter position, as during removal or
                // before layout.
                if (getAdapterPosition() >= 0) listener.getCity(cities.get(getAdapterPosition()));
            });
        }
    }
}
