/*
 * Fetches a client's recent visit records from a remote endpoint and shows each one as a card in a
 * RecyclerView. onCreateView reads the client id from the host activity's intent extras and the
 * database name from shared preferences. If the page is already visible, it calls loadData, which
 * posts the request through AsyncCalls with this fragment as the callback; setUserVisibleHint
 * starts the same load when visibility is reported later. OnTaskComplete turns the JSON response
 * into conversationToDo rows and attaches the adapter. Each row's post_call_analysis JSON is
 * expanded at bind time, with addDataTolayout adding comma-joined product-name blocks. The
 * _areLecturesLoaded flag makes sure only one request is started per fragment instance.
 */
package com.belnonia.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ApiCallInterface so that AsyncCalls can hand the server's response back to
 * OnTaskComplete.
 */
public class ViewCoversationFragment extends Fragment implements ApiCallInterface {

    /**
     * Filled in onCreateView. DrId comes from the intent extra "DR.id" and the rest from
     * "MyPrefs"; loadData sends Db_Name and DrId as request parameters.
     */
    String Db_Name, User_Id, User_Name, DrId, emp_id;
    private RecyclerView mRecyclerView;
    ImageView cloud;
    /**
     * Kept in a field so onDestroy can cancel a request that is still running.
     */
    AsyncCalls asyncCalls;
    String date_for_database_rem;
    int color;
    public ViewCoversationFragment() {
        // Required empty public constructor
    }
    public ViewCoversationFragment(int color) {
        this.color = color;
    }
    /**
     * Set right after the first loadData call, whether from onCreateView or from
     * setUserVisibleHint, so the two entry points never both fire a request.
     */
    boolean _areLecturesLoaded = false;
    /**
     * Rows are appended by OnTaskComplete and never cleared. The adapter holds this same list
     * object rather than a copy.
     */
    ArrayList<conversationToDo> convToDo = new ArrayList<>();
    ListView lst;

    /**
     * Outlives the view because of setRetainInstance, so a recreated view can be given the
     * existing rows without a new request.
     */
    private MyRecyclerAdapter_open adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycler_for_convresation, container, false);
        // A retained fragment keeps adapter, convToDo and _areLecturesLoaded across activity
        // recreation, which is what makes the reattach below and the one-time load work.
        setRetainInstance(true);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.cardList);
        cloud = (ImageView) rootView.findViewById(R.id.cloud);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only non-null after an earlier successful response. Reattaching it here replaces a
        // reload when the view is rebuilt.
        if (adapter != null) {
            mRecyclerView.setAdapter(adapter);
            cloud.setVisibility(View.GONE);
        }
        Intent i = getActivity().getIntent();
        Bundle extra = i.getExtras();
        // Without extras, DrId keeps its previous value, which is null on first creation, and that
        // value is sent as client_id.
        if (extra != null) {
            DrId = extra.getString("DR.id");
        }
        Log.d("Dr id", DrId + "");
        SharedPreferences nsp = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Db_Name = nsp.getString("dbname", null);
        User_Id = nsp.getString("userId", null);
        User_Name = nsp.getString("username", null);
        emp_id = nsp.getString("empID", null);
        // In a ViewPager, off-screen pages report a false hint here, so their load waits for
        // setUserVisibleHint; a fragment outside a pager reports true and loads at once.
        if (getUserVisibleHint() && !_areLecturesLoaded) {
            loadData();
            _areLecturesLoaded = true;
        }
        return rootView;
    }

    /**
     * Expects JSON text with "numResults" and a "results" array; responseCode is not checked. When
     * numResults is 0 or missing, nothing on screen changes. For example,
     * {"numResults":2,"results":[…]} appends two rows and then sets the adapter. Any exception is
     * caught and printed.
     */
    @Override
    public void OnTaskComplete(String result, int responseCode) {
        try {
            JSONObject responseObject = new JSONObject(result);
            int numResults = responseObject.getInt("numResults");
            if (numResults > 0) {
                JSONArray jsonArray = responseObject.getJSONArray("results");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jb1 = jsonArray.getJSONObject(j);
                    String post_call_analysis = jb1.getString("post_call_analysis");
                    // Every key read here must exist in each result, or getString throws. The loop
                    // then stops, rows already added stay in convToDo, and the adapter-setting
                    // block below is skipped. conver_text and admin_note are set to empty, while
                    // color and id are set to "0".
                    conversationToDo conv = new conversationToDo("", "0", jb1.getString("start_date"), "0", "", jb1.getString("objective_name"), jb1.getString("objective_remark"), post_call_analysis, jb1.getString("empnames"), jb1.getString("accompaniedby"));
                    convToDo.add(conv);
                }
                Log.d("conversaSize", "SIZE " + convToDo.size());
                // Because numResults was positive, the else branch is reached only if the
                // "results" array itself was empty.
                if (convToDo.size() > 0) {
                    Log.d("admin", "admin  size" + convToDo.size());
                    // A new adapter is built over the shared list each time, so it shows every row
                    // collected so far.
                    adapter = new MyRecyclerAdapter_open(getActivity(), convToDo);
                    mRecyclerView.setAdapter(adapter);
                    cloud.setVisibility(View.GONE);
                } else {
                    cloud.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds conversationToDo rows to card views. The context argument is not stored, and the list
     * reference is used directly.
     */
    public class MyRecyclerAdapter_open extends
            RecyclerView.Adapter<MyRecyclerAdapter_open.CustomViewHolder> {
        ArrayList<conversationToDo> arrayList;

        /**
         * Caches the card's views. lin is an empty container that onBindViewHolder refills with
         * product blocks.
         */
        public class CustomViewHolder extends RecyclerView.ViewHolder {
            TextView text,lesscallreason,name,other_notes,remHard,date,remHardobj;
            TextView callObjective,accompaniedBy,callObjectiveRemark;
            LinearLayout color,lin;
            public CustomViewHolder(View view) {
                super(view);
                view.setClickable(true);
                this.text = (TextView) view.findViewById(R.id.text);
                this.accompaniedBy = view.findViewById(R.id.accompaniedBy);
                this.name = view.findViewById(R.id.ename);
                this.remHardobj = view.findViewById(R.id.remHardobj);
                this.callObjective = view.findViewById(R.id.callObjective);
                this.remHard = view.findViewById(R.id.remHard);
                this.callObjectiveRemark = view.findViewById(R.id.callObjectiveRemark);
                this.other_notes = view.findViewById(R.id.other_notes);
                this.date = view.findViewById(R.id.date);
                this.color = (LinearLayout) view.findViewById(R.id.color);
                this.lin = (LinearLayout) view.findViewById(R.id.lin);
            }
        }

        public MyRecyclerAdapter_open(Context context,
                                 ArrayList<conversationToDo> rankList) {
            this.arrayList = rankList;
        }

        @Override
        public int getItemCount() {
            // A null list is shown as zero rows.
            return (null != arrayList ? arrayList.size() : 0);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
            try {
                if (arrayList.get(i).getColor().equals("0")) {
                }
            } catch (Exception e) {
            }
            // start_date is read as year-month-day and shown as day, three-letter month, comma,
            // year. parse(String) reads from the start of the text, so a trailing time part is
            // ignored. On a ParseException, the date view keeps whatever text it had.
            SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM,yyyy", Locale.ENGLISH);
            try {
                String reformattedStr = myFormat.format(fromUser.parse(arrayList.get(i).getDate()));
                customViewHolder.date.setText(reformattedStr);


            } catch (ParseException e) {
                e.printStackTrace();
            }

            // post_call_analysis must be a JSON object containing "Other Notes". Otherwise
            // getString throws and the objective, product blocks, name and accompanied-by fields
            // are left empty for this row.
            customViewHolder.lin.removeAllViews();
            customViewHolder.other_notes.setText("");
            customViewHolder.callObjective.setText("");
            customViewHolder.callObjectiveRemark.setText("");
            customViewHolder.name.setText("");
            customViewHolder.accompaniedBy.setText("");
            // Despite its name, this holds the post_call_analysis JSON text rather than a date.
            // The clearing of lin above is needed because addDataTolayout only appends, so a
            // recycled holder would otherwise stack blocks from earlier rows.
            String date = arrayList.get(i).getPost_call_analysis();
            try {
                Log.d("dataPost", date);

                JSONObject jb=new JSONObject(date);

                String notes =jb.getString("Other Notes");
                customViewHolder.other_notes.setText(notes);
                customViewHolder.callObjective.setText(arrayList.get(i).getCall_objective());
                customViewHolder.callObjectiveRemark.setText(arrayList.get(i).getCall_objective_remark());
                // Copies every top-level key to its value's toString(). An array value such as
                // "prescribed" becomes its JSON text, which addDataTolayout parses again.
                Map<String,String> map = new HashMap();
                try {
                    Iterator iterator = jb.keys();
                    while(iterator.hasNext()){
                        String key = (String) iterator.next();
                        if(!(map.containsKey(key))){
                            String value = jb.get(key).toString();
                            map.put(key, value);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Kept as two separate passes so the promoted block is always added before the
                // prescribed blocks, whatever order the HashMap iterates in. Key matching ignores
                // case.
                for (Map.Entry<String,String> entry : map.entrySet()){
                    if (entry.getKey().equalsIgnoreCase("promoted")) {
                        addDataTolayout("Promoted Products", entry,false,"",customViewHolder.lin);
                    }
                }
                // The same prescribed array is rendered twice: first every drug name, then only
                // the entries whose is_top_five is true.
                for (Map.Entry<String,String> entry1 : map.entrySet()){
                    if (entry1.getKey().equalsIgnoreCase("prescribed")) {
                        addDataTolayout("Prescribing Products", entry1,false,"",customViewHolder.lin);
                        addDataTolayout("Top 5 Products", entry1,true,"",customViewHolder.lin);
                    }
                }
                Log.d("empName",arrayList.get(i).getEmpname());
                // Name and accompanied-by are filled only when everything above succeeded;
                // otherwise they keep the empty text set before the try.
                customViewHolder.name.setText(arrayList.get(i).getEmpname());
                customViewHolder.accompaniedBy.setText(arrayList.get(i).getAccompanied_by());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
            // Inflating with a null parent drops the XML root's layout params, so width and height
            // are set explicitly on the next line.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_for_conversation, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new CustomViewHolder(view);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads once per instance, on the first time the page is reported visible with its view
        // created. Later visibility changes reuse the list already built.
        if (isVisibleToUser && !_areLecturesLoaded && getView() != null) {

            loadData();
            _areLecturesLoaded = true;
        }
    }

    /**
     * Row model for one visit. The five-argument constructor leaves call_objective,
     * call_objective_remark, post_call_analysis, empname and accompanied_by null; OnTaskComplete
     * uses the ten-argument one.
     */
    class conversationToDo {
        String conver_text, color, date, admin_note, id, call_objective, call_objective_remark, post_call_analysis, empname, accompanied_by;

        public String getAdmin_note() {
            return admin_note;
        }

        public void setAdmin_note(String admin_note) {
            this.admin_note = admin_note;
        }

        public conversationToDo(String conver_text, String color, String date, String id, String admin_note) {
            this.conver_text = conver_text;
            this.color = color;
            this.date = date;
            this.id = id;
            this.admin_note = admin_note;
        }

        public String getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getConver_text() {
            return conver_text;
        }

        public void setConver_text(String conver_text) {
            this.conver_text = conver_text;
        }

        public String getColor() {
            return color;
        }

        public String getEmpname() {
            return empname;
        }

        public void setEmpname(String empname) {
            this.empname = empname;
        }

        public String getCall_objective() {
            return call_objective;
        }

        public void setCall_objective(String call_objective) {
            this.call_objective = call_objective;
        }

        public String getCall_objective_remark() {
            return call_objective_remark;
        }

        public void setCall_objective_remark(String call_objective_remark) {
            this.call_objective_remark = call_objective_remark;
        }

        public String getPost_call_analysis() {
            return post_call_analysis;
        }

        public void setPost_call_analysis(String post_call_analysis) {
            this.post_call_analysis = post_call_analysis;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getAccompanied_by() {
            return accompanied_by;
        }

        public void setAccompanied_by(String accompanied_by) {
            this.accompanied_by = accompanied_by;
        }

        public conversationToDo(String conver_text,String color,String date,String id,String admin_note,String call_objective,String call_objective_remark,String post_call_analysis,String empname,String accompanied_by){
            this.conver_text = conver_text;
            this.color = color;
            this.date = date;
            this.id = id;
            this.admin_note = admin_note;
            this.call_objective = call_objective;
            this.call_objective_remark = call_objective_remark;
            this.post_call_analysis = post_call_analysis;
            this.empname = empname;
            this.accompanied_by = accompanied_by;
        }
    }

    /**
     * Posts dbname, client_id and key to the lastfivevisits endpoint under LoginActivity.BaseUrl,
     * tagged with ResponseCodes.FETCH_ENTITELMENT. Each call creates a new AsyncCalls and
     * overwrites the field that onDestroy cancels.
     */
    private void loadData() {
        String regid_url = LoginActivity.BaseUrl + "setting/lastfivevisits/format/json";

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", Db_Name));
        nameValuePairs.add(new BasicNameValuePair("client_id", DrId));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        asyncCalls = new AsyncCalls(nameValuePairs, regid_url, getActivity(),
                ViewCoversationFragment.this, ResponseCodes.FETCH_ENTITELMENT);
        // From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside
        // other AsyncTasks instead of queuing on the serial default executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncCalls.execute();
        }
    }

    /**
     * Appends a heading and a comma-joined list of drug_name values to lin. It adds nothing when
     * the value is null, empty or an empty JSON array. A value that fails to parse, or an element
     * missing a key, still adds the heading with whatever names were gathered. For example,
     * [{"drug_name":"A","is_top_five":true},{"drug_name":"B","is_top_five":false}] gives "A,B"
     * when checkbox is false and "A" when it is true.
     */
    private void addDataTolayout(String s, Map.Entry<String, String> entry, boolean checkbox, String color,LinearLayout lin) {
        int fontSize = 18;
        final Resources resources = getResources();
        // setTextSize(float) takes sp, so both the heading and the list are drawn at 25sp on
        // tablets and 18sp otherwise.
        final boolean isTablet = resources.getBoolean(R.bool.isTablet);
        if (isTablet) {
            fontSize = 25;
        } else {
            fontSize = 18;
        }

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, 10);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutparams);

        String str = entry.getValue();

        if (str == null || str.equalsIgnoreCase("")) return;

        StringBuilder prescribed = new StringBuilder();
        try {

            JSONArray jaSelected = new JSONArray(str);
            if (jaSelected.length() == 0) return;

            for (int l = 0; l < jaSelected.length(); l++) {
                JSONObject jb = jaSelected.getJSONObject(l);

                if (checkbox) {
                    // A comma is added only once something is already in the builder, so entries
                    // skipped at the start in top-five mode never produce a leading comma.
                    if (prescribed.length() == 0) {
                        // If no entry is top-five, the heading is still added with an empty list
                        // line.
                        if (jb.getBoolean("is_top_five")) {
                            prescribed.append(jb.getString("drug_name"));
                        }
                    } else {
                        if (jb.getBoolean("is_top_five")) {
                            prescribed.append(",");
                            prescribed.append(jb.getString("drug_name"));
                        }
                    }
                } else {
                    if (prescribed.length() == 0) {
                        prescribed.append(jb.getString("drug_name"));
                    } else {
                        prescribed.append(",");
                        prescribed.append(jb.getString("drug_name"));
                    }
                }


            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        final TextView textboxview = new TextView(getActivity());

        LinearLayout.LayoutParams paramsWrapContent = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textboxview.setText(s);
        textboxview.setTextColor(getResources().getColor(R.color.drawer_header_text1));
        textboxview.setPadding(0, 2, 2, 2);
        textboxview.setTextSize(fontSize);
        layout.addView(textboxview);

        final TextView textboxviewResult = new TextView(getActivity());

        LinearLayout.LayoutParams paramsResult = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textboxviewResult.setText(prescribed.toString());
        textboxviewResult.setPadding(0, 2, 2, 2);
        textboxviewResult.setTextSize(fontSize);
        layout.addView(textboxviewResult);


        lin.addView(layout);
    }

    /**
     * cancel(true) interrupts a running request before onActivityFinish is called on the same
     * AsyncCalls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
}
