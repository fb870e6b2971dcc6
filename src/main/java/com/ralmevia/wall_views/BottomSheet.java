/*
 * Reads the post from the "data" extra, sets the sender's name as the toolbar title, parses the
 * post's file text as JSON, and loads each entry's file_path into its own ImageView added to a
 * vertical container.
 */
package com.ralmevia.wall_views;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.R;
import com.bumptech.glide.Glide;
import com.ralmevia.walladapters.chatAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every image of one post (extra data: the post), one under the other.
 */
public class BottomSheet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_images);
        // The extra must hold a serialized chatAdapter; anything else fails the cast.
        chatAdapter post = (chatAdapter) getIntent().getSerializableExtra("data");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(post.getNameSender());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        LinearLayout images = findViewById(R.id.images);
        try {
            // fileUrl must be a JSON array of objects, each with a "file_path" string.
            JSONArray files = new JSONArray(post.getFileUrl());
            for (int i = 0; i < files.length(); i++) {
                ImageView image = new ImageView(this);
                // With full width and wrap-content height, adjusting view bounds lets each image
                // keep its aspect ratio.
                image.setAdjustViewBounds(true);
                images.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // If a load fails, Glide shows the warning drawable instead.
                Glide.with(this).load(files.getJSONObject(i).getString("file_path")).error(R.drawable.warning).into(image);
            }
        } catch (JSONException e) {
            // A parse error stops the loop; images added before the bad entry stay on screen.
            e.printStackTrace();
        }
    }
}
