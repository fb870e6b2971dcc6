/*
 * Binds each person of a shared list to a row with the person's name and photo, loading the photo
 * through Glide.
 */
package com.ralmevia.walladapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Rows of people: photo and name.
 */
public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.PersonRow> {
    /**
     * Gives Glide the activity whose lifecycle its loads follow.
     */
    private final Activity activity;
    /**
     * Kept by reference; the caller's changes show once the adapter is notified.
     */
    private final List<ParicipanListPoJo> people;

    public ParticipantAdapter(Activity activity, List<ParicipanListPoJo> people) {
        this.activity = activity;
        this.people = people;
    }

    @NonNull
    @Override
    public PersonRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PersonRow(LayoutInflater.from(parent.getContext()).inflate(R.layout.participant_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PersonRow holder, int position) {
        holder.name.setText(people.get(position).getName());
        // Each bind starts a new load into the recycled ImageView; a failed load shows ic_person.
        Glide.with(activity).load(people.get(position).getPhoto()).error(R.drawable.ic_person).into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    static class PersonRow extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;

        PersonRow(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.participant_photo);
            name = itemView.findViewById(R.id.participant_name);
        }
    }
}
