/*
 * Lists the people linked to an id from the launching intent: who liked it, who viewed it, or a
 * group's members. onCreate reads the extras, sets up the toolbar and list, and uses the "from"
 * extra to call one of three fetch methods. Each fetch builds a JoingroupPojo from the stored
 * database name and the id, starts a different load on ParticipanListModel, and observes the same
 * getArrayisHere LiveData. Each observer writes a count label and sets a new adapter over the
 * shared list.
 */
package com.ralmevia.wall_views;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.ralmevia.pojo.JoingroupPojo;
import com.ralmevia.viewmodels.ParticipanListModel;
import com.ralmevia.walladapters.ItemOffsetDecoration;
import com.ralmevia.walladapters.ParicipanListPoJo;
import com.ralmevia.walladapters.ParticipantAdapter;

import java.util.ArrayList;
import java.util.List;

public class ParticipantList extends AppCompatActivity {

    Bundle bundle;
    /**
     * Read from the "gid" extra and sent unchanged by all three fetches.
     */
    int gid;
    String from, htext;
    TextView participant_number;
    Toolbar toolbar;
    RecyclerView recy_img_tex;
    ParticipanListModel participanListModel;

    /**
     * Shared by the three observers and only ever appended to.
     */
    List<ParicipanListPoJo> paricipanListPoJos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_list_main_layout);
        // Extras are required here; gid, from and gname are all read from this bundle.
        bundle = getIntent().getExtras();
        toolbar = (Toolbar) findViewById(R.id.posttool);
        setSupportActionBar(toolbar);

        gid = bundle.getInt("gid");
        from = bundle.getString("from");
        recy_img_tex = findViewById(R.id.recy_img_tex);
        participant_number = findViewById(R.id.participant_number);

        RecyclerView.LayoutManager recyMannager = new LinearLayoutManager(this);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.activity_vertical_margin);
        recy_img_tex.addItemDecoration(itemDecoration);
        recy_img_tex.setLayoutManager(recyMannager);
        participanListModel = ViewModelProviders.of(this).get(ParticipanListModel.class);

        toolbar.setNavigationIcon(R.drawable.new_back);


        final TextView grp_name = toolbar.findViewById(R.id.heading_text);
        grp_name.setText(bundle.getString("gname"));
        htext = bundle.getString("htext");


        // "like" loads likes and "view" loads views, both ignoring case; any other value, null
        // aside, loads group members through fetchData.
        if (from.equalsIgnoreCase("like")) {

            fetchLikeData();
        } else if (from.equalsIgnoreCase("view")) {

            fetchViewedData();
        } else {

            fetchData();
        }
    }

    /**
     * Loads the viewers of gid and shows a "viewed by" count over the list.
     */
    private void fetchViewedData() {

        SharedPreferences prefs = getSharedPreferences("MyPrefs", 0);

        String Db_name = prefs.getString("dbname", null);

        JoingroupPojo joingroupPojo = new JoingroupPojo(Db_name, gid, "YOUR_API_KEY");
        participanListModel.initviewed(joingroupPojo);

        participanListModel.getArrayisHere().observe(this, dataList -> {

            if (dataList != null) {

                Log.d("ViewList", "size " + dataList.size());

                // Counts above one use the plural string; zero and one both use the literal
                // "person".
                if (dataList.size() > 1) {
                    participant_number.setText(getString(R.string.viewed_by) + " " + dataList.size() + " " + getString(R.string.people));
                } else {
                    participant_number.setText(getString(R.string.viewed_by) + " " + dataList.size() + " person");
                }
                // Each emission is appended, so a second emission of the same list would show it
                // twice; a new adapter is set every time.
                paricipanListPoJos.addAll(dataList);
                ParticipantAdapter participantAdapter = new ParticipantAdapter(this, paricipanListPoJos);

                recy_img_tex.setAdapter(participantAdapter);
            }

        });
    }

    /**
     * Same flow as fetchViewedData, but it starts the likes load and labels the count "liked by".
     */
    private void fetchLikeData() {

        SharedPreferences prefs = getSharedPreferences("MyPrefs", 0);

        String Db_name = prefs.getString("dbname", null);

        JoingroupPojo joingroupPojo = new JoingroupPojo(Db_name, gid, "YOUR_API_KEY");
        participanListModel.initLikes(joingroupPojo);

        Log.d("LikeList", "post id " + gid);

        participanListModel.getArrayisHere().observe(this, dataList -> {

            if (dataList != null) {

                Log.d("LikeList", "size " + dataList.size());

                if (dataList.size() > 1) {
                    participant_number.setText(getString(R.string.liked_by) + " " + dataList.size() + " " + getString(R.string.people));
                } else {
                    participant_number.setText(getString(R.string.liked_by) + " " + dataList.size() + " person");
                }
                paricipanListPoJos.addAll(dataList);
                ParticipantAdapter participantAdapter = new ParticipantAdapter(this, paricipanListPoJos);

                recy_img_tex.setAdapter(participantAdapter);
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar back arrow behaves like the back key; the event is still passed to super.
        if (id == android.R.id.home) {

            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads group members and labels the count with the "htext" extra, adding "s" for more than
     * one: 3 members with htext "member" gives "3 members", while 1 gives "1 member".
     */
    private void fetchData() {


        SharedPreferences prefs = getSharedPreferences("MyPrefs", 0);

        String Db_name = prefs.getString("dbname", null);


        // Key and id are passed in a different order than in the other two fetches, which selects
        // a different JoingroupPojo constructor.
        JoingroupPojo joingroupPojo = new JoingroupPojo(Db_name, "YOUR_API_KEY", gid);
        participanListModel.init(joingroupPojo);

        participanListModel.getArrayisHere().observe(this, dataList -> {

            if (dataList != null) {

                Log.d("GroupList", "size " + dataList.size());


                if (dataList.size() > 1) {
                    participant_number.setText(dataList.size() + " " + htext + "s");
                } else {
                    participant_number.setText(dataList.size() + " " + htext);
                }

                paricipanListPoJos.addAll(dataList);
                ParticipantAdapter participantAdapter = new ParticipantAdapter(this, paricipanListPoJos);

                recy_img_tex.setAdapter(participantAdapter);
            }

        });

    }
}
