package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.belnonia.stub.BackendStub;
import com.reports.CallAverageReportActivity;
import com.reports.ClientRoiReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** F6: reports that the server builds as files, which the app downloads and opens. */
@RunWith(RobolectricTestRunner.class)
public class ReportFileTest extends AppTest {

    /** The session prefs login leaves (empID numeric, as the screens parse it), and the team in all_mrs as the sync stores it. */
    static void session(boolean manager) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("dbname", "demo_pharma").putString("empID", manager ? "100" : "101")
                .putString("userId", manager ? "100" : "101").putString("username", manager ? "mgr1" : "rep1")
                .putString("supervised_emp", manager ? "101" : "null").putString("division_id", "1")
                .putString("Zone", "1").putString("zones_name", "North Zone").putString("customerId", "1").commit();
        // one device storage: the public Downloads folder lies under the external storage root, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        SQLiteDatabase db = new DataBaseHelper(app).getWritableDatabase();
        ContentValues mr = new ContentValues();
        mr.put("emp_id", "101");
        mr.put("username", "Asha Rao");
        mr.put("user_id", "101");
        mr.put("division_id", "1");
        db.insert("all_mrs", null, mr);
    }

    /** Does what the download manager does with the last request: fetches its address, saves the file, reports it done. */
    static File followDownload(Context context) throws Exception {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        long id = shadow.getRequestCount();
        while (id > 0 && shadow.getRequest(id) == null) id--;
        DownloadManager.Request request = shadow.getRequest(id);
        assertNotNull("no download queued", request);
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return file;
    }

    @Test
    public void callAverageReportIsBuiltFromTheCallsAndDownloaded() throws Exception {
        session(false);
        CallAverageReportActivity screen = Robolectric.buildActivity(CallAverageReportActivity.class).setup().get();
        Spinner year = screen.findViewById(R.id.spnYear), month = screen.findViewById(R.id.spnMonth), emp = screen.findViewById(R.id.empSpn);
        year.setSelection(java.util.Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        month.setSelection(11);
        emp.setSelection(1);
        View link = screen.findViewById(R.id.callReportAvgView);
        await(() -> link.getVisibility() == View.VISIBLE);

        BackendStub.Request sent = backend.lastRequest("reports/fetchcallaveragereportexcelforapp");
        assertEquals("101", sent.params.get("empid"));
        assertEquals("12", sent.params.get("month"));
        link.performClick();
        File file = followDownload(screen);
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.contains("2026-12-01,2,1,0,3,5700.0"));
        assertTrue(csv, csv.contains("2026-12-02,1,1,1,3,3100.0"));
        assertTrue(csv, csv.contains("Average per working day,,,,3.00"));
    }

    @Test
    public void clientRoiReportOfATeamMemberIsDownloadedAndOpened() throws Exception {
        session(true);
        ClientRoiReport screen = Robolectric.buildActivity(ClientRoiReport.class).setup().get();
        Spinner emp = screen.findViewById(R.id.spnEmp);
        await(() -> emp.getCount() > 1);
        ((Spinner) screen.findViewById(R.id.spnYear)).setSelection(java.util.Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(R.id.spnMonth)).setSelection(10);
        emp.setSelection(1);
        View view = screen.findViewById(R.id.reportView);
        await(() -> view.getVisibility() == View.VISIBLE);
        assertEquals("101", backend.lastRequest("reports/clientWiseROIReportExcelForApp").params.get("empid"));

        screen.findViewById(R.id.reportViewBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        File file = followDownload(screen);
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.contains("Dr. Meera Sethi,25000.0,5000.0,5.00"));
        assertTrue(csv, csv.contains("Dr. Rohan Gill,12000.0,0.0,"));

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString(), open.getData().toString().endsWith(file.getName()));
    }

    @Test
    public void activityReportOfDatesWithoutCallsOffersNoFile() throws Exception {
        session(true);
        com.reports.ActivityReportActivity screen = Robolectric.buildActivity(com.reports.ActivityReportActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.fromDateTv)).setText("01-12-2026");
        ((TextView) screen.findViewById(R.id.toDateTv)).setText("02-12-2026");
        Spinner zone = screen.findViewById(R.id.zoneSpn);
        zone.setSelection(2);   // North Zone
        View none = screen.findViewById(R.id.notReportTxt), link = screen.findViewById(R.id.reportView);
        await(() -> link.getVisibility() == View.VISIBLE);
        assertEquals("1", backend.lastRequest("reports/activityreportExcelForApp").params.get("zone_id"));

        ((TextView) screen.findViewById(R.id.fromDateTv)).setText("03-12-2026");
        ((TextView) screen.findViewById(R.id.toDateTv)).setText("05-12-2026");
        zone.setSelection(1);   // All
        await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, link.getVisibility());
    }
}
