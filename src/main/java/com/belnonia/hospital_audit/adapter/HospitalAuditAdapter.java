/*
 * Lists AuditModel rows in a RecyclerView, each with a product name, four editable fields and a
 * check image, and lets the user select up to five rows. Binding fills the fields from the row's
 * model and attaches text watchers that write every edit back into that same model, so the list
 * passed in holds the latest input. A tap toggles a row in mSelectList, which also enables or
 * disables its fields, so only selected rows can be typed into. getSelectList hands that selection
 * to the caller. Its entries are the same objects as in the main list, so they carry the typed
 * values.
 */
package com.belnonia.hospital_audit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class HospitalAuditAdapter extends RecyclerView.Adapter<HospitalAuditAdapter.AuditItemHolder> {


    Context mContext;
    /**
     * Backing list, shared with the caller: the adapter keeps the reference it was given, and
     * edits land directly in its objects.
     */
    ArrayList<AuditModel> mList;

    /**
     * Rows the user has ticked, in tap order, capped at five by the click handler. AuditModel does
     * not override equals, so contains and remove here match by object identity.
     */
    ArrayList<AuditModel> mSelectList = new ArrayList<>();

    public HospitalAuditAdapter(Context context, ArrayList<AuditModel> list) {
        mContext = context;
        mList = list;
    }


    @NonNull
    @Override
    public AuditItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.audit_item, parent, false);
        return new AuditItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AuditItemHolder holder, @SuppressLint("RecyclerView") int position) {
        AuditItemHolder obj = holder;
        // Detaches the watchers from this holder's previous bind before setText, so filling in the
        // new row's values does not fire them, and each bind leaves one watcher per field instead
        // of stacking more.
        obj.brandPreferred.removeTextChangedListener(obj.brandWatcher);
        obj.lotusMatchingCode.removeTextChangedListener(obj.lotusWatcher);
        obj.approxQtyMonth.removeTextChangedListener(obj.qtyWatcher);
        obj.maximumUserSurgeons.removeTextChangedListener(obj.surgeonsWatcher);
        obj.productName.setText(mList.get(position).getProductName());
        obj.brandPreferred.setText(mList.get(position).getBrandPreferred());
        obj.lotusMatchingCode.setText(mList.get(position).getLotusMatchingCode());
        obj.approxQtyMonth.setText(mList.get(position).getApproxQtyMonth());
        obj.maximumUserSurgeons.setText(mList.get(position).getMaximumUserSurgeons());

        // The watcher is saved on the holder so the next bind can remove it. It looks up the row
        // through holder.getAbsoluteAdapterPosition() at edit time rather than the bound position,
        // so text goes to whichever row the holder shows when the user types.
        obj.brandPreferred.addTextChangedListener(obj.brandWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mList.get(holder.getAbsoluteAdapterPosition()).setBrandPreferred(s.toString());
            }
        });
        obj.lotusMatchingCode.addTextChangedListener(obj.lotusWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mList.get(holder.getAbsoluteAdapterPosition()).setLotusMatchingCode(s.toString());
            }
        });
        obj.approxQtyMonth.addTextChangedListener(obj.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mList.get(holder.getAbsoluteAdapterPosition()).setApproxQtyMonth(s.toString());
            }
        });
        obj.maximumUserSurgeons.addTextChangedListener(obj.surgeonsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mList.get(holder.getAbsoluteAdapterPosition()).setMaximumUserSurgeons(s.toString());
            }
        });

        // Restores the tick and the editable state from the selection, because a recycled holder
        // may still show the state of another row.
        if (mSelectList.contains(mList.get(position))) {
            obj.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
            obj.brandPreferred.setEnabled(true);
            obj.lotusMatchingCode.setEnabled(true);
            obj.approxQtyMonth.setEnabled(true);
            obj.maximumUserSurgeons.setEnabled(true);

        } else {
            obj.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
            obj.brandPreferred.setEnabled(false);
            obj.lotusMatchingCode.setEnabled(false);
            obj.approxQtyMonth.setEnabled(false);
            obj.maximumUserSurgeons.setEnabled(false);

        }
        obj.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current position, not the captured one, so the toggle applies
                // to the row shown when tapped. Deselecting always works, while selecting is
                // refused once five rows are chosen: with five ticked, a tap on a sixth leaves
                // everything unchanged.
                if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                    obj.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                    obj.brandPreferred.setEnabled(false);
                    obj.lotusMatchingCode.setEnabled(false);
                    obj.approxQtyMonth.setEnabled(false);
                    obj.maximumUserSurgeons.setEnabled(false);

                } else if(mSelectList.size()<5){
                    // at most five items can be selected
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                    obj.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                    obj.brandPreferred.setEnabled(true);
                    obj.lotusMatchingCode.setEnabled(true);
                    obj.approxQtyMonth.setEnabled(true);
                    obj.maximumUserSurgeons.setEnabled(true);

                }
            }

        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds one row's views. The four watcher fields stay null until the first bind and afterwards
     * keep whichever watchers were last attached.
     */
    public class AuditItemHolder extends RecyclerView.ViewHolder {

        TextView productName;
        EditText brandPreferred;
        EditText lotusMatchingCode;
        EditText approxQtyMonth;
        EditText maximumUserSurgeons;
        ImageView checkBox;
        TextWatcher brandWatcher, lotusWatcher, qtyWatcher, surgeonsWatcher;

        public AuditItemHolder(View view) {
            super(view);
            productName = view.findViewById(R.id.productName);
            checkBox = view.findViewById(R.id.checkBox);
            brandPreferred = view.findViewById(R.id.brandPreferred);
            lotusMatchingCode = view.findViewById(R.id.lotusMatchingCode);
            approxQtyMonth = view.findViewById(R.id.approxQtyMonth);
            maximumUserSurgeons = view.findViewById(R.id.maximumUserSurgeons);
        }
    }

    /**
     * Returns the adapter's own selection list, not a copy, so a caller that changes it also
     * changes what later binds show as ticked.
     */
    public ArrayList<AuditModel> getSelectList() {
        return mSelectList;
    }
}
