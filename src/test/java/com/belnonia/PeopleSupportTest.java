/*
 * Follows the way from the drawer's Cuztomise Next entry to its support screen. The test checks
 * that SupportFragment fills the frame and that the tickets and help-bot buttons start MyTickets
 * and MainActivityBot.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.adapter.CuztomiseNext;
import com.adapter.FAQ_Drawer;
import com.belnonia.fragments.SupportFragment;
import com.belnonia.supportticket.MyTickets;
import com.belnonia.supportticket.bot.MainActivityBot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Support &amp; Feedback (drawer Cuztomise Next → its drawer Support → FAQ_Drawer with set=SUPPORT → SupportFragment): the way to the tickets and the help bot. */
@RunWith(RobolectricTestRunner.class)
public class PeopleSupportTest extends AppTest {

    @Test
    public void supportLeadsToTheTicketsAndTheHelpBot() throws Exception {
        Intent home = logIn("rep1");
        CuztomiseNext next = entry(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), R.id.cuznext, CuztomiseNext.class);
        FAQ_Drawer support = entry(next, R.id.hyperlinkk, FAQ_Drawer.class);
        // The idle lets the fragment transaction commit before findFragmentById reads the frame.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SupportFragment.class, support.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        support.findViewById(R.id.my_tickets).performClick();
        // getNextStartedActivity takes each started intent off the queue, so the next check sees
        // only the bot's intent.
        assertEquals(MyTickets.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
        support.findViewById(R.id.chat_bot).performClick();
        assertEquals(MainActivityBot.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
    }
}
