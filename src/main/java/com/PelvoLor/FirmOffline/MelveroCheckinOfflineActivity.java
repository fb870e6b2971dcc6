/*
 * Runs a firm visit offline in two stages. The visit arrives as a parcel, and setButtons shows
 * check-in until pref_start_time is set, then shows check-out and the remark field. Check-in saves
 * the time, the location and a mock-location flag to the row without queuing a sync. Check-out
 * needs a remark, then goes through two optional screens, gifts and promoted products, whose
 * results return through onActivityResult. It ends in close, which writes the closing columns,
 * queues CLOSE_FIRM and returns the updated visit with its index.
 */
package com.PelvoLor.FirmOffline;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.PelvoLor.MelveroVisitPojo;
import com.PelvoLor.PromoteFirms;
import com.belnonia.DataBaseHelper;
import com.belnonia.GpsTrackerCriteria;
import com.belnonia.R;
import com.belnonia.fragments.Promo_fragment;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Check in to a planned firm visit (extra "data_obj", list position "index"), then close it with a
 * remark, after the gifts given (Promo_fragment) and the products promoted (PromoteFirms) if the
 * user chooses to. Check-in stamps the time and location on the firm_workorder row; closing sets
 * status 50, keeps the gifts and promoted products and queues a CLOSE_FIRM change for the sync.
 * The changed visit goes back as "data_obj"/"index".
 */
public class MelveroCheckinOfflineActivity extends AppCompatActivity {

    /**
     * Request codes that tell onActivityResult which of the two screens has returned.
     */
    private static final int GIFTS = 1, PROMOTE = 2;

    /**
     * Kept in step with the database: every column written is also set on this object, since this
     * object is what goes back to the caller.
     */
    protected MelveroVisitPojo visit;
    private int index;
    private Button checkin, checkout;
    private EditText remark;
    private TextView visitTime;
    /**
     * Set when the gift screen returns, passed on to PromoteFirms and saved on close; null means
     * no gifts were given.
     */
    private String giftData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.melvero_checkin_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.firm_visit);
        setSupportActionBar(toolbar);
        visit = getIntent().getParcelableExtra("data_obj");
        // -1 when the caller gives no index; the value is only handed back in the result.
        index = getIntent().getIntExtra("index", -1);
        ((TextView) findViewById(R.id.firm_name)).setText(visit.getFirm_name());
        ((TextView) findViewById(R.id.firm_address)).setText(visit.getFirm_address());
        visitTime = findViewById(R.id.visit_time);
        remark = findViewById(R.id.remark);
        checkin = findViewById(R.id.checkin);
        checkout = findViewById(R.id.checkout);
        checkin.setOnClickListener(v -> checkIn());
        checkout.setOnClickListener(v -> checkOut());
        setButtons();
    }

    private void setButtons() {
        // Check-in state is read from pref_start_time alone, so a visit reopened after check-in
        // shows check-out straight away.
        boolean checkedIn = !TextUtils.isEmpty(visit.getPref_start_time());
        checkin.setVisibility(checkedIn ? View.GONE : View.VISIBLE);
        checkout.setVisibility(checkedIn ? View.VISIBLE : View.GONE);
        remark.setVisibility(checkedIn ? View.VISIBLE : View.GONE);
        visitTime.setText(checkedIn ? getString(R.string.checked_in_at, visit.getPref_start_time()) : visit.getStart_date());
    }

    private String time() {
        // Time of day only, for example "14:05:09"; no date is stored in these columns.
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    private void checkIn() {
        Location location = new GpsTrackerCriteria(this).getLocation();
        // Without a location fix, the position is recorded as "0.0,0.0" rather than left empty.
        String latLong = location == null ? "0.0,0.0" : location.getLatitude() + "," + location.getLongitude();
        ContentValues values = new ContentValues();
        values.put("pref_start_time", time());
        values.put("mr_latlon_from", latLong);
        values.put("is_mock_location", location != null && location.isFromMockProvider() ? "1" : "0");
        visit.setPref_start_time(values.getAsString("pref_start_time"));
        visit.setMr_latlon_from(latLong);
        // With a null action, check-in updates the row but adds no change_log entry; only closing
        // is queued.
        save(values, null);
        setButtons();
        Toast.makeText(this, R.string.checked_in_successfully, Toast.LENGTH_SHORT).show();
    }

    private void checkOut() {
        String text = remark.getText().toString().trim();
        // A blank remark stops check-out before any dialog appears, since close saves the remark
        // as the notes.
        if (text.isEmpty()) {
            remark.setError(getString(R.string.enter_remark));
            return;
        }
        // The dialog cannot be cancelled, so the user must choose. Yes opens the gift screen for
        // this client and work order (the app id, or the server id when there is none); No goes
        // straight to the promotion question.
        new AlertDialog.Builder(this).setMessage(R.string.do_you_want_add_promotional_gift).setCancelable(false)
                .setPositiveButton(R.string.yes_caps, (dialog, which) -> startActivityForResult(new Intent(this, Promo_fragment.class)
                        .putExtra("client_id", "" + visit.getClient_id()).putExtra("wo_id", visit.getApp_id() != null ? visit.getApp_id() : "" + visit.getId()), GIFTS))
                .setNegativeButton(R.string.no, (dialog, which) -> promote()).show();
    }

    /** Asks whether products were promoted, as a hospital visit's close does; the gifts picked go along to PromoteFirms. */
    private void promote() {
        new AlertDialog.Builder(this).setMessage(R.string.alert_promote_products).setCancelable(false)
                .setPositiveButton(R.string.yes_caps, (dialog, which) -> {
                    Intent promote = new Intent(this, PromoteFirms.class).putExtra("firm_name", visit.getFirm_name()).putExtra("firm_id", visit.getClient_id());
                    if (visit.getMelvero_division_id() != 0) promote.putExtra("client_division_id", visit.getMelvero_division_id());
                    if (giftData != null) promote.putExtra("giftData", giftData);
                    startActivityForResult(promote, PROMOTE);
                })
                .setNegativeButton(R.string.no_close_visit, (dialog, which) -> close(null)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one with no data, returns here without closing; the visit stays
        // checked in and check-out can be pressed again.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == GIFTS) {
            giftData = data.getStringExtra("gift_data");
            // After gifts the flow moves on to the promotion question, just as the No answer does.
            promote();
        } else if (requestCode == PROMOTE) {
            // The selected products arrive as the sel_data string and are stored as given.
            close(data.getStringExtra("sel_data"));
        }
    }

    /** Closes the visit with the remark, the gifts given and the products promoted (null: none). */
    private void close(String promoted) {
        String text = remark.getText().toString().trim();
        // A fresh location is taken at close; if none is available, "0.0,0.0" is stored again.
        Location location = new GpsTrackerCriteria(this).getLocation();
        ContentValues values = new ContentValues();
        values.put("status", "50");
        values.put("pref_end_time", time());
        values.put("other_notes", text);
        values.put("checkout_latlong", location == null ? "0.0,0.0" : location.getLatitude() + "," + location.getLongitude());
        // Optional columns are written only when present, so a close without promotion or gifts
        // leaves any stored values untouched.
        if (promoted != null) values.put("promoted_drugs", promoted);
        if (giftData != null) values.put("gift_data", giftData);
        visit.setStatus(50);
        visit.setPref_end_time(values.getAsString("pref_end_time"));
        visit.setClose_visit_remark(text);
        visit.setCheckout_latlong(values.getAsString("checkout_latlong"));
        if (promoted != null) visit.setPromoted_drugs(promoted);
        // The row is written and queued before the result is set, so the caller's copy matches the
        // stored row.
        save(values, "CLOSE_FIRM");
        Intent result = new Intent();
        result.putExtra("index", index);
        result.putExtra("data_obj", visit);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Writes the changed columns to the visit's row; a non-null action also queues the change for the sync. */
    protected void save(ContentValues values, String action) {
        // A database handle is opened and closed on each call, so every save is its own session.
        SQLiteDatabase db = new DataBaseHelper(this).getWritableDatabase();
        // A visit without an app id is found by its server id, which getId() holds.
        db.update("firm_workorder", values, visit.getApp_id() != null ? "app_id=?" : "server_id=?", new String[]{visit.getApp_id() != null ? visit.getApp_id() : "" + visit.getId()});
        // Each non-null action adds one change_log row with Is_Sync "0", which refers to the visit
        // by its app id.
        if (action != null) {
            ContentValues log = new ContentValues();
            log.put("Work_id", visit.getApp_id());
            log.put("Action", action);
            log.put("Is_Sync", "0");
            log.put("dateCreated", Utils.getDateTime());
            db.insert("change_log", null, log);
        }
        db.close();
    }
}
