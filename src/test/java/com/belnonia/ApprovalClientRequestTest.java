package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.approval.clients.ClientDashboard;
import com.belnonia.approval.clients.addition.AdditionClientRequest;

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

        assertEquals("[{\"action\":\"DDA\",\"client_id\":\"312\"}]", backend.lastRequest("client/updateClientaddrequestmobile").params.get("data"));
        assertEquals("approved", row("client_add_request", "312").get("request_state"));
        assertEquals("pending", row("client_add_request", "311").get("request_state"));
        assertNotNull(backend.find("client", "id", "312"));
        assertNull(backend.find("client", "id", "311"));
    }
}
