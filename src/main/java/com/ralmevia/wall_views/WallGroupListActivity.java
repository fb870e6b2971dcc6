/*
 * Sets up the wall screen's toolbar with a back arrow and places one GroupList fragment in the
 * frame.
 */
package com.ralmevia.wall_views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.R;

/**
 * The wall: the user's groups and the other groups (GroupList).
 */
public class WallGroupListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_group_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.wall);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Only on a fresh start; after recreation the fragment manager restores its own GroupList,
        // and replacing it would swap in a new fragment without the restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new GroupList()).commit();
        }
    }
}
