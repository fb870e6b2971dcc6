/*
 * Runs one quiz as a series of single-question screens. onCreate reads the quiz id, creation date
 * and resume index from saved state or arguments, then fetches the question list. OnTaskComplete
 * hands that reply to ParaseData, which builds QuestionOptionsPojo entries and shows the question
 * at the resume index through inflateQuestions. Tapping an option sets selected_answer_id, and
 * Next colours the right and wrong rows, appends a record to array and array_withdetails, and
 * after a two-second delay posts running totals through SubmitQuiz. The submit reply either shows
 * the next question or, once next_count passes the last index, replaces this fragment with
 * Result_fragment, while next_count is the cursor that onSaveInstanceState persists.
 */
package com.belnonia.okep;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.utils.ResponseCodes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_Question_fragmaent extends Fragment implements ApiCallInterface, View.OnClickListener {

    AsyncCalls asyncCalls;


    TextView next;
    TextView county;
    LinearLayout linear;
    TextView question;
    /**
     * Parsed questions in server order; inflateQuestions indexes it directly, so index 0 is the
     * question displayed as number 1.
     */
    ArrayList<QuestionOptionsPojo> questionOptionsPojos = new ArrayList<>();
    /**
     * Option labels by position: the option at index j of a question's options array is shown with
     * alphabat.get(j), so the third option is labelled C.
     */
    ArrayList<String> alphabat = new ArrayList<>();
    /**
     * Question ids already counted during one SubmitQuiz pass; cleared at the start of each pass
     * so every submission recounts from scratch.
     */
    ArrayList<Integer> ques_attempted=new ArrayList<>();
    /**
     * Zero-based index of the question to show first, taken from arguments or saved state.
     */
    int totalAttempted;
    /**
     * Option id of the tapped row, which is also that row's view id; -1 means nothing is chosen,
     * and then Next shows a toast instead of advancing.
     */
    int selected_answer_id = -1;
    /**
     * Index of the question on screen, set by inflateQuestions and bumped by Next before
     * submitting; it stays -1 until the first question is shown.
     */
    int next_count=-1;
    ProgressDialog dialog;
    Handler handler = new Handler(Looper.getMainLooper());
    String selected_answer_Text;
    /**
     * 1 when the pending submit follows the last question, so the SUBMITQUIZ reply opens the
     * result screen; 0 means the reply shows the next question.
     */
    int submitstatus=0;
    /**
     * One record per answered question holding ids and correctness flags; passed to the result
     * screen as detailed_data.
     */
    JSONArray array=new JSONArray();
    /**
     * Records that also carry the question, correct-answer and chosen-answer texts; SubmitQuiz
     * tallies this array and posts it as dataresult.
     */
    JSONArray array_withdetails=new JSONArray();
    String quiz_id,date_created;
    String current_ques_text,current_ans_text;
    /**
     * Question id and correct option id of the shown question, reset to -1 by inflateQuestions and
     * then filled from the pojo.
     */
    int current_que_id,current_answer_id;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments, so after recreation the saved resume index
        // and answer arrays replace the values the fragment was first opened with.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if(bundle != null)
        {
            date_created=bundle.getString("created_date");
            quiz_id=bundle.getString("quiz_id");
            totalAttempted=bundle.getInt("totalAttempted");

            try {
                Log.d("onSaveInstanceState","onCreate "+totalAttempted);
                // Both answer arrays are rebuilt from their JSON text so answers given before
                // recreation are still counted when SubmitQuiz tallies.
                array=new JSONArray(bundle.getString("array"));
                array_withdetails=new JSONArray(bundle.getString("array_withdetails"));

            }  catch (JSONException e) {
                e.printStackTrace();
                Helperfunctions.open_alert_dialog(getActivity(),"Error parsing results array",e.getLocalizedMessage());
            }
        }


        alphabat.add("A");
        alphabat.add("B");
        alphabat.add("C");
        alphabat.add("D");
        alphabat.add("E");
        alphabat.add("F");
        alphabat.add("G");
        alphabat.add("H");
        alphabat.add("I");
        alphabat.add("J");
        alphabat.add("K");
        alphabat.add("L");

        // Questions are requested only when a network is available; otherwise a non-cancelable
        // dialog offers retry, which shows itself again while still offline, or cancel, which
        // backs out of the screen.
        boolean status = ConnectionDetector.checkNetworkStatus(getActivity());
        if (status) {
            callApi();
        } else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("");
            alert.setMessage(getString(R.string.internet_error));
            alert.setCancelable(false);
            alert.setPositiveButton(R.string.retry,
                    (dialog, which) -> { dialog.cancel();
                        boolean stt = ConnectionDetector
                                .checkNetworkStatus(getActivity());
                        if (stt)
                            callApi();
                        else
                            alert.show();
                    });

            alert.setNegativeButton(R.string.cancel_capital, (dialog, whichButton) -> {
                        dialog.cancel();
                        getActivity().onBackPressed();
                    });

            alert.show();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("created_date", date_created);
        outState.putString("quiz_id", quiz_id);
        // Once a question has been shown, next_count is the resume index; before that it is still
        // -1, so the incoming totalAttempted is kept. Example: with the third question on screen
        // next_count is 2 and the recreated fragment reopens at index 2, numbered 3; after Next it
        // is 3 and reopens at the fourth.
        outState.putInt("totalAttempted", next_count >= 0 ? next_count : totalAttempted);
        outState.putString("array", array.toString());
        outState.putString("array_withdetails", array_withdetails.toString());
        Log.d("onSaveInstanceState","onSaveInstanceState");
    }


    private void callApi() {

        // Requests the questions for quiz_id in the session's database; the reply comes back to
        // OnTaskComplete with task code GETTRAININGQUIZ.
        String url = LoginActivity.BaseUrl + "question/fetchQuestionByQuizId/format/json";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbname", SessionManager.getValue(getActivity(),
                "dbname")));
        params.add(new BasicNameValuePair(
                "quizId", quiz_id));
        params.add(new BasicNameValuePair("key",
                "YOUR_API_KEY"));

        // the key (last entry) is left out of the log
        Log.d("deskData", url
                + params.subList(0, 2).toString());
        asyncCalls = new AsyncCalls(params, url, getActivity(), this,
                ResponseCodes.GETTRAININGQUIZ);
        // Uses the thread-pool executor so this request can run alongside other AsyncTasks instead
        // of waiting behind them in the serial queue.
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.new_quiz_question, container, false);
        next=view.findViewById(R.id.Next);
        county=view.findViewById(R.id.count);
        linear=view.findViewById(R.id.qlinear);
        question=view.findViewById(R.id.question);
        // Lets a long question scroll inside its TextView.
        question.setMovementMethod(new ScrollingMovementMethod());
        next.setOnClickListener(this);

        Log.d("onSaveInstanceState","onCreateView "+array_withdetails.length()+" "+array_withdetails);

        return view;
    }

    @Override
    public void OnTaskComplete(String result, int taskCode) {
        Log.d("QuizRes",""+result);
        // The GETTRAININGQUIZ branch treats the result as the question list. The SUBMITQUIZ branch treats it as the
        // reply to SubmitQuiz.
        if(taskCode==ResponseCodes.GETTRAININGQUIZ) {

            ParaseData(result);

        }
         else if(taskCode==ResponseCodes.SUBMITQUIZ) {

            try{

                JSONObject resObj=new JSONObject(result);
                boolean status=resObj.getBoolean("status");
                if(status){

                    // submitstatus was set in the Next handler just before the request went out,
                    // so it tells whether this reply ends the quiz.
                    if(submitstatus==1){
                        Bundle bundle=new Bundle();
                        bundle.putString("quiz_id",quiz_id);
                        bundle.putString("detailed_data",array.toString());
                        Fragment fragment = new Result_fragment();
                        fragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frame, fragment, "Result").commit();
                    }else {
                        try {
                            // next_count was already advanced by Next, so this shows the following
                            // question.
                            inflateQuestions(next_count);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helperfunctions.open_alert_dialog(getActivity(),"Unable to inflate next question",e.getLocalizedMessage());
                        }
                    }

                }
                else {
                    // A false status shows a dialog whose only button leaves the screen;
                    // BadTokenException is caught for the case where the window can no longer host
                    // a dialog.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Unable to submit feedback");
                        builder.setMessage("Something went wrong,Please try again");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        dialog.cancel();
                                        getActivity().onBackPressed();
                                    }
                                });
                        builder.show();
                    } catch (WindowManager.BadTokenException e) {
                        Helperfunctions.open_alert_dialog(getActivity(),"",e.getLocalizedMessage());
                    }
                }

            }catch (Exception e) {
                Helperfunctions.open_alert_dialog(getActivity(),"Unable to submit",e.getLocalizedMessage());
            }

        }

    }



    /**
     * Each element must hold a results object with id, title, answer_id, quiz_id and answer, plus
     * an options array; a missing field jumps to the alert before any question is shown.
     */
    private void ParaseData(String result) {
        try{

            // This local array shadows the answer-record field of the same name, which stays
            // untouched here.
            JSONArray array=new JSONArray(result);


            for(int i=0;i<array.length();i++){
                JSONObject obj=array.getJSONObject(i);
                JSONObject result_obj=obj.getJSONObject("results");
                JSONArray options_array=obj.getJSONArray("options");
                QuestionOptionsPojo pojo=new QuestionOptionsPojo(result_obj.getInt("id"),
                        result_obj.getString("title"),result_obj.getInt("answer_id")
                ,result_obj.getInt("quiz_id"),result_obj.getString("answer"),options_array);
                questionOptionsPojos.add(pojo);
            }

            // An empty list shows neither a question nor a message.
            if(questionOptionsPojos.size() > 0) {
                try {
                    // Starts at the resume index; an index at or past the list size throws
                    // IndexOutOfBoundsException, which the outer catch reports.
                    inflateQuestions(totalAttempted);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helperfunctions.open_alert_dialog(getActivity(),"Unable to parse next question",e.getLocalizedMessage());
                }

            }

        }catch (Exception e) {
            e.printStackTrace();
            Helperfunctions.open_alert_dialog(getActivity(),"Unable parse question "+totalAttempted,e.getLocalizedMessage());
        }
    }



    /**
     * Rebuilds the option rows for the question at the given index and clears the previous
     * selection; each call also makes that index the current next_count.
     */
    private void inflateQuestions(int total_attempt_new) throws JSONException
    {

        // Next was made unclickable when the previous answer went out, and a newly shown question
        // enables it again.
        next.setClickable(true);
                linear.removeAllViews();
                selected_answer_id = -1;
                current_answer_id=-1;
                current_que_id=-1;
                next_count = total_attempt_new;
        selected_answer_Text=null;


        // The displayed number is one-based: index 0 shows 1.
        county.setText(String.valueOf((total_attempt_new+1)));

        QuestionOptionsPojo pojo=questionOptionsPojos.get(total_attempt_new);

        question.setText(pojo.getTitle());
        current_answer_id=pojo.getAnswer_id();

        Log.d("current_answer_id","current_answer_id "+current_answer_id);

        current_que_id=pojo.getId();
        current_ques_text=pojo.getTitle();

        JSONArray options_array=pojo.getOptions();
        for(int j=0;j<options_array.length();j++) {
            final JSONObject opbbj = options_array.getJSONObject(j);
            Log.d("current_answer_id ","loop "+opbbj);

            final LinearLayout layout=new LinearLayout(getActivity());

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            // Row tag and id are both the option id, so the click handler and checkSelectedAnser
            // can locate a row with findViewById.
            layout.setTag(opbbj.getInt("id"));
            layout.setPadding(0,10,0,10);

            layout.setId(opbbj.getInt("id"));

            // Keeps the correct option's text for the detailed record; when no option matches, the
            // field is not updated here.
            if(opbbj.getInt("id")==current_answer_id){
                current_ans_text=opbbj.getString("option_text");
            }


            TextView write_option = new TextView(getActivity());
            write_option.setPadding(30,10, 10, 10);

            write_option.setText(alphabat.get(j) + ".");
            write_option.setTextColor(Color.parseColor("#000000"));
            write_option.setTextSize(16);



            layout.addView(write_option);



            TextView write_option_text = new TextView(getActivity());
            write_option_text.setPadding(20,10, 0, 10);

            write_option_text.setText(opbbj.getString("option_text"));
            write_option_text.setTextColor(Color.parseColor("#000000"));
            // the option text view's id is the option id offset by 1000
            write_option_text.setId(opbbj.getInt("id")+1000);
            // Tablets take the option text size from a dimension resource in pixels; other devices
            // keep the default size.
            if (getResources().getBoolean(R.bool.isTablet)) {
                write_option_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_view_text_size));

            }

            layout.addView(write_option_text);


            linear.addView(layout);

            // A tap clears the previous row's highlight by its id, stores the new id and its text,
            // then greys the new row; tapping the same row again just re-greys it.
            layout.setOnClickListener(view -> {
                if(selected_answer_id!=-1){
                    LinearLayout layout1 = linear.findViewById(selected_answer_id);
                    layout1.setBackgroundColor(0);
                }
                selected_answer_id=layout.getId();
                // Finds the text view through the id plus 1000 rule used when the row was built.
                TextView write_option_text_ = layout.findViewById(selected_answer_id+1000);
                selected_answer_Text=write_option_text_.getText().toString();

                layout.setBackgroundColor(Color.parseColor("#e7e7e7"));
            });
        }

    }

    @Override
    public void onClick(View view) {

        // Only the Next view is routed here.
        if(view.getId() == R.id.Next)
        {
            if(selected_answer_id == -1)
            {

                Toast.makeText(getActivity(), getString(R.string.please_select_any_answer), Toast.LENGTH_SHORT).show();

            }
            else {

                // Next stays disabled until inflateQuestions enables it again, so one answer is
                // not submitted twice while the delay runs.
                next.setClickable(false);
                dialog= ServiceHandler.createProgressDialog(getActivity());
                dialog.setIndeterminate(false);
                dialog.setCancelable(false);
                dialog.show();
                // Colours and records the answer before next_count moves, so the record uses the
                // current question's ids.
                checkSelectedAnser();
                // After this step next_count equals the number of questions answered, for example
                // 5 after the fifth of five.
                next_count++;

                try {
                    // The two-second delay keeps the green and red feedback visible before the
                    // request starts; onDestroy removes this pending callback.
                    handler.postDelayed(() -> {
                        // This method will be executed once the timer is over

                        try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                } else {
                                    Helperfunctions.open_alert_dialog(getActivity(),"Error in dialog","Error closing dialog");
                                }

                            // Example: with 5 questions, after the fifth next_count is 5 and 5 >=
                            // 5, so status 1 ends the quiz; after the fourth it is 4, and status 0
                            // asks for the next one.
                            if(next_count >= questionOptionsPojos.size()) {
                                submitstatus=1;

                                SubmitQuiz(1);
                            }
                            else {
                                submitstatus=0;

                                SubmitQuiz(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Helperfunctions.open_alert_dialog(getActivity(),"Error in handler -OnClick",e.getLocalizedMessage());
                        }

                    }, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                    Helperfunctions.open_alert_dialog(getActivity(),"Error in handler",e.getLocalizedMessage());
                }



            }
        }
    }

    /**
     * Turns the chosen row red and the correct row green, or turns just the chosen row green when
     * they match, then appends a record of this answer.
     */
    private void checkSelectedAnser() {
        try{
        int ans_status=0;
        // Both ids are option ids from the same options array, so equality means the correct
        // option was tapped.
        if( current_answer_id == selected_answer_id){
            LinearLayout layout = linear.findViewById(selected_answer_id);
            layout.setBackgroundColor(Color.parseColor("#DAFCD8"));
            ans_status=1;
        }
        else {
            LinearLayout layout_for_selected = linear.findViewById(selected_answer_id);
            layout_for_selected.setBackgroundColor(Color.parseColor("#FCD9D8"));

            LinearLayout layout_for_ans = linear.findViewById(current_answer_id);
            layout_for_ans.setBackgroundColor(Color.parseColor("#DAFCD8"));
            ans_status=0;
        }

            final JSONObject jsonObject=new JSONObject();
            jsonObject.put("quiz_id",quiz_id);
            jsonObject.put("question_id",current_que_id);
            // answer_id is stored as text while selected_id stays numeric.
            jsonObject.put("answer_id",""+current_answer_id);

            if(ans_status!=0){
                jsonObject.put("is_correct",1);
                jsonObject.put("is_wrong",0);
            }else {
                jsonObject.put("is_correct",0);
                jsonObject.put("is_wrong",1);
            }

            // is_skip is always "0" because Next refuses to advance without a selection.
            jsonObject.put("is_skip","0");
            jsonObject.put("selected_id",selected_answer_id);
            jsonObject.put("user_id",SessionManager.getValue(getActivity(),"userId"));
            jsonObject.put("created_date",date_created);
            array.put(jsonObject);

            jsonObject.put("question_text",current_ques_text);
            jsonObject.put("answer_text",current_ans_text);
            jsonObject.put("selected_answer_text",selected_answer_Text);
            array_withdetails.put(jsonObject);

            Log.d("PrintAnswer",array.length()+" "+array.toString()+"\n"+array_withdetails.toString());
        } catch (Exception e) {
            Helperfunctions.open_alert_dialog(getActivity(),"Error while selection",e.getLocalizedMessage());
        }


    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed submit so it does not run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }

        if(asyncCalls != null) {
            // asyncCalls holds only the latest fetch or submit task; that task is cancelled and
            // told the screen is finishing.
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }


     /**
      * Posts running totals for the quiz so far, with status 1 marking the final submission; when
      * offline it backs out of the screen without sending.
      */
     void SubmitQuiz(int status) {
         if (!ConnectionDetector.checkNetworkStatus(getActivity())) {

             getActivity().onBackPressed();

         }else {
             Log.d("DataToSub","array "+array_withdetails.toString());
             try {

                 JSONArray data=array_withdetails;
                 int tatalQue=data.length();

                 JSONObject jsonObject;
                 int wrong=0;
                 int corect=0;
                 // Counting uses the first record for each question id, so a question recorded
                 // twice counts once. Example: records for questions 7, 8, 7 with the first 7
                 // correct and 8 wrong give correct 1 and wrong 1.
                 ques_attempted.clear();

                 for(int i=0;i<data.length();i++){
                         jsonObject=data.getJSONObject(i);

                         if(ques_attempted.contains(jsonObject.getInt("question_id"))){
                             Log.d("DataToSub","inside continue");
                             continue;
                         }

                         wrong=wrong+Integer.parseInt(jsonObject.getString("is_wrong"));
                         corect=corect+Integer.parseInt(jsonObject.getString("is_correct"));
                         ques_attempted.add(jsonObject.getInt("question_id"));
                 }

                 JSONObject subObj=new JSONObject();
                 // Locale.ENGLISH keeps the yyyy-MM-dd digits and layout the same whatever the
                 // device locale.
                 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                 String datePlayed = simpleDateFormat.format(new Date());

                 subObj.put("user_id",SessionManager.getValue(getActivity(),"userId"));
                 subObj.put("quiz_id",quiz_id);
                 subObj.put("correct",corect);
                 subObj.put("wrong",wrong);
                 subObj.put("skip",0);
                 // total_question is the number of records, duplicates included.
                 subObj.put("total_question",tatalQue);
                 subObj.put("date_played",datePlayed);

                 JSONArray finalObj=new JSONArray();
                 finalObj.put(subObj);

                 List<NameValuePair> params= new ArrayList<>();
                 params.add(new BasicNameValuePair("key","YOUR_API_KEY"));
                 params.add(new BasicNameValuePair("data",finalObj.toString()));
                 params.add(new BasicNameValuePair("dbname", SessionManager.getValue(getActivity(), "dbname")));
                 params.add(new BasicNameValuePair("Is_Mobile","1"));
                 params.add(new BasicNameValuePair("dataresult", array_withdetails.toString()));
                 // Sent as text, 1 for the final submission and 0 for an intermediate one.
                 params.add(new BasicNameValuePair("status", ""+status));
                 String url= LoginActivity.BaseUrl+"question/addQuizFeedback/format/json";

                 // the key (first entry) is left out of the log
                 Log.d("DataToSub",params.subList(1, params.size()).toString());

                 asyncCalls=new AsyncCalls(params,url,getActivity(),this,ResponseCodes.SUBMITQUIZ);
                 asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

             } catch (Exception e) {
                 Helperfunctions.open_alert_dialog(getActivity(),"Error in submit",e.getLocalizedMessage());
                 e.toString();
             }

         }
    }
}
