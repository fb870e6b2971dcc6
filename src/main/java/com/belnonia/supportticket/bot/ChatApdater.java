/*
 * Shows the chat as a RecyclerView list, with user messages in one layout and agent replies in
 * another that can carry buttons built from protobuf payload values. getItemViewType picks the
 * layout from each message's isAgent flag, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills in the text and calls setPayLoadView for agent rows. Button clicks go
 * back to the host through the sendQuery interface: event buttons call onPayloadSelection and
 * option buttons call returnTomeny. The message list is the reference the host passes in, and the
 * adapter reads it on every bind. The user name is read once from the "MyPrefs" preferences when
 * the adapter is built.
 */
package com.belnonia.supportticket.bot;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.Struct;
import com.google.protobuf.Value;
import com.belnonia.R;

import java.util.List;
import java.util.Map;

public class ChatApdater extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType. Only TYPE_USER is tested directly, so any other
     * value gets the agent layout.
     */
    private static int TYPE_AGENT = 1;
    private static int TYPE_USER = 2;

    Activity activity;
    List<MessageObj> messageObjs;
    /**
     * The host callback that button clicks report to. MainActivityBot passes itself here.
     */
    sendQuery sendQuery;
    String User_name;

    public ChatApdater(Activity activity, List<MessageObj> messageObjs, sendQuery sendQuery) {
        this.activity = activity;
        this.messageObjs = messageObjs;
        this.sendQuery = sendQuery;

        // Reads the same preferences file and key as MainActivityBot. When no name is stored,
        // User_name is null.
        SharedPreferences MyPrefs = activity.getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        User_name = MyPrefs.getString("username", null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder type decided here must match the cast in onBindViewHolder, since both use the
        // value from getItemViewType.
        if (viewType == TYPE_USER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.my_message_layout, parent, false);
            return new NormalMessage(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.their_message, parent, false);
            return new PayloadView(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An agent message maps to TYPE_AGENT and every other message to TYPE_USER.
        if (messageObjs.get(position).isAgent)
            return TYPE_AGENT;
        else
            return TYPE_USER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Calls getItemViewType again, so the cast below matches the holder that
        // onCreateViewHolder made for this position.
        if (getItemViewType(position) == TYPE_USER) {
            NormalMessage holder1 = (NormalMessage) holder;
            // trim drops the blank lines that sendMessage and callbackV2 add to the end of each
            // message string.
            holder1.my_message_txt.setText(messageObjs.get(position).getMessageString().trim());
            holder1.name.setText(User_name);
        } else {
            PayloadView holder1 = (PayloadView) holder;
            holder1.agent_name.setText("Example Support");

            holder1.message_txt.setText(messageObjs.get(position).getMessageString().trim());
            setPayLoadView(holder1.lay_payload, position);
        }
    }

    // Builds one button per payload entry: "title" buttons fire the "event" name,
    // "options" buttons send the option text back as a message.
    private void setPayLoadView(LinearLayout lay_payload, int position) {
        // ls stays null for messages that have no payload. Rebinding still clears the old buttons
        // before this returns.
        List<Value> ls = messageObjs.get(position).getLs();

        if (lay_payload != null) {
            // Holders are reused, so old buttons are cleared before new ones are added, also for
            // a message without buttons. Without this, buttons would pile up on each rebind.
            lay_payload.removeAllViews();
        }
        if (ls == null)
            return;
        // Ids start at 1 for each bound message and go up only for title buttons. Two title
        // entries get ids 1 and 2.
        int btnId = 1;
        for (int i = 0; i < ls.size(); i++) {
            // Each list entry is read as a struct. An entry that is not a struct gives an empty
            // map and therefore no buttons.
            Map<String, Value> payloadSt = ls.get(i).getStructValue().getFieldsMap();

            // Each entry can add at most one title button (b) and at most one option button (b1),
            // because map keys are unique.
            Button b = new Button(activity);
            Button b1 = new Button(activity);

            // Map order is not fixed, so the "event" tag may be set after the title button is
            // added. This works because the tag is only read when the button is clicked.
            for (Map.Entry<String, Value> map : payloadSt.entrySet()) {
                if (map.getKey().equals("event")) {
                    Value st1 = map.getValue();
                    Map<String, Value> payload11 = st1.getStructValue().getFieldsMap();
                    for (Map.Entry<String, Value> map1 : payload11.entrySet()) {
                        if (map1.getKey().equals("name")) {
                            b.setTag(map1.getValue().getStringValue());
                        }
                    }
                }

                if (map.getKey().equals("title")) {
                    b.setId(btnId);
                    btnId = btnId + 1;
                    b.setText(map.getValue().getStringValue());

                    lay_payload.addView(b);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The event name stored in the tag is passed as both the query text
                            // and the event name.
                            sendQuery.onPayloadSelection("" + b.getTag().toString(), b.getTag().toString());
                        }
                    });
                }


                if (map.getKey().equals("options")) {
                    Value t = map.getValue();
                    // Only the first element of the options list is read. Any further options
                    // produce no buttons.
                    Log.d("Options", "Options " + t.getListValue().getValues(0).getStructValue());
                    Struct m = t.getListValue().getValues(0).getStructValue();
                    for (Map.Entry<String, Value> map1 : m.getFieldsMap().entrySet()) {

                        if (map1.getKey().equals("text")) {
                            b1.setText(map1.getValue().getStringValue());
                            b1.setTag(map1.getValue().getStringValue());

                            lay_payload.addView(b1);
                            b1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The option's text goes back as an ordinary user message
                                    // through returnTomeny.
                                    sendQuery.returnTomeny("" + b1.getTag().toString());
                                }
                            });
                        }

                    }
                }

            }
        }
    }


    @Override
    public int getItemCount() {
        // The count follows the shared list, which the host appends to before building a new
        // adapter.
        return messageObjs.size();
    }

    public static class NormalMessage extends RecyclerView.ViewHolder {

        TextView my_message_txt, name;

        public NormalMessage(@NonNull View itemView) {
            super(itemView);

            my_message_txt = itemView.findViewById(R.id.my_message_txt);
            name = itemView.findViewById(R.id.name);
        }
    }

    public static class PayloadView extends RecyclerView.ViewHolder {

        /**
         * The container that setPayLoadView fills with buttons for agent messages.
         */
        LinearLayout lay_payload;
        TextView message_txt, agent_name;

        public PayloadView(@NonNull View itemView) {
            super(itemView);

            lay_payload = itemView.findViewById(R.id.lay_payload);
            agent_name = itemView.findViewById(R.id.agent_name);
            message_txt = itemView.findViewById(R.id.message_txt);
        }
    }

    /**
     * Implemented by MainActivityBot. onPayloadSelection sends an event query, and returnTomeny
     * sends text as if the user had typed it.
     */
    interface sendQuery {
        void onPayloadSelection(String query, String eventName);

        void returnTomeny(String string);
    }

}
