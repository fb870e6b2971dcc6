/*
 * Lists doctors as clickable rows showing the client name, the city and a tile with the name, and
 * reports the tapped doctor through the getSelectedDoctor callback. The row click listener is set
 * once per view holder. It looks the doctor up by the holder's current position in doctorToDos, so
 * it follows whatever list setSearchList installed.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.business.DoctorBusinessTodo;
import com.belnonia.R;

import java.util.ArrayList;

public class DoctorWiseProductBusinessAdapter extends RecyclerView.Adapter<DoctorWiseProductBusinessAdapter.ListViewHolder> {
    Context context;
    ArrayList<DoctorBusinessTodo> doctorToDos;

    public DoctorWiseProductBusinessAdapter(Context context, ArrayList<DoctorBusinessTodo> doctorToDos, DoctorWiseProductBusinessAdapter.getSelectedDoctor getSelectedDoctor) {
        this.context = context;
        this.doctorToDos = doctorToDos;
        this.getSelectedDoctor = getSelectedDoctor;
    }

    /**
     * Only swaps the list reference; rows show the new list once the adapter is notified of the
     * change.
     */
    public void setSearchList(ArrayList<DoctorBusinessTodo> newlist) {
        doctorToDos = newlist;
    }

    getSelectedDoctor getSelectedDoctor;

    /**
     * Callback for row taps; the constructor may receive null, in which case taps do nothing.
     */
    public interface getSelectedDoctor {
        void getDoctor(DoctorBusinessTodo doctor);
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.doctor_item, parent, false);
        // Resetting the layout params makes each row fill the list's width and size its height to
        // its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ListViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        DoctorBusinessTodo doctorToDo = doctorToDos.get(position);
        holder.clientName.setText(doctorToDo.getClient_name());
        holder.clientNameTile.setText(doctorToDo.getClient_name());
        holder.clientCity.setText(doctorToDo.getCity());
    }

    @Override
    public int getItemCount() {
        return doctorToDos.size();
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        TextView clientName,
                clientCity,
                clientNameTile;

        public ListViewHolder(View itemView) {
            super(itemView);
            clientNameTile = itemView.findViewById(R.id.clientNameTile);
            clientName = itemView.findViewById(R.id.clientName);
            clientCity = itemView.findViewById(R.id.clientCity);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getSelectedDoctor!=null){
                        // The doctor is taken from doctorToDos at tap time, not from the bound
                        // item, so after setSearchList the callback gets the entry from the
                        // filtered list.
                        getSelectedDoctor.getDoctor(doctorToDos.get(getAbsoluteAdapterPosition()));
                    }
                }
            });
        }
    }
}
