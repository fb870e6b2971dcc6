/*
 * Shows a year picker and a grid of months for the chosen year, each month split into a first half
 * (days up to 15) and a second half, with expense totals, approved and claimed amounts and a
 * status icon per half. Choosing a year sets the shared month calendar, loads that year's
 * expense_submit rows into a map, and builds one list entry per month from the newest month back
 * to January. The grid adapter runs SQLite queries for each row it draws through getCountt and
 * decodes the comma separated result by position. Tapping a half opens a summary fragment for that
 * month, half and year.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * View state lives in fields that the spinner listener refills on each selection: arrayList is
 * always replaced, hashMap only when rows come back.
 */
public class expense_halfs extends Fragment {

    /**
     * Used as a moving cursor. The spinner listener sets its year and month, then getData steps it
     * back one month per entry, leaving it in December of the previous year. It must therefore be
     * set again before every getData call.
     */
    private Calendar month;
    /**
     * currMonth is the 1-based month with no leading zero (format "M"), e.g. "6" for June;
     * curryear is four digits. Both are compared with the spinner choice to decide how many months
     * to list.
     */
    private String currMonth, curryear;
    private RecyclerView mRecyclerView;
    /**
     * Grid entries, newest month first; each carries the zero-based Calendar month index, not the
     * 1-based number.
     */
    private ArrayList<ToDo> arrayList;
    private String[] year_list;
    private Spinner yearSPN;
    private myExpense_Adapter exp_adp;
    /**
     * Keyed by half, month and year joined as decimal text, e.g. half 1, month 3, year 2017 gives
     * "132017".
     */
    private HashMap<String, TodoEx> hashMap;
    GridView gridView;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts at the current date; the listener later overwrites only its year and month.
        month = Calendar.getInstance();
        year_list = Utils.getYearArray();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout holds both a RecyclerView and a GridView; only the grid gets data here.
        View view = inflater.inflate(R.layout.recycler_for_expense, container, false);
        curryear = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        currMonth = new SimpleDateFormat("M", Locale.ENGLISH).format(new Date());
        gridView = (GridView) view.findViewById(R.id.grid_view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.layinner1);
        // The inner layout holding the year spinner is shown, and the submit button is hidden;
        // nothing in this fragment handles it.
        linearLayout.setVisibility(View.VISIBLE);
        yearSPN = (Spinner) view.findViewById(R.id.spnAssign);
        Button btn=(Button)view.findViewById(R.id.submit);
        btn.setVisibility(View.GONE);
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, year_list);

        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSPN.setAdapter(yearAdapter);
        String yearsel = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        // ArrayAdapter.getPosition gives -1 when the current year is not in year_list, otherwise
        // the index the spinner starts on.
        int spinnerMonthPosition = yearAdapter.getPosition( yearsel);
        yearSPN.setSelection(spinnerMonthPosition);
        // All loading runs from this listener, and the spinner's initial selection also reaches
        // it, so the grid fills on first display.
        yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Current year lists up to the current month, earlier years list all twelve months
                if (Integer.parseInt(yearSPN.getSelectedItem().toString()) == Integer.parseInt(curryear)) {
                    month.set(Calendar.YEAR, Integer.parseInt(curryear));
                    // Calendar.MONTH is zero-based, hence currMonth minus 1: June ("6") becomes 5.
                    month.set(Calendar.MONTH, Integer.parseInt(currMonth) - 1);
                } else {
                    month.set(Calendar.YEAR, Integer.parseInt(yearSPN.getSelectedItem().toString()));
                    // Index 11 is December, so getData loops twelve times for a past year.
                    month.set(Calendar.MONTH, 11);

                }
                // Order matters: getExpenseDataSubmitted reads the spinner's year, then getData
                // consumes month and moves it back.
                getExpenseDataSubmitted();
                getData();
                // getData adds MONTH + 1 entries, so a successful run leaves at least one; with an
                // empty list the grid keeps its previous adapter.
                if (arrayList.size() > 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    // A new adapter is built on every year change over the freshly built list.
                    exp_adp = new myExpense_Adapter(getActivity(), arrayList);
                    gridView.setAdapter(exp_adp);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    void getExpenseDataSubmitted() {
        DataBaseHelper dataBaseHelpher = new DataBaseHelper(getActivity());
        SQLiteDatabase sqlitedatabase = dataBaseHelpher.getWritableDatabase();
        String sql = "SELECT * from expense_submit" +
                " where year='"+yearSPN.getSelectedItem().toString()+"'";
        Cursor cursor = sqlitedatabase.rawQuery(sql, null);
        Log.d("query half", sql);
        if (cursor.moveToFirst()) {
            hashMap = new HashMap<>();
            do {
                int submitted = cursor.getInt(cursor.getColumnIndex("is_submitted"));
                int month = cursor.getInt(cursor.getColumnIndex("month"));
                int half = cursor.getInt(cursor.getColumnIndex("half"));
                int year = cursor.getInt(cursor.getColumnIndex("year"));
                int approved = cursor.getInt(cursor.getColumnIndex("is_approved"));
                TodoEx todo = new TodoEx(month, half, submitted, year, approved);
                hashMap.put("" + cursor.getInt(cursor.getColumnIndex("half")) + cursor.getInt(cursor.getColumnIndex("month")) + cursor.getInt(cursor.getColumnIndex("year")), todo);

                Log.d("hash map key", "" + cursor.getInt(cursor.getColumnIndex("half")) + cursor.getInt(cursor.getColumnIndex("month")) + cursor.getInt(cursor.getColumnIndex("year")));
            } while (cursor.moveToNext());
        }
        // Both the cursor and the database handle are closed before returning; the helper is
        // created anew on each call.
        cursor.close();
        sqlitedatabase.close();

    }


    // Returns amounts, submit/approve flags, approved and claimed totals of both halves as a comma separated string
    public String getCountt(String month,String year)
    {
        String forfirsthalf;
        String forsecond_half;
        String amount_1st, amount_2nd;
        String is_sub_first, is_app_first, is_sub_sec, is_app_sec;
        DataBaseHelper dataBaseHelpher = new DataBaseHelper(getActivity());
        SQLiteDatabase sqlitedatabase = dataBaseHelpher.getWritableDatabase();
        // Converts the zero-based index to 1-based two-digit text to match strftime('%m'): "2"
        // becomes 3 and then "03", while "9" becomes "10".
        int monthh = Integer.parseInt(month) + 1;

        if (monthh >= 10)
            month = String.valueOf(monthh);
        else
            month = "0" + monthh;

        // First half covers days whose strftime('%d') is at most 15. The left join attaches the
        // half-1 expense_submit row of the same month and year so its flags come back with the
        // sum; IFNULL turns missing flags and an empty sum into 0.
        forfirsthalf = "select IFNUll(expense_submit.is_submitted,0) as is_submitted ,IFNUll(expense_submit.is_approved,0) as is_approved,strftime('%m',date), IFNUll(sum(amount),0) as amount  from expense e1 left join expense_submit on strftime('%m',e1.date) = expense_submit.month and strftime('%Y',e1.date) = expense_submit.year and expense_submit.half=1   where strftime('%d',e1.date) <= strftime(15) and strftime('%m',e1.date) = strftime('" + month + "') and  strftime('%Y',e1.date) = strftime(" + year + ")";

        // Same query for the second half: days after 15, joined to the half-2 submit row.
        forsecond_half = "select IFNUll(expense_submit.is_submitted,0) as is_submitted ,IFNUll(expense_submit.is_approved,0) as is_approved,strftime('%m',date), IFNUll(sum(amount),0) as amount  from expense e1 left join expense_submit on strftime('%m',e1.date) = expense_submit.month and strftime('%Y',e1.date) = expense_submit.year and expense_submit.half=2   where strftime('%d',e1.date) > strftime(15) and strftime('%m',e1.date) = strftime('" + month + "') and  strftime('%Y',e1.date) = strftime(" + year + ")";

        double app_amt1,claimedamtt1,app_amt2,claimedamt2;

        // An aggregate with no GROUP BY returns one row, so the loop body reads once; the else
        // defaults apply only to a cursor with no rows.
        Cursor cursor = sqlitedatabase.rawQuery(forfirsthalf, null);
        if(cursor.moveToFirst())
        {
            do
            {
                amount_1st=cursor.getString(cursor.getColumnIndex("amount"));
                is_sub_first = cursor.getString(cursor.getColumnIndex("is_submitted"));
                is_app_first = cursor.getString(cursor.getColumnIndex("is_approved"));
            }while (cursor.moveToNext());

        }
        else {
            amount_1st="0";
            is_sub_first="0";
            is_app_first="0";
        }
        cursor.close();
        // This handle is closed here, so getWritableDatabase is called again below, and
        // sqlitedatabase2 serves the remaining three queries.
        sqlitedatabase.close();


        SQLiteDatabase sqlitedatabase2 = dataBaseHelpher.getWritableDatabase();
        Cursor cursor_frst = sqlitedatabase2.rawQuery(forsecond_half, null);
        if(cursor_frst.moveToFirst())
        {
            do
            {
                amount_2nd = cursor_frst.getString(cursor_frst.getColumnIndex("amount"));
                is_sub_sec = cursor_frst.getString(cursor_frst.getColumnIndex("is_submitted"));
                is_app_sec = cursor_frst.getString(cursor_frst.getColumnIndex("is_approved"));
            }while (cursor_frst.moveToNext());
        }
        else {
            amount_2nd="0";
            is_sub_sec="0";
            is_app_sec="0";
        }
        cursor_frst.close();
        // Scalar subquery summing amount of first-half expenses with e1.is_approved=1, 0 when none
        // match.
        String sql_app_1st  ="  IFNULL((select SUM(amount) from expense e1 left join expense_submit on strftime('%m',e1.date) = expense_submit.month and strftime('%Y',e1.date) = expense_submit.year and expense_submit.half=1   where strftime('%d',e1.date) <=strftime(15)  and strftime('%m',e1.date) = strftime('"+month+"') and  strftime('%Y',e1.date) = strftime('"+year+"') and e1.is_approved=1),0 ) as app_amt";
        // Sums claimed_amt of first-half expenses marked is_claimed=1 whose head_id is -1 or -2.
        String sql_claimed_1st  =" IFNULL((select SUM(claimed_amt)from expense e1 left join expense_submit on strftime('%m',e1.date) = expense_submit.month and strftime('%Y',e1.date) = expense_submit.year and expense_submit.half=1   where strftime('%d',e1.date) <=strftime(15)  and strftime('%m',e1.date) = strftime('"+month+"') and  strftime('%Y',e1.date) = strftime('"+year+"') and e1.is_claimed=1 And (head_id=-1 OR head_id=-2)),0 ) as claimed_amt";
        // Sums claimed_amt over first-half expenses of every other head_id, with no is_claimed
        // filter.
        String sql_claimed_other_1st =" IFNULL((select SUM(claimed_amt)from expense e1 left join expense_submit on strftime('%m',e1.date) = expense_submit.month and strftime('%Y',e1.date) = expense_submit.year and expense_submit.half=1   where strftime('%d',e1.date) <= strftime(15)  and strftime('%m',e1.date) = strftime('"+month+"') and  strftime('%Y',e1.date) = strftime('"+year+"') and " +
                "(head_id!=-1 AND head_id!=-2)),0 ) as claimed_amt_other";
        // FROM and WHERE tail for the outer total, repeating the first-half day, month and year
        // filters.
        String sql_all_1st =" from expense e1 left join expense_submit on strftime('%m',e1.date) = expense_submit.month and strftime('%Y',e1.date) = expense_submit.year and expense_submit.half=1   where strftime('%d',e1.date) <= strftime(15)  and strftime('%m',e1.date) = strftime('"+month+"') and  strftime('%Y',e1.date) = strftime('"+year+"')";


        // Holds the first-half query despite its name: the half's total amount plus the approved,
        // claimed and other-claimed subquery columns.
        String sql_all_2nd= "select IFNUll(sum(amount),0) as amount,"+sql_app_1st+","+sql_claimed_1st+" , "+sql_claimed_other_1st+sql_all_1st;

        Cursor cursor_all_1st = sqlitedatabase2.rawQuery(sql_all_2nd, null);
        if(cursor_all_1st.moveToFirst())
        {
            do
            {
                String app_cc = cursor_all_1st.getString(cursor_all_1st.getColumnIndex("app_amt"));
                String claimed_cc = cursor_all_1st.getString(cursor_all_1st.getColumnIndex("claimed_amt"));
                String amt_cc=cursor_all_1st.getString(cursor_all_1st.getColumnIndex("claimed_amt_other"));
                // IFNULL already gives 0 for an empty sum; these checks also turn empty text into
                // "0" so Double.parseDouble does not throw.
                if (app_cc.equalsIgnoreCase(""))
                    app_cc = "0";
                if (claimed_cc.equalsIgnoreCase(""))
                    claimed_cc = "0";
                if (amt_cc.equalsIgnoreCase(""))
                    amt_cc = "0";
                app_amt1 = Double.parseDouble(app_cc);
                // The claimed total adds both claimed columns, e.g. 40 for heads -1/-2 plus 25 for
                // other heads gives 65.0.
                claimedamtt1=Double.parseDouble(claimed_cc)+Double.parseDouble(amt_cc);
            }while (cursor_all_1st.moveToNext());

        }
        else {
            app_amt1=0;
            claimedamtt1=0;
        }



        // Second-half counterparts of the three subqueries follow, with days after 15 and
        // expense_submit.half=2.
        String sql_app_2nd  ="  IFNULL((select SUM(amount) from expense e1 left join expense_submit on strftime('%m',e1.date) = expense_submit.month and strftime('%Y',e1.date) = expense_submit.year and expense_submit.half=2   where strftime('%d',e1.date) >strftime(15)  and strftime('%m',e1.date) = strftime('"+month+"') and  strftime('%Y',e1.date) = strftime('"+year+"') and e1.is_approved=1),0 ) as app_amt";
        String sql_claimed_2nd  =" IFNULL((select SUM(claimed_amt)from expense e1 left join expense_submit on strftime('%m',e1.date) = expense_submit.month and strftime('%Y',e1.date) = expense_submit.year and expense_submit.half=2   where strftime('%d',e1.date) >strftime(15)  and strftime('%m',e1.date) = strftime('"+month+"') and  strftime('%Y',e1.date) = strftime('"+year+"') and e1.is_claimed=1 And (head_id=-1 OR head_id=-2)),0 ) as claimed_amt";
        String sql_claimed_other_2nd =" IFNULL((select SUM(claimed_amt)from expense e1 left join expense_submit on strftime('%m',e1.date) = expense_submit.month and strftime('%Y',e1.date) = expense_submit.year and expense_submit.half=2   where strftime('%d',e1.date) >strftime(15)  and strftime('%m',e1.date) = strftime('"+month+"') and  strftime('%Y',e1.date) = strftime('"+year+"') and " +
                "(head_id!=-1 AND head_id!=-2)),0 ) as claimed_amt_other";
        String sql_all_2nd2 =" from expense e1 left join expense_submit on strftime('%m',e1.date) = expense_submit.month and strftime('%Y',e1.date) = expense_submit.year and expense_submit.half=2   where strftime('%d',e1.date) > strftime(15)  and strftime('%m',e1.date) = strftime('"+month+"') and  strftime('%Y',e1.date) = strftime('"+year+"')";
        // Second-half query built the same way as sql_all_2nd.
        String sql_all_2nd1= "select IFNUll(sum(amount),0) as amount,"+sql_app_2nd+","+sql_claimed_2nd+" , "+sql_claimed_other_2nd+sql_all_2nd2;

        Cursor cursor_all_2nd = sqlitedatabase2.rawQuery(sql_all_2nd1, null);
        if(cursor_all_2nd.moveToFirst())
        {
            do
            {
                String app_cc = cursor_all_2nd.getString(cursor_all_2nd.getColumnIndex("app_amt"));
                String claimed_cc = cursor_all_2nd.getString(cursor_all_2nd.getColumnIndex("claimed_amt"));
                String amt_cc=cursor_all_2nd.getString(cursor_all_2nd.getColumnIndex("claimed_amt_other"));
                if (app_cc.equalsIgnoreCase(""))
                    app_cc = "0";
                if (claimed_cc.equalsIgnoreCase(""))
                    claimed_cc = "0";
                if (amt_cc.equalsIgnoreCase(""))
                    amt_cc = "0";
                app_amt2=Double.parseDouble(app_cc);
                // Second-half claimed total, the sum of the two claimed columns as in the first
                // half.
                claimedamt2=Double.parseDouble(amt_cc)+Double.parseDouble(claimed_cc);


            }while (cursor_all_2nd.moveToNext());

        }
        else {

            app_amt2=0;

            claimedamt2=0;

        }
        cursor_all_1st.close();
        cursor_all_2nd.close();
        // Both result cursors stay open until this point and are closed with the shared handle.
        sqlitedatabase2.close();

        // Ten fields in fixed order: the two amounts and four flags keep the text SQLite returned,
        // and the last four are doubles in Double.toString form, e.g.
        // "150,0,1,0,0,0,150.0,65.0,0.0,0.0". getView reads them by index, so the order must not
        // change.
        return amount_1st+","+amount_2nd+","+is_sub_first+","+is_app_first+","+is_sub_sec+","+is_app_sec+","+app_amt1+","+claimedamtt1+","+app_amt2+","+claimedamt2;
    }

    /**
     * Rebuilds arrayList from month's current value back to January, newest first: June gives six
     * entries, Jun down to Jan. The counter ii only sets how many times the loop runs; each pass
     * reads the label and indices from month, then moves month back one month. Every entry is
     * tagged half 2, "2nd half" and status -1, while the adapter draws both halves from month and
     * year alone.
     */
    void getData()
    {

        arrayList = new ArrayList<>();

        for (int ii=month.get(Calendar.MONTH);ii>=0;ii--){
            try {

                // Three-letter English month label, e.g. "Jun", shown as the row title.
                String months = new SimpleDateFormat("MMM", Locale.ENGLISH).format(month.getTime());
                Log.d("finalcall",months+","+","+month.get(Calendar.MONTH));
                ToDo Todo2 = new ToDo(months, "2nd half", month.get(Calendar.MONTH), 2, month.get(Calendar.YEAR),-1);
                arrayList.add(Todo2);
                month.add(Calendar.MONTH, -1);

            } catch (NumberFormatException e) {
                // Any exception from building an entry is shown in an alert dialog, and the loop
                // carries on with the next pass.
                DataBaseHelper.open_alert_dialog(getActivity(), "Error Get Data", "" + e.toString());
            } catch (Exception e) {
                DataBaseHelper.open_alert_dialog(getActivity(), "Error Get Data", "" + e.toString());
            }

        }
    }

    /**
     * Grid adapter over arrayList; each cell shows one month with both halves, and each half opens
     * its own summary screen.
     */
    public class myExpense_Adapter extends ArrayAdapter<ToDo> {

        private final Activity context;
        ArrayList<ToDo> exp;

        public myExpense_Adapter(Activity context, ArrayList<ToDo> exp) {
            super(context, R.layout.expense_grid_item, exp);

            this.context = context;
            this.exp = exp;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new cell is inflated on every call, and getCountt runs its four queries each time
            // a cell is drawn.
            View rowView = context.getLayoutInflater().inflate(R.layout.expense_grid_item, null, true);
            // Split positions follow getCountt's return order: amounts, then submit and approve
            // flags of each half, then approved and claimed totals of each half.
            String []spltstr=getCountt(String.valueOf(exp.get(position).getMonth()),String.valueOf(exp.get(position).getYear())).split(",");

            String amount_1st =spltstr[0];
            String amount_2nd = spltstr[1];
            String submitted_first=spltstr[2];
            String approved_first=spltstr[3];
            String submitted_sec=spltstr[4];
            String approved_sec=spltstr[5];
            String appedamt1st=spltstr[6];
            String claimedamt1st=spltstr[7];
            String appedamt2nd=spltstr[8];
            String claimedamt2nd=spltstr[9];
            LinearLayout linfirst = (LinearLayout) rowView.findViewById(R.id.linFirst);
            LinearLayout linSecond = (LinearLayout) rowView.findViewById(R.id.linSecond);
            TextView month_name = (TextView) rowView.findViewById(R.id.month_name);
            TextView amt_1st = (TextView) rowView.findViewById(R.id.amount_1st);
            TextView amt_2nd = (TextView) rowView.findViewById(R.id.amount_2nd);
            // Every amount is prefixed with the currency symbol that Utils derives from the
            // session's "cur_code" value.
            amt_1st.setText(Utils.getCurrency(SessionManager.getValue(getActivity(), "cur_code")) + amount_1st);
            amt_2nd.setText(Utils.getCurrency(SessionManager.getValue(getActivity(), "cur_code")) + amount_2nd);
            month_name.setText(exp.get(position).getMonth_str());


            TextView appmt1 = (TextView) rowView.findViewById(R.id.appmt1);
            TextView appmt2 = (TextView) rowView.findViewById(R.id.appmt2);
            appmt1.setText("Approved amt "+Utils.getCurrency(SessionManager.getValue(getActivity(), "cur_code"))+appedamt1st);
            appmt2.setText("Approved amt "+Utils.getCurrency(SessionManager.getValue(getActivity(), "cur_code"))+appedamt2nd);

            TextView claimamt1 = (TextView) rowView.findViewById(R.id.claimamt1);
            TextView claimAmt2 = (TextView) rowView.findViewById(R.id.claimamt2);
            claimamt1.setText("Claimed amt "+Utils.getCurrency(SessionManager.getValue(getActivity(), "cur_code"))+claimedamt1st);
            claimAmt2.setText("Claimed amt " + Utils.getCurrency(SessionManager.getValue(getActivity(), "cur_code")) +claimedamt2nd);
            // Claimed amounts are shown by default; the year checks below can hide them.
            claimamt1.setVisibility(View.VISIBLE);
            claimAmt2.setVisibility(View.VISIBLE);


            ImageView imgsend1 = (ImageView) rowView.findViewById(R.id.imgFirst);
            ImageView imgsend2 = (ImageView) rowView.findViewById(R.id.imgSecond);

            // Icon from the flags: submitted and not approved gives file_lock, submitted and
            // approved gives right, neither gives file_pencil; approved without submitted keeps
            // the layout's own image.
            if (submitted_first.equalsIgnoreCase("1") && approved_first.equalsIgnoreCase("0"))
                imgsend1.setImageResource(R.drawable.file_lock);
            else if (submitted_first.equalsIgnoreCase("1") && approved_first.equalsIgnoreCase("1"))
                imgsend1.setImageResource(R.drawable.right);
            else if (submitted_first.equalsIgnoreCase("0") && approved_first.equalsIgnoreCase("0"))
                imgsend1.setImageResource(R.drawable.file_pencil);
            if (submitted_sec.equalsIgnoreCase("1") && approved_sec.equalsIgnoreCase("0"))
                imgsend2.setImageResource(R.drawable.file_lock);
            else if (submitted_sec.equalsIgnoreCase("1") && approved_sec.equalsIgnoreCase("1"))
                imgsend2.setImageResource(R.drawable.right);
            else if (submitted_sec.equalsIgnoreCase("0") && approved_sec.equalsIgnoreCase("0"))
                imgsend2.setImageResource(R.drawable.file_pencil);
            Log.d("month print", "," + exp.get(position).getMonth());
            // 2016 rows force both icons to right and hide the claimed amounts; the next check,
            // year at most 2016, repeats this and also covers earlier years.
            if (exp.get(position).getYear() == 2016) {
                imgsend1.setImageResource(R.drawable.right);
                imgsend2.setImageResource(R.drawable.right);


                claimamt1.setVisibility(View.GONE);
                claimAmt2.setVisibility(View.GONE);

            }

            if (exp.get(position).getYear() <= 2016) {
                imgsend1.setImageResource(R.drawable.right);
                imgsend2.setImageResource(R.drawable.right);

                claimamt1.setVisibility(View.GONE);
                claimAmt2.setVisibility(View.GONE);
            }
            // getMonth is zero-based, so values up to 7 span January to August of 2017; icons are
            // forced to right but claimed amounts stay visible.
            if (exp.get(position).getMonth()<=7 &&exp.get(position).getYear() ==2017) {
                imgsend1.setImageResource(R.drawable.right);
                imgsend2.setImageResource(R.drawable.right);
                Log.d("monthstr", "," + exp.get(position).getMonth_str());
            }

            // Clicking the first-half area opens Half_summary for half 1 of this cell's month.
            linfirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("month", exp.get(position).getMonth());
                    bundle.putInt("half", 1);
                    bundle.putInt("year", exp.get(position).getYear());
                    bundle.putString("half_str", "1st half");
                    bundle.putString("month_str", exp.get(position).getMonth_str());

                    Fragment fragment = new Half_summary();
                    fragment.setHasOptionsMenu(true);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragment.setArguments(bundle);

                    // add rather than replace keeps this fragment beneath the summary, and back
                    // returns here through the "ex_half" back-stack entry.
                    fragmentManager.beginTransaction()
                            .add(R.id.frame, fragment).addToBackStack("ex_half").commit();
                }
            });

            // Same as the first-half listener but with half 2 and "2nd half".
            linSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("month", exp.get(position).getMonth());
                    bundle.putInt("half", 2);
                    bundle.putInt("year", exp.get(position).getYear());
                    bundle.putString("half_str", "2nd half");
                    bundle.putString("month_str", exp.get(position).getMonth_str());


                    Fragment fragment = new Half_summary();

                    fragment.setHasOptionsMenu(true);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragment.setArguments(bundle);

                    fragmentManager.beginTransaction()
                            .add(R.id.frame, fragment).addToBackStack("ex_half").commit();
                }
            });


            return rowView;
        }


    }

    /**
     * One expense_submit row: month, half, year and the submitted and approved flags, held as read
     * from the table.
     */
    class TodoEx {
        int month_int;
        int half;
        int is_submitted;
        int year;
        int is_approved;

        public TodoEx(int month_int, int half, int sub, int year, int approved) {
            this.month_int = month_int;
            this.half = half;
            this.is_submitted = sub;
            this.year = year;
            this.is_approved = approved;
        }

        public int getIs_approved() {
            return is_approved;
        }

        public void setIs_approved(int is_approved) {
            this.is_approved = is_approved;
        }

        public int getHalf() {
            return half;
        }

        public void setHalf(int half) {
            this.half = half;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }
    }

    /**
     * One grid cell's data: the month label, the zero-based month index taken from Calendar, and
     * the year.
     */
    class ToDo {
        private String month_str;
        private String half_str;
        int month;
        int half;
        int year;
        /**
         * getData always sets status to -1, and the adapter does not read it.
         */
        int status;

        public String getMonth_str() {
            return month_str;
        }

        public ToDo(String month_str, String half_str, int month, int half, int year, int status) {

            this.month_str = month_str;
            this.half_str = half_str;
            this.month = month;
            this.half = half;
            this.year = year;
            this.status = status;
        }


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void setMonth_str(String month_str) {
            this.month_str = month_str;
        }

        public String getHalf_str() {
            return half_str;
        }

        public void setHalf_str(String half_str) {
            this.half_str = half_str;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getHalf() {
            return half;
        }

        public void setHalf(int half) {
            this.half = half;
        }
    }
}
