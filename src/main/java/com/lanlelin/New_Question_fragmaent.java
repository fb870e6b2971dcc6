/*
 * Runs one sitting of a multiple-choice quiz from the local SQLite database. onCreateView loads
 * the quiz's unattempted questions and any answers saved in an earlier sitting, then fetchQuestion
 * draws one question at a time as tappable option rows. Next checks the tapped row against the
 * correct one, colours both, appends a JSON answer record and saves it through updateIsAtempted,
 * then after a delay shows the following question or hands the counts and records to
 * Result_fragment; Skip moves on at once and writes nothing. Option rows are found again by
 * numeric view ids built from the counters c, t and t1, so these must be 1, 100 and 200 whenever
 * fetchQuestion starts. Because each recorded answer marks its question attempted and rewrites the
 * result row, reopening the screen resumes where the user stopped.
 */
package com.lanlelin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.ServiceHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class New_Question_fragmaent extends Fragment {
    View spView;
    TextView question, county;
    /**
     * answerId is the 1-based row number of the correct option on screen, found by matching option
     * text; ansId is the option id of the correct answer, read from the question row.
     */
    int answerId = 0, ansId = 0;
    LinearLayout linear;
    ProgressDialog dialog;
    /**
     * Questions of this quiz still marked unattempted, in query order; positions in this list are
     * what fetchQuestion and nxt refer to.
     */
    ArrayList<QueToDo> qt = new ArrayList<QueToDo>();
    String ansText;
    /**
     * Counts taps on Skip; it is passed to Result_fragment as "skip".
     */
    int skipcount = 0;
    /**
     * c is the number of the next option row, used as that row's view id and letter index; nxt is
     * the index in qt of the next question to fetch; nxt_show is the question number shown in the
     * counter, offset by answers saved earlier; nxtcount counts questions dropped after a failed
     * lookup and is passed as "notatt".
     */
    int c = 1, nxt = 1, nxt_show=1, nxtcount = 0, total, correct = 0, wrong = 0;
    /**
     * Base view ids for the letter label (t) and the option text (t1) of the first row, so row c
     * gets label id 99 + c and text id 199 + c; the answer check rebuilds these ids from a row
     * number.
     */
    int t = 100, t1 = 200;
    /**
     * selectedId is the row id of the tapped option, with 0 meaning nothing is selected; lngth is
     * read from qt.size() at each Next or Skip tap.
     */
    int selectedId = 0, lngth;
    private static final int NEXT_QUESTION_DELAY_MS = 2000;
    TextView next, skip;
    /**
     * Option letters, read as alphabat.get(c - 1); the list has ten entries, so an eleventh option
     * row would throw IndexOutOfBoundsException.
     */
    ArrayList<String> alphabat = new ArrayList<>();
    String userId, quiz_id, date_created, dbname;
    /**
     * One JSON object per answered question, seeded from the stored result row and rewritten to
     * the database after every recorded answer.
     */
    JSONArray array = new JSONArray();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        spView = inflater.inflate(R.layout.new_quiz_question, container, false);
        // The stored userId goes into every answer record; dbname is read but not used in this
        // class.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = prefs.getString("dbname", null);
        userId = prefs.getString("userId", null);
        alphabat.add("A");
        alphabat.add("B");
        alphabat.add("C");
        alphabat.add("D");
        alphabat.add("E");
        alphabat.add("F");
        alphabat.add("G");
        alphabat.add("H");
        alphabat.add("H");
        alphabat.add("I");

        // Without arguments quiz_id and date_created stay null, and String.valueOf below turns a
        // null quiz_id into the text "null".
        Bundle bundle = getArguments();
        if (bundle != null) {
            date_created = bundle.getString("created_date");
            quiz_id = bundle.getString("quiz_id");
        }
        next = spView.findViewById(R.id.Next);
        skip = spView.findViewById(R.id.Skip);
        county = spView.findViewById(R.id.count);
        // Shows 1 until get_JsonArrayIfAny raises it to account for answers saved earlier.
        county.setText(nxt_show+"");
        question = spView.findViewById(R.id.question);
        question.setMovementMethod(new ScrollingMovementMethod());
        linear = spView.findViewById(R.id.qlinear);

        DataBaseHelper sqh = new DataBaseHelper(getActivity());
        SQLiteDatabase db = sqh.getReadableDatabase();
        // Unattempted questions of this quiz
        String selectQuery = "SELECT id," + "title," + "answer_id," +
                "tags," + "tag_name,is_atempted FROM " + "question WHERE quiz_id = ? and is_atempted=0 ";
        // Only rows with is_atempted=0 are loaded, so questions answered in an earlier sitting are
        // left out of qt and of total.
        Cursor msg = db.rawQuery(selectQuery, new String[]{String.valueOf(quiz_id)});
        if (msg.moveToFirst()) {
            do {
                String id = msg.getString(msg.getColumnIndex("id"));
                String title = msg.getString(msg.getColumnIndex("title"));
                String answer_id = msg.getString(msg.getColumnIndex("answer_id"));
                String tags = msg.getString(msg.getColumnIndex("tags"));
                String tag_name = msg.getString(msg.getColumnIndex("tag_name"));
                int is_atempted = msg.getInt(msg.getColumnIndex("is_atempted"));
                QueToDo qtd = new QueToDo(id, title, answer_id, tags, tag_name, is_atempted);
                qt.add(qtd);
            } while (msg.moveToNext());
        }
        // Cursor and database are closed here because each method opens its own DataBaseHelper
        // connection.
        msg.close();
        db.close();

        // Must run after county is found, since it sets the counter text, and before any answer is
        // appended, so that new records are added to the earlier ones instead of replacing them in
        // the stored JSON.
        get_JsonArrayIfAny(quiz_id);
        // total counts only this sitting's unattempted questions, not the whole quiz.
        total = qt.size();
        // With every question answered but no result shown (the user left during the last
        // delay), the saved answers go to Result_fragment as the last Next does.
        if (qt.isEmpty()) {
            Bundle result = new Bundle();
            Fragment nextFrag = new Result_fragment();
            // Counts are sent as "0" and no correct, wrong or total values are passed on this
            // path; the answers themselves travel in detailed_data.
            result.putString("skip", "0");
            result.putString("notatt", "0");
            result.putString("quiz_id", quiz_id);
            result.putString("detailed_data", array.toString());
            nextFrag.setArguments(result);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, nextFrag)
                    .commit();
        } else {
            // The first question is drawn with the field defaults c = 1, t = 100 and t1 = 200, and
            // nxt already points to index 1 for the next one.
            fetchQuestion(0);
        }

        return spView;
    }

    /**
     * Loads the stored answer list for the quiz into array and moves the displayed question number
     * past it; if several result rows match, the last one that parses wins, and a row whose JSON
     * fails to parse is ignored and leaves the previous array in place.
     */
    private void get_JsonArrayIfAny(String quiz_id) {
        DataBaseHelper sqh = new DataBaseHelper(getActivity());
        SQLiteDatabase db = sqh.getReadableDatabase();
        String SELECT_DATA = "SELECT * FROM " + "result" + " where " + "quiz_id=?";
        Cursor msg = db.rawQuery(SELECT_DATA, new String[]{String.valueOf(quiz_id)});

        if (msg.moveToFirst()) {
            do {
                String details_data = msg.getString(msg.getColumnIndex("detailed_data"));

                JSONArray txt_array;
                try {
                    txt_array = new JSONArray(details_data);
                    array = txt_array;
                    // nxt is still 1 here, so with 3 stored answers the counter shows 4, the
                    // number of the first unanswered question in the whole quiz.
                    nxt_show = nxt + txt_array.length();
                    county.setText(""+ nxt_show);

                } catch (Exception e) {

                }

            } while (msg.moveToNext());
        }
        msg.close();
        db.close();
    }


    /**
     * Draws the question at position in qt: clears the old option rows, finds the text of the
     * correct option, then adds one row per option and rebinds the Next and Skip handlers for this
     * question.
     */
    private void fetchQuestion(final int position) {
        linear.removeAllViews();
        question.setText(qt.get(position).getTitle());
        // Integer.parseInt throws NumberFormatException if the stored answer_id is null or not a
        // number.
        ansId = Integer.parseInt(qt.get(position).getAnswer_id());

        DataBaseHelper sqh = new DataBaseHelper(getActivity());
        SQLiteDatabase db = sqh.getReadableDatabase();
        String sl = "SELECT " +
                "option_text" +
                " FROM " + "option" +
                " WHERE id = " + ansId + " ";

        // ansId is an int, so only a number is concatenated into this SQL.
        Cursor answerCursor = db.rawQuery(sl, null);
        if (answerCursor.moveToFirst()) {

            do {
                // ansText takes the last matching row's text; when no row matches it is not
                // assigned and keeps its earlier value.
                ansText = answerCursor.getString(answerCursor.getColumnIndex("option_text"));
            } while (answerCursor.moveToNext());

        }
        answerCursor.close();
        db.close();
        SQLiteDatabase db1 = sqh.getReadableDatabase();
        String qryopt = "SELECT " +
                "option_text" + "," + "id" +
                " FROM " + "option" + " WHERE question_id = " + qt.get(position).getId() + " ";
        Cursor cursor = db1.rawQuery(qryopt, null);
        if (cursor.moveToFirst()) {
            do {
                String option_text = cursor.getString(cursor.getColumnIndex("option_text"));
                String id_opt = cursor.getString(cursor.getColumnIndex("id"));
                Log.d("option_text", option_text);
                final LinearLayout parent = new LinearLayout(getActivity());
                parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                parent.setOrientation(LinearLayout.HORIZONTAL);
                // The row's id equals c, the same number that answerId and selectedId hold, which
                // lets the Next handler find a row with linear.findViewById.
                parent.setTag(c);
                parent.setPadding(0,10,0,10);
                parent.setId(c);
                // Option letter label
                TextView textButton = new TextView(getActivity());
                textButton.setText(alphabat.get(c - 1) + ".");
                textButton.setTextColor(Color.parseColor("#000000"));
                textButton.setTextSize(16);
                textButton.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
                textButton.setPadding(30, 10, 0, 10);
                textButton.setTextSize(16);
                // Label id t is 99 + c while c starts at 1, e.g. row 2 gets 101; no tag is set on
                // this view.
                textButton.setId(t);
                textButton.setGravity(Gravity.CENTER);
                parent.addView(textButton);

                TextView textButton1 = new TextView(getActivity());
                ViewGroup.LayoutParams buttontButton1 = new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textButton1.setGravity(Gravity.CENTER);
                // Text id t1 is 199 + c, e.g. row 2 gets 201.
                textButton1.setId(t1);
                textButton1.setTextColor(Color.parseColor("#000000"));
                textButton1.setTextSize(14);
                textButton1.setLayoutParams(buttontButton1);
                textButton1.setPadding(20, 10, 0, 10);
                textButton1.setTextSize(14);
                boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                if (isTablet) {
                    // On tablets the size from a dimension resource replaces the 14 set above;
                    // getDimension returns pixels, which setTextSize reads as scaled points.
                    textButton1.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
                }
                textButton1.setText(option_text);
                // The option's database id is kept as the tag; the answer record later reads it
                // back as answer_id and selected_id.
                textButton1.setTag(id_opt);
                Log.d("getTag ", textButton1.getTag() + "");
                // The correct row is chosen by case-insensitive text match with the answer option,
                // not by id; if two options match, the later row wins, and with no match answerId
                // keeps its previous value.
                if (option_text.equalsIgnoreCase(ansText)) {
                    answerId = c;
                }

                // Add option text to the row
                parent.addView(textButton1);
                // Add the row to the options list
                linear.addView(parent);


                // Advance ids for the next option row
                c = c + 1;
                // All three counters move together so that row c, label 99 + c and text 199 + c
                // stay in step.
                t1 = t1 + 1;
                t = t + 1;

                // Only one row is highlighted at a time: the previously selected row is cleared
                // before the tapped row is marked grey.
                parent.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        if (selectedId != 0) {
                            // selectedId is a row id from the current question, because it is
                            // reset to 0 before every later fetchQuestion call.
                            LinearLayout ll = linear.findViewById(selectedId);
                            ll.setBackgroundColor(0);
                        }

                        selectedId = parent.getId();

                        parent.setBackgroundColor(Color.parseColor("#e7e7e7"));
                    }
                });

                // Each option row replaces this listener, so the one set by the last row stands;
                // every version captures the same position, so the behaviour is the same.
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Next does nothing but show a notice until a row is tapped, since
                        // selectedId stays 0 until then.
                        if (selectedId == 0) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            // Setting Dialog Title
                            alertDialog.setTitle(R.string.all_question_are_mandatory);
                            // On pressing OK button
                            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            alertDialog.show();

                        } else {
                            // Next stays disabled until the delayed step re-enables it, so a
                            // second tap cannot record the same question twice during the delay.
                            next.setClickable(false);
                            lngth = qt.size();
                            try {
                                // Both are row numbers, e.g. tapping row 3 when the matching text
                                // is in row 3 counts as correct.
                                if (selectedId == answerId) {
                                    dialog = new ProgressDialog(getActivity());
                                    // The dialog from the helper replaces the one constructed on
                                    // the line above.
                                    dialog = ServiceHandler.createProgressDialog(getActivity());
                                    dialog.setIndeterminate(false);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    LinearLayout ll = linear.findViewById(answerId);
                                    // Rebuilds the view ids from the row number: answerId 2 gives
                                    // text view 201 and label 101.
                                    int _view_id_value = answerId + 200 - 1;
                                    int _view_id_ll = answerId + 100 - 1;

                                    ll.setBackgroundColor(Color.parseColor("#DAFCD8"));

                                    TextView tv = linear.findViewById(_view_id_value);
                                    TextView tv1 = linear.findViewById(_view_id_ll);
                                    tv.setTextColor(Color.parseColor("#008C22"));
                                    tv1.setTextColor(Color.parseColor("#008C22"));
                                    String get_tag = tv1.getTag() + "" + tv.getTag() + "";
                                    Log.d("gettag", "" + get_tag);

                                    String get_text = tv1.getTag() + "" + tv.getTag();
                                    Log.d("gettext", "" + get_text);
                                    // correct is raised only after every view lookup above
                                    // succeeded; a null lookup throws first and lands in the
                                    // NullPointerException handler.
                                    correct++;
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("quiz_id", quiz_id);
                                        jsonObject.put("question_id", qt.get(position).getId());
                                        jsonObject.put("answer_id", tv.getTag() + "");
                                        jsonObject.put("is_correct", "1");
                                        jsonObject.put("is_wrong", "0");
                                        jsonObject.put("is_skip", "0");
                                        // The tapped row is the correct row here, so selected_id
                                        // equals answer_id.
                                        jsonObject.put("selected_id", tv.getTag());
                                        jsonObject.put("user_id", userId);
                                        jsonObject.put("created_date", date_created);
                                        array.put(jsonObject);

                                        // Saving after each answer marks the question attempted
                                        // and stores the whole array, so an interrupted sitting
                                        // resumes with this question already done.
                                        updateIsAtempted(quiz_id,qt.get(position).getId());

                                    } catch (Exception e) {

                                    }
                                } else {
                                    dialog = new ProgressDialog(getActivity());
                                    dialog.setIndeterminate(false);
                                    dialog = ServiceHandler.createProgressDialog(getActivity());
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    // The correct row is coloured green and the tapped row red,
                                    // using the same id rule as above, e.g. selectedId 1 gives
                                    // text view 200 and label 100.
                                    int _view_id_value = answerId + 200 - 1;
                                    int _view_id_ll = answerId + 100 - 1;

                                    int _view_id_value_user = selectedId + 200 - 1;
                                    int _view_id_ll_user = selectedId + 100 - 1;

                                    LinearLayout ll = linear.findViewById(answerId);
                                    ll.setBackgroundColor(Color.parseColor("#DAFCD8"));
                                    TextView tv = linear.findViewById(_view_id_value);
                                    TextView tv1 = linear.findViewById(_view_id_ll);
                                    tv.setTextColor(Color.parseColor("#008C22"));
                                    tv1.setTextColor(Color.parseColor("#008C22"));

                                    LinearLayout ll_user = linear.findViewById(selectedId);
                                    ll_user.setBackgroundColor(Color.parseColor("#FCD9D8"));
                                    TextView tv_user = linear.findViewById(_view_id_value_user);
                                    TextView tv1_user = linear.findViewById(_view_id_ll_user);
                                    tv_user.setTextColor(Color.parseColor("#B22C00"));
                                    tv1_user.setTextColor(Color.parseColor("#B22C00"));

                                    String get_text = tv_user.getTag() + "" + tv1_user.getTag() + "";
                                    Log.d("gettext", "" + get_text);
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("quiz_id", quiz_id);
                                        jsonObject.put("question_id", qt.get(position).getId());
                                        // answer_id is the correct option's id and selected_id the
                                        // tapped option's id, so Result_fragment can show both.
                                        jsonObject.put("answer_id", tv.getTag() + "");
                                        jsonObject.put("is_correct", "0");
                                        jsonObject.put("is_wrong", "1");
                                        jsonObject.put("selected_id", tv_user.getTag());
                                        jsonObject.put("is_skip", "0");
                                        jsonObject.put("user_id", userId);
                                        jsonObject.put("created_date", date_created);
                                        array.put(jsonObject);
                                        updateIsAtempted(quiz_id,qt.get(position).getId());

                                    } catch (Exception e) {

                                    }
                                    // Counted only after the record is built; an exception while
                                    // building JSON is swallowed and the count still rises.
                                    wrong++;

                                }
                                Log.d("Array list ", array.toString());
                                // Advances only after NEXT_QUESTION_DELAY_MS, so the colours stay visible for that
                                // long.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // The user may have left the screen during the delay; the
                                        // answer is already saved.
                                        if (!isAdded()) return;
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        // These resets are required because fetchQuestion
                                        // continues numbering from the current counters; without
                                        // them the next question's row ids would not match
                                        // answerId or selectedId and the letters would run past
                                        // the list.
                                        selectedId = 0;
                                        c = 1;
                                        t = 100;
                                        t1 = 200;
                                        next.setClickable(true);
                                        // nxt is the index of the question to show next: with 3
                                        // questions nxt goes 1, 2, 3, and when it reaches 3 the
                                        // result screen opens.
                                        if (nxt <= lngth - 1) {
                                            fetchQuestion(nxt);
                                            nxt++;
                                            nxt_show++;
                                            county.setText(nxt_show+"");
                                        } else {

                                            Bundle bundle = new Bundle();
                                            Fragment nextFrag = new Result_fragment();
                                            bundle.putString("correct", correct + "");
                                            bundle.putString("wrong", wrong + "");
                                            bundle.putString("skip", skipcount + "");
                                            bundle.putString("notatt", nxtcount + "");
                                            bundle.putString("total", total + "");
                                            bundle.putString("quiz_id", quiz_id);
                                            bundle.putString("detailed_data", array.toString());
                                            // selectedId was set to 0 just above, so this value is
                                            // always "0".
                                            bundle.putString("selected_id", selectedId + "");
                                            nextFrag.setArguments(bundle);
                                            // After Home the state is saved and commit() throws; the
                                            // answers are already stored.
                                            getActivity().getSupportFragmentManager().beginTransaction()
                                                    .replace(R.id.frame, nextFrag)
                                                    .commitAllowingStateLoss();
                                        }
                                    }
                                }, NEXT_QUESTION_DELAY_MS);
                            } catch (NullPointerException e) {
                                // Reached when a view lookup returned null during the answer
                                // check; this happens before the counters, the answer record and
                                // the database save, so the question is counted as not attempted.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                e.printStackTrace();
                                // Unlike the normal path, this one advances at once with no delay
                                // and stays unsaved, so the question is loaded again next time the
                                // quiz opens.
                                nxtcount++;

                                if (nxt <= lngth - 1) {
                                    selectedId = 0;
                                    c = 1;
                                    t = 100;
                                    t1 = 200;
                                    fetchQuestion(nxt);
                                    nxt++;
                                    nxt_show++;
                                    county.setText(nxt_show+"");
                                } else {

                                    Bundle bundle = new Bundle();
                                    Fragment nextFrag = new Result_fragment();
                                    bundle.putString("correct", correct + "");
                                    bundle.putString("wrong", wrong + "");
                                    bundle.putString("skip", skipcount + "");
                                    bundle.putString("notatt", nxtcount + "");
                                    bundle.putString("total", total + "");
                                    bundle.putString("quiz_id", quiz_id);
                                    bundle.putString("detailed_data", array.toString());
                                    bundle.putString("selected_id", selectedId + "");
                                    nextFrag.setArguments(bundle);
                                    // Runs directly inside a click, while the fragment is on
                                    // screen, so commit() is used here.
                                    getActivity().getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.frame, nextFrag)
                                            .commit();
                                }
                            }

                        }


                    }
                });

                // Skip records no answer and never calls updateIsAtempted, so a skipped question
                // stays at is_atempted=0 and returns the next time the quiz opens.
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipcount++;
                        // Skip works without a selection, so no check against selectedId is made
                        // here.
                        lngth = qt.size();
                        if (nxt <= lngth - 1) {
                            selectedId = 0;
                            c = 1;
                            t = 100;
                            t1 = 200;
                            fetchQuestion(nxt);
                            nxt++;
                            // The counter shows nxt, the position within this sitting's list,
                            // rather than nxt_show, and nxt_show is left unchanged by a skip.
                            county.setText(nxt + "");
                        } else {
                            // No detailed_data is passed when the quiz ends through Skip.
                            Bundle bundle = new Bundle();
                            Fragment nextFrag = new Result_fragment();
                            bundle.putString("correct", correct + "");
                            bundle.putString("wrong", wrong + "");
                            bundle.putString("skip", skipcount + "");
                            bundle.putString("notatt", nxtcount + "");
                            bundle.putString("total", total + "");
                            bundle.putString("quiz_id", quiz_id);
                            nextFrag.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame, nextFrag)
                                    .commit();
                        }
                    }
                });
            } while (cursor.moveToNext());
        }
        cursor.close();
        db1.close();
    }

    /**
     * Holds one question row as read in onCreateView; only id, title and answer_id are read back
     * in this class.
     */
    class QueToDo {
        String id, title, answer_id, tags, tag_name;

        public QueToDo(String id, String title, String answer_id, String tags, String tag_name, int is_atempted) {
            this.id = id;
            this.title = title;
            this.answer_id = answer_id;
            this.tags = tags;
            this.tag_name = tag_name;
            this.is_atempted = is_atempted;
        }

        /**
         * Copied from the row, which the query already limits to 0.
         */
        int is_atempted;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAnswer_id() {
            return answer_id;
        }


    }

    /**
     * Does only the default teardown; the open progress dialog and the pending delayed step are
     * handled by the isAdded() check in the delayed step.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves progress in two steps: marks the question attempted, then writes the whole current
     * array as the quiz's detailed_data, updating the result row or inserting one when none
     * exists.
     */
    private void updateIsAtempted(String quiz_id, String question_id){
        DataBaseHelper sqh = new DataBaseHelper(getActivity());
        SQLiteDatabase db = sqh.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("is_atempted",1);

        // Both quiz_id and question id must match, so only this question of this quiz is marked.
        db.update("question",contentValues,"quiz_id=? AND id=?",
                new String[]{String.valueOf(quiz_id), String.valueOf(question_id)});
        db.close();

        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("quiz_id",quiz_id);
        // The full array is stored each time, not just the new record, so the row always holds
        // every answer so far, including those loaded at startup.
        contentValues1.put("detailed_data",array.toString());
        SQLiteDatabase db1 = sqh.getWritableDatabase();
        int updResult = db1.update("result",contentValues1,"quiz_id=?",new String[]{String.valueOf(quiz_id)});
        db1.close();
        // update returns the number of rows changed; 0 means this quiz has no result row yet, so
        // one is inserted, and because it carries quiz_id the next update and get_JsonArrayIfAny
        // find it.
        if (updResult == 0){
            db1 = sqh.getWritableDatabase();
            db1.insert("result",null,contentValues1);
        }
        db1.close();
    }
}
