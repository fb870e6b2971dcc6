/*
 * Exercises reports that the server returns as files. signIn and the tile helpers reach each
 * report screen from the dashboard; each test then picks period and employee on the spinners and
 * checks both the request the backend received and the file. followDownload plays the system
 * download manager's part: it takes the last queued request, writes the file from its address to
 * the requested destination, marks the request successful and broadcasts completion.
 * ReportListTest reuses signIn and report.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belnonia.stub.BackendStub;
import com.business.BusinessDash;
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

    /**
     * Signs in as the manager (mgr1) or the rep (rep1), with the server's session flags given (name, value, ...), and runs the sync the sign-in starts (it brings the team, all_mrs);
     * the public Downloads folder lies under the external storage root, as on a phone. Returns the dashboard.
     */
    @SuppressWarnings("unchecked")
    static Intent signIn(AppTest test, boolean manager, Object... serverFlags) throws InterruptedException {
        String user = manager ? "mgr1" : "rep1";
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) test.backend.find("employee", "username", user).get("session");
        // Flags come as name, value pairs, so the loop steps by two:
        // ("is_sample_distribution_enabled", 1) puts 1 under that name, and an odd count throws on
        // the missing value. They are written into the stored session before logIn, so they are in
        // place for the sign-in.
        for (int i = 0; i < serverFlags.length; i += 2) session.put((String) serverFlags[i], serverFlags[i + 1]);   // the company's settings for the user
        Intent home = test.logIn(user);
        runSync();
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        return home;
    }

    /** From the dashboard's Business tile, the business tile of that title: the screen it starts. */
    static Intent business(Intent home, String title) {
        // The dashboard is built only to tap its Business tile; the intent that tap starts builds
        // the business screen, and that screen's tile of the given title gives the returned
        // intent.
        android.app.Activity business = Robolectric.buildActivity(BusinessDash.class,
                tile(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), "Business")).setup().get();
        return tile(business, title);
    }

    /** From the dashboard's Reports tile, the report tile of that title: the screen it starts. */
    static Intent report(Intent home, String title) {
        android.app.Activity reports = Robolectric.buildActivity(com.adapter.ReportDrawer.class,
                tile(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), "Reports")).setup().get();
        return tile(reports, title);
    }

    /** Does what the download manager does with the last request: fetches its address, saves the file, reports it done. */
    static File followDownload(Context context) throws Exception {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        // Ids are searched downward from the request count to the last one that still has a
        // request, e.g. with a count of 3 and request 3 gone, id 2 is used; with no request at all
        // the assert below fails.
        long id = shadow.getRequestCount();
        while (id > 0 && shadow.getRequest(id) == null) id--;
        DownloadManager.Request request = shadow.getRequest(id);
        assertNotNull("no download queued", request);
        // The file goes where the request's destination points, with its parent folders made
        // first.
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        // The request is marked successful before the completion broadcast. The main looper is
        // then idled so the app's receiver for that broadcast runs before the file is returned.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return file;
    }

    @Test
    public void callAverageReportIsBuiltFromTheCallsAndDownloaded() throws Exception {
        CallAverageReportActivity screen = Robolectric.buildActivity(CallAverageReportActivity.class, report(signIn(this, false), "Call Average Report")).setup().get();
        Spinner year = screen.findViewById(R.id.spnYear), month = screen.findViewById(R.id.spnMonth), emp = screen.findViewById(R.id.empSpn);
        // The year's position is looked up by value in the app's year array. The looper is idled
        // before the month is picked so the year's selection handling runs first.
        year.setSelection(java.util.Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Month positions start at 0, so position 11 is sent as month 12.
        month.setSelection(11);
        emp.setSelection(1);
        View link = screen.findViewById(R.id.callReportAvgView);
        // The link shows once the server's file is ready; only then is the request that produced
        // it read.
        await(() -> link.getVisibility() == View.VISIBLE);

        BackendStub.Request sent = backend.lastRequest("reports/fetchcallaveragereportexcelforapp");
        assertEquals("101", sent.params.get("empid"));
        assertEquals("12", sent.params.get("month"));
        link.performClick();
        // The activity serves as the context whose download service holds the request queued by
        // tapping the link.
        File file = followDownload(screen);
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Each data row holds a day followed by five figures; the last line holds the average per
        // working day.
        assertTrue(csv, csv.contains("2026-12-01,2,1,0,3,5700.0"));
        assertTrue(csv, csv.contains("2026-12-02,1,1,1,3,3100.0"));
        assertTrue(csv, csv.contains("2026-12-15,2,0,0,2,0.0"));   // the visits closed on the 15th
        assertTrue(csv, csv.contains("Average per working day,,,,2.50"));
    }

    @Test
    public void teamWorkSummaryIsAskedOnlyForAPickedEmployee() throws Exception {
        com.reports.TeamWorkSummaryReportActivity screen = Robolectric.buildActivity(com.reports.TeamWorkSummaryReportActivity.class, report(signIn(this, true), "Team Work Summary Report")).setup().get();
        ((Spinner) screen.findViewById(R.id.empSpn)).setSelection(2);   // the manager himself
        // The wait is for a request for the picked employee, id 100; the loop below then fails if
        // any request on that route carried another id, such as one sent before the pick.
        await(() -> backend.lastRequest("reports/teamWorkSummaryForApp") != null && "100".equals(backend.lastRequest("reports/teamWorkSummaryForApp").params.get("emp_id")));
        for (BackendStub.Request sent : backend.requests())
            if (sent.route.equals("reports/teamWorkSummaryForApp")) assertEquals("100", sent.params.get("emp_id"));
    }

    @Test
    public void clientRoiReportOfATeamMemberIsDownloadedAndOpened() throws Exception {
        ClientRoiReport screen = Robolectric.buildActivity(ClientRoiReport.class, report(signIn(this, true), "Client ROI Report")).setup().get();
        Spinner emp = screen.findViewById(R.id.spnEmp);
        // The employee spinner fills from the server, so the test waits for more than its first
        // entry before picking.
        await(() -> emp.getCount() > 1);
        ((Spinner) screen.findViewById(R.id.spnYear)).setSelection(java.util.Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(R.id.spnMonth)).setSelection(10);
        emp.setSelection(1);
        View view = screen.findViewById(R.id.reportView);
        await(() -> view.getVisibility() == View.VISIBLE);
        assertEquals("101", backend.lastRequest("reports/clientWiseROIReportExcelForApp").params.get("empid"));

        // The report button asks for confirmation; its positive button queues the download, and
        // idling lets that request be made.
        screen.findViewById(R.id.reportViewBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        File file = followDownload(screen);
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // A row with 25000.0 and 5000.0 shows 5.00 in its last column; a row whose second figure
        // is 0.0 leaves that column empty.
        assertTrue(csv, csv.contains("Dr. Meera Sethi,25000.0,5000.0,5.00"));
        assertTrue(csv, csv.contains("Dr. Rohan Gill,12000.0,0.0,"));

        // Once the download completes, the screen starts a view intent whose data ends with the
        // saved file's name.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString(), open.getData().toString().endsWith(file.getName()));
    }

    @Test
    public void activityReportOfDatesWithoutCallsOffersNoFile() throws Exception {
        com.reports.ActivityReportActivity screen = Robolectric.buildActivity(com.reports.ActivityReportActivity.class, report(signIn(this, true), "Activity Report")).setup().get();
        ((TextView) screen.findViewById(R.id.fromDateTv)).setText("01-12-2026");
        ((TextView) screen.findViewById(R.id.toDateTv)).setText("02-12-2026");
        Spinner zone = screen.findViewById(R.id.zoneSpn);
        zone.setSelection(2);   // North Zone
        View none = screen.findViewById(R.id.notReportTxt), link = screen.findViewById(R.id.reportView);
        await(() -> link.getVisibility() == View.VISIBLE);
        // Zone position 2 is sent as zone_id 1.
        assertEquals("1", backend.lastRequest("reports/activityreportExcelForApp").params.get("zone_id"));

        ((TextView) screen.findViewById(R.id.fromDateTv)).setText("03-12-2026");
        ((TextView) screen.findViewById(R.id.toDateTv)).setText("05-12-2026");
        // New dates with All picked bring a reply with no data, which shows the no-report text and
        // hides the link.
        zone.setSelection(1);   // All
        await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, link.getVisibility());
    }
}
