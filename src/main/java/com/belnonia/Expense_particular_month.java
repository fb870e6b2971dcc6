/*
 * Shows one month's expense rows in a list with a total, and the previous and next buttons move a
 * month at a time. For the user's own rows, load draws the local expense table through showOwn at
 * once. When online, it then asks the server for the month and draws again if saveMonth rewrites
 * the table. In admin mode load instead posts an AsyncCalls request for another employee, and
 * OnTaskComplete builds the rows from the reply. The dates and heads lists run parallel to the
 * adapter rows, so the click handler reads them by position.
 */
package com.belnonia;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.Melvero.SessionManager;
import com.belnonia.fragments.ClaimsFragment;
import com.ralmevia.servicecalls.RetrofitService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A month's expenses, stepped with previous / next. The user's own come from the local expense
 * table, refreshed from the server's list of the month when online (a travel or daily-allowance row opens ClaimsFragment to edit that claim); with argument
 * fromadmin another employee's (emp_id_other) come from the server's monthly TA/DA list.
 * Arguments date (yyyy-MM-dd, "" for this month) and half (1, 2 or "" for the whole month) are optional.
 */
public class Expense_particular_month extends Fragment implements ApiCallInterface {
    /**
     * Holds the month on show; only its month and year are read, and step moves it.
     */
    private final Calendar month = Calendar.getInstance();
    private String half = "";
    private boolean fromAdmin;
    private String empIdOther;
    /**
     * Parallel to the list rows: dates and heads at index i belong to row i, and load, showOwn and
     * OnTaskComplete refill them together.
     */
    private final ArrayList<String> dates = new ArrayList<>();
    private final ArrayList<String> heads = new ArrayList<>();
    private ListView lst;
    private TextView monthLabel, total, noRecord;
    /**
     * Bumped on each admin request so OnTaskComplete can drop a reply for a month the user has
     * already left.
     */
    private int request;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expense_particular_month, container, false);
        // Without arguments, an empty bundle makes every option fall back to its default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String date = args.getString("date", "");
        half = args.getString("half", "");
        fromAdmin = args.getBoolean("fromadmin", false);
        empIdOther = args.getString("emp_id_other");
        if (date != null && !date.isEmpty()) {
            try {
                // Only the month and year of the parsed date are used; Locale.ENGLISH keeps the
                // digit parsing the same whatever the device locale.
                month.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
            } catch (ParseException ignored) {
                // an unreadable date keeps the current month
            }
        }
        lst = view.findViewById(R.id.lst);
        monthLabel = view.findViewById(R.id.monthset);
        total = view.findViewById(R.id.total);
        noRecord = view.findViewById(R.id.noRecord);
        view.findViewById(R.id.prev).setOnClickListener(v -> step(-1));
        view.findViewById(R.id.nxt).setOnClickListener(v -> step(1));
        lst.setOnItemClickListener((parent, row, position, id) -> {
            String head = heads.get(position);
            // Only the user's own travel (TA) or daily-allowance (DA) rows open a claim; admin
            // rows carry an empty head and never do.
            if (!fromAdmin && (head.equals("TA") || head.equals("DA"))) {
                Intent claim = new Intent(getActivity(), ClaimsFragment.class);
                claim.putExtra("date", dates.get(position));
                claim.putExtra("head", head);
                startActivity(claim);
            }
        });
        load();
        return view;
    }

    private void step(int months) {
        month.add(Calendar.MONTH, months);
        // A half given by the arguments applies to the first month only; stepping always shows
        // whole months.
        half = "";
        load();
    }

    private void load() {
        monthLabel.setText(DateFormat.format("MMMM yyyy", month));
        dates.clear();
        heads.clear();
        if (fromAdmin) {
            // Empties the list and total while the request runs, so the previous month's rows
            // don't stay on screen.
            show(new ArrayList<>(), 0);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            params.add(new BasicNameValuePair("Is_Mobile", "1"));
            params.add(new BasicNameValuePair("dbname", SessionManager.getValue(getActivity(), "dbname")));
            params.add(new BasicNameValuePair("emp_id", empIdOther));
            params.add(new BasicNameValuePair("month", String.valueOf(month.get(Calendar.MONTH) + 1)));
            params.add(new BasicNameValuePair("year", String.valueOf(month.get(Calendar.YEAR))));
            // ++request makes this call's code the newest one; the thread pool executor lets it
            // run beside other AsyncTasks rather than queueing behind them.
            new AsyncCalls(params, LoginActivity.BaseUrl + "mobileapp/dprDataForApp/format/json", getActivity(), this, ++request)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        showOwn();
        if (ConnectionDetector.checkNetworkStatus(getActivity())) {
            // Month and year are captured now, so a late reply is still written to the month it
            // was asked for even if the user has stepped on.
            int mm = month.get(Calendar.MONTH) + 1, yyyy = month.get(Calendar.YEAR);
            RetrofitService.getInstance().getApiInterface().fetchExpensesMonth(params(SessionManager.getValue(getActivity(), "empID"), mm, yyyy))
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                            // isAdded guards against a reply that arrives after the fragment is
                            // gone; a reply that saveMonth cannot parse leaves the list as drawn.
                            if (isAdded() && saveMonth(getActivity(), mm, yyyy, response.body())) showOwn();
                        }

                        @Override
                        public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                            // the month's rows on the device stay as they are
                        }
                    });
        }
    }

    /**
     * Builds the query map shared by the async call in load and the blocking call in fetch.
     */
    private static Map<String, String> params(String empId, int month, int year) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("emp_id", empId);
        params.put("month", String.valueOf(month));
        params.put("year", String.valueOf(year));
        return params;
    }

    /** Fetches an employee's expenses of a month (1-12) in place of that month's rows; false when the call fails. */
    public static boolean fetch(Context context, String empId, int month, int year) {
        try {
            // execute() runs the request on the calling thread, so fetch must be called off the
            // main thread; a null body makes saveMonth return false.
            return saveMonth(context, month, year, RetrofitService.getInstance().getApiInterface().fetchExpensesMonth(params(empId, month, year)).execute().body());
        } catch (IOException e) {
            return false;
        }
    }

    /** The reply's results become the month's rows of the expense table (a claim's attachment rows re-pointed to its new row); a row whose claim (TA_DA_edit) is not yet synced stays as it is. */
    static boolean saveMonth(Context context, int month, int year, String reply) {
        JSONArray results;
        try {
            // A null or unparsable reply returns false before the table is touched.
            results = new JSONObject(reply).getJSONArray("results");
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        // The delete and the inserts form one unit: if anything throws, endTransaction without
        // setTransactionSuccessful rolls back and the month keeps its old rows.
        db.beginTransaction();
        try {
            // strftime gives a zero-padded month, so month 3 is matched as "03". Rows whose server
            // id has an unsynced TA_DA_edit entry in change_log survive the delete, which keeps
            // local claim edits.
            db.delete("expense", "strftime('%m',date)=? AND strftime('%Y',date)=? AND expense_id_server NOT IN (SELECT Work_id FROM change_log WHERE Action = 'TA_DA_edit' AND Is_Sync = '0')",
                    new String[]{String.format(Locale.ENGLISH, "%02d", month), String.valueOf(year)});
            for (int i = 0; i < results.length(); i++) {
                JSONObject row = results.optJSONObject(i);
                // The rows that survived the delete are found here by server id and skipped, so
                // the server copy neither overwrites nor duplicates them.
                if (DatabaseUtils.queryNumEntries(db, "expense", "expense_id_server = ?", new String[]{row.optString("id")}) > 0) continue;
                ContentValues values = new ContentValues();
                for (String column : new String[]{"head", "head_id", "date", "amount", "is_approved", "start_loc", "end_loc", "kms",
                        "remark", "route", "claim_reason", "is_claimed", "claimed_amt", "admin_remark", "date_created"}) {
                    // Empty fields are left out, so the column keeps its default instead of an
                    // empty string.
                    if (!row.optString(column).isEmpty()) values.put(column, row.optString(column));
                }
                if (!row.optString("claimed_amt").isEmpty()) values.put("updated_amt_TA", row.optString("claimed_amt"));   // the claim's form fields
                if (!row.optString("claimed_kms").isEmpty()) values.put("updated_kms_TA", row.optString("claimed_kms"));
                values.put("expense_id_server", row.optString("id"));
                // db.insert returns the new row's local id, and the attachments stored under the
                // server id are pointed at it.
                db.execSQL("UPDATE expense_attachment SET expense_id = ? WHERE expense_id_server = ?", new Object[]{db.insert("expense", null, values), row.optString("id")});   // its claim's photos follow it
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    private void showOwn() {
        dates.clear();
        heads.clear();
        String mm = String.format(Locale.ENGLISH, "%02d", month.get(Calendar.MONTH) + 1);
        String yyyy = String.valueOf(month.get(Calendar.YEAR));
        // strftime('%d') is zero-padded, so the text comparison works by day: "05" <= "15" falls
        // in half 1, and "16" > "15" falls in half 2.
        String days = half.equals("1") ? " AND strftime('%d',date) <= '15'" : half.equals("2") ? " AND strftime('%d',date) > '15'" : "";
        ArrayList<String> rows = new ArrayList<>();
        double sum = 0;
        SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
        // Ordered by date and then id, so the rows of one day keep their insertion order.
        try (Cursor c = db.rawQuery("SELECT date, head, head_id, amount, is_approved FROM expense WHERE strftime('%m',date)=? AND strftime('%Y',date)=?"
                + days + " ORDER BY date, id", new String[]{mm, yyyy})) {
            while (c.moveToNext()) {
                // A null or non-numeric amount counts as 0 in the total.
                double amount = parse(c.getString(3));
                sum += amount;
                String headId = c.getString(2);
                dates.add(c.getString(0));
                // head_id -1 marks a TA row and -2 a DA row; the click handler opens a claim only
                // for these.
                heads.add("-1".equals(headId) ? "TA" : "-2".equals(headId) ? "DA" : "");
                rows.add(DataBaseHelper.convert_date_yyyy_MM_dd(c.getString(0)) + "  " + c.getString(1) + "  " + c.getString(3)
                        + ("1".equals(c.getString(4)) ? "  " + getString(R.string.approved) : "  " + getString(R.string.pending)));
            }
        } finally {
            db.close();
        }
        show(rows, sum);
    }

    private void show(ArrayList<String> rows, double sum) {
        lst.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // The sum is a double, so a total of 150 shows as 150.0.
        total.setText(getString(R.string.total_colon) + " " + sum);
        noRecord.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static double parse(String amount) {
        // Double.parseDouble throws NullPointerException on null, and that is caught here too.
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    @Override
    public void OnTaskComplete(String result, int requestCode) {
        // Replies for a detached fragment or an older request code are ignored; load cleared dates
        // and heads before the call.
        if (!isAdded() || requestCode != request) {
            return;
        }
        ArrayList<String> rows = new ArrayList<>();
        double sum = 0;
        try {
            // Each element is one day with its date, work agenda, total expense and status.
            JSONArray list = new JSONObject(result).getJSONArray("result");
            for (int i = 0; i < list.length(); i++) {
                JSONObject day = list.getJSONObject(i);
                double amount = parse(day.optString("total_expense"));
                sum += amount;
                dates.add(day.getString("date"));
                heads.add("");
                rows.add(DataBaseHelper.convert_date_yyyy_MM_dd(day.getString("date")) + "  " + day.optString("work_agenda")
                        + "  " + day.optString("total_expense") + "  " + day.optString("status"));
            }
        } catch (JSONException | NullPointerException e) {
            // Rows gathered before a parse error are dropped, so the list shows the no-record
            // message.
            rows.clear();
        }
        show(rows, sum);
    }
}
