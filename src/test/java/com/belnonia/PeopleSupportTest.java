package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adapter.FAQ_Drawer;
import com.belnonia.fragments.SupportFragment;
import com.belnonia.supportticket.MyTickets;
import com.belnonia.supportticket.bot.MainActivityBot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Support &amp; Feedback (FAQ_Drawer with set=SUPPORT → SupportFragment): the way to the tickets and the help bot. */
@RunWith(RobolectricTestRunner.class)
public class PeopleSupportTest extends AppTest {

    @Test
    public void supportLeadsToTheTicketsAndTheHelpBot() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("empID", "101").putString("userId", "101").putString("username", "rep1").putString("dbname", "demo_pharma").commit();
        FAQ_Drawer support = Robolectric.buildActivity(FAQ_Drawer.class,
                new Intent(RuntimeEnvironment.getApplication(), FAQ_Drawer.class).putExtra("set", "SUPPORT")).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SupportFragment.class, support.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        support.findViewById(R.id.my_tickets).performClick();
        assertEquals(MyTickets.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
        support.findViewById(R.id.chat_bot).performClick();
        assertEquals(MainActivityBot.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
    }
}
