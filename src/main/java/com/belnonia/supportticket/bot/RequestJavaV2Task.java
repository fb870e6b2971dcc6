/*
 * Sends one Dialogflow detectIntent request off the main thread and hands the response to
 * MainActivityBot.callbackV2 on the main thread. It is created and executed once per query.
 */
package com.belnonia.supportticket.bot;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.cloud.dialogflow.v2.DetectIntentRequest;
import com.google.cloud.dialogflow.v2.DetectIntentResponse;
import com.google.cloud.dialogflow.v2.QueryInput;
import com.google.cloud.dialogflow.v2.SessionName;
import com.google.cloud.dialogflow.v2.SessionsClient;

public class RequestJavaV2Task extends AsyncTask<Void, Void, DetectIntentResponse> {
    Activity activity;
    private SessionsClient sessionsClient;
    private SessionName session;
    private QueryInput queryInput;
    String txt;

    RequestJavaV2Task(Activity activity, SessionName sessionName, SessionsClient sessionsClient, QueryInput queryInput,String txt) {
        this.activity = activity;
        this.session = sessionName;
        this.sessionsClient = sessionsClient;
        this.queryInput = queryInput;
        this.txt = txt;
    }
    /**
     * Builds the request from the session path and the prepared input. Any exception, including a
     * null client or session, is logged and turns into a null result.
     */
    @Override
    protected DetectIntentResponse doInBackground(Void... voids) {
        try {
            DetectIntentRequest detectIntentRequest =
                    DetectIntentRequest.newBuilder()
                            .setSession(session.toString())
                            .setQueryInput(queryInput)
                            .build();
            return sessionsClient.detectIntent(detectIntentRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the main thread. The cast requires the activity passed in to be a MainActivityBot.
     */
    @Override
    protected void onPostExecute(DetectIntentResponse v2response) {
        ((MainActivityBot) activity).callbackV2(v2response);
    }
}
