package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.approval.clients.ClientDashboard;
import com.belnonia.approval.clients.addition.AdditionClientRequest;
import com.belnonia.approval.clients.address_approval.ClientAddressRequest;

import androidx.viewpager.widget.ViewPager;


import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApprovalClientRequestTest extends ApprovalTestBase {

    @Test
    public void acceptingAnAddedClientTakesItOffTheListAndIntoTheClients() throws Exception {
        ClientDashboard screen = Robolectric.buildActivity(ClientDashboard.class).setup().get();
        AdditionClientRequest tab = fragment(screen, AdditionClientRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);

        tick(list, 1, R.id.checkBox);
        tab.getView().findViewById(R.id.acceptBtn).performClick();
        confirm();
        await(() -> rows(list) == 1);

        assertEquals("[{\"action\":\"DDA\",\"client_id\":\"512\"}]", backend.lastRequest("client/updateClientaddrequestmobile").params.get("data"));
        assertEquals("approved", row("client_add_request", "512").get("request_state"));
        assertEquals("pending", row("client_add_request", "511").get("request_state"));
        assertNotNull(backend.find("client", "id", "512"));
        assertNull(backend.find("client", "id", "511"));
    }

    @Test
    public void acceptingWithNothingTickedOnlyAsksToSelect() throws Exception {
        ClientDashboard screen = Robolectric.buildActivity(ClientDashboard.class).setup().get();
        AdditionClientRequest tab = fragment(screen, AdditionClientRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);

        tab.getView().findViewById(R.id.acceptBtn).performClick();

        assertEquals("Please select client to Accept/Deny request.", dialogMessage());
        assertNull(backend.lastRequest("client/updateClientaddrequestmobile"));
        assertEquals("pending", row("client_add_request", "511").get("request_state"));
    }

    @Test
    public void theAddressTabShowsOnlyWhenSetAndDeniesAChange() throws Exception {
        ClientDashboard without = Robolectric.buildActivity(ClientDashboard.class).setup().get();
        assertEquals(3, ((ViewPager) without.findViewById(R.id.viewPager)).getAdapter().getCount());

        pref("client_address_approval_request", 2);
        ClientDashboard screen = Robolectric.buildActivity(ClientDashboard.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ClientAddressRequest tab = fragment(screen, ClientAddressRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.addressRv);
        await(() -> rows(list) == 2);

        tick(list, 0, R.id.denyBtn);
        confirm();
        await(() -> rows(list) == 1);

        assertEquals("2", backend.lastRequest("client/addressApprovalByadmin").params.get("flag"));
        assertEquals("denied", row("client_address_request", "1").get("request_state"));
        assertTrue(tab.getView().findViewById(R.id.notFound).getVisibility() != android.view.View.VISIBLE);
    }
}
