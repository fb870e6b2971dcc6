/*
 * Shows a list of attachment images, passed in by the launching Intent, as swipeable pages with
 * dot indicators, and lets the user delete the page on screen. The page listener keeps the current
 * page index in selected_index, and the delete menu, the confirm dialog and the server reply all
 * read it. A delete removes the entry from ImagesArray. setRedirect then returns that index to the
 * caller as a result and closes the screen. Session values read from shared preferences in
 * onCreate feed the server delete request, whose reply comes back through OnTaskComplete.
 */
package com.PelvoLor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.google.android.material.tabs.TabLayout;
import com.belnonia.ConnectionDetector;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewpagerClient extends AppCompatActivity implements ApiCallInterface {
    private ArrayList<StockImagePoJo> ImagesArray = new ArrayList<>();
    int selected_index;
    AsyncCalls asyncCalls;
    String Db_name, user_id;
    String from = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only takes effect once the translucent flag is cleared and the
        // bar-background flag is set. The method exists only from Lollipop on, hence the version
        // check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Black));
        }

        setContentView(R.layout.img_layout_stock);
        // Runs before init so that user_id and Db_name are filled before any delete request can be
        // built.
        getSessionData();

        Toolbar mToolbar = findViewById(R.id.toolbars);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundResource(R.color.Black);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableString stringn = new SpannableString("Attachments");
        // End 11 is the length of "Attachments".
        stringn.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(stringn);
        // In landscape the toolbar is hidden, so its home and delete items are not on screen
        // there.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
        }

        // Replaces the empty list created at field initialisation. init builds the adapter from
        // this list, so it must be read before init runs.
        ImagesArray = getIntent().getParcelableArrayListExtra("img_array");

        // When the extra is absent, from stays null and callApiDelete uses the stock endpoint.
        if (getIntent().getExtras().containsKey("from"))
            from = getIntent().getStringExtra("from");

        init();
    }

    private void init() {
        // The pager opens on page 0 and onPageSelected does not fire for that first page, so the
        // index is set here.
        selected_index = 0;
        ViewPager vpPager = findViewById(R.id.pager);
        TabLayout tabLayout = findViewById(R.id.tabDots);
        // Passing true lets the dots follow adapter changes, such as the one setRedirect
        // announces.
        tabLayout.setupWithViewPager(vpPager, true);
        SlidingImage_Adapter adapter = new SlidingImage_Adapter(ViewpagerClient.this, ImagesArray);
        vpPager.setAdapter(adapter);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.d("mPageSelected", "" + position);
                // The delete menu and the dialog act on the page stored here.
                selected_index = position;
                String imagePath = ImagesArray.get(selected_index).getImagePath();
                Log.d("fileStock", imagePath);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.del, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        switch (menuitem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.del:
                // A nonzero id stops the delete here with an alert, and returning false reports
                // the item as not handled.
                int id = ImagesArray.get(selected_index).getId();
                if (id != 0) {
                    Helperfunctions.open_alert_dialog(this, "", "Unable to delete the image");
                    return false;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ViewpagerClient.this);
                builder.setTitle("");
                builder.setMessage(getString(R.string.alert_delete_image));
                // Work is done only when the user confirms, and the index is read again inside the
                // listener from the page shown at that moment.
                builder.setPositiveButton(getString(R.string.yes_caps), (dialog, id1) -> {
                    dialog.cancel();
                    try {
                        String imagePath = ImagesArray.get(selected_index).getImagePath();
                        Log.d("fileStock", imagePath);
                        int imgId = ImagesArray.get(selected_index).getId();
                        // A zero id removes the local file, if one exists, and the list entry at
                        // once. A nonzero id goes to callApiDelete, and removal waits for
                        // OnTaskComplete.
                        if (imgId != 0) {
                            callApiDelete(imgId);
                        } else {
                            File file = new File(imagePath);
                            if (file.exists())
                                file.delete();
                            ImagesArray.remove(selected_index);
                            setRedirect();
                        }
                    } catch (Exception ex) {

                    }
                });
                builder.setNegativeButton(getString(R.string.no_caps), (dialog, id12) -> dialog.cancel());
                builder.show();
                return true;


            default:
        }

        return super.onOptionsItemSelected(menuitem);
    }

    private void setRedirect() {
        ((ViewPager) findViewById(R.id.pager)).getAdapter().notifyDataSetChanged();   // the removed picture leaves the pager too
        // The caller gets the removed position under index_delete, so deleting the third image
        // returns 2, and it can drop the same entry from its own list.
        Intent intent = new Intent();
        intent.putExtra("index_delete", selected_index);
        setResult(RESULT_OK, intent);
        finish();

    }

    private void callApiDelete(int imgId) {
        // Offline, nothing is sent, removed or closed, and the user stays on the page.
        if (!ConnectionDetector.checkNetworkStatus(ViewpagerClient.this)) {
            Toast.makeText(ViewpagerClient.this, "Please connect your internet", Toast.LENGTH_SHORT).show();
            return;
        }

        String url;
        // Case is ignored, so FIRMS and Firms also pick the firm endpoint. Null or any other value
        // picks the stock endpoint.
        if (from != null && from.equalsIgnoreCase("firms")) {
            url = LoginActivity.BaseUrl + "melvero/deleteFirmAttachment/format/json";
        } else {
            url = LoginActivity.BaseUrl + "stockManagement/deleteStockAttachment/format/json";
        }
        List<NameValuePair> data = new ArrayList<>();

        data.add(new BasicNameValuePair("dbname", Db_name));
        data.add(new BasicNameValuePair("id", "" + imgId));
        data.add(new BasicNameValuePair("user_id", "" + user_id));
        data.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        Log.d("DeleteImages", "Stock Image Delete " + imgId);
        // This activity is both the context and the ApiCallInterface, so the reply arrives in
        // OnTaskComplete tagged with the given response code.
        asyncCalls = new AsyncCalls(data, url, ViewpagerClient.this, ViewpagerClient.this, ResponseCodes.DELETE_STCK_IMG_ID);
        // The thread pool lets this request run beside other AsyncTasks instead of waiting in the
        // default serial queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncCalls.execute();
        }
    }

    private void getSessionData() {
        // Missing keys give empty strings, and these are sent in the request as they are.
        SharedPreferences shp = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        user_id = shp.getString("userId", "");
        Db_name = shp.getString("dbname", "");
    }

    @Override
    public void OnTaskComplete(String resultedValue, int CONSTANT_ID) {
        Log.d("deleteImg", "" + resultedValue);
        // Only replies tagged 84 are handled. Any other tag is only logged.
        if (CONSTANT_ID == 84) {
            try {
                JSONObject jObject = new JSONObject(resultedValue);
                // A status other than 200 leaves the list and the screen as they were. Unparsable
                // JSON or a missing status key throws JSONException, which is printed and
                // otherwise ignored.
                if (jObject.getInt("status") == 200) {
                    ImagesArray.remove(selected_index);
                    setRedirect();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
