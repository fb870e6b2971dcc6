/*
 * Shows the signed-in employee's events for a chosen year and month. Spinner changes call getData,
 * which sends a Retrofit request and fills the shared events list, and EventRows draws that list.
 * Both the add button and a row tap open AddEditEvent under one request code, and a RESULT_OK
 * return reloads the month. Only the latest request's answer is applied.
 */
package com.belnonia.eventgeneration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.belnonia.R;
import com.belnonia.databinding.EventlistLayoutBinding;
import com.belnonia.databinding.EventlistRowBinding;
import com.belnonia.servicecalls.RetrofitService;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The employee's events (marketing activities) of a month: tap one to see it (or edit it while the
 * server allows), or add a new one. The list reloads when the form saves.
 */
public class EventList extends AppCompatActivity {
    /**
     * One request code serves both the add button and row taps, so onActivityResult reloads after
     * either one.
     */
    private static final int ADD_EDIT_EVENT = 101;
    private EventlistLayoutBinding layoutBinding;
    /**
     * Shared by the response callback, which refills it, and EventRows, which reads it directly.
     * After any change the adapter must be notified.
     */
    private final List<Event> events = new ArrayList<>();
    private String[] yearList;
    /**
     * Holds the most recent call so that callbacks from older calls can recognise themselves and
     * return early.
     */
    private Call<Eventkt> eventsCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutBinding = DataBindingUtil.setContentView(this, R.layout.eventlist_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txt)).setText(R.string.events);
        ((TextView) findViewById(R.id.header_name)).setText(R.string.event_activity);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        // The employee picker is hidden because the list is always for the employee id stored in
        // the session.
        findViewById(R.id.employee_lay).setVisibility(View.GONE);
        yearList = Utils.getYearArray();
        Calendar today = Calendar.getInstance();
        layoutBinding.spinnerYear.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, yearList));
        // Picks the current year by matching its text against the entries of yearList.
        layoutBinding.spinnerYear.setSelection(java.util.Arrays.asList(yearList).indexOf(String.valueOf(today.get(Calendar.YEAR))));
        layoutBinding.spinnerMonth.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.months_year)));
        // Calendar.MONTH is 0-based, like the positions in months_year, so March is position 2.
        layoutBinding.spinnerMonth.setSelection(today.get(Calendar.MONTH));
        // onCreate makes no load call of its own; getData runs only from this listener and from
        // onActivityResult.
        AdapterView.OnItemSelectedListener reload = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        layoutBinding.spinnerYear.setOnItemSelectedListener(reload);
        layoutBinding.spinnerMonth.setOnItemSelectedListener(reload);

        layoutBinding.eventList.setLayoutManager(new LinearLayoutManager(this));
        layoutBinding.eventList.setAdapter(new EventRows());
        layoutBinding.addEvent.setOnClickListener(v -> startActivityForResult(new Intent(this, AddEditEvent.class), ADD_EDIT_EVENT));
    }

    private void getData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("dbname", SessionManager.getValue(this, "dbname"));
        params.put("empid", SessionManager.getValue(this, "empID"));
        // Spinner positions run from 0 to 11, so the server gets months 1 to 12: March at position
        // 2 is sent as 3.
        params.put("month", layoutBinding.spinnerMonth.getSelectedItemPosition() + 1);
        params.put("year", layoutBinding.spinnerYear.getSelectedItem().toString());
        layoutBinding.progressBar2.setVisibility(View.VISIBLE);
        eventsCall = RetrofitService.getInstance().getService().fetchEvents(params);
        eventsCall.enqueue(new Callback<Eventkt>() {
            @Override
            public void onResponse(Call<Eventkt> call, Response<Eventkt> response) {
                // A spinner change during a load starts a new call, so the answer to the older one
                // is dropped here and cannot overwrite the newer month.
                if (call != eventsCall) return;
                layoutBinding.progressBar2.setVisibility(View.GONE);
                // On a failed or empty response the previous rows stay in place and only an alert
                // is shown.
                if (!response.isSuccessful() || response.body() == null) {
                    Helperfunctions.open_alert_dialog(EventList.this, "", getString(R.string.something_went_wrong_try_again));
                    return;
                }
                // The list is cleared before adding, so a reload replaces the rows rather than
                // appending to them.
                events.clear();
                events.addAll(response.body().getResults());
                layoutBinding.eventList.getAdapter().notifyDataSetChanged();
                layoutBinding.header.setVisibility(View.VISIBLE);
                // The header is shown after the first successful load, and the no-records view
                // appears only when the month returned nothing.
                layoutBinding.noRecords.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<Eventkt> call, Throwable t) {
                if (call != eventsCall) return;
                layoutBinding.progressBar2.setVisibility(View.GONE);
                Helperfunctions.open_alert_dialog(EventList.this, "", getString(R.string.something_went_wrong_try_again));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A form closed without saving returns some other result code and causes no reload.
        if (requestCode == ADD_EDIT_EVENT && resultCode == RESULT_OK) {
            getData();
        }
    }

    private class EventRows extends RecyclerView.Adapter<EventRows.Row> {
        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Row(EventlistRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Row row, int position) {
            Event event = events.get(position);
            row.binding.setEData(event);
            // The lambda captures the row's event at bind time, and the form receives it as the
            // "eData" extra, which the add button never sends.
            row.binding.setOnItemClick(v -> startActivityForResult(new Intent(EventList.this, AddEditEvent.class).putExtra("eData", event), ADD_EDIT_EVENT));
            // Writes the texts at once instead of at the next frame, so a recycled row never
            // briefly shows its previous event.
            row.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return events.size();
        }

        class Row extends RecyclerView.ViewHolder {
            final EventlistRowBinding binding;

            Row(EventlistRowBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
