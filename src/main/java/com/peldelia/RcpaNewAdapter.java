/*
 * Binds RCPAPoJo rows to a row layout that shows a product name, its quantity, and five competitor
 * slots, each with a company name, a product name and a quantity. Each holder attaches text
 * watchers once, when it is created. Those watchers write every edit straight back into the
 * RCPAPoJo at the holder's adapter position, so the list objects always mirror the fields. isEdit
 * and isCompEdit, fixed at construction, decide which fields are enabled and whether empty company
 * slots are hidden. setArr swaps the backing list without notifying; the caller must call
 * notifyDataSetChanged, as the activity does.
 */
package com.peldelia;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

/**
 * Each row needs the layout to provide every view id looked up in RcpaItemHolder.
 */
public class RcpaNewAdapter extends RecyclerView.Adapter<RcpaNewAdapter.RcpaItemHolder> {
    Context mContext;
    ArrayList<RCPAPoJo> mList;
    /**
     * isEdit enables the competitor product and quantity fields. isCompEdit enables the
     * company-name fields and also forces all five slots to be shown.
     */
    boolean isEdit, isCompEdit = false;

    public RcpaNewAdapter(Context mContext, ArrayList<RCPAPoJo> mList, boolean isEdit, boolean isCompEdit) {
        this.mContext = mContext;
        // The list is held by reference, so watcher edits change the caller's RCPAPoJo objects
        // directly.
        this.mList = mList;
        this.isEdit = isEdit;
        this.isCompEdit = isCompEdit;
    }

    @Override
    public RcpaItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.rcpa_compititor_row, parent, false);
        return new RcpaItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RcpaItemHolder holder, int position) {

        // A null name is read as empty, so it hides the slot just as a name of "" does.
        String comp1 = mList.get(position).getComp1() != null ? mList.get(position).getComp1() : "";
        // When isCompEdit is true, this condition is always false, so every slot is shown for
        // entry.
        if (isCompEdit == false && comp1.equals("")) {
            holder.layOne.setVisibility(View.GONE);
        } else {
            holder.layOne.setVisibility(View.VISIBLE);
        }

        String comp2 = mList.get(position).getComp2() != null ? mList.get(position).getComp2() : "";
        if (isCompEdit == false && comp2.equals("")) {
            holder.layTwo.setVisibility(View.GONE);
        } else {
            holder.layTwo.setVisibility(View.VISIBLE);
        }

        String comp3 = mList.get(position).getComp3() != null ? mList.get(position).getComp3() : "";
        if (isCompEdit == false && comp3.equals("")) {
            holder.layThree.setVisibility(View.GONE);
        } else {
            holder.layThree.setVisibility(View.VISIBLE);
        }

        String comp4 = mList.get(position).getComp4() != null ? mList.get(position).getComp4() : "";
        if (isCompEdit == false && comp4.equals("")) {
            holder.layFour.setVisibility(View.GONE);
        } else {
            holder.layFour.setVisibility(View.VISIBLE);
        }

        String comp5 = mList.get(position).getComp5() != null ? mList.get(position).getComp5() : "";
        if (isCompEdit == false && comp5.equals("")) {
            holder.layFive.setVisibility(View.GONE);
        } else {
            holder.layFive.setVisibility(View.VISIBLE);
        }

        // Visibility is decided above from the stored values before any setText runs. Each setText
        // below fires that field's watcher, which writes the shown text back into the same item. A
        // null stored value is shown as empty and comes back as "".
        holder.productNameTv.setText(mList.get(position).getProductName());
        holder.productQtyEt.setText(mList.get(position).getPqty());

        holder.CompanyNameOne.setText(mList.get(position).getComp1());
        holder.CompanyNameTwo.setText(mList.get(position).getComp2());
        holder.CompanyNameThree.setText(mList.get(position).getComp3());
        holder.CompanyNameFour.setText(mList.get(position).getComp4());
        holder.CompanyNameFive.setText(mList.get(position).getComp5());

        // Enabled state is set on every bind because holders are reused across rows; without this,
        // a recycled view would keep whatever state it had before.
        holder.CompanyNameOne.setEnabled(isCompEdit);
        holder.CompanyNameTwo.setEnabled(isCompEdit);
        holder.CompanyNameThree.setEnabled(isCompEdit);
        holder.CompanyNameFour.setEnabled(isCompEdit);
        holder.CompanyNameFive.setEnabled(isCompEdit);

        holder.ProductNameOne.setEnabled(isEdit);
        holder.ProductNameTwo.setEnabled(isEdit);
        holder.ProductNameThree.setEnabled(isEdit);
        holder.ProductNameFour.setEnabled(isEdit);
        holder.ProductNameFive.setEnabled(isEdit);

        holder.QuantityOne.setEnabled(isEdit);
        holder.QuantityTwo.setEnabled(isEdit);
        holder.QuantityThree.setEnabled(isEdit);
        holder.QuantityFour.setEnabled(isEdit);
        holder.QuantityFive.setEnabled(isEdit);


        // The competitor product names come from setP1 to setP5, which the activity fills from
        // each entry's optional product value.
        holder.ProductNameOne.setText(mList.get(position).getP1());
        holder.ProductNameTwo.setText(mList.get(position).getP2());
        holder.ProductNameThree.setText(mList.get(position).getP3());
        holder.ProductNameFour.setText(mList.get(position).getP4());
        holder.ProductNameFive.setText(mList.get(position).getP5());

        // The quantities are strings; the activity defaults missing slots to "0", so an unused
        // slot shows 0 here.
        holder.QuantityOne.setText(mList.get(position).getC1qty());
        holder.QuantityTwo.setText(mList.get(position).getC2qty());
        holder.QuantityThree.setText(mList.get(position).getC3qty());
        holder.QuantityFour.setText(mList.get(position).getC4qty());
        holder.QuantityFive.setText(mList.get(position).getC5qty());

    }

    @Override
    public int getItemCount() {
        // The count follows whichever list setArr last installed, so after filtering it is the
        // number of matches.
        return mList.size();
    }

    /**
     * Only replaces the reference. The RecyclerView is not told, so the caller must notify the
     * change afterwards, as setList in the activity does.
     */
    public void setArr(ArrayList<RCPAPoJo> mList) {
        this.mList = mList;
    }


    /**
     * The holder is an inner class, so its watchers read the adapter's current mList at edit time,
     * not the list that was present when the holder was created.
     */
    public class RcpaItemHolder extends RecyclerView.ViewHolder {
        EditText productQtyEt, CompanyNameOne, CompanyNameTwo, CompanyNameThree, CompanyNameFour, CompanyNameFive, ProductNameOne, ProductNameTwo, ProductNameThree,
                ProductNameFour, ProductNameFive, QuantityOne, QuantityTwo, QuantityThree, QuantityFour, QuantityFive;
        TextView productNameTv;
        LinearLayout layOne, layTwo, layThree, layFour, layFive;

        public RcpaItemHolder(View itemView) {
            super(itemView);


            // Each layN is the container for one competitor slot; hiding it hides that slot's
            // three fields together.
            layOne = itemView.findViewById(R.id.layOne);
            layTwo = itemView.findViewById(R.id.layTwo);
            layThree = itemView.findViewById(R.id.layThree);
            layFour = itemView.findViewById(R.id.layFour);
            layFive = itemView.findViewById(R.id.layFive);

            productNameTv = itemView.findViewById(R.id.productNameTv);
            productQtyEt = itemView.findViewById(R.id.productQtyEt);
            // Watchers are attached once per holder and stay across rebinds; they always use the
            // holder's current position, never a position captured at creation.
            productQtyEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit of the main quantity replaces pqty on the bound row. This also
                    // runs during binding, when setText fills the field.
                    mList.get(getAbsoluteAdapterPosition()).setPqty(s.toString());
                }
            });


            CompanyNameOne = itemView.findViewById(R.id.CompanyNameOne);
            CompanyNameOne.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Company names are editable only when isCompEdit is true, but this write-back
                    // also runs when binding sets the text.
                    mList.get(getAbsoluteAdapterPosition()).setComp1(s.toString());
                }
            });

            CompanyNameTwo = itemView.findViewById(R.id.CompanyNameTwo);
            CompanyNameTwo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same write-back as slot one, but into comp2 of the bound row.
                    mList.get(getAbsoluteAdapterPosition()).setComp2(s.toString());
                }
            });

            CompanyNameThree = itemView.findViewById(R.id.CompanyNameThree);
            CompanyNameThree.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same write-back as slot one, but into comp3.
                    mList.get(getAbsoluteAdapterPosition()).setComp3(s.toString());
                }
            });

            CompanyNameFour = itemView.findViewById(R.id.CompanyNameFour);
            CompanyNameFour.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same write-back as slot one, but into comp4.
                    mList.get(getAbsoluteAdapterPosition()).setComp4(s.toString());
                }
            });

            CompanyNameFive = itemView.findViewById(R.id.CompanyNameFive);
            CompanyNameFive.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same write-back as slot one, but into comp5.
                    mList.get(getAbsoluteAdapterPosition()).setComp5(s.toString());
                }
            });

            ProductNameOne = itemView.findViewById(R.id.ProductNameOne);
            ProductNameOne.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A product-name edit goes into p1. The field is only user-editable when
                    // isEdit is true, and isEdit is false from the activity shown.
                    mList.get(getAbsoluteAdapterPosition()).setP1(s.toString());
                }
            });

            ProductNameTwo = itemView.findViewById(R.id.ProductNameTwo);
            ProductNameTwo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same as slot one, but into p2.
                    mList.get(getAbsoluteAdapterPosition()).setP2(s.toString());
                }
            });

            ProductNameThree = itemView.findViewById(R.id.ProductNameThree);
            ProductNameThree.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same as slot one, but into p3.
                    mList.get(getAbsoluteAdapterPosition()).setP3(s.toString());
                }
            });

            ProductNameFour = itemView.findViewById(R.id.ProductNameFour);
            ProductNameFour.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same as slot one, but into p4.
                    mList.get(getAbsoluteAdapterPosition()).setP4(s.toString());
                }
            });

            ProductNameFive = itemView.findViewById(R.id.ProductNameFive);
            ProductNameFive.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same as slot one, but into p5.
                    mList.get(getAbsoluteAdapterPosition()).setP5(s.toString());
                }
            });

            QuantityOne = itemView.findViewById(R.id.QuantityOne);
            QuantityOne.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Competitor quantities are stored as raw text, with no number check, so any
                    // typed string is kept as is.
                    mList.get(getAbsoluteAdapterPosition()).setC1qty(s.toString());
                }
            });

            QuantityTwo = itemView.findViewById(R.id.QuantityTwo);
            QuantityTwo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same as slot one, but into c2qty.
                    mList.get(getAbsoluteAdapterPosition()).setC2qty(s.toString());
                }
            });

            QuantityThree = itemView.findViewById(R.id.QuantityThree);
            QuantityThree.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same as slot one, but into c3qty.
                    mList.get(getAbsoluteAdapterPosition()).setC3qty(s.toString());
                }
            });

            QuantityFour = itemView.findViewById(R.id.QuantityFour);
            QuantityFour.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same as slot one, but into c4qty.
                    mList.get(getAbsoluteAdapterPosition()).setC4qty(s.toString());
                }
            });

            QuantityFive = itemView.findViewById(R.id.QuantityFive);
            QuantityFive.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same as slot one, but into c5qty.
                    mList.get(getAbsoluteAdapterPosition()).setC5qty(s.toString());
                }
            });
        }
    }
}
