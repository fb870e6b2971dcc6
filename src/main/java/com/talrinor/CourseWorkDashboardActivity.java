/*
 * Shows a two-column grid of three menu tiles and opens a screen when one is tapped. onCreate
 * builds the tile list, sets up the grid and passes itself to MenuGridAdapter as the click
 * callback, so taps come back through menuOnClick.
 */
package com.talrinor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.FileDrawer;
import com.adapter.GridSpacingItemDecoration;
import com.belnonia.okep.QuizMain;
import com.talrinor.adapter.MenuGridAdapter;
import com.talrinor.adapter.MenuGridPojo;
import com.belnonia.R;

import java.util.ArrayList;

public class CourseWorkDashboardActivity extends AppCompatActivity implements MenuGridAdapter.SetMenuItemOnClick {
    RecyclerView mRecyclerView;
    MenuGridAdapter mMenuGridAdapter;
    ArrayList<MenuGridPojo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_work_dashboard);

        // Colours are given as "#RRGGBB" because the adapter inserts an alpha byte after the "#".
        // Titles must match the cases in menuOnClick.
        mList.add(new MenuGridPojo(R.drawable.ic_all_course, "#F78A8A", "All Course", "We have the answer to your happy and secure future"));
        mList.add(new MenuGridPojo(R.drawable.ic_my_course, "#7A1CAC", "My Course", "We have the answer to your happy and secure future"));
        mList.add(new MenuGridPojo(R.drawable.ic_media_gallery, "#FBDA76", "Media Gallery", "We have the answer to your happy and secure future"));

        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 2));
        // Spacing decoration for two columns, matching the grid's span count.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 50, true));
        mMenuGridAdapter = new MenuGridAdapter(getBaseContext(), mList, this);
        mRecyclerView.setAdapter(mMenuGridAdapter);
    }

    @Override
    public void menuOnClick(MenuGridPojo menuGridPojo) {
        // Dispatches on the title string, so a renamed tile stops responding, and a title that is
        // not listed does nothing. Both course tiles open the same screen.
        switch (menuGridPojo.getMenuTitle()) {
            case "All Course":
            case "My Course":
                // the courses are the OKEP quizzes; their list shows which are taken and the scores
                startActivity(new Intent(this, QuizMain.class));
                break;
            case "Media Gallery":
                startActivity(new Intent(this, FileDrawer.class));
                break;
        }
    }
}
