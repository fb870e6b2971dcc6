/*
 * A chat screen that talks to a Dialogflow v2 agent and shows the exchange in a RecyclerView.
 * onCreate sets up the toolbar and the list, then initV2Chatbot loads service-account credentials,
 * opens a SessionsClient with a random session id and sends a "hi" greeting. Typed messages,
 * option buttons and event buttons each build a QueryInput and run a RequestJavaV2Task. The task
 * hands each response to callbackV2 on the main thread, which turns it into an agent MessageObj.
 * messageObjs is created lazily by whichever path adds to it first, and setDataToList rebuilds the
 * adapter after every addition. The client is closed in onDestroy.
 */
package com.belnonia.supportticket.bot;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.gax.core.FixedCredentialsProvider;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.auth.oauth2.ServiceAccountCredentials;
import com.google.cloud.dialogflow.v2.DetectIntentResponse;
import com.google.cloud.dialogflow.v2.EventInput;
import com.google.cloud.dialogflow.v2.Intent;
import com.google.cloud.dialogflow.v2.QueryInput;
import com.google.cloud.dialogflow.v2.SessionName;
import com.google.cloud.dialogflow.v2.SessionsClient;
import com.google.cloud.dialogflow.v2.SessionsSettings;
import com.google.cloud.dialogflow.v2.TextInput;
import com.google.protobuf.Value;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivityBot extends AppCompatActivity implements ChatApdater.sendQuery {

    private static final String TAG = "MainActivity";
    private static final int PERMISSION_REQUEST_AUDIO = 0;

    RecyclerView recy_view;
    EditText msg_edit;
    ImageView send_btn;

    String User_name;
    List<MessageObj> messageObjs;

    /**
     * Both are set only in initV2Chatbot. If setup fails they stay null: each task's request then
     * throws inside doInBackground, returns null, and callbackV2 adds nothing.
     */
    SessionsClient sessionsClient;
    SessionName session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_chat_layout);

        // Uses the same file and key that ChatApdater reads for the user name shown on user
        // messages.
        SharedPreferences MyPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        User_name = MyPrefs.getString("username", null);

        // Must run after setContentView, because it looks up the toolbar in the inflated layout.
        setSupport();

        recy_view = findViewById(R.id.recy_view);

        send_btn = findViewById(R.id.send_btn);
        msg_edit = findViewById(R.id.msg_edit);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivityBot.this);
        recy_view.setLayoutManager(linearLayoutManager);

        // Runs after recy_view is set up, because the greeting's reply is rendered through
        // setDataToList.
        initV2Chatbot();

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first. An empty field still adds a message and sends a
                // query.
                sendMessage(msg_edit.getText().toString().trim());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (sessionsClient != null) {
            // Releases the client's connections. It is null only when initV2Chatbot failed.
            sessionsClient.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow acts like Back. Every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        TextView textView = toolbar.findViewById(R.id.txt);
        DataBaseHelper.setDateNameToToolbar(toolbar, User_name);
        boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);

        textView.setVisibility(View.VISIBLE);
        // Both branches show the same title. On tablets the size also comes from a dimension
        // resource in raw pixels.
        if (isTablet) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
            textView.setText("Example Support");
        } else {
            textView.setText("Example Support");
        }

        // An empty activity title stops the action bar from drawing its own title over the
        // toolbar's text view.
        this.setTitle("");
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }


    private void sendMessage(String msg) {
        // Created lazily, because either the first typed message or the greeting's reply may
        // arrive first.
        if(messageObjs == null) {
            messageObjs = new ArrayList<>();
        }
        MessageObj messageObj = new MessageObj();
        messageObj.setAgent(false);
        messageObj.setPayload(false);

        messageObj.setEmp_id(1);
        messageObj.setUser_id(1);
        messageObj.setId(-1);

        // Two newlines are added for display and removed again by trim in ChatApdater. The query
        // itself uses the untrimmed msg.
        messageObj.setMessageString(msg + "\n\n");
        messageObjs.add(messageObj);

        // The user's message is shown before the request starts, so it always appears above the
        // reply.
        setDataToList();

        QueryInput input = QueryInput.newBuilder().
                setText(TextInput.newBuilder().setText(msg).setLanguageCode("en"))
                .build();
        new RequestJavaV2Task(MainActivityBot.this, session, sessionsClient, input,msg).execute();
        // Clearing the field here does not affect the request, which already holds its own
        // QueryInput.
        msg_edit.setText(null);
    }

    @Override
    public void onPayloadSelection(String query, String eventName) {
        Log.d("setQuery", "" + query);
        // QueryInput holds one kind of input, so setEvent replaces the text. The request carries
        // the event named eventName.
        QueryInput input = QueryInput.newBuilder().
                setText(TextInput.newBuilder().setText(query).setLanguageCode("en"))
                .setEvent(EventInput.newBuilder().setName(eventName).setLanguageCode("en"))
                .build();

        new RequestJavaV2Task(MainActivityBot.this, session, sessionsClient, input,query).execute();
    }

    @Override
    public void returnTomeny(String string) {
        // An option button's text is handled exactly like typed input: shown as a user message and
        // sent as a text query.
        sendMessage(string);
    }

    private void initV2Chatbot() {
        try {
            GoogleCredentials credentials;
            // try-with-resources closes the raw resource stream once the credentials are parsed.
            try (InputStream stream = this.getResources().openRawResource(R.raw.c_s2)) {
                credentials = GoogleCredentials.fromStream(stream);
            }
            // The cast needs the resource to be a service-account key. Any other credential type
            // throws, and the catch below handles it.
            String projectId = ((ServiceAccountCredentials) credentials).getProjectId();

            Log.d("botRes", "projectId " + projectId);

            SessionsSettings.Builder settingsBuilder = SessionsSettings.newBuilder();
            SessionsSettings sessionsSettings = settingsBuilder.setCredentialsProvider(FixedCredentialsProvider.create(credentials)).build();
            sessionsClient = SessionsClient.create(sessionsSettings);
            // A new random session id per activity instance, so each screen opening starts a new
            // agent conversation.
            session = SessionName.of(projectId, UUID.randomUUID().toString());

            Log.d("botRes", "session " + session.toString());

            // The greeting is sent as a text query but is not added to the list, so only the
            // agent's reply appears.
            QueryInput input = QueryInput.newBuilder()
                    .setText(TextInput.newBuilder().setText("hi").setLanguageCode("en"))
                    .build();
            new RequestJavaV2Task(MainActivityBot.this, session, sessionsClient, input,"hi").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called on the main thread from RequestJavaV2Task.onPostExecute. A null response from a
     * failed request leaves the list unchanged.
     */
    public void callbackV2(DetectIntentResponse response) {
        if(messageObjs == null) {
            messageObjs = new ArrayList<>();
        }
        if (response != null) {
            Log.d("botRes", "response " + response);
            List<Intent.Message> queryResult = response.getQueryResult().getFulfillmentMessagesList();
            StringBuilder stringBuilder = new StringBuilder();
            Intent.Message payloadMessage = null;

            // Only the first alternative of each text message is kept, and if several messages
            // carry a payload the last one wins. Example: text messages "Hello" and "Pick one"
            // become "Hello\n\nPick one\n\n", plus the "\n" added below.
            for (int i = 0; i < queryResult.size(); i++) {
                if (queryResult.get(i).hasPayload()) {
                    payloadMessage = queryResult.get(i);
                } else {
                    Intent.Message message = queryResult.get(i);
                    if (message.hasText() && message.getText().getTextCount() > 0) {
                        stringBuilder.append(message.getText().getText(0) + "\n\n");
                    }
                }
            }

            MessageObj messageObj = new MessageObj();
            messageObj.setAgent(true);
            messageObj.setPayload(false);

            messageObj.setEmp_id(1);
            messageObj.setUser_id(1);
            messageObj.setId(-1);

            messageObj.setMessageString(stringBuilder + "\n");

            if (payloadMessage != null) {
                // Each payload field holds a nested list; its first entry carries the button values
                Map<String, Value> payload = payloadMessage.getPayload().getFieldsMap();
                // Each payload field overwrites ls, so with several fields the one iterated last
                // decides the buttons.
                for (Map.Entry<String, Value> map : payload.entrySet()) {
                    Value t = map.getValue();
                    // Path read: field value, then its list's first element, then that element's
                    // list. Each resulting value is a struct that setPayLoadView reads for
                    // "title", "event" and "options".
                    List<Value> ls = t.getListValue().getValuesList().get(0).getListValue().getValuesList();

                    messageObj.setPayload(true);
                    messageObj.setLs(ls);
                }
            }

            messageObjs.add(messageObj);
            setDataToList();
        }
    }

    private void setDataToList() {

        if(messageObjs == null) {
            return;
        }
        // A new adapter is built on every update, which rebinds all rows instead of notifying a
        // change.
        ChatApdater chatApdater = new ChatApdater(MainActivityBot.this, messageObjs, MainActivityBot.this);

        recy_view.setAdapter(chatApdater);

        // Scrolls to the newest message, the one just appended.
        recy_view.scrollToPosition(messageObjs.size() - 1);
    }

}
