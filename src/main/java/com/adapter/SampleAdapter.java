/*
 * Shows each DrugToDo as a row with its drug name, an editable "given" value and a cross icon that
 * removes the entry. The constructor keeps the caller's list by reference, so typed values and
 * removals change that list directly. Each bind replaces the row's text watcher, so typed text is
 * written back to the item at the position last bound to that row.
 */
package com.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.DrugToDo;
import com.belnonia.R;

import java.util.ArrayList;

public class SampleAdapter extends RecyclerView.Adapter<SampleAdapter.Myholder> {
    /**
     * Replaced by the constructor's list; getItemCount, every bind, each watcher and the cross
     * click all read or change this one list.
     */
    ArrayList<DrugToDo> all=new ArrayList<>();
    public class Myholder extends RecyclerView.ViewHolder
    {
        TextView name;
        EditText editText;
        ImageView imageView_cross;
        TextWatcher watcher;
        public Myholder(View view) {
            super(view);
            name=view.findViewById(R.id.dname);
            editText=view.findViewById(R.id.editText);
            imageView_cross=view.findViewById(R.id.imageView4);
        }
    }
    public SampleAdapter(ArrayList<DrugToDo> all){
        this.all=all;
    }
    @Override
    public SampleAdapter.Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        View view=layoutInflater.inflate(R.layout.sample_given_item_layout,parent,false);

        return new SampleAdapter.Myholder(view);
    }
    @Override
    public void onBindViewHolder(final SampleAdapter.Myholder holder, final int position) {
        holder.name.setText(all.get(position).getDrugName());
        // The watcher from an earlier bind must be detached before setText below. Otherwise
        // resetting a recycled row's text would fire it and overwrite the earlier item's value
        // with this item's text.
        if(holder.watcher!=null){
            holder.editText.removeTextChangedListener(holder.watcher);
        }
        // A stored "0" and an empty string both show as an empty field, which pairs with
        // afterTextChanged storing "0" when the field is cleared.
        if(all.get(position).getGivenS().equalsIgnoreCase("0")||all.get(position).getGivenS().equalsIgnoreCase("")){
            holder.editText.setText("");
        }else {
            holder.editText.setText(all.get(position).getGivenS());
        }
        holder.watcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field stores "0", not an empty string. For example, deleting "5"
                // leaves getGivenS() as "0", which the next bind shows as blank.
                if(s.length()==0){
                    all.get(position).setGivenS("0");
                }else {
                    all.get(position).setGivenS(holder.editText.getText().toString());
                }

            }
        };
        holder.editText.addTextChangedListener(holder.watcher);
        holder.imageView_cross.setOnClickListener(v -> {
            // notifyDataSetChanged rebinds every visible row, so each row's captured position
            // matches the shortened list again.
            all.remove(position);
            SampleAdapter.this.notifyDataSetChanged();
        });
    }
    @Override
    public int getItemCount() {
        return all.size();
    }
}
