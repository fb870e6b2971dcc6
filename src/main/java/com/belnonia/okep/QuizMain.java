/*
 * Hosts the quiz screens in one frame, placing the quiz list, tagged QUIZLIST, on first creation.
 * The toolbar's up button and the system back key follow the same routing rule. A back-stack entry
 * is popped first; otherwise the visible tagged fragment decides whether the activity closes,
 * relaunches itself from the result screen, or returns to a new quiz list.
 */
package com.belnonia.okep;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.belnonia.R;

public class QuizMain extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_main_layout);

        setSupport();

        // On recreation the FragmentManager restores its fragments itself, so adding the list
        // again would put a second copy in the frame.
        if (savedInstanceState == null) {
            Quiz_List_fragment quiz_list_fragment=new Quiz_List_fragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, quiz_list_fragment, "QUIZLIST").commit();
        }
    }

    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        TextView tv = toolbar.findViewById(R.id.txt);

        // The custom title view is made visible in both branches; tablets also get a larger header
        // text size.
        if (getResources().getBoolean(R.bool.isTablet)) {
            tv.setVisibility(View.VISIBLE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.pop_up_header_text_size));
        }else {
            tv.setVisibility(View.VISIBLE);

        }

        tv.setText("OKEP");


        // Clears the default title so only the custom OKEP text view shows.
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // Turns on the up arrow, whose clicks arrive in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow routes exactly as onBackPressed does.
        if (id == android.R.id.home) {
            Log.d("TAGRES","Count "+getSupportFragmentManager().getBackStackEntryCount());
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
            else {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("QUIZLIST");
                Fragment fragment_result= getSupportFragmentManager().findFragmentByTag("Result");
                if (fragment != null && fragment.isVisible()) {
                    Log.d("TAGRES","QUIZLIST ");
                    super.onBackPressed();
                }else if (fragment_result != null && fragment_result.isVisible()) {

                    Log.d("TAGRES","Result ");
                    // From the result screen, CLEAR_TOP relaunches QuizMain with firstInstance
                    // false so the activities above it are cleared.
                    Intent i = new Intent(this, QuizMain.class);
                    i.putExtra("firstInstance", false);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                else {
                    Log.d("TAGRES","Quiz_List_fragment ");
                    // Any other visible screen is replaced by a new quiz list instead of closing
                    // the activity.
                    Quiz_List_fragment quiz_list_fragment=new Quiz_List_fragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame, quiz_list_fragment, "QUIZLIST").commit();
                }
            }

        }
        // Returns true for every item, including items not handled above.
        return true;
    }


    @Override
    public void onBackPressed() {

        Log.d("TAG","Count "+getSupportFragmentManager().getBackStackEntryCount());
        // Fragments added with a back-stack entry are popped before any tag is checked.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("QUIZLIST");
            Fragment fragment_result= getSupportFragmentManager().findFragmentByTag("Result");
            if (fragment != null && fragment.isVisible()) {
                Log.d("TAG","QUIZLIST ");
                super.onBackPressed();
            }else if (fragment_result != null && fragment_result.isVisible()) {

                Log.d("TAG","Result ");
                // Same relaunch as the up-button path: CLEAR_TOP restarts QuizMain from the result
                // screen.
                Intent i = new Intent(this, QuizMain.class);
                i.putExtra("firstInstance", false);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            else {
                Log.d("TAG","Quiz_List_fragment ");
                Quiz_List_fragment quiz_list_fragment=new Quiz_List_fragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, quiz_list_fragment, "QUIZLIST").commit();
            }
        }
    }
}
