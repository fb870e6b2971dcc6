/*
 * Fragment that lists subordinate employees from LeaveAdminViewModel, each with a pending-leave
 * count, and filters them by name from a search box in the options menu. Tapping a row opens
 * Leave_dash, either as the user's own dashboard or in admin mode for that employee. If the view
 * model delivers no employees, the fragment opens Leave_dash and finishes its host activity.
 * employees_array holds the full list, and filter_all builds searchArray_All from it.
 */
package com.TalviNex;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.Employee;
import com.belnonia.LeaveAdminViewModel;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Locale;

public class list_supordinates extends Fragment {

    /**
     * Holds the full, unfiltered list from the last non-empty delivery; filter_all always searches
     * this list, never the filtered one.
     */
    private ArrayList<Employee> employees_array;
    private String Db_name,emp_id,user_id;
    private SharedPreferences preferences;
    private ArrayList<Employee> searchArray_All;
    private MyRecyclerAdapter_open adapter;

    private RecyclerView mRecyclerView;

    public list_supordinates() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the search item is added.
        setHasOptionsMenu(true);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Db_name = preferences.getString("dbname", "");
        user_id = preferences.getString("userId", "");
        emp_id = preferences.getString("empID", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recyler_super_emp, container, false);
        intializer(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void intializer(View rootView) {

        mRecyclerView = rootView.findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Button viewall = rootView.findViewById(R.id.viewall);
        viewall.setVisibility(View.GONE);

        // The view model is scoped to this fragment, and observing with the view lifecycle owner
        // removes the observer when the view is destroyed; after a rotation, the new view gets the
        // latest list again.
        LeaveAdminViewModel leaveAdminViewModel = new ViewModelProvider(this).get(LeaveAdminViewModel.class);
        leaveAdminViewModel.getEmployees().observe(getViewLifecycleOwner(), new Observer<ArrayList<Employee>>() {
            @Override
            public void onChanged(ArrayList<Employee> employees) {
                // A null or empty list means there are no subordinates, so the user is sent to
                // their own leave dashboard and this screen is closed.
                if (employees != null && employees.size()>0) {
                    Log.d("RotateScreen", "getDataServer onChange " + employees.size() + " " + employees.get(0).getMR_name());
                    employees_array = employees;
                    adapter = new MyRecyclerAdapter_open(getActivity(), employees);
                    mRecyclerView.setAdapter(adapter);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    Intent intent = new Intent(getActivity(), Leave_dash.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Any failure while setting up the search view is swallowed, and the menu may then have no
        // working search.
        try {
            inflater.inflate(R.menu.search, menu);
            SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
            searchView.setOnQueryTextListener(queryTextListener);
        } catch (Exception e) {
        }
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // The query is lowercased in the English locale to match the way names are lowercased
            // in filter_all.
            String userInput = newText.toLowerCase(Locale.ENGLISH);
            filter_all(userInput);
            return true;
        }
    };


    /**
     * Rebuilds the matches on every keystroke by substring test. An empty query matches everyone,
     * because contains("") is true. When the full list is empty, nothing changes, so the current
     * adapter and the empty-state view stay as they were.
     */
    private void filter_all(String userInput) {
        Log.d("print", userInput);
        if (searchArray_All == null) {
            searchArray_All = new ArrayList<>();
        } else {
            searchArray_All.clear();
        }
        if (employees_array == null) {
            employees_array = new ArrayList<>();
        }
        if (employees_array.size() > 0) {
            for (Employee value : employees_array) {
                if (value.getMR_name().toLowerCase(Locale.ENGLISH).contains(userInput))
                    searchArray_All.add(value);

            }

            if (searchArray_All.size() > 0) {
                // A new adapter is built for each query rather than updating the existing one.
                adapter = new MyRecyclerAdapter_open(getActivity(), searchArray_All);
                mRecyclerView.setAdapter(adapter);
                getView().findViewById(R.id.cloud).setVisibility(View.GONE);
            }else{
                // An empty match list still gets an adapter, so the old rows disappear while the
                // empty-state view is shown.
                adapter = new MyRecyclerAdapter_open(getActivity(), searchArray_All);
                mRecyclerView.setAdapter(adapter);
                getView().findViewById(R.id.cloud).setVisibility(View.VISIBLE);   // "No data found"
            }
        }
    }

    /**
     * Inner rather than static so it can call getString, getActivity and startActivity on the
     * enclosing fragment.
     */
    public class MyRecyclerAdapter_open extends RecyclerView.Adapter<MyRecyclerAdapter_open.CustomViewHolder> {

        ArrayList<Employee> arrayList_;

        public MyRecyclerAdapter_open(Context context, ArrayList<Employee> obj) {
            this.arrayList_ = obj;
            // the list is empty when a search matches nobody
            if (obj != null && !obj.isEmpty()) {
                Log.d("RotateScreen", "feedItemList " + obj.size() + " " + obj.get(0).getMR_name());
            }
        }

        @Override
        public int getItemCount() {
            if (arrayList_ != null) {
                return arrayList_.size();
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            holder.name.setText(arrayList_.get(position).getMR_name());
            int count = arrayList_.get(position).getPending_leave_count();
            if (count > 0) {
                // Counts are padded to two digits: 7 becomes "07", and 12 stays "12".
                if (count < 10){
                    holder.pending_leave_count_txt.setText(getString(R.string.pending_leaves_count, "0" + count));
                }else {
                    holder.pending_leave_count_txt.setText(getString(R.string.pending_leaves_count, ""+count));
                }
                holder.pending_leave_count_txt.setVisibility(View.VISIBLE);
            } else {
                // Cleared and hidden so that a recycled row does not keep another employee's
                // count.
                holder.pending_leave_count_txt.setText("");
                holder.pending_leave_count_txt.setVisibility(View.GONE);
            }
        }


        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // With a null parent the card's root layout parameters are not applied, and
            // RecyclerView supplies its default parameters.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview, null);
            return new CustomViewHolder(view);
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {

            TextView name,pending_leave_count_txt;

            public CustomViewHolder(final View itemView) {

                super(itemView);
                itemView.setClickable(true);
                name = itemView.findViewById(R.id.name_entry);
                pending_leave_count_txt = itemView.findViewById(R.id.pending_leave_count);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An entry named "mine" in any letter case opens Leave_dash with no
                        // extras; every other entry adds "from" set to "admin", plus the
                        // employee's id and name.
                        if (arrayList_.get(getAbsoluteAdapterPosition()).getMR_name().equalsIgnoreCase("mine")) {

                            Intent intent = new Intent(getActivity(), Leave_dash.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), Leave_dash.class);
                            intent.putExtra("from", "admin");
                            intent.putExtra("empId", arrayList_.get(getAbsoluteAdapterPosition()).getMr_emp_id());
                            intent.putExtra("name", arrayList_.get(getAbsoluteAdapterPosition()).getMR_name());
                            startActivity(intent);

                        }
                    }
                });
            }
        }
    }

}
