/*
 * Covers shared files and quiz attachments. The first test uses the single option on each of two
 * file rows. A downloadable file becomes one DownloadManager request for its server URL. A
 * view-only file opens an ACTION_VIEW intent for its URL and adds no request. The quiz tests go
 * from the drawer's quiz list through the choice dialog to the attachment screen. One confirms a
 * download and compares the saved bytes with the backend's file. The other places the file in the
 * downloads folder first, so the same single option opens it through a content URI. pickOnlyOption
 * expects the options menu to appear as a popup window that holds a ListView.
 */
package com.belnonia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.FileDrawer;
import com.adapter.QuizDrawer;
import com.lanlelin.FileDownLoadQuiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** G3 shared files: download one, open one that is view-only; download a quiz's attachment from the quiz list. */
@RunWith(RobolectricTestRunner.class)
public class EngagementFilesTest extends AppTest {

    /** Opens a row's options and taps the menu's only visible entry. */
    private static void pickOnlyOption(View options) {
        // The click shows the options popup and the idle runs any posted work, so the latest popup
        // window is the row's menu.
        options.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a container holding one somewhere
        // below.
        ListView items = content instanceof ListView ? (ListView) content : findList((ViewGroup) content);
        // Exactly one entry must be visible. Its text is not read, so the row's own kind decides
        // whether the entry downloads or opens.
        assertEquals(1, items.getAdapter().getCount());
        // Calls the list's item-click listener for position 0 with a freshly built row view and id
        // 0, as a tap on the entry would.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
    }

    /**
     * Searches the view tree depth-first in child order and returns the first ListView it finds,
     * or null when there is none.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) return findList((ViewGroup) child);
        }
        return null;
    }

    private static ShadowDownloadManager downloads() {
        // Robolectric's DownloadManager shadow records each enqueued request, so the tests can
        // count the requests and read their URIs.
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void filesAreDownloadedOrOpenedOnline() throws Exception {
        FileDrawer host = openTile(logIn("rep1"), "Files", FileDrawer.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView files = host.findViewById(R.id.fileList);
        // The backend holds two shared files, so the list waits for both rows.
        await(() -> files.getAdapter().getItemCount() == 2);

        pickOnlyOption(SampleAcknowledgeTest.shown(files).getChildAt(0).findViewById(R.id.textViewOptions));   // Download
        assertEquals(1, downloads().getRequestCount());
        // The request URI is the backend's base URL plus the file's path under uploads/files.
        assertEquals(backend.baseUrl() + "uploads/files/cardoxil-detail-aid.pdf", shadowOf(downloads().getRequest(0)).getUri().toString());

        pickOnlyOption(files.getChildAt(1).findViewById(R.id.textViewOptions));   // view-only: Open, online
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(backend.baseUrl() + "uploads/files/price-list-dec.xls", opened.getDataString());
        // The count stays at one, so the view-only row opened its file without enqueueing a
        // download.
        assertEquals(1, downloads().getRequestCount());
    }

    /** The drawer's Quiz list: a quiz with files (the seed's second) asks to take it or open its files. */
    @Test
    public void quizAttachmentIsDownloadedFromTheServer() throws Exception {
        // The entry helper opens the drawer's Quiz item from the main screen and returns the
        // QuizDrawer activity it started.
        QuizDrawer quizzes = entry(Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get(), R.id.Quiz, QuizDrawer.class);
        ListView quizList = quizzes.findViewById(R.id.quizList);
        await(() -> quizList.getAdapter() != null && quizList.getAdapter().getCount() == 2);
        // A null view at position 1 picks the second quiz, the one with files, whose click shows
        // the take-or-files choice dialog.
        quizList.performItemClick(null, 1, 1);
        ListView choice = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choice.performItemClick(null, 1, 1);   // Files
        Intent quiz = shadowOf(quizzes).getNextStartedActivity();
        assertEquals("Know your brands", quiz.getStringExtra("quiz_title"));
        FileDownLoadQuiz screen = Robolectric.buildActivity(FileDownLoadQuiz.class, quiz).setup().get();
        ListView list = screen.findViewById(R.id.lst);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        pickOnlyOption(row.findViewById(R.id.textViewOptions));   // Download
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, downloads().getRequestCount());
        assertEquals(backend.baseUrl() + "uploads/quiz/brands-chart.png", shadowOf(downloads().getRequest(0)).getUri().toString());
        // ReportFileTest.followDownload returns the file the screen ends up with, and its bytes
        // must equal the backend's copy under stubs/backend.
        File saved = ReportFileTest.followDownload(screen);   // the file the stand-in ships, whole
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/uploads/quiz/brands-chart.png")), Files.readAllBytes(saved.toPath()));
    }

    /** The quiz attachment, already downloaded, opens from the same row through the app's file provider. */
    @Test
    public void downloadedQuizAttachmentOpens() throws Exception {
        QuizDrawer quizzes = entry(Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get(), R.id.Quiz, QuizDrawer.class);
        ListView quizList = quizzes.findViewById(R.id.quizList);
        await(() -> quizList.getAdapter() != null && quizList.getAdapter().getCount() == 2);
        quizList.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);   // Files
        FileDownLoadQuiz screen = Robolectric.buildActivity(FileDownLoadQuiz.class, shadowOf(quizzes).getNextStartedActivity()).setup().get();
        // The attachment is put in the app's external Downloads directory under the same file
        // name. Finding it there makes the row offer Open instead of Download.
        File saved = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "brands-chart.png");   // downloaded earlier
        Files.copy(Paths.get("stubs/backend/uploads/quiz/brands-chart.png"), saved.toPath());
        ListView list = screen.findViewById(R.id.lst);
        pickOnlyOption(list.getAdapter().getView(1, null, list).findViewById(R.id.textViewOptions));   // Open
        // Open is started for a result with a content URI rather than a file path, typed
        // image/png.
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("content", opened.getData().getScheme());
        assertEquals("image/png", opened.getType());
    }
}
