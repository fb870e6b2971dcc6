/*
 * Checks the online quiz opened from the dashboard's Quiz tile. openQuiz waits for two quizzes in
 * QuizMain's list and taps one; the question views are then found by the numeric ids 112, 113 and
 * 121. answer clicks an option and Next, idles two seconds and waits for a new request. The fake
 * backend's quiz_feedback row is then checked while the tests cover resuming, rotation, the result
 * screen and the course work tiles.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.FileDrawer;
import com.belnonia.okep.QuizMain;
import com.talrinor.CourseWorkDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** G2 online quiz: list, question by question with the server keeping the answers, resume, result. */
@RunWith(RobolectricTestRunner.class)
public class QuizOnlineTest extends AppTest {

    /** From the dashboard's Quiz tile, taps the quiz at position of the list it loads. */
    private QuizMain openQuiz(Intent home, int position) throws InterruptedException {
        QuizMain quiz = openTile(home, "Quiz", QuizMain.class);
        ListView list = quiz.findViewById(R.id.quizList);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return quiz;
    }

    /**
     * Recording the request count first makes the wait need at least one request newer than those
     * already sent, plus at least one request to the route.
     */
    private void answer(QuizMain quiz, int optionId, String route) throws InterruptedException {
        int before = backend.requests().size();
        quiz.findViewById(optionId).performClick();
        quiz.findViewById(R.id.Next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> backend.requests().size() > before && backend.lastRequest(route) != null);
    }

    @Test
    public void repAnswersResumesAndSeesTheResult() throws Exception {
        Intent home = logIn("rep1");
        QuizMain quiz = openQuiz(home, 0);
        // View 112 appears only once the first question has been drawn.
        await(() -> quiz.findViewById(112) != null);
        assertEquals("1", ((TextView) quiz.findViewById(R.id.count)).getText().toString());

        // Next with nothing chosen must show the toast and send no feedback request.
        quiz.findViewById(R.id.Next).performClick();   // nothing chosen yet
        assertEquals(quiz.getString(R.string.please_select_any_answer), ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastRequest("question/addQuizFeedback"));

        answer(quiz, 113, "question/addQuizFeedback");   // wrong: the right row is marked too
        await(() -> quiz.findViewById(121) != null);
        // The saved record is read again after the second answer to see the finished status and
        // the correct count.
        Map<String, Object> saved = backend.find("quiz_feedback", "quiz_id", "1");
        // status "0" marks an unfinished quiz, and wrong holds the integer 1.
        assertEquals("0", saved.get("status"));
        assertEquals(1, saved.get("wrong"));

        // leaving and opening the quiz again resumes at the second question
        QuizMain again = openQuiz(home, 0);
        await(() -> again.findViewById(121) != null);
        // The counter reads 2, so the reopened quiz resumes at the question after the one already
        // answered.
        assertEquals("2", ((TextView) again.findViewById(R.id.count)).getText().toString());
        answer(again, 121, "question/addQuizFeedback");
        // The result screen is detected by the fragment tag Result, and the idle lets it fill its
        // views.
        await(() -> again.getSupportFragmentManager().findFragmentByTag("Result") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", saved.get("status"));
        assertEquals(1, saved.get("correct"));
        assertEquals("1", ((TextView) again.findViewById(R.id.correct)).getText().toString());
        assertEquals("1", ((TextView) again.findViewById(R.id.wrong)).getText().toString());
        assertEquals("2", ((TextView) again.findViewById(R.id.total)).getText().toString());

        // a finished quiz opens straight on its result
        QuizMain done = openQuiz(home, 0);
        // A finished quiz opens directly on its result, showing the total of 2 without any
        // answering.
        assertEquals("2", ((TextView) done.findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void turningTheDeviceMidQuizKeepsTheQuestionReached() throws Exception {
        Intent home = logIn("rep1");
        org.robolectric.android.controller.ActivityController<QuizMain> screen = Robolectric.buildActivity(QuizMain.class,
                tile(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), "Quiz")).setup();
        ListView list = screen.get().findViewById(R.id.quizList);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> screen.get().findViewById(112) != null);
        answer(screen.get(), 113, "question/addQuizFeedback");
        await(() -> screen.get().findViewById(121) != null);

        // recreate destroys and rebuilds the activity, as a device rotation does, and the second
        // question, view 121, must come back with counter 2.
        screen.recreate();
        await(() -> screen.get().findViewById(121) != null);
        assertEquals("2", ((TextView) screen.get().findViewById(R.id.count)).getText().toString());
    }

    /** Course work: its tiles open the courses (the quiz list, loaded from the server) and the media gallery (the files). */
    @Test
    public void courseWorkTilesOpenTheCoursesAndTheGallery() throws Exception {
        CourseWorkDashboardActivity courses = openTile(logIn("rep1"), "Course Work", CourseWorkDashboardActivity.class);
        RecyclerView tiles = measured(courses.findViewById(R.id.mRecyclerView));
        // Tile 0 starts QuizMain, and tile 2 starts FileDrawer.
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent all = shadowOf(courses).getNextStartedActivity();
        assertEquals(QuizMain.class.getName(), all.getComponent().getClassName());
        QuizMain quiz = Robolectric.buildActivity(QuizMain.class, all).setup().get();
        ListView list = quiz.findViewById(R.id.quizList);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(FileDrawer.class.getName(), shadowOf(courses).getNextStartedActivity().getComponent().getClassName());
    }
}
