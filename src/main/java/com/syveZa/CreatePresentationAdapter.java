/*
 * Shows a grid of media thumbnails for a presentation and lets the user pick images in order.
 * Tapping a thumbnail or its count label switches that MediaPojo's selected state. The adapter
 * keeps a running selection number in image_selection_count_int, a stack of issued numbers in
 * selectionArray, and a slide-position counter i. All three start from the values the caller
 * passes in, and selectionArray is the caller's list object unless it was null and a new one had
 * to be made. onBindViewHolder redraws each row only from the MediaPojo fields that the click
 * handlers change.
 */
package com.syveZa;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnonia.R;

import java.util.ArrayList;

public class CreatePresentationAdapter extends RecyclerView.Adapter<CreatePresentationAdapter.CreatePresViewholder> {

    Activity activity;
    ArrayList<MediaPojo> mediaPojos;

    /**
     * The last slide position given out. An item selected for the first time gets i + 1, and then
     * i goes up by one.
     */
    int i;
    String pres_id;

    /**
     * The number shown on the next selected image minus one. It goes back to 0 only when
     * selectionArray becomes empty.
     */
    int image_selection_count_int;
    /**
     * Selection numbers in the order they were given out, used as a stack.
     */
    ArrayList<Integer> selectionArray = new ArrayList<>();

    public CreatePresentationAdapter(Activity activity, ArrayList<MediaPojo> mediaPojos, String pres_id, int i, int image_selection_count_int, ArrayList<Integer> selectionArray) {
        this.activity = activity;
        this.mediaPojos = mediaPojos;
        this.pres_id = pres_id;
        this.i = i;
        this.image_selection_count_int = image_selection_count_int;
        this.selectionArray = selectionArray;

        Log.d("DataMedia", "media  " + i + " " + this.image_selection_count_int + "selectionArray " + selectionArray);

    }

    /**
     * Only swaps the list. The caller must notify the adapter for the RecyclerView to redraw.
     */
    public void SetData(ArrayList<MediaPojo> mediaPojos) {
        this.mediaPojos = mediaPojos;

    }


    @NonNull
    @Override
    public CreatePresViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_row_layout, parent, false);
        return new CreatePresViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CreatePresViewholder viewholder, int i) {

        // Loads the 50x50 version of the image from the S3Path prefix, and shows the warning
        // drawable if loading fails.
        Glide.with(activity).load(Activity_Presentation_Slide.S3Path + "50x50/" + mediaPojos.get(i).getImage_name()).error(activity.getResources().getDrawable(R.drawable.warning)).into(viewholder.media_imag);

        if (mediaPojos.get(i).isSelected) {
            viewholder.sel_checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
        } else {
            viewholder.sel_checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
        }

        // A selection value of -1 marks an unselected item, and its count label is left blank.
        if (mediaPojos.get(i).getImage_selection() != -1) {
            Log.d("DataMedia", "onBindViewHolder: Count " + mediaPojos.get(i).getImage_selection());
            viewholder.image_selection_count.setText(String.valueOf(mediaPojos.get(i).getImage_selection()));
        } else {
            viewholder.image_selection_count.setText(null);
        }

        // A null or empty name clears the label, so a recycled row does not keep the previous
        // item's name.
        if (mediaPojos.get(i).getName() != null && !mediaPojos.get(i).getName().equals("")) {
            viewholder.image_name.setText(mediaPojos.get(i).getName());
        } else {
            viewholder.image_name.setText(null);
        }

    }

    @Override
    public int getItemCount() {
        return mediaPojos.size();
    }

    public class CreatePresViewholder extends RecyclerView.ViewHolder {
        ImageView media_imag, sel_checkbox;
        TextView image_selection_count;
        TextView image_name;

        public CreatePresViewholder(@NonNull View itemView) {
            super(itemView);
            media_imag = itemView.findViewById(R.id.media_imag);
            sel_checkbox = itemView.findViewById(R.id.sel_checkbox);
            image_selection_count = itemView.findViewById(R.id.image_selection_count);
            image_name = itemView.findViewById(R.id.image_name);

            // The checkbox is hidden, but its drawable is still kept up to date. The count label
            // is the visible sign of selection.
            sel_checkbox.setVisibility(View.GONE);

            // The item is read again through getAbsoluteAdapterPosition on each click, so it is
            // the item bound now and not the one bound when the holder was created.
            media_imag.setOnClickListener(view -> {
                if (mediaPojos.get(getAbsoluteAdapterPosition()).isSelected()) {
                    mediaPojos.get(getAbsoluteAdapterPosition()).setSelected(false);
                    mediaPojos.get(getAbsoluteAdapterPosition()).setPosition(0);
                    sel_checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
                    image_selection_count.setText(null);
                    mediaPojos.get(getAbsoluteAdapterPosition()).setImage_selection(-1);

                    // Deselecting removes the last number given out, not this item's own number.
                    // After selecting A, B and C (numbers 1, 2, 3) and deselecting A, the stack is
                    // [1, 2] and the counter stays 3, so the next selection gets 4.
                    if (selectionArray != null && selectionArray.size() > 0) {
                        int s_pos = selectionArray.size() - 1;
                        selectionArray.remove(s_pos);
                        if (selectionArray.size() == 0) {
                            image_selection_count_int = 0;
                        }
                    } else {
                        // With no stack to consult, the counter is simply reset.
                        image_selection_count_int = 0;
                    }

                } else {
                    mediaPojos.get(getAbsoluteAdapterPosition()).setSelected(true);
                    image_selection_count_int = image_selection_count_int + 1;
                    mediaPojos.get(getAbsoluteAdapterPosition()).setImage_selection(image_selection_count_int);
                    image_selection_count.setText(String.valueOf(image_selection_count_int));
                    if (selectionArray == null) {
                        selectionArray = new ArrayList<>();
                    }
                    selectionArray.add(image_selection_count_int);
                    sel_checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
                    // Deselecting set the position back to 0, so an item that is selected again
                    // gets a new slide position. When i is 0, the first selected item gets
                    // position 1 and i becomes 1.
                    if (mediaPojos.get(getAbsoluteAdapterPosition()).getPosition() == 0) {
                        mediaPojos.get(getAbsoluteAdapterPosition()).setPosition(i + 1);
                        i++;
                    }
                    Log.d("DataMedia", "media " + mediaPojos.get(getAbsoluteAdapterPosition()).getImage_name() + " " + i);
                }
            });


            // Does exactly what the thumbnail tap does, so either view switches the selection. Any
            // change to one handler must be made to the other as well.
            image_selection_count.setOnClickListener(view -> {

                if (mediaPojos.get(getAbsoluteAdapterPosition()).isSelected()) {
                    mediaPojos.get(getAbsoluteAdapterPosition()).setSelected(false);
                    mediaPojos.get(getAbsoluteAdapterPosition()).setPosition(0);
                    sel_checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box));
                    image_selection_count.setText(null);
                    mediaPojos.get(getAbsoluteAdapterPosition()).setImage_selection(-1);

                    if (selectionArray != null && selectionArray.size() > 0) {
                        int s_pos = selectionArray.size() - 1;
                        selectionArray.remove(s_pos);

                        if (selectionArray.size() == 0) {
                            image_selection_count_int = 0;
                        }

                    } else {
                        image_selection_count_int = 0;
                    }
                } else {
                    mediaPojos.get(getAbsoluteAdapterPosition()).setSelected(true);
                    image_selection_count_int = image_selection_count_int + 1;
                    mediaPojos.get(getAbsoluteAdapterPosition()).setImage_selection(image_selection_count_int);
                    image_selection_count.setText(String.valueOf(image_selection_count_int));

                    if (selectionArray == null) {
                        selectionArray = new ArrayList<>();
                    }

                    selectionArray.add(image_selection_count_int);


                    sel_checkbox.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_box_fill));
                    if (mediaPojos.get(getAbsoluteAdapterPosition()).getPosition() == 0) {
                        mediaPojos.get(getAbsoluteAdapterPosition()).setPosition(i + 1);
                        i++;
                    }
                    Log.d("DataMedia", "media " + mediaPojos.get(getAbsoluteAdapterPosition()).getImage_name() + " " + i);
                }
            });

        }
    }
}
