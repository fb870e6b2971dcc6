/*
 * Shows the recharges already made, taken from the local database, as a list of amount, number,
 * date and time rows; the cloud image appears instead when there are none. `intializeView` loads
 * the records once when the view is created and hands them to the inner `Radpater` adapter.
 * `Radpater` splits each creation timestamp at its spaces into a date part and a time part.
 */
package com.belnonia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.RechargeModal;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

/**
 * The fragment only reads and displays records; it offers no editing or actions.
 */
public class Previous_recharges extends Fragment {
    private RecyclerView mRecyclerView;
    private Button submit;
    private ImageView cloud;
    private Radpater radpater;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycle_for_feedback, container,
                false);
        intializeView(view);
        return view;
    }

    private void intializeView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        cloud = (ImageView) view.findViewById(R.id.cloud);
        submit = (Button) view.findViewById(R.id.submit);
        // The shared feedback layout includes a submit button, which is hidden because this list
        // takes no input.
        submit.setVisibility(View.GONE);
        DataBaseHelper helper = new DataBaseHelper(getActivity());
        // The list is fetched once per view creation, so recharges added later appear only after
        // the view is rebuilt.
        ArrayList<RechargeModal> feed_arr = helper.get_Recharge_done_modal();
        if (feed_arr.size() > 0) {
            Log.d("previous recharge", "previous recharge");
            radpater = new Radpater(getActivity(), feed_arr);
            mRecyclerView.setAdapter(radpater);
            cloud.setVisibility(View.GONE);
        } else {
            cloud.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Keeps a reference to the list it is given; the `context` argument is not stored.
     */
    public class Radpater extends RecyclerView.Adapter<Radpater.CustomViewHolder> {
        ArrayList<RechargeModal> arrayList;

        public Radpater(Context context, ArrayList<RechargeModal> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            int arr = 0;
            if (arrayList != null) {
                arr = arrayList.size();
            } else {
                arr = 0;
            }
            return arr;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {

            holder.Amt.setText(arrayList.get(position).getAmt());
            // Splits on single spaces: "D T" gives date "D" and time "T", and any further parts
            // are ignored.
            String[] date_time = arrayList.get(position).getDatecreated().split(" ");
            holder.number.setText(arrayList.get(position).getNumber());
            // Without a space, reading the second part throws and is swallowed. The date is still
            // set, and the time view is cleared.
            try{
                Log.d("setting data to view","+"+ arrayList.get(position));
                holder.date.setText(date_time[0]);
                holder.time.setText(date_time[1]);
            }catch(Exception e){
                holder.time.setText("");
            }

        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Because the row is inflated without a parent, its root layout params are set by
            // hand, giving full width and content height.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.previous_recharges, null);

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);

            CustomViewHolder holder = new CustomViewHolder(view);

            return holder;
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            TextView Amt,number,date,time;

            public CustomViewHolder(View view) {
                super(view);
                // Rows are clickable but the listener does nothing, so a tap has no effect beyond
                // the click itself.
                view.setClickable(true);
                Amt = (TextView) view.findViewById(R.id.amtValue);
                date = (TextView) view.findViewById(R.id.date);
                time = (TextView) view.findViewById(R.id.time);
                number = (TextView) view.findViewById(R.id.numberValue);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

            }
        }

    }

}
