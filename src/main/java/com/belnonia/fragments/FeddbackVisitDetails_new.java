/*
 * Shows the details of one recorded visit, read from the Workoder_today row whose work_id equals
 * the "id" extra of the hosting activity's intent. onCreateView reads that id and two integer
 * flags from the "MyPrefs" preferences, then initView binds the views and calls feedData. feedData
 * fills fixed views from the row's columns, parses two JSON columns and passes one of them to
 * addViewOld depending on is_lotus. addViewOld sends known keys to addDataTolayout or
 * addDataTolayoutnew, which append title-and-text blocks to the lay container; feedData then
 * appends an accompanied-by block resolved through getMrNameById. The flags must be read before
 * initView, because feedData and the helpers depend on them.
 */
package com.belnonia.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.Melvero.SessionManager;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeddbackVisitDetails_new extends Fragment {

    String id;
    TextView query, query_remark;
    String query_heading, query_text;

    TextView other_notes, callObjective, callObjectiveRemark, callObjectivetxt1, callObjectivetxt2;
    LinearLayout lay, query_lin, lesslay;
    TextView lesscallreason;

    TextView check_in_time, check_out_time;
    /**
     * Both flags default to 0 when missing; is_lotus == 1 picks the feedback JSON as the source,
     * hides the call objective views and changes the Promoted format, while outlet_option == 1
     * allows the query section to be shown.
     */
    int is_lotus, outlet_option;
    int color;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; an instance
     * created this way keeps color at 0.
     */
    public FeddbackVisitDetails_new() {
    }

    public FeddbackVisitDetails_new(int color) {
        this.color = color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.feedback_data, container, false);
        // If there are no extras, id stays null, and String.valueOf then binds the text "null" as
        // the work_id parameter.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
        }
        // The flags are read here, before initView, because initView calls feedData, which
        // branches on them.
        SharedPreferences sp = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        is_lotus = sp.getInt("is_lotus", 0);
        outlet_option = sp.getInt("outlet_option", 0);
        initView(view);
        return view;
    }

    private void initView(View view) {
        other_notes = view.findViewById(R.id.other_notes);
        callObjective = view.findViewById(R.id.callObjective);
        callObjectivetxt2 = view.findViewById(R.id.callObjectivetxt2);
        callObjectivetxt1 = view.findViewById(R.id.callObjectivetxt1);
        callObjectiveRemark = view.findViewById(R.id.callObjectiveRemark);
        lay = view.findViewById(R.id.lin);
        lesslay = view.findViewById(R.id.lesslay);
        lesscallreason = view.findViewById(R.id.lesscallreason);
        query_lin = view.findViewById(R.id.query_lin);
        query = view.findViewById(R.id.query);
        query_remark = view.findViewById(R.id.query_remark);

        check_in_time = view.findViewById(R.id.check_in_time);
        check_out_time = view.findViewById(R.id.check_out_time);
        feedData();

        // This runs after feedData has already set texts on these views, so for lotus accounts the
        // values are filled in but hidden.
        if (is_lotus == 1) {
            callObjective.setVisibility(View.GONE);
            callObjectivetxt1.setVisibility(View.GONE);
            callObjectivetxt2.setVisibility(View.GONE);
            callObjectiveRemark.setVisibility(View.GONE);
        }
    }

    void feedData() {
        // Text in the added views is size 25 when the isTablet resource is true and 18 otherwise;
        // both helper methods repeat the same choice.
        int textViewSize = 18;
        if (getResources().getBoolean(R.bool.isTablet)) {
            textViewSize = 25;
        } else {
            textViewSize = 18;
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
        String accompaniedby = "0";
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        // IFNULL turns a null accompaniedby into 0, which the later check treats as nobody having
        // accompanied the visit.
        String select = "SELECT query_heading,query_text,call_objective_remark,call_objective,close_visit_data,feddback_json,less_reason,is_lessreason_skipped,IFNULL(accompaniedby,0) as acomp,checkin_time,checkout_time FROM Workoder_today wo WHERE wo.work_id = ?";

        Log.d("unameeee", select);
        Cursor c = sqLiteDatabase.rawQuery(select, new String[]{String.valueOf(id)});
        if (c.moveToFirst()) {
            JSONObject closeVisitJson = null;
            JSONObject feddbackJson = null;

            // Each matching row writes to the same views and JSON variables, so when several rows
            // match, the last row's values stay on screen.
            do {
                String less_reason;
                String less_reason_skipped;
                String closeVisitData = c.getString(c.getColumnIndex("close_visit_data"));
                String feddback_json = c.getString(c.getColumnIndex("feddback_json"));
                String check_in_date = c.getString(c.getColumnIndex("checkin_time"));
                String check_out_date = c.getString(c.getColumnIndex("checkout_time"));

                check_in_time.setText(Utils.ReformateDate(check_in_date, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                check_out_time.setText(Utils.ReformateDate(check_out_date, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));

                try {
                    Log.d("NewFeed", "NewFeed " + feddback_json);
                    // A feedback JSON that fails to parse is only logged; feddbackJson keeps its
                    // earlier value, which is null on the first row, and the rest of the row is
                    // still processed.
                    feddbackJson = new JSONObject(feddback_json);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // If close_visit_data fails to parse, the exception skips every column read
                    // below it for this row, so the less-reason, objective and query views keep
                    // their layout defaults.
                    closeVisitJson = new JSONObject(closeVisitData);
                    Log.d("promoGG", closeVisitJson.toString());
                    less_reason = c.getString(c.getColumnIndex("less_reason"));
                    less_reason_skipped = c.getString(c.getColumnIndex("is_lessreason_skipped"));
                    accompaniedby = c.getString(c.getColumnIndex("acomp"));

                    String objectiveRemak = c.getString(c
                            .getColumnIndex("call_objective_remark"));
                    String objective = c.getString(c
                            .getColumnIndex("call_objective"));

                    query_heading = c.getString(c.getColumnIndex("query_heading"));
                    query_text = c.getString(c.getColumnIndex("query_text"));

                    // The less-call reason is shown only when it is not marked as skipped with "1"
                    // and is non-empty; in any other case lesslay keeps its layout visibility.
                    if (less_reason_skipped != null && less_reason_skipped.equalsIgnoreCase("1")) {

                    } else if (less_reason != null && !less_reason.equalsIgnoreCase("")) {
                        lesscallreason.setText(less_reason);
                        lesslay.setVisibility(View.VISIBLE);
                    }
                    // A null or empty remark or objective is shown as "NA" rather than left blank.
                    if (objectiveRemak == null || objectiveRemak.equalsIgnoreCase("")) {
                        callObjectiveRemark.setText("NA");
                    } else {
                        callObjectiveRemark.setText(objectiveRemak);
                    }
                    if (objective == null || objective.equalsIgnoreCase("")) {
                        callObjective.setText("NA");
                    } else {
                        callObjective.setText(objective);
                    }
                    // The query section has three cases: a non-empty heading with outlet_option 1
                    // makes it visible with the heading and text, a non-empty heading with any
                    // other option leaves it untouched, and an empty heading hides it.
                    if (query_heading != null && !query_heading.equalsIgnoreCase("")) {
                        if (outlet_option == 1) {
                            try {
                                query_lin.setVisibility(View.VISIBLE);
                                query.setText("" + query_heading);
                                query_remark.setText("" + query_text);

                            } catch (Exception e) {

                            }
                        }
                    } else {
                        query_lin.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
            // The cursor and database are closed before a second readable handle is opened for the
            // name lookup below.
            c.close();
            sqLiteDatabase.close();

            SQLiteDatabase sqLiteDatabase1 = dataBaseHelper.getReadableDatabase();

            // lotus accounts show the feedback json, others the close visit data
            if (is_lotus == 1) {
                // If the chosen JSON is still null, the keys call inside addViewOld throws within
                // its try block, so no product blocks are added.
                addViewOld(feddbackJson);
            } else {
                addViewOld(closeVisitJson);
            }

            String accompaniedbyName = "0";
            // The lookup runs only for a value other than "0"; getMrNameById itself returns "0"
            // when no names are found, and that value is later shown as "NA".
            if (accompaniedby != null && !accompaniedby.equalsIgnoreCase("0")) {
                accompaniedbyName = getMrNameById(accompaniedby, sqLiteDatabase1);
            }

            // The accompanied-by header and value are added after the product blocks, so they
            // always end the list in lay.
            TextView htext = new TextView(getActivity());
            htext.setText(R.string.accompanied_by);
            htext.setTextSize(textViewSize);
            htext.setTextColor(getResources().getColor(
                    R.color.light_grey_text));
            lay.addView(htext);
            // Accompanying names
            TextView ptext = new TextView(getActivity());
            if (!accompaniedbyName.equalsIgnoreCase("0")) {
                ptext.setText(accompaniedbyName);
            } else {
                ptext.setText("NA");
            }
            ptext.setTextSize(textViewSize);

            lay.addView(ptext);


        } else {
            // When no row matches, nothing is added to lay and only a short toast is shown.
            c.close();
            sqLiteDatabase.close();
            Toast.makeText(getActivity(), getString(R.string.data_not_aval_for_visits), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies every top-level key of the JSON into a map as a string value, sending any "Other
     * Notes" key, matched without case, to its own view. A HashMap does not keep insertion order,
     * so the order of the blocks in lay is not tied to the key order in the JSON. A failure
     * partway through is caught, and only the keys copied before it are rendered.
     */
    private void addViewOld(JSONObject objectD) {
        Map<String, String> map = new HashMap<>();
        try {
            Iterator iterator = objectD.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (key.equalsIgnoreCase("Other Notes")) {
                    other_notes.setText("" + objectD.get(key).toString());
                }

                if (!map.containsKey(key)) {
                    map.put(key, objectD.get(key).toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The "prescribed" array produces two blocks: the full list, and a second one filtered
            // to entries whose is_top_five flag is true.
            if (entry.getKey().equalsIgnoreCase("prescribed")) {
                addDataTolayout("Prescribed", entry, false);
                addDataTolayout("Top 5 Products", entry, true);

            }

            if (entry.getKey().equalsIgnoreCase("promo_data")) {
                addDataTolayout("Promotional Gifts", entry, false);
            }

            // Using and Targeted go through addDataTolayoutnew, which joins drug names with commas
            // and has no top-five or indication handling.
            if (entry.getKey().equalsIgnoreCase("using")) {
                addDataTolayoutnew("Using", entry, false);
            }

            if (entry.getKey().equalsIgnoreCase("targeted")) {
                addDataTolayoutnew("Targeted", entry, false);
            }
            if (entry.getKey().equalsIgnoreCase("promoted")) {
                addDataTolayout("Promoted", entry, false);
            }
        }
    }

    /**
     * Turns one JSON array string into a vertical block with a grey title line and a text line,
     * then appends it to lay. A null or empty value adds nothing, and an empty array returns
     * before any view is attached. A parse or field error is caught, and the block is still added
     * with whatever text was built before the error. For example, the title "Using" with
     * [{"drug_name":"A"},{"drug_name":"B"}] produces "A,B".
     */
    private void addDataTolayoutnew(String title, Map.Entry<String, String> entry, boolean isTopFive) {
        int textViewSize = 18;
        if (getResources().getBoolean(R.bool.isTablet)) {
            textViewSize = 25;
        } else {
            textViewSize = 18;
        }
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 5, 0, 5);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        String value = entry.getValue();
        if (value == null || value.equalsIgnoreCase("")) {

        } else {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                JSONArray pArray = new JSONArray(value);
                if (pArray.length() == 0) {
                    return;
                }
                Log.d("pArray", pArray.toString());
                for (int i = 0; i < pArray.length(); i++) {
                    JSONObject proObj = pArray.getJSONObject(i);
                    // Promotional gifts list one "name quantity" line per item and leave out items
                    // whose quantity is 0.
                    if (title.equalsIgnoreCase("Promotional Gifts")) {
                        // promotional gifts added
                        if (proObj.getInt("quantity") != 0)
                            stringBuilder.append(proObj.getString("name") + " " + proObj.getString("quantity") + "" + "\n");

                    } else {
                        // Promoted items get one line each, with the drug name followed by
                        // "remark" and the remark text.
                        if (title.equalsIgnoreCase("Promoted")) {
                            stringBuilder.append(proObj.getString("drug_name") + "     remark " + proObj
                                    .getString("remark") + "" + "\n");
                        } else {
                            // The comma is written only once the builder already has text, so the
                            // list never starts with a comma.
                            if (stringBuilder.length() == 0) {
                                stringBuilder.append(proObj.getString("drug_name"));

                            } else {
                                stringBuilder.append(",");
                                stringBuilder.append(proObj.getString("drug_name"));

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            TextView htext = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            htext.setText(title);
            htext.setTextColor(getResources().getColor(
                    R.color.light_grey_text));
            htext.setPadding(0, 2, 2, 2);
            htext.setTextSize(textViewSize);

            linearLayout.addView(htext);

            // Product list
            TextView ptext = new TextView(getActivity());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ptext.setText(stringBuilder.toString());
            ptext.setPadding(0, 2, 2, 2);
            ptext.setTextSize(textViewSize);

            linearLayout.addView(ptext);
            // Each call appends a new block to lay, so blocks stack in the order the calls are
            // made.
            lay.addView(linearLayout);
        }
    }

    /**
     * Works like addDataTolayoutnew: an empty value adds nothing, an empty array returns early,
     * and a caught error still adds the partial block. It also adds a top-five filter, a lotus
     * format for Promoted items and an optional indication suffix for prescribed items.
     */
    private void addDataTolayout(String title, Map.Entry<String, String> entry, boolean isTopFive) {
        int textViewSize = 18;
        if (getResources().getBoolean(R.bool.isTablet)) {
            textViewSize = 25;
        } else {
            textViewSize = 18;
        }
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 5, 0, 5);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        String value = entry.getValue();
        if (value == null || value.equalsIgnoreCase("")) {

        } else {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                JSONArray pArray = new JSONArray(value);
                if (pArray.length() == 0) {
                    return;
                }
                Log.d("pArray", pArray.toString());
                for (int i = 0; i < pArray.length(); i++) {
                    JSONObject proObj = pArray.getJSONObject(i);
                    // In top-five mode, only entries with is_top_five true are kept, and a comma
                    // is added only once text exists, so for A false, B true, C true the text is
                    // "B,C". An entry without that field throws, which ends the loop with the text
                    // built so far.
                    if (isTopFive) {
                        if (stringBuilder.length() == 0) {
                            if (proObj.getBoolean("is_top_five")) {
                                stringBuilder.append(proObj.getString("drug_name"));

                            }
                        } else {
                            if (proObj.getBoolean("is_top_five")) {
                                stringBuilder.append(",");
                                stringBuilder.append(proObj.getString("drug_name"));

                            }
                        }
                    } else if (title.equalsIgnoreCase("Promotional Gifts")) {
                        // promotional gifts added
                        if (proObj.getInt("quantity") != 0)
                            stringBuilder.append(proObj.getString("name") + " " + proObj.getString("quantity") + "" + "\n");

                    } else {
                        if (title.equalsIgnoreCase("Promoted")) {

                            // For lotus accounts each promoted drug takes two lines, one with the
                            // name and remark and one with the generated demand; other accounts
                            // get a single line with the name and QTY.
                            if (is_lotus == 1) {
                                stringBuilder.append(proObj.getString("drug_name") + "     Remark  " + proObj
                                        .getString("remark") + "" + "\n");
                                stringBuilder.append("  Generated Demand " + proObj.getString("generated_demand") + "" + "\n");

                            } else {
                                stringBuilder.append(proObj.getString("drug_name") + "     QTY " + proObj
                                        .getString("qty") + "" + "\n");
                            }
                        } else {
                            // A comma goes before every item after the first. When the stored
                            // indication_with_prescription value is 1 and the title is prescribed
                            // in any case, each item also ends in a newline, so two items give "A
                            // x\n,B\n" and the comma opens the second line.
                            if (stringBuilder.length() > 0)
                                stringBuilder.append(",");
                            if (SessionManager.getValueInt(getActivity(), "indication_with_prescription") == 1 && title.equalsIgnoreCase("prescribed")) {
                                if (proObj.has("indications")) {
                                    stringBuilder.append(proObj.getString("drug_name") + " " + proObj.getString("indications") + "" + "\n");
                                } else {
                                    stringBuilder.append(proObj.getString("drug_name") + "" + "\n");
                                }

                            } else
                                stringBuilder.append(proObj.getString("drug_name"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            TextView htext = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            htext.setText(title);
            htext.setTextColor(getResources().getColor(
                    R.color.light_grey_text));
            htext.setPadding(0, 2, 2, 2);
            htext.setTextSize(textViewSize);

            linearLayout.addView(htext);

            // Product list
            TextView ptext = new TextView(getActivity());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ptext.setText(stringBuilder.toString());
            ptext.setPadding(0, 2, 2, 2);
            ptext.setTextSize(textViewSize);

            linearLayout.addView(ptext);
            lay.addView(linearLayout);
        }
    }

    /**
     * Returns the usernames of the given employee ids, joined by SQLite group_concat with commas,
     * or "0" when there is no match. accompaniedby is placed directly inside the IN list, so it
     * must already be a comma-separated list of ids. The aggregate yields a single row, and its
     * value is null when nothing matches, which is why it is replaced with "0". The handle passed
     * in is not closed here.
     */
    private String getMrNameById(String accompaniedby, SQLiteDatabase sqLiteDatabase1) {
        String id = "0";
        String sel = "SELECT group_concat(username) as uname FROM all_mrs where emp_id IN(" + accompaniedby + ")";
        Cursor c1 = sqLiteDatabase1.rawQuery(sel, null);
        if (c1.moveToFirst()) {
            do {
                id = c1.getString(c1.getColumnIndex("uname"));
            } while (c1.moveToNext());
        }
        c1.close();
        if (id == null || id.equalsIgnoreCase("")) {
            id = "0";
        }
        return id;
    }
}
