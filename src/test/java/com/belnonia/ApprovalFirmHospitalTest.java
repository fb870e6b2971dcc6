/*
 * Robolectric tests of the manager's firm and hospital approval tabs. Each test builds a dashboard
 * activity, finds the tab's fragment and RecyclerView, and waits for the seeded rows. It then
 * ticks a row's checkbox, presses Accept, confirms the dialog, and checks both the list and the
 * backend tables. ApprovalTestBase signs mgr1 in before every test and supplies the fragment,
 * rows, tick, confirm, row and acceptWhileTurning steps. One test marks a request denied on the
 * backend before accepting it, and another recreates the activity while the accept is in flight.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnonia.approval.firm.FirmDashboard;
import com.belnonia.approval.firm.address.FirmAddressRequest;
import com.belnonia.approval.firm.deletion.DeletionFirmRequest;
import com.belnonia.approval.hospital.HospitalDashboard;
import com.belnonia.approval.hospital.address.HospitalAddressRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApprovalFirmHospitalTest extends ApprovalTestBase {

    @Test
    public void acceptingAFirmDeletionRemovesTheFirm() throws Exception {
        FirmDashboard screen = Robolectric.buildActivity(FirmDashboard.class).setup().get();
        DeletionFirmRequest tab = fragment(screen, DeletionFirmRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // The starting count of 2 is what makes the later count of 1 prove that exactly one
        // request left the list.
        await(() -> rows(list) == 2);

        // The checkbox, not the row itself, selects a request for Accept; the assertions below
        // show that position 0 holds request 402.
        tick(list, 0, R.id.checkBox);
        tab.getView().findViewById(R.id.acceptBtn).performClick();
        confirm();
        await(() -> rows(list) == 1);

        // The request row turns approved and firm 402 is gone, while firm 403 stays, so only the
        // ticked request took effect.
        assertEquals("approved", row("firm_delete_request", "402").get("request_state"));
        assertNull(backend.find("firm", "id", "402"));
        assertNotNull(backend.find("firm", "id", "403"));
    }

    @Test
    public void aRequestAnsweredElsewhereMeanwhileIsRefusedAndStays() throws Exception {
        FirmDashboard screen = Robolectric.buildActivity(FirmDashboard.class).setup().get();
        DeletionFirmRequest tab = fragment(screen, DeletionFirmRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);
        // The state is changed on the backend after the list has loaded, so the screen still
        // offers the request while the server already holds a different answer.
        row("firm_delete_request", "402").put("request_state", "denied");

        tick(list, 0, R.id.checkBox);
        int toasts = ShadowToast.shownToastCount();   // the sign-in's welcome is not the answer's
        tab.getView().findViewById(R.id.acceptBtn).performClick();
        confirm();
        // The wait needs both the call to the respond endpoint and a toast beyond the count taken
        // before the click.
        await(() -> backend.lastRequest("mobileapp/respondToFirmDeleterequestByApp") != null && ShadowToast.shownToastCount() > toasts);

        // A refused answer shows the generic retry message, keeps firm 402 and leaves both rows
        // listed.
        assertEquals(screen.getString(R.string.something_went_wrong_try_again), ShadowToast.getTextOfLatestToast());
        assertNotNull(backend.find("firm", "id", "402"));
        assertEquals(2, rows(list));
    }

    @Test
    public void turningTheDeviceWhileAFirmAddressIsAcceptedShowsTheRest() throws Exception {
        ActivityController<FirmDashboard> screen = Robolectric.buildActivity(FirmDashboard.class).setup();
        ((ViewPager) screen.get().findViewById(R.id.viewPager)).setCurrentItem(2);
        // Idling the main looper lets the pager settle on page 2 and attach the address tab before
        // its fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView before = fragment(screen.get(), FirmAddressRequest.class).getView().findViewById(R.id.recyclerView);
        await(() -> rows(before) == 2);
        // acceptWhileTurning recreates the activity, so the list returned belongs to the new
        // fragment, not to before.
        RecyclerView list = acceptWhileTurning(screen, FirmAddressRequest.class, 0);
        await(() -> rows(list) == 1);
        assertEquals("approved", row("firm_address_request", "1").get("request_state"));
    }

    @Test
    public void acceptingAHospitalAddressChangeDropsItFromTheList() throws Exception {
        HospitalDashboard screen = Robolectric.buildActivity(HospitalDashboard.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        // Idling lets page 2, the address tab, be attached before the fragment lookup.
        shadowOf(Looper.getMainLooper()).idle();
        HospitalAddressRequest tab = fragment(screen, HospitalAddressRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.address_Recyclerview);
        await(() -> rows(list) == 2);

        // Row 1, the second request, is ticked; the request_id checked below ties that position to
        // request 2.
        tick(list, 1, R.id.checkBox);
        tab.getView().findViewById(R.id.acceptBtn).performClick();
        confirm();
        await(() -> rows(list) == 1);

        // The last call to the hospital address approval endpoint must name request 2, the one
        // ticked.
        assertEquals("2", backend.lastRequest("melvero/hospitalAddressApprovalByAdmin").params.get("request_id"));
        assertEquals("approved", row("hospital_address_request", "2").get("request_state"));
        assertEquals("2 Samrala Road", backend.find("hospital", "name", "Civil Hospital Khanna").get("address"));   // the address itself moved
    }
}
