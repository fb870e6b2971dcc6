/*
 * Shows the quizzes stored in the local quiz table and, when online, fetches any the device lacks.
 * onCreateView shows the local list at once; downloadQuizzes then compares the server list with
 * local ids and hands the missing ones to downloadQuestions, which fetches and stores them one at
 * a time and finally redraws the list. Tapping a row goes through pickQuiz to openQuiz, which puts
 * either the quiz player or the saved result into R.id.frame. The quizzes field is rebuilt with
 * each redraw, and its index order matches the list rows.
 */
package com.lanlelin;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.Melvero.SessionManager;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The quizzes kept on the device (tables quiz, question, option), played offline in
 * New_Question_fragmaent; a finished quiz (status "1") opens its saved result. When online, quizzes
 * the device does not hold yet are downloaded first (question/fetchQuizList, then each one's
 * question/fetchQuestionByQuizId). A quiz with files (column file) asks whether to take it or open
 * its files in FileDownLoadQuiz.
 */
public class Quiz_List_fragment extends Fragment {
    ListView quizList;
    TextView noDataFound;
    /** One row each: id, quiz_title, status, date_created, file. */
    final List<String[]> quizzes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quiz_list_layout, container, false);
        quizList = view.findViewById(R.id.quizList);
        noDataFound = view.findViewById(R.id.noDataFound);
        // Positions map straight into quizzes because showLocalQuizzes adds each row and its title
        // in the same loop.
        quizList.setOnItemClickListener((parent, row, position, id) -> pickQuiz(quizzes.get(position)));
        showLocalQuizzes();
        // The local list shows first, so offline users still see stored quizzes; the download only
        // adds to it.
        if (ConnectionDetector.checkNetworkStatus(getActivity())) downloadQuizzes();
        return view;
    }

    private void showLocalQuizzes() {
        quizzes.clear();
        List<String> titles = new ArrayList<>();
        SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT id, quiz_title, status, date_created, file FROM quiz ORDER BY id", null);
        while (c.moveToNext()) {
            String[] quiz = {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)};
            quizzes.add(quiz);
            // A finished quiz, status "1", gets the completed note on a second line under its
            // title.
            titles.add(quiz[1] + ("1".equals(quiz[2]) ? "\n" + getString(R.string.quiz_completed) : ""));
        }
        c.close();
        db.close();
        quizList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        noDataFound.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<NameValuePair> params() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", SessionManager.getValue(getActivity(), "dbname")));
        params.add(new BasicNameValuePair("user_id", SessionManager.getValue(getActivity(), "userId")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        return params;
    }

    private void downloadQuizzes() {
        new AsyncCalls(params(), LoginActivity.BaseUrl + "question/fetchQuizList/format/json", getActivity(), (result, code) -> {
            // A reply that lands after the fragment left its activity is dropped, so no database
            // is opened without a context.
            if (getActivity() == null) return;
            LinkedList<JSONObject> missing = new LinkedList<>();
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
                for (int i = 0; i < data.length(); i++) {
                    // One lookup per server quiz by id; only ids absent locally are queued, so
                    // quizzes already stored are not fetched again.
                    Cursor c = db.rawQuery("SELECT id FROM quiz WHERE id=?", new String[]{data.getJSONObject(i).getString("id")});
                    if (!c.moveToFirst()) missing.add(data.getJSONObject(i));
                    c.close();
                }
                db.close();
            } catch (Exception e) {
                // A parse failure keeps whatever was queued before it, and downloadQuestions still
                // runs, so the list is redrawn even then.
                e.printStackTrace();
            }
            downloadQuestions(missing);
        }, ResponseCodes.GETTRAININGQUIZ).execute();
    }

    /** Stores the first quiz of the list with its questions and options, then goes on with the rest. */
    private void downloadQuestions(LinkedList<JSONObject> missing) {
        // The chain stops when the fragment is detached, and the rest of the queue is then not
        // fetched.
        if (getActivity() == null) return;
        if (missing.isEmpty()) {
            // Reached once the queue is empty, redrawing the list with everything the chain
            // stored.
            showLocalQuizzes();
            return;
        }
        // Quizzes are fetched strictly one after another: the next request starts only from this
        // one's callback.
        JSONObject quiz = missing.removeFirst();
        List<NameValuePair> params = params();
        params.add(new BasicNameValuePair("quizId", quiz.optString("id")));
        new AsyncCalls(params, LoginActivity.BaseUrl + "question/fetchQuestionByQuizId/format/json", getActivity(), (result, code) -> {
            try {
                JSONArray questions = new JSONArray(result);
                SQLiteDatabase db = new DataBaseHelper(getActivity()).getWritableDatabase();
                // Questions, options and the quiz row are written in one transaction, so a quiz
                // does not appear without its questions.
                db.beginTransaction();
                try {
                for (int i = 0; i < questions.length(); i++) {
                    JSONObject q = questions.getJSONObject(i).getJSONObject("results");
                    ContentValues cv = new ContentValues();
                    cv.put("id", q.getString("id"));
                    cv.put("title", q.getString("title"));
                    cv.put("answer_id", q.getString("answer_id"));
                    // A question without tags gets "0".
                    cv.put("tags", q.optString("tags", "0"));
                    cv.put("tag_name", q.optString("tag_name"));
                    cv.put("quiz_id", quiz.getString("id"));
                    db.insert("question", null, cv);
                    JSONArray options = questions.getJSONObject(i).getJSONArray("options");
                    for (int j = 0; j < options.length(); j++) {
                        cv = new ContentValues();
                        cv.put("id", options.getJSONObject(j).getString("id"));
                        cv.put("option_text", options.getJSONObject(j).getString("option_text"));
                        // Options point to their question through question_id, and questions point
                        // to their quiz through quiz_id.
                        cv.put("question_id", q.getString("id"));
                        db.insert("option", null, cv);
                    }
                }
                ContentValues cv = new ContentValues();
                for (String key : new String[]{"id", "quiz_title", "date_created", "description", "deadline", "file"})
                    cv.put(key, quiz.optString(key));
                cv.put("status", "0");
                // The quiz row goes in last with status "0", not yet taken; if any JSON read
                // before it throws, the transaction rolls back, the quiz stays missing and is
                // fetched again on a later online visit.
                db.insert("quiz", null, cv);
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called whether or not this quiz was stored, so one failing quiz does not stop the
            // others.
            downloadQuestions(missing);
        }, ResponseCodes.GETTRAININGQUIZ).execute();
    }

    private void pickQuiz(String[] quiz) {
        // A quiz with a null or empty file column opens straight away, with no dialog.
        if (quiz[4] == null || quiz[4].isEmpty()) {
            openQuiz(quiz);
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(quiz[1]).setItems(new String[]{getString(R.string.take_quiz), getString(R.string.files)}, (dialog, which) -> {
            // Item 0 takes the quiz; item 1 opens FileDownLoadQuiz with the quiz id, its file
            // column as filePath and its title.
            if (which == 0) openQuiz(quiz);
            else startActivity(new Intent(getActivity(), FileDownLoadQuiz.class).putExtra("quiz_id", quiz[0])
                    .putExtra("filePath", quiz[4]).putExtra("quiz_title", quiz[1]));
        }).show();
    }

    private void openQuiz(String[] quiz) {
        Bundle bundle = new Bundle();
        bundle.putString("quiz_id", quiz[0]);
        Fragment fragment = new New_Question_fragmaent();
        // Only a finished quiz looks up its saved result; if no result row exists for it, the
        // player opens instead, with quiz_id but without created_date.
        if ("1".equals(quiz[2])) {
            SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
            Cursor c = db.rawQuery("SELECT skip, not_attemp, detailed_data FROM result WHERE quiz_id=?", new String[]{quiz[0]});
            if (c.moveToFirst()) {
                bundle.putString("skip", c.getString(0));
                bundle.putString("notatt", c.getString(1));
                bundle.putString("detailed_data", c.getString(2));
                fragment = new Result_fragment();
            }
            c.close();
            db.close();
        } else {
            // An unfinished quiz passes its date_created to the player.
            bundle.putString("created_date", quiz[3]);
        }
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }
}
