package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.fragments.AssigneDoctorChemist;

import java.util.ArrayList;
import java.util.HashMap;

public class AssignRecView extends RecyclerView.Adapter<AssignRecView.Cuztomise> {
    ArrayList<AssigneDoctorChemist.TodoPoJo> todoPoJos;
    boolean isSingleSelection;
    /**
     * The caller passes this map in, so selections made here are visible to it. It is keyed by
     * item id, not by position, so entries survive reordering of the list.
     */
    HashMap<Integer, Boolean> stringHashMap_sele;
    Context context;
    /**
     * Adapter position of the last tap in single-selection mode; -1 means no tap yet. SetData does
     * not reset it.
     */
    private int lastCheckedPosition = -1;

    public void SetData(ArrayList<AssigneDoctorChemist.TodoPoJo> todoPoJos, boolean isSingleSelection) {
        this.todoPoJos = todoPoJos;
        this.isSingleSelection = isSingleSelection;
    }

    public void SetHashSeletion(HashMap<Integer, Boolean> stringHashMap_sele) {
        this.stringHashMap_sele = stringHashMap_sele;
    }

    @NonNull
    @Override
    public Cuztomise onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chemist_client_row_layout2_new, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Kept for the drawable lookups in binding and in clicks, so it is only set once at least
        // one holder has been created.
        context = parent.getContext();
        return new Cuztomise(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Cuztomise holder, int position) {
        holder.name.setText(todoPoJos.get(position).getName());
        holder.speciality.setText(todoPoJos.get(position).getSpeciality());
        // An id missing from the map draws as unchecked, the same as an id mapped to false.
        if (stringHashMap_sele.containsKey(todoPoJos.get(position).getId())) {
            if (stringHashMap_sele.get(todoPoJos.get(position).getId()))
                holder.checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_fill));
            else
                holder.checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box));
        } else {
            holder.checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box));
        }
    }

    @Override
    public int getItemCount() {
        return todoPoJos.size();
    }

    public class Cuztomise extends RecyclerView.ViewHolder {
        TextView name, speciality;
        ImageView checkbox;

        public Cuztomise(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            speciality = itemView.findViewById(R.id.speciality);
            checkbox = itemView.findViewById(R.id.checkBox_client);

            checkbox.setOnClickListener(
                    v -> {
                        if (isSingleSelection) {
                            // Example: row 2 was tapped earlier and row 5 is tapped now, so row
                            // 2's id is set to false and row 2 is rebound, then row 5 toggles
                            // below. If the same row is tapped again, its id is first set to
                            // false, and the toggle below turns it back to true.
                            int copyOfLastCheckedPosition = lastCheckedPosition;
                            lastCheckedPosition = getAbsoluteAdapterPosition();
                            if (copyOfLastCheckedPosition != -1) {
                                stringHashMap_sele.put(todoPoJos.get(copyOfLastCheckedPosition).getId(), false);
                                notifyItemChanged(copyOfLastCheckedPosition);
                            }
                        }

                        // Toggles the tapped item's entry: true becomes false, and false or absent
                        // becomes true. The icon is changed in place rather than through a rebind.
                        if (stringHashMap_sele.containsKey(todoPoJos.get(getAbsoluteAdapterPosition()).getId())) {
                            if (stringHashMap_sele.get(todoPoJos.get(getAbsoluteAdapterPosition()).getId())) {
                                stringHashMap_sele.put(todoPoJos.get(getAdapterPosition()).getId(), false);
                                checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box));
                            } else {
                                stringHashMap_sele.put(todoPoJos.get(getAdapterPosition()).getId(), true);
                                checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_fill));
                            }
                        } else {
                            stringHashMap_sele.put(todoPoJos.get(getAdapterPosition()).getId(), true);
                            checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_fill));
                        }
                    }
            );
        }
    }
}
