/*
 * Finishes a quiz attempt by recounting the answers from the detailed JSON in the fragment
 * arguments. It then marks the quiz row as done, saves or replaces the result row, adds a
 * change-log row and shows the counts. All three database writes run synchronously inside
 * onCreateView before the view is returned, so they happen each time the view is created.
 */
package com.lanlelin;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.adapter.QuizDrawer;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Result_fragment extends Fragment {

    String ID, Db_Name;
    View spView;
    /**
     * These are filled from the fragment arguments. Correct, wrong and total are read, but the
     * counts that are saved and shown are recomputed from detailed_data instead.
     */
    String correct, wrong, skip, notAtt, total, quiz_id, detailed_data;
    String term_quiz;
    TextView corrct, wrng, skpd, totl, notattmpt;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     spView = inflater.inflate(R.layout.result, container, false);
    TextView retry = (TextView) spView.findViewById(R.id.try_new);

    SharedPreferences shared = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    ID = (shared.getString("userId", null));

    Db_Name = (shared.getString("dbname", null));
    term_quiz = (shared.getString("Quiz", "Quiz"));
    retry.setText("Try Next " + term_quiz);

    Bundle args = getArguments();
     if (args != null) {
         correct = args.getString("correct");
         wrong = args.getString("wrong");
         skip = args.getString("skip");
         notAtt = args.getString("notatt");
         total = args.getString("total");
         quiz_id = args.getString("quiz_id");
         detailed_data = args.getString("detailed_data");

     }

    // Each detailed_data element carries is_wrong and is_correct as numeric strings, which are
    // summed below. For example, [{is_wrong:"0",is_correct:"1"},{is_wrong:"1",is_correct:"0"}]
    // gives total 2, correct 1 and wrong 1. If parsing stops partway, the counters keep whatever
    // was summed before that point.
    int countTotal = 0, countIsRight = 0, isWrongCount = 0;
    Log.d("detailed data", detailed_data);
    try {

        JSONArray detailJsonArray = new JSONArray(detailed_data);
        countTotal = detailJsonArray.length();
        for (int i = 0; i < detailJsonArray.length(); i++) {
            JSONObject jobj = detailJsonArray.getJSONObject(i);
            isWrongCount = isWrongCount + Integer.parseInt(jobj.getString("is_wrong"));
            countIsRight = countIsRight + Integer.parseInt(jobj.getString("is_correct"));
        }

    } catch (Exception e) {
        e.toString();
    }


    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    String dateString = formatter.format(new Date());


    DataBaseHelper _db = new DataBaseHelper(getActivity());
    SQLiteDatabase db = _db.getWritableDatabase();
    ContentValues cv = new ContentValues();
    cv.put("status", "1");
    // Sets status to "1" on the quiz row whose id equals quiz_id.
    db.update("quiz", cv, "id=" + quiz_id, null);

    cv = new ContentValues();
    cv.put("quiz_id", quiz_id);
    cv.put("user_id", ID);
    cv.put("wrong", "" + isWrongCount);
    cv.put("not_attemp", notAtt);
    cv.put("total", "" + countTotal);
    cv.put("skip", skip);
    cv.put("correct", "" + countIsRight);
    cv.put("date_time", dateString);
    cv.put("detailed_data", detailed_data);
    // Update then insert: update returns the number of rows changed, so 0 means no result row for
    // this quiz_id exists yet, and the same values are inserted below. A retaken quiz therefore
    // overwrites its earlier row instead of adding a second one.
    int update = db.update("result", cv, "quiz_id='" + quiz_id + "'", null);
    db.close();
    db = _db.getWritableDatabase();
    if (update == 0) {
        db.insert("result", null, cv);
    }
    db.close();

    // Adds a change_log row with Is_Sync 0 and a day-first timestamp with time. This is a
    // different format from the yyyy-MM-dd date stored on the result.
    db = new DataBaseHelper(getActivity()).getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put("Work_id", quiz_id);
    contentValues.put("Action", "QR");
    contentValues.put("Is_Sync", 0);
    String strDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
    contentValues.put("dateCreated", strDate);
    db.insert("change_log", null, contentValues);
    db.close();

    corrct = (TextView) spView.findViewById(R.id.correct);
    wrng = (TextView) spView.findViewById(R.id.wrong);
    skpd = (TextView) spView.findViewById(R.id.skipped);
    totl = (TextView) spView.findViewById(R.id.total);

    corrct.setText(String.valueOf(countIsRight));
    wrng.setText(String.valueOf(isWrongCount));
    // Skipped is shown straight from the arguments, unlike the other three counts.
    skpd.setText(skip);
    totl.setText("" + countTotal);
    LinearLayout tryagain = spView.findViewById(R.id.tryagain);
    tryagain.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If QuizDrawer is already in the task, CLEAR_TOP closes the screens above it,
            // including this one, instead of stacking a new copy.
            Intent intent = new Intent(getActivity(), QuizDrawer.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    });


    return spView;
}

}
