/*
 * Lists the user's support tickets, looked up by the e-mail stored in MyPrefs, from the support
 * server. Each ticket's id is kept in a list parallel to the displayed rows, so a tap position
 * maps straight to its id. Opening a ticket does not wait for a result. Raising one waits for a
 * result code equal to ADD_TICKET and then fetches the list again.
 */
package com.belnonia.supportticket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.NativeCall;
import com.belnonia.R;
import com.utils.ResponseCodes;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's support tickets (by the user's e-mail). A tap shows one read-only in AddTicket; "Raise
 * ticket" opens AddTicket for a new one, and the list reloads when it reports success (105).
 */
public class MyTickets extends AppCompatActivity implements ApiCallInterface {
    /**
     * Used both as the request code and as the result code AddTicket must return. A plain
     * RESULT_OK from AddTicket does not reload the list.
     */
    private static final int ADD_TICKET = 105;
    /**
     * Kept in the same order as the displayed rows, so the tapped position indexes the ticket id
     * directly.
     */
    private final ArrayList<Integer> ticketIds = new ArrayList<>();
    private ListView ticketList;
    private TextView noTickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tickets);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.support_tickets);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ticketList = findViewById(R.id.ticketList);
        noTickets = findViewById(R.id.noTickets);
        ticketList.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, AddTicket.class)
                .putExtra("isEdit", true).putExtra("ticket_id", ticketIds.get(position))));
        findViewById(R.id.raiseTicket).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AddTicket.class).putExtra("isEdit", false), ADD_TICKET));
        fetchTickets();
    }

    private void fetchTickets() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("email", prefs.getString("Emailemp", "")));
        // Uses the support server's base address rather than LoginActivity.BaseUrl, unlike the
        // app's other lists.
        new AsyncCalls(params, NativeCall.getSupportURL() + "Ticket/fetchMyTickets/format/json", this, this,
                ResponseCodes.MYTICKETS).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void OnTaskComplete(String result, int responseCode) {
        ArrayList<String> rows = new ArrayList<>();
        boolean failed = false;
        // Cleared together with building a fresh rows list, so ids and rows can never drift apart.
        ticketIds.clear();
        try {
            JSONArray data = new JSONObject(result).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject ticket = data.getJSONObject(i);
                ticketIds.add(ticket.getInt("ticket_id"));
                // Each row has two lines: "<title>" on the first and "<status> · <date_created>"
                // on the second.
                rows.add(ticket.getString("title") + "\n" + ticket.getString("status") + " · " + ticket.getString("date_created"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
            Toast.makeText(this, "Could not load tickets. Please try again.", Toast.LENGTH_LONG).show();
        }
        ticketList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The "no tickets" text appears only for a successful empty load. On failure the toast is
        // the only message.
        noTickets.setVisibility(!failed && rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are compared to 105, so AddTicket has to call setResult with that same value
        // to trigger a reload.
        if (requestCode == ADD_TICKET && resultCode == ADD_TICKET) {
            fetchTickets();
        }
    }
}
