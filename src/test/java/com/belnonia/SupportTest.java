/*
 * Checks two support screens. The FAQ fragment, hosted in a bare AppCompatActivity, lists its
 * questions and expands one to show its answer and swap its arrows. The bot chat activity shows a
 * sent message as one row in its list and clears the input box.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.FAQ;
import com.belnonia.supportticket.bot.MainActivityBot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G5 support: the FAQ opens its answers; the chat shows what the user sends (the bot service is not reachable here). */
@RunWith(RobolectricTestRunner.class)
public class SupportTest extends AppTest {

    @Test
    public void faqExpandsAQuestionAndTheChatShowsTheUsersMessage() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FAQ()).commitNow();
        ExpandableListView questions = host.findViewById(R.id.lvExp);
        assertEquals(9, questions.getExpandableListAdapter().getGroupCount());
        // Measuring and laying out the list creates its group views, so getChildAt returns a real
        // question row.
        questions.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        questions.layout(0, 0, 480, 800);
        View question = questions.getChildAt(1);
        questions.performItemClick(question, 1, 1);   // the arrow turns and the answers show
        // Once the group is expanded, the closed arrow is hidden and the open arrow shown.
        assertEquals(View.GONE, question.findViewById(R.id.closeArrow).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.openArrow).getVisibility());
        assertTrue(questions.isGroupExpanded(1));
        assertEquals("1) Log out from the app then again login.",
                ((TextView) questions.getExpandableListAdapter().getChildView(1, 0, false, null, questions).findViewById(R.id.faqAnswer)).getText().toString());

        MainActivityBot bot = Robolectric.buildActivity(MainActivityBot.class).setup().get();
        ((EditText) bot.findViewById(R.id.msg_edit)).setText("How do I add a doctor?");
        bot.findViewById(R.id.send_btn).performClick();
        // Idling lets the posted list update run before the chat is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chat = SampleAcknowledgeTest.shown(bot.findViewById(R.id.recy_view));
        assertEquals(1, chat.getAdapter().getItemCount());
        assertEquals("How do I add a doctor?", ((TextView) chat.getChildAt(0).findViewById(R.id.my_message_txt)).getText().toString());
        // Sending clears the input box.
        assertEquals("", ((EditText) bot.findViewById(R.id.msg_edit)).getText().toString());
    }
}
