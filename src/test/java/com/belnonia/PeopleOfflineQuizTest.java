/*
 * Checks the offline quiz reached from the drawer's Quiz entry, using the fake backend and the
 * app's local database. Each test signs in as rep1, opens QuizDrawer through openQuiz and waits
 * until the list adapter reports two quizzes. The test then plays the first quiz with answer or
 * pickAndNext: each clicks the option row whose text matches and then presses Next. Assertions
 * read the fragment in R.id.frame, the score views and SQL results from first, and requestsTo
 * counts the backend requests made to one route.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.QuizDrawer;
import com.lanlelin.New_Question_fragmaent;
import com.lanlelin.Result_fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The offline quiz (drawer Quiz → QuizDrawer → Quiz_List_fragment): quizzes kept on the device, played and scored there. */
@RunWith(RobolectricTestRunner.class)
public class PeopleOfflineQuizTest extends AppTest {

    private android.content.Intent home;

    @Before
    public void signedInRep() throws InterruptedException {
        home = logIn("rep1");
    }

    /** The drawer's Quiz entry. */
    private QuizDrawer openQuiz() {
        return entry(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), R.id.Quiz, QuizDrawer.class);
    }

    /** Picks the option showing text on the question in front and presses Next. */
    private static void answer(QuizDrawer quiz, String text) {
        pickAndNext(quiz, text);
        // The five-second idle runs delayed main-looper work posted after Next, such as the move
        // to the next question or to the result. pickAndNext skips this idle so that a test can
        // leave during that pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Picks the option showing text and presses Next, without waiting for the next question. */
    private static void pickAndNext(QuizDrawer quiz, String text) {
        ViewGroup options = quiz.findViewById(R.id.qlinear);
        for (int i = 0; i < options.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) options.getChildAt(i);
            // Row children at index 1 are cast to TextView, so a row laid out differently throws
            // ClassCastException. The loop does not stop at a match, so every matching row is
            // clicked. If nothing matches, Next is pressed with no option chosen.
            if (text.equals(((TextView) row.getChildAt(1)).getText().toString())) row.performClick();
        }
        quiz.findViewById(R.id.Next).performClick();
    }

    @Test
    public void quizzesAreKeptOnTheDeviceAndAPlayedOneIsScoredThere() throws Exception {
        QuizDrawer quiz = openQuiz();
        ListView list = quiz.findViewById(R.id.quizList);
        // The adapter is null until the list loads, hence the null check before getCount.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The local tables already hold 3 questions and 7 options across both quizzes before
        // either is opened, so questions are stored for every listed quiz when the list loads.
        assertEquals("3", first("SELECT COUNT(*) FROM question"));
        assertEquals("7", first("SELECT COUNT(*) FROM option"));

        // A null view with position 0 and id 0 is enough to reach the list's item-click handling
        // for the first quiz.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(New_Question_fragmaent.class, quiz.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        // These two answers should score one correct and one wrong out of two, as the assertions
        // below show.
        answer(quiz, "Calcium channel blocker");
        answer(quiz, "160/110 mmHg");

        assertEquals(Result_fragment.class, quiz.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        assertEquals("1", ((TextView) quiz.findViewById(R.id.correct)).getText().toString());
        assertEquals("1", ((TextView) quiz.findViewById(R.id.wrong)).getText().toString());
        // status 1 marks the quiz as played. The result row's concatenation reads
        // correct|wrong|total, so "1|1|2" means one right, one wrong, two questions. The
        // change_log row with Action QR and Work_id 1 queues that result.
        assertEquals("1", first("SELECT status FROM quiz WHERE id=1"));
        assertEquals("1|1|2", first("SELECT correct || '|' || wrong || '|' || total FROM result WHERE quiz_id='1'"));
        assertEquals("QR", first("SELECT Action FROM change_log WHERE Work_id='1'"));
    }

    @Test
    public void quizzesAlreadyOnTheDeviceAreNotFetchedAgain() throws Exception {
        QuizDrawer first = openQuiz();
        ListView list = first.findViewById(R.id.quizList);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        QuizDrawer again = openQuiz();
        // A second visit fetches the quiz list again, making two list requests, but
        // fetchQuestionByQuizId stays at 2. The question count also stays at 3, so stored
        // questions are neither fetched again nor duplicated.
        await(() -> requestsTo("question/fetchQuizList") == 2);
        ListView shown = again.findViewById(R.id.quizList);
        await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 2);
        assertEquals(2, requestsTo("question/fetchQuestionByQuizId"));   // once per quiz, on the first visit
        assertEquals("3", first("SELECT COUNT(*) FROM question"));
    }

    /** Leaving the quiz during the pause after its last answer keeps the answers: opened again, the quiz shows their score. */
    @Test
    public void leavingDuringThePauseAfterTheLastAnswerShowsTheScoreWhenTheQuizIsOpenedAgain() throws Exception {
        ActivityController<QuizDrawer> screen = entryScreen(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), R.id.Quiz, QuizDrawer.class);
        QuizDrawer quiz = screen.get();
        ListView list = quiz.findViewById(R.id.quizList);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        answer(quiz, "Calcium channel blocker");
        pickAndNext(quiz, "160/110 mmHg");
        // Tearing the activity down right after the last Next leaves the screen during the pause.
        // The idle that follows lets any work still posted run after the activity is gone.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        QuizDrawer again = openQuiz();
        ListView shown = again.findViewById(R.id.quizList);
        await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 2);
        shown.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // On the second visit the same quiz opens straight on Result_fragment with the kept score
        // instead of on a question.
        assertEquals(Result_fragment.class, again.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        assertEquals("1", ((TextView) again.findViewById(R.id.correct)).getText().toString());
        assertEquals("1", ((TextView) again.findViewById(R.id.wrong)).getText().toString());
        assertEquals("1", first("SELECT status FROM quiz WHERE id=1"));
    }

    private long requestsTo(String route) {
        // Counts every recorded request whose route equals the given string exactly, so routes
        // that only share a prefix are not counted.
        return backend.requests().stream().filter(r -> route.equals(r.route)).count();
    }
}
