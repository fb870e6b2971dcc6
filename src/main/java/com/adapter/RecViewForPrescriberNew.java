/*
 * Shows a list of drugs as rows, each with a prescribed switch, a top-five checkbox, a count field
 * and an indication picker. Every row listener writes user edits straight back into the shared
 * DrugToDo list, looking up the current item by position. A running top-five count is seeded from
 * the first drug's getTopCount and is then kept by the switch and checkbox listeners, which refuse
 * selections past five. Tapping the indication text passes the drug and its position to the
 * OnIndicationSelection callback, and setIndication writes the chosen indications back and rebinds
 * that row.
 */
package com.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.DrugToDo;
import com.Melvero.SessionManager;
import com.belnonia.R;
import com.belnonia.fragments.ProductIndicationPoJo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecViewForPrescriberNew extends RecyclerView.Adapter<RecViewForPrescriberNew.CustomeView> {
    Activity activity;
    ArrayList<DrugToDo> drugToDos;
    OnIndicationSelection onIndicationSelection;
    // number of drugs currently marked as top five
    int is_checked_count;
    /**
     * When false, binding disables the switch, the checkbox and the count field, and keeps the
     * indication layout hidden.
     */
    boolean is_editable;
    /**
     * Decides on each bind whether the count-of-prescriptions layout is shown.
     */
    boolean is_percos = false;

    /**
     * The list is kept by reference rather than copied, so edits made in the rows change the
     * caller's list too.
     */
    public RecViewForPrescriberNew(Activity activity, ArrayList<DrugToDo> drugToDos, OnIndicationSelection onIndicationSelection) {
        this.drugToDos = drugToDos;
        this.activity = activity;
        is_checked_count = 0;
        this.onIndicationSelection = onIndicationSelection;
        setCheckCount();

    }

    /**
     * Only rows bound after this call use the new value, because no notify method is called here.
     */
    public void setEditable(boolean is_editable) {
        this.is_editable = is_editable;
    }

    public void isPercos(boolean is_percos) {
        this.is_percos = is_percos;
    }

    /**
     * Only the first element's getTopCount is used; a null or empty list leaves the count at zero.
     */
    void setCheckCount() {
        if (drugToDos != null && !drugToDos.isEmpty()) {
                is_checked_count = drugToDos.get(0).getTopCount();
            Log.d("setCheckCount", "" + is_checked_count);

        }
    }

    /**
     * Swaps the backing list without notifying the view or recomputing the top-five count.
     */
    public void setArr(ArrayList<DrugToDo> drugToDos) {
        this.drugToDos = drugToDos;
    }

    @NonNull
    @Override
    public CustomeView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so explicit layout params are set to make the row
        // full width with wrapped height.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.prescribed_items_new_layout, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomeView(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomeView holder, int position) {
        holder.product.setText(drugToDos.get(position).getDrugName());
        // Calling setChecked can fire the switch listener registered in the holder when the
        // recycled state differs, so binding may also write isPrescribed and top-five state back.
        holder.toggleButton1.setChecked(drugToDos.get(position).getIsPrescribed());

        if (drugToDos.get(position).getIsTopFive()) {
            holder.checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
        } else {
            holder.checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
        }
        holder.noOfPre.setText(drugToDos.get(position).getNoOfPre());
        holder.toggleButton1.setChecked(drugToDos.get(position).getIsPrescribed());
        holder.toggleButton1.setEnabled(is_editable);
        holder.checkbox.setEnabled(is_editable);
        holder.noOfPre.setEnabled(is_editable);
        holder.indication_spinner.setText(drugToDos.get(position).getIndication());

        if (is_percos) {
            holder.noOfPreLay.setVisibility(LinearLayout.VISIBLE);
        } else {
            holder.noOfPreLay.setVisibility(LinearLayout.GONE);
        }
        // The indication row is shown only for a prescribed drug in editable mode, and only when
        // the "indication_with_prescription" setting is not 0.
        if (drugToDos.get(position).getIsPrescribed() && is_editable) {
            holder.indication_layout.setVisibility(LinearLayout.VISIBLE);

            if (SessionManager.getValueInt(
                    activity,
                    "indication_with_prescription") == 0) {
                holder.indication_layout.setVisibility(LinearLayout.GONE);
            }
        } else {
            holder.indication_layout.setVisibility(LinearLayout.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return drugToDos.size();
    }


    // Stores the selected indications (those with a non-zero quantity) on the drug at the given position
    public void setIndication(ArrayList<ProductIndicationPoJo> arrayList, int position) {

        Log.d("ProductIndicationLog", "setIndication: " + arrayList + " " + position);
        // Three comma-joined strings and a JSON array are built together, and drugs with zero
        // quantity are skipped. For example, A with 2, B with 0 and C with 3 give indications
        // "A,C", quantities "2,3" and two JSON objects.
        JSONArray arr = new JSONArray();
        StringBuilder sIndicationIds = new StringBuilder();
        StringBuilder sIndications = new StringBuilder();
        StringBuilder sQty = new StringBuilder();

        for (int i = 0; i < arrayList.size(); i++) {
            ProductIndicationPoJo pd = arrayList.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                if (pd.getQty() != 0) {
                    // A separator is added only once a first entry exists, so none of the strings
                    // begins with a comma.
                    if (sIndicationIds.length() > 0) {
                        sIndications.append(",");
                        sIndicationIds.append(",");
                        sQty.append(",");
                    }
                    sIndications.append(pd.getIndication());
                    sIndicationIds.append(pd.getIndication_id());
                    sQty.append(pd.getQty());
                    jsonObject.put("indication", pd.getIndication());
                    jsonObject.put("indication_id", pd.getIndication_id());
                    jsonObject.put("indication_qty", pd.getQty());
                    arr.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Earlier values are overwritten, so an empty list or one with all quantities at zero
        // clears them to empty strings and an empty array.
        drugToDos.get(position).setIndicaiton_id(sIndicationIds.toString());
        drugToDos.get(position).setIndication(sIndications.toString());
        drugToDos.get(position).setQty(sQty.toString());
        drugToDos.get(position).setIndication_array(arr);
        Log.d("ProductIndicationLog", "setIndication: Array " + arr+" "+drugToDos.get(position).getIndication()+" ");
        // Rebinding shows the new indication text in the row.
        notifyItemChanged(position);
    }

    /**
     * Listeners are attached once per holder and look up the drug by position when they fire, so a
     * recycled holder edits whichever drug it currently shows.
     */
    public class CustomeView extends RecyclerView.ViewHolder {
        SwitchCompat toggleButton1;
        ImageView checkbox;
        TextView product;
        EditText noOfPre;
        LinearLayout indication_layout, noOfPreLay;
        TextView indication_spinner;

        public CustomeView(View v) {
            super(v);
            toggleButton1 = v.findViewById(R.id.toggleButton1);
            checkbox = v.findViewById(R.id.checkbox);
            product = v.findViewById(R.id.product);
            indication_layout = v.findViewById(R.id.indication_layout);
            indication_spinner = v.findViewById(R.id.indication_spinner);
            noOfPreLay = v.findViewById(R.id.noOfPreLay);
            noOfPre = v.findViewById(R.id.noOfPre);

            noOfPre.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every text change, including text set during binding, so the stored
                    // value always matches what the field shows.
                    drugToDos.get(getAdapterPosition()).setNoOfPre(s.toString());
                }
            });
            // Checking shows the indication layout only when the setting equals 1 and the list is
            // editable. Unchecking hides it and also clears a top-five mark and decrements the
            // count, because a top-five drug must stay prescribed.
            toggleButton1.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    drugToDos.get(getAdapterPosition()).setIsPrescribed(isChecked);
                    if (SessionManager.getValueInt(
                            activity,
                            "indication_with_prescription") == 1) {
                        if (is_editable) {
                            indication_layout.setVisibility(LinearLayout.VISIBLE);
                        }
                    }
                } else {
                    indication_layout.setVisibility(LinearLayout.GONE);
                    drugToDos.get(getAdapterPosition()).setIsPrescribed(false);

                    if (drugToDos.get(getAdapterPosition()).getIsTopFive()) {
                        drugToDos.get(getAdapterPosition()).setIsTopFive(false);
                        checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
                        is_checked_count--;
                    }
                }

            });

            // Marking a drug also sets it as prescribed and turns its switch on, which in turn
            // runs the switch listener's checked branch.
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!drugToDos.get(getAdapterPosition()).getIsTopFive()) {

                        // For example, with four drugs marked a fifth is accepted and the count
                        // goes to 5, and the next attempt is refused with a toast and leaves the
                        // box unfilled.
                        if (is_checked_count >= 5) {
                            if (!drugToDos.get(getAdapterPosition()).getIsTopFive()) {
                                checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
                                Toast.makeText(activity, activity.getString(R.string.top_5_already_selected), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            drugToDos.get(getAdapterPosition()).setIsTopFive(true);
                            drugToDos.get(getAdapterPosition()).setIsPrescribed(true);
                            toggleButton1.setChecked(true);
                            is_checked_count++;
                            checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
                        }
                    } else {
                        // Unmarking only lowers the count; the drug stays prescribed.
                        drugToDos.get(getAdapterPosition()).setIsTopFive(false);
                        is_checked_count--;
                        checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
                    }
                }
            });


            // The drug and its absolute position go to the callback, which can later pass that
            // position to setIndication.
            indication_spinner.setOnClickListener(view -> {
                onIndicationSelection.OnIndicationSelected(drugToDos.get(getAbsoluteAdapterPosition()), getAbsoluteAdapterPosition());
            });
        }

    }


    /**
     * Implemented by the owner of the list to open indication selection for the tapped drug.
     */
    public interface OnIndicationSelection {
        void OnIndicationSelected(DrugToDo drugToDo, int position);
    }
}
