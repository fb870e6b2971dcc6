/*
 * Shows, month by month, each active expense head with its monthly cap and what was spent against
 * it, plus an overall budget header. onCreateView loads the current month through getExpences and
 * wires the prev and next arrows, which move the shared month Calendar and reload. getExpences
 * queries the head and expense tables, fills the budget list with one budgetToDo per head, updates
 * the header totals and progress bar, and installs a BudgetAdapter or a single "No Records found"
 * row. refreshCalendar only relabels the month title after navigation.
 */
package com.belnonia;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Budget fragment provides the user with the list of all the budget items
 */
public class Budget_fragment extends Fragment {

    ListView lst;
    /**
     * Current month as 1 to 12, set once in onCreateView.
     */
    int C_month;
    //variable for selection of date
    public Calendar month;
    int onNevigationMonth;

    //Array list for budget
    ArrayList<budgetToDo> budget = new ArrayList<>();
    /**
     * Root view kept so getExpences and refreshCalendar can find the header views after
     * onCreateView returns.
     */
    View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.budget_listview, container, false);
        lst = view.findViewById(R.id.lst);
        // Calendar.MONTH is zero-based, so one is added; e.g. March gives 2, stored as 3.
        C_month = Calendar.getInstance().get(Calendar.MONTH);
        C_month = C_month + 1;
        // Shared by both arrow handlers. getExpences receives its month zero-padded to two digits
        // so it matches SQLite strftime('%m'), e.g. index 2 becomes "03", while October onward
        // needs no padding.
        month = Calendar.getInstance();
        final ImageView prev = (ImageView) view.findViewById(R.id.prev);

        final ImageView next = (ImageView) view.findViewById(R.id.nxt);
        final TextView monthlbl = (TextView) view.findViewById(R.id.monthset);

        //fetch and show the records of sum spent
        if (month.get(Calendar.MONTH) + 1 < 10)
            getExpences("0" + String.valueOf(month.get(Calendar.MONTH) + 1), month.get(Calendar.YEAR));
        else
            getExpences(String.valueOf(month.get(Calendar.MONTH) + 1), (month.get(Calendar.YEAR)));
        monthlbl.setText(DateFormat.format("MMMM yyyy", month));
        prev.setOnClickListener(v -> {
            // At January, the minimum month, the calendar jumps to December of the previous year;
            // otherwise it steps back one month. The day is set to 1 so that a 31st cannot roll
            // over into the following month under the lenient Calendar.
            if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
                //if months passed and require old record then get prev date
                month.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
                onNevigationMonth = 12;
            } else {
                month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH) - 1, 1);
                onNevigationMonth = month.get(Calendar.MONTH) - 1;
            }

            if (month.get(Calendar.MONTH) + 1 < 10) {
                getExpences("0" + String.valueOf(month.get(Calendar.MONTH) + 1), month.get(Calendar.YEAR));

            } else {
                getExpences(String.valueOf(month.get(Calendar.MONTH) + 1), (month.get(Calendar.YEAR)));
            }
            // Only the title is updated here; the list and header were already reloaded by
            // getExpences.
            refreshCalendar();

        });

        next.setOnClickListener(v -> {
            // At December the calendar moves to January of the next year, again on day 1.
            if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
                month.set((month.get(Calendar.YEAR) + 1), month.getActualMinimum(Calendar.MONTH), 1);
            } else {
                month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 1);
            }
            Log.d("year", "" + month.get(Calendar.YEAR));
            if (month.get(Calendar.MONTH) + 1 < 10) {
                getExpences("0" + String.valueOf(month.get(Calendar.MONTH) + 1), month.get(Calendar.YEAR));
            } else {
                getExpences(String.valueOf(month.get(Calendar.MONTH) + 1), (month.get(Calendar.YEAR)));
            }


            refreshCalendar();
        });
        return view;
    }


    /**
     * Takes the two-digit month string and the year, both compared against strftime of the expense
     * date. For each active head it sums that month's expenses into approved, unapproved and
     * per-head totals, while monthlyBudget and TotalSpent accumulate across all heads. Example:
     * caps 1000 and 500, the first head with an approved 300 and an unapproved 200, the second
     * with none; the entries get totals 500 and 0, and the header shows 1500 with 1000 left.
     */
    private void getExpences(String month, int year) {
        //open db
        String query;
        DataBaseHelper helper = new DataBaseHelper(getActivity());
        SQLiteDatabase sqdb = helper.getReadableDatabase();
        // The group by head_id leaves one row per active head.
        Cursor cursor = sqdb.rawQuery("SELECT * FROM head WHERE is_active = 1 group by head_id ", null);
        float monthlyBudget = 0, TotalSpent = 0, approved_amount = 0, unapprovedAmount = 0, amounttotal = 0;
        String monthly_cap = "0", amount = "0", head_id;
        if (cursor.moveToFirst()) {
            budget.clear();
            do {
                head_id = cursor.getString(cursor.getColumnIndex("head_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                monthly_cap = cursor.getString(cursor.getColumnIndex("monthly_cap"));
                // A null or empty cap counts as zero, so both this parse and the adapter's parse
                // see a number.
                if (monthly_cap == null || monthly_cap.equalsIgnoreCase("")) {
                    monthly_cap = "0";
                }
                monthlyBudget = monthlyBudget + Float.parseFloat(monthly_cap);
                String is_approved = "0";
                // per-head totals start from zero
                approved_amount = 0;
                unapprovedAmount = 0;
                amounttotal = 0;
                // Matches this head and the month and year parts of the expense date column.
                query = "SELECT * FROM expense WHERE head_id = '" + head_id + "' AND strftime('%m',date)='" + month + "' AND strftime('%Y',date)='" + year + "'  ";
                //retrive data from db by query
                Log.d("query", query);
                sqdb = helper.getReadableDatabase();
                Cursor cursor2 = sqdb.rawQuery(query, null);
                if (cursor2.moveToFirst()) {

                    do {
                        amount = cursor2.getString(cursor2.getColumnIndex("amount"));//fetch amount
                        is_approved = cursor2.getString(cursor2.getColumnIndex("is_approved"));//fetch is _approved
                        // Each row's amount feeds both the cross-head TotalSpent and this head's
                        // amounttotal.
                        TotalSpent = TotalSpent + Float.parseFloat(amount);//get total spent through sum of all records
                        amounttotal = amounttotal + Float.parseFloat(amount);
                        //calculate approved amount and unapproved
                        if (is_approved.equals("1")) {
                            // Only the exact text "1" counts as approved; any other value goes to
                            // unapproved.
                            approved_amount = approved_amount + Float.parseFloat(amount);
                        } else {
                            unapprovedAmount = unapprovedAmount + Float.parseFloat(amount);
                        }
                    } while (cursor2.moveToNext());
                } else {
                    // With no expenses the entry carries "0" for amount and approval; otherwise
                    // both hold the values of the last row read.
                    is_approved = "0";
                    amount = "0";
                }
                cursor2.close();
                sqdb.close();

                budgetToDo bdget = new budgetToDo(head_id, title, monthly_cap, amount, is_approved, approved_amount, unapprovedAmount, amounttotal);
                budget.add(bdget);


            } while (cursor.moveToNext());
        }
        cursor.close();
        sqdb.close();
        final TextView total = view.findViewById(R.id.totalamt);//View month wise
        final TextView left = view.findViewById(R.id.leftamt);//find id for left Amount on header
        final ProgressBar pr = view.findViewById(R.id.pogBar11);//use for progresbar show total
        // The header bar turns red once total spending exceeds the combined caps.
        if (monthlyBudget < TotalSpent) {
            pr.setProgressDrawable(getResources().getDrawable(R.drawable.progress_draw_red));//set red progressbar when spending exceeds the budget
        }
        // Both bounds are cast to int, dropping fractions; e.g. a 1500.75 budget gives a max of
        // 1500.
        pr.setMax((int) monthlyBudget);//set monthlyBudget amount as max in showing progress on both header and records
        pr.setProgress((int) TotalSpent);//set TotalSpent as progress position
        total.setText("" + monthlyBudget);//set total on amount on progress
        // Remaining budget, negative when overspent; e.g. 1500 minus 1620 shows -120.0.
        left.setText("" + (monthlyBudget - TotalSpent));

        // Without any entries, a plain one-line list reading "No Records found" takes the place of
        // the budget adapter.
        if (budget.size() > 0) {
            BudgetAdapter budgetAdapter = new BudgetAdapter(getActivity(), budget);
            lst.setAdapter(budgetAdapter);
        } else {
            List<String> your_array_list = new ArrayList<String>();
            your_array_list.add("No Records found");
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    getActivity(),
                    android.R.layout.simple_list_item_1,
                    your_array_list);
            lst.setAdapter(arrayAdapter);
        }


    }

    /**
     * Relabels the month title from the month Calendar as the full month name and four-digit year.
     */
    public void refreshCalendar() {
        TextView title = (TextView) view.findViewById(R.id.monthset);
        title.setText(DateFormat.format("MMMM yyyy", month));
    }


    /**
     * Renders one row per budgetToDo with an icon, the remaining amount and a progress bar of
     * spending against the cap.
     */
    class BudgetAdapter extends ArrayAdapter<budgetToDo> {
        private final Activity context;
        ArrayList<budgetToDo> arrayList_visit;

        public BudgetAdapter(Activity context, ArrayList<budgetToDo> arrayList_visit) {
            super(context, R.layout.budget_list_item, arrayList_visit);
            this.context = context;
            this.arrayList_visit = arrayList_visit;
        }

        /**
         * Inflates a fresh row on every call rather than reusing the view passed in. The icon is
         * picked by exact title match, and any unmatched title gets the generic icon. Example: cap
         * "500" with amounttotal 620 shows -120.0, a red bar, max 500 and progress 620.
         */
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.budget_list_item, null, true);
            ImageView expImg = (ImageView) rowView.findViewById(R.id.expImg);
            TextView text = (TextView) rowView.findViewById(R.id.text);
            final TextView amount = (TextView) rowView.findViewById(R.id.amount);
            final ProgressBar pr = rowView.findViewById(R.id.pogBar);
            if (arrayList_visit.get(position).getTitle().equals("Refreshment1")) {
                expImg.setImageResource(R.drawable.food);
            } else if (arrayList_visit.get(position).getTitle().equals("Travelling")) {
                expImg.setImageResource(R.drawable.travel);
            } else if (arrayList_visit.get(position).getTitle().equals("Stay")) {
                expImg.setImageResource(R.drawable.other);
            } else if (arrayList_visit.get(position).getTitle().equals("Photocopy")) {
                expImg.setImageResource(R.drawable.stationary);
            } else {
                expImg.setImageResource(R.drawable.other);
            }
            if (Float.parseFloat(arrayList_visit.get(position).getMonthly_cap()) < arrayList_visit.get(position).getAmounttotal()) {
                pr.setProgressDrawable(Budget_fragment.this.getResources().getDrawable(R.drawable.progress_draw_red));
            }
            text.setText(arrayList_visit.get(position).getTitle());
            amount.setText("" + (Float.parseFloat(arrayList_visit.get(position).getMonthly_cap()) - arrayList_visit.get(position).getAmounttotal()));
            pr.setMax((int) Float.parseFloat(arrayList_visit.get(position).getMonthly_cap()));
            pr.setProgress((int) arrayList_visit.get(position).getAmounttotal());

            return rowView;
        }
    }

    /**
     * Per-head snapshot for one month: the cap and the last amount as strings, and the totals as
     * floats summed by getExpences.
     */
    class budgetToDo {
        String head_id, title, monthly_cap, amount, is_approved;
        float amounttotal, approved_amount, unapproved_amount;

        public budgetToDo(String head_id, String title, String monthly_cap, String amount, String is_approved, float approved_amount, float unapproved_amount, float amounttotal) {
            this.head_id = head_id;
            this.title = title;
            this.monthly_cap = monthly_cap;
            this.amount = amount;
            this.is_approved = is_approved;
            this.approved_amount = approved_amount;
            this.unapproved_amount = unapproved_amount;
            this.amounttotal = amounttotal;
        }

        public float getAmounttotal() {
            return amounttotal;
        }

        public void setAmounttotal(int amounttotal) {
            this.amounttotal = amounttotal;
        }

        public String getHead_id() {
            return head_id;
        }

        public void setHead_id(String head_id) {
            this.head_id = head_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMonthly_cap() {
            return monthly_cap;
        }

        public void setMonthly_cap(String monthly_cap) {
            this.monthly_cap = monthly_cap;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getIs_approved() {
            return is_approved;
        }

        public void setIs_approved(String is_approved) {
            this.is_approved = is_approved;
        }

        public float getApproved_amount() {
            return approved_amount;
        }

        public void setApproved_amount(int approved_amount) {
            this.approved_amount = approved_amount;
        }

        public float getUnapproved_amount() {
            return unapproved_amount;
        }

        public void setUnapproved_amount(int unapproved_amount) {
            this.unapproved_amount = unapproved_amount;
        }
    }
}
