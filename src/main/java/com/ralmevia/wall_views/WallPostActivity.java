/*
 * Shows one group's posts in a list. It asks Chatrepo for the posts using the saved dbname and
 * userId, copies each emitted list into posts, and redraws. Each row binds its post's text and
 * counts, builds a 4-column image grid sized by each image's column span, and wires likes and
 * views to ParticipantList.
 */
package com.ralmevia.wall_views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.ralmevia.pojo.FetchPostPojo;
import com.ralmevia.servicecalls.Chatrepo;
import com.ralmevia.walladapters.chatAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts of one group (extras gName, gId): author, time, text, images, likes and views. Likes
 * and views open the people behind them; the toolbar's member count opens the group's members.
 */
public class WallPostActivity extends AppCompatActivity {
    /**
     * Falls back to 0 when the "gId" extra is absent.
     */
    private int gId;
    private String gName;
    /**
     * The only data PostRows reads; the observer replaces its contents and the adapter is notified
     * after each change.
     */
    private final List<chatAdapter> posts = new ArrayList<>();
    private RecyclerView postList;
    private TextView noPosts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_posts);
        gId = getIntent().getIntExtra("gId", 0);
        gName = getIntent().getStringExtra("gName");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(gName);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Passes the group id with "member" so ParticipantList lists the group's members.
        findViewById(R.id.members).setOnClickListener(v -> openPeople(gId, "member", getString(R.string.member)));

        noPosts = findViewById(R.id.noPosts);
        postList = findViewById(R.id.postList);
        postList.setLayoutManager(new LinearLayoutManager(this));
        // Set before any data arrives; with posts empty the list shows no rows until the first
        // emission.
        postList.setAdapter(new PostRows());

        // dbname and userId come from "MyPrefs" and are null if never saved.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        FetchPostPojo request = new FetchPostPojo(prefs.getString("dbname", null), "YOUR_API_KEY", gId, prefs.getString("userId", null));
        // The observer is tied to this activity's lifecycle; each emission replaces the whole
        // list, and noPosts is shown only when the new list is empty.
        Chatrepo.getChatRepoInstance().getPosts(request).observe(this, list -> {
            posts.clear();
            posts.addAll(list);
            postList.getAdapter().notifyDataSetChanged();
            noPosts.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    /** ParticipantList for a group's members, or for the likes or views of a post (from, id). */
    private void openPeople(int id, String from, String htext) {
        // For likes and views the post id is sent under "gid" and htext is empty; for members it
        // is the group id and the member label.
        startActivity(new Intent(this, ParticipantList.class)
                .putExtra("gid", id).putExtra("from", from).putExtra("gname", gName).putExtra("htext", htext));
    }

    private class PostRows extends RecyclerView.Adapter<PostRow> {
        @NonNull
        @Override
        public PostRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PostRow(LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_post_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PostRow row, int position) {
            // The click lambdas below capture this post at bind time, so each rebind wires the row
            // to the post now at this position.
            chatAdapter post = posts.get(position);
            row.author.setText(post.getNameSender());
            row.date.setText(post.getDate());
            row.text.setText(post.getMessage());
            row.likes.setText(getString(R.string.likes_count, post.getTotalLikes()));
            row.views.setText(getString(R.string.views_count, post.getViewsCount()));
            row.likes.setOnClickListener(v -> openPeople(post.getPostId(), "like", ""));
            row.views.setOnClickListener(v -> openPeople(post.getPostId(), "view", ""));
            // getImages() must not be null; an empty list hides the grid.
            if (post.getImages().isEmpty()) {
                row.images.setVisibility(View.GONE);
            } else {
                // A new adapter and layout manager are made on every bind, because a recycled row
                // may still hold another post's grid.
                PostAdapterAssymetricView imageAdapter = new PostAdapterAssymetricView(post.getImages(), post.getItemsCount(),
                        post.getImagesCount(), WallPostActivity.this, post);
                // The grid has 4 columns and each image covers its own column span. Images with
                // span 1 sit four to a row; an image with span 2 takes half a row.
                GridLayoutManager grid = new GridLayoutManager(WallPostActivity.this, 4);
                grid.setSpanSizeLookup(imageAdapter.spanSizeLookup());
                row.images.setLayoutManager(grid);
                row.images.setAdapter(imageAdapter);
                row.images.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }
    }

    /**
     * Finds each view once when the row is created, so binds only set values.
     */
    private static class PostRow extends RecyclerView.ViewHolder {
        final TextView author, date, text, likes, views;
        final RecyclerView images;

        PostRow(@NonNull View itemView) {
            super(itemView);
            author = itemView.findViewById(R.id.post_author);
            date = itemView.findViewById(R.id.post_date);
            text = itemView.findViewById(R.id.post_text);
            likes = itemView.findViewById(R.id.post_likes);
            views = itemView.findViewById(R.id.post_views);
            images = itemView.findViewById(R.id.post_images);
        }
    }
}
