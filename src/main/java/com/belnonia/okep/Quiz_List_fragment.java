/*
 * Fetches the user's quizzes once, when the view is created. Each is listed by title with either a
 * completed label or its count of saved answers. A tap replaces the frame container with the
 * result screen or the question screen. The quizzes list keeps the raw server objects in the order
 * the rows are built, so a tapped position maps back to its quiz.
 */
package com.belnonia.okep;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Melvero.SessionManager;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The online quizzes of the user, from the server with each one's answers so far. A finished quiz
 * opens its result; any other opens New_Question_fragmaent, which resumes after the saved answers.
 */
public class Quiz_List_fragment extends Fragment {
    ListView quizList;
    TextView noDataFound;
    /**
     * Filled in the fetch reply in the same loop order as the row titles, so a row's position
     * indexes this list.
     */
    final List<JSONObject> quizzes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quiz_list_layout, container, false);
        quizList = view.findViewById(R.id.quizList);
        noDataFound = view.findViewById(R.id.noDataFound);
        quizList.setOnItemClickListener((parent, row, position, id) -> openQuiz(quizzes.get(position)));
        fetchQuizzes();
        return view;
    }

    private void fetchQuizzes() {
        String url = LoginActivity.BaseUrl + "question/fetchQuizList/format/json";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", SessionManager.getValue(getActivity(), "dbname")));
        params.add(new BasicNameValuePair("user_id", SessionManager.getValue(getActivity(), "userId")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        new AsyncCalls(params, url, getActivity(), (result, taskCode) -> {
            // Cleared when the reply arrives, so a later fetch replaces the entries instead of
            // appending to them.
            quizzes.clear();
            List<String> titles = new ArrayList<>();
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject quiz = data.getJSONObject(i);
                    quizzes.add(quiz);
                    int answered = 0;
                    try {
                        // dataresult is a JSON array stored as a string, and its length is the
                        // number of answered questions. For example, three saved answers show as
                        // answered 3. A value that cannot be parsed leaves the count at 0, but the
                        // quiz still appears in the list.
                        answered = new JSONArray(quiz.optString("dataresult", "[]")).length();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status "1" marks a finished quiz; any other value shows the answered count.
                    titles.add(quiz.getString("quiz_title") + "\n" + ("1".equals(quiz.optString("status"))
                            ? getString(R.string.quiz_completed) : getString(R.string.quiz_answered, answered)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply can arrive after the fragment has left its activity. With no context for
            // the adapter, the update is dropped.
            if (getActivity() == null) return;
            quizList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
            noDataFound.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
        }, ResponseCodes.GETTRAININGQUIZ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void openQuiz(JSONObject quiz) {
        String answers = quiz.optString("dataresult", "[]");
        Bundle bundle = new Bundle();
        bundle.putString("quiz_id", quiz.optString("id"));
        Fragment fragment;
        String tag;
        // A finished quiz gets its saved answers as detailed_data for the result screen; every
        // other quiz goes to the question screen.
        if ("1".equals(quiz.optString("status"))) {
            bundle.putString("detailed_data", answers);
            fragment = new Result_fragment();
            tag = "Result";
        } else {
            int answered = 0;
            try {
                answered = new JSONArray(answers).length();
            } catch (Exception e) {
                // A malformed answer string is replaced by an empty array, so the question screen
                // starts with totalAttempted 0.
                answers = "[]";
            }
            bundle.putString("created_date", quiz.optString("date_created"));
            bundle.putInt("totalAttempted", answered);
            // The same saved answers are passed under both keys the question screen reads.
            bundle.putString("array", answers);
            bundle.putString("array_withdetails", answers);
            fragment = new New_Question_fragmaent();
            tag = "Question";
        }
        fragment.setArguments(bundle);
        // replace discards the list fragment without adding it to the back stack.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment, tag).commit();
    }
}
