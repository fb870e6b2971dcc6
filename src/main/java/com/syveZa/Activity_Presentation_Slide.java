/*
 * Shows one presentation's slides from the local presentation_images table in a swipeable
 * ViewPager, with numbered page buttons, a thumbnail strip in a bottom sheet and a full-screen
 * toggle. getBundleData fills two parallel lists (slides and thumbnail paths) from the intent's
 * pres_id, and can wrap them with Welcome and Closing slides; init then builds the pager, buttons
 * and listeners from those lists. Each page change adds a start/end record for the slide just left
 * to arrayTime. The finish button sums these records per slide id, stores the totals in
 * presentation_logs and returns RESULT_OK. The nested adapter registers itself as the activity's
 * slide and video callbacks when it is created.
 */
package com.syveZa;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Melvero.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syveZa.adapter.ThumbnailAdapter;
import uk.co.senab.photoview.PhotoView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Presentation_Slide extends AppCompatActivity {
    private final String TAG = "SlideLog";
    /**
     * index is never assigned in this class, so init opens the pager at page 0. pageSelected
     * records the last position reported by onPageSelected.
     */
    int index, pageSelected = 0;
    String order_id,wo_id;
    Bundle bundle;
    private static ViewPager mPager;
    /**
     * dots holds one numbered TextView per slide. dotscount equals ImagesArray.size() once init
     * runs, and page selection indexes both with the same position.
     */
    private int dotscount;
    private TextView[] dots;
    LinearLayout sliderDotspanel;
    /**
     * previous_id and currTime describe the slide now on screen: its slide id and the time it
     * appeared, as yyyy-MM-dd HH:mm:ss. They are closed into an arrayTime record on each page
     * change and on finish.
     */
    String previous_id, currTime;
    /**
     * Preference flag read in onCreate; only the value "1" adds the Welcome and Closing slides.
     */
    String presentation_welcome_image = "0";
    Button finish;
    /**
     * Both callbacks are set by the SlidingImage_Adapter constructor, so they stay null until init
     * creates the adapter; onPageSelected and onDestroy call through them.
     */
    FinishVideoView finishVideoView;
    CurrentSlideInterface currentSlideInterface;
    String pres_id,client_id,clientName;
    ImageView fullScreenToggle;


    /**
     * Slides in pager order. mThumbnailList holds one path per entry at the same index, so a
     * thumbnail position can be passed straight to the pager.
     */
    private ArrayList<imgPOJO> ImagesArray = new ArrayList<imgPOJO>();
    /**
     * One slide: its server slide id, owning presentation and image or video path. pres_name
     * serves as the slide kind: database rows get "image", while the added bookends get "Welcome"
     * or "Closing", which instantiateItem checks. product_id is "-1" for every slide built here.
     */
    public class imgPOJO{
         String product_id;
         String presentation_id;
         String slide_id;
         /**
          * mediaType starts as "", so slides that are never given one, such as Welcome and
          * Closing, still compare without a null.
          */
         String path,mediaType="";
         String pres_name;


        public String getMediaType() {
            return mediaType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public String getPres_name() {
            return pres_name;
        }

        public void setPres_name(String pres_name) {
            this.pres_name = pres_name;
        }

        public imgPOJO(String product_id, String presentation_id, String slide_id, String path, String pres_name) {
            this.product_id = product_id;
            this.presentation_id = presentation_id;
            this.slide_id = slide_id;
            this.path = path;
            this.pres_name = pres_name;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getPresentation_id() {
            return presentation_id;
        }

        public void setPresentation_id(String presentation_id) {
            this.presentation_id = presentation_id;
        }

        public String getSlide_id() {
            return slide_id;
        }

        public void setSlide_id(String slide_id) {
            this.slide_id = slide_id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }



    /**
     * Log of viewing intervals, one JSONObject {id, start_time, end_time} per slide visit. It is
     * saved and restored as a string across recreation.
     */
    JSONArray arrayTime = new JSONArray();
    /**
     * Thumbnail paths: the same path the slide loads, or "" for the Welcome and Closing entries.
     */
    ArrayList<String> mThumbnailList = new ArrayList<>();
    RelativeLayout activity_main;
    /**
     * True while the window is in immersive full-screen mode; it also suppresses the thumbnail
     * sheet on image taps.
     */
    boolean is_full = false;
    /**
     * Prefix joined by plain string concatenation to each row's server_path when the slide is not
     * read from local storage.
     */
    public static String S3Path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before getBundleData, which uses it to decide whether to add the Welcome and
        // Closing slides.
        presentation_welcome_image = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("presentation_welcome_image", "0");

        // Restores the ids and the interval log after recreation. getBundleData runs later and
        // overwrites the ids from the intent when extras exist. It does not touch arrayTime, so
        // viewing time logged before recreation is kept.
        if(savedInstanceState!=null){
            client_id=savedInstanceState.getString("client_id");
            pres_id=savedInstanceState.getString("pres_id");
            wo_id = savedInstanceState.getString("wo_id");
            order_id = savedInstanceState.getString("order_id");
            try {
                arrayTime = new JSONArray(savedInstanceState.getString("arrayResult"));
            } catch (JSONException e) {

            }
        }
        // Status bar colouring needs API 21 or later; older versions keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.Black));
        }
        setContentView(R.layout.presentation_viewpager);

        Toolbar toolbar =  findViewById(R.id.toolbars);
        activity_main = findViewById(R.id.activity_main);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundResource(R.color.Black);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is wrapped in a span to force white text on the black toolbar.
        String description = getString(R.string.presentation);
        SpannableString ss = new SpannableString(description);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);
        ss.setSpan(fcs, 0, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(ss);
        // Both orientations end with the action bar hidden, so the toolbar title is not visible
        // while this screen is open.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            getSupportActionBar().hide();

        }else{
            getSupportActionBar().hide();
        }

        // getBundleData must run before init, because init reads wo_id and builds the pager, page
        // buttons and thumbnail sheet from the lists it fills.
        getBundleData();
        init();
        fullScreenToggle = findViewById(R.id.fullScreenToggle);

        // The toggle works only on API 21 and later; below that a tap does nothing and is_full
        // stays false. Entering full screen hides the status and navigation bars in immersive
        // mode. Leaving restores the stable layout flag and swaps the icon back.
        fullScreenToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if(is_full){
                       getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        fullScreenToggle.setImageDrawable(ContextCompat.getDrawable(getBaseContext(),R.drawable.ic_full_screen_in));
                    }else {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE );
                        fullScreenToggle.setImageDrawable(ContextCompat.getDrawable(getBaseContext(),R.drawable.ic_full_screen_out));
                    }
                    is_full = !is_full;
                }
            }
        });
    }

    /**
     * Called from the adapter constructor. onPageSelected forwards each newly selected position
     * and its slide kind through this callback.
     */
    void setInterface(CurrentSlideInterface currentSlideInterface){
        this.currentSlideInterface = currentSlideInterface;
    }

    /**
     * Also set by the adapter constructor; onDestroy calls finishVideo on it.
     */
    void finishVideoView(FinishVideoView finishVideoView){
        this.finishVideoView = finishVideoView;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("client_id",client_id);
        outState.putString("wo_id",wo_id);
        outState.putString("order_id",order_id);
        outState.putString("pres_id",pres_id);
        outState.putString("arrayResult",arrayTime.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the intent extras and loads the presentation's slides from presentation_images,
     * ordered by position. Without extras both lists stay empty. The dr_name extra, when present,
     * becomes clientName and enables the Welcome and Closing slides.
     */
    void getBundleData(){
        // Only mThumbnailList is cleared here and ImagesArray is appended to as it is. Both start
        // empty on a new instance, so the single call from onCreate leaves them index-aligned.
        mThumbnailList.clear();
        bundle = getIntent().getExtras();
        if (bundle != null) {
            client_id = bundle.getString("client_id");
            wo_id  = bundle.getString("wo_id");
            order_id  = bundle.getString("order_no");
            pres_id = bundle.getString("pres_id");
            if(bundle.containsKey("dr_name")){
                clientName = bundle.getString("dr_name");
            }else{
                clientName = null;
            }

            Log.d("pres_id","pres_id bundle "+pres_id);
            SQLiteDatabase db =  new DataBaseHelper(this).getWritableDatabase();
            String selectPreIma = "SELECT * FROM presentation_images WHERE  pres_id=? ORDER BY position asc";
            Log.d("selectPreIma",""+selectPreIma);
            // pres_id is passed as a bound query argument rather than joined into the SQL text.
            Cursor cursorPreTable = db.rawQuery(selectPreIma, new String[]{String.valueOf(pres_id)});
            if (cursorPreTable.moveToFirst()) {
                do {
                    try {
                        imgPOJO imgPOJO = null;
                        // This local pres_id shadows the field for the rest of the row loop; the
                        // Welcome and Closing slides below use the field.
                        String pres_id = cursorPreTable.getString(cursorPreTable.getColumnIndex("pres_id"));
                        String server_id = cursorPreTable.getString(cursorPreTable.getColumnIndex("server_id"));
                        String media_type = cursorPreTable.getString(cursorPreTable.getColumnIndex("media_type"));
                        String local_path = cursorPreTable.getString(cursorPreTable.getColumnIndex("local_path"));
                        // Remote URL built from S3Path. It is replaced by local_path below when
                        // the file is on disk, so the slide and its thumbnail use the same source.
                        String server_path = S3Path+cursorPreTable.getString(cursorPreTable.getColumnIndex("server_path"));
                        int is_downloaded = cursorPreTable.getInt(cursorPreTable.getColumnIndex("is_downloaded"));
                        if(media_type==null){
                            media_type="";
                        }
                        // A slide uses the local file only when the row is marked downloaded and
                        // the file still exists. For example, is_downloaded 1 with the file
                        // deleted falls back to the S3Path URL, the same as is_downloaded 0.
                        if(is_downloaded==1 ){
                            File file = new File(local_path);
                            boolean exists = file.exists();
                            if(!exists) {
                                imgPOJO = new imgPOJO("-1", pres_id, server_id, server_path, "image");
                            }else{
                                imgPOJO = new imgPOJO("-1", pres_id, server_id, local_path, "image");
                                server_path = local_path;
                            }
                        }else{
                            imgPOJO = new imgPOJO("-1", pres_id, server_id, server_path, "image");
                        }
                        // Both lists are added to at the end of the try, so a row that throws is
                        // skipped in both and their indexes stay aligned.
                        imgPOJO.setMediaType(media_type);
                        mThumbnailList.add(server_path);
                        ImagesArray.add(imgPOJO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursorPreTable.moveToNext());
                // The Welcome and Closing bookends are added only when a client name was passed,
                // at least one row was found and the preference is "1". Each uses the stored
                // presentations_back_img as its image, has slide id "-1" so its viewing time is
                // left out of the totals, and gets an empty thumbnail entry at the matching index.
                // Example: three database slides become pages 0 to 4, with Welcome at 0 and
                // Closing at 4.
                if(clientName!=null) {
                    if (presentation_welcome_image.equals("1")){
                        imgPOJO imgPOJO = new imgPOJO("-1", pres_id, "-1", SessionManager.getValue(this, "presentations_back_img"), "Welcome");
                        ImagesArray.add(0, imgPOJO);
                        mThumbnailList.add(0, "");

                        imgPOJO imgPOJO1 = new imgPOJO("-1", pres_id, "-1", SessionManager.getValue(this, "presentations_back_img"), "Closing");
                        ImagesArray.add(imgPOJO1);
                        mThumbnailList.add("");
                    }
                }
            }
            // The cursor and database are closed whether or not any rows were found.
            cursorPreTable.close();
            db.close();

        }

    }

    /**
     * Builds the pager and its controls from the loaded lists. Reading index 0 for previous_id
     * requires at least one slide in ImagesArray. The first viewing interval starts here, when the
     * pager opens.
     */
    private void init() {
        finish = findViewById(R.id.btnFinish);
        // The finish button starts hidden and appears only on the last page. When wo_id is "0" it
        // stays hidden throughout.
        finish.setVisibility(View.GONE);
        if (wo_id.equalsIgnoreCase("0")){
            finish.setVisibility(View.GONE);
        }
        Log.w(">>>>>>", "" + mThumbnailList.size());
        mPager = findViewById(R.id.pager);
        sliderDotspanel = findViewById(R.id.SliderDots);

        // Creating the adapter also registers it as currentSlideInterface and finishVideoView,
        // which the page listener below needs.
        SlidingImage_Adapter adapter = new SlidingImage_Adapter(Activity_Presentation_Slide.this, ImagesArray);
        mPager.setAdapter(adapter);
        // Opens the thumbnail sheet once at start; it dismisses itself after three seconds.
        BottomThumbnail();
        currTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        previous_id = ImagesArray.get(0).getSlide_id();
        mPager.setCurrentItem(index);
        dotscount = ImagesArray.size();
        // One numbered button per slide. Each tag holds its zero-based index and its text shows
        // index plus one, so button "3" opens page 2.
        dots = new TextView[dotscount];
        for (int i = 0; i < dotscount; i++) {
            View viewDots = LayoutInflater.from(this).inflate(R.layout.slider_count_view, null);
            dots[i] = (TextView) viewDots;
            dots[i].setTag(i);
            dots[i].setText(String.valueOf(i + 1));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(8, 0, 8, 0);
            sliderDotspanel.addView(dots[i], params);
            final int position = i;
            // Moving the pager fires onPageSelected, which clears all buttons and highlights the
            // new page. Choosing the page already shown fires no selection, so the button is
            // highlighted here as well.
            dots[i].setOnClickListener(view -> {
                int index = Integer.parseInt(dots[position].getTag().toString());
                Log.d("index_of_dot", "Dot Index " + index);
                mPager.setCurrentItem(index);
                dots[position].setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.statusBAr_light));
            });

        }
        // Highlights the first button, since onPageSelected is not called for the initial page.
        dots[0].setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.statusBAr_light));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // With a single slide onPageSelected never fires, so the finish button is shown
                // from the scroll callback instead. On page 0 of one slide, i + 1 equals the size.
                if (ImagesArray.size()==1){
                    if (i+1==ImagesArray.size()){
                        finish.setVisibility(View.VISIBLE);
                        if (wo_id.equalsIgnoreCase("0")) {
                            finish.setVisibility(View.GONE);
                        }
                    }
                    else{
                        finish.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onPageSelected(int position) {
                // Shows the page buttons on every change and hides them again two seconds later.
                sliderDotspanel.setVisibility(View.VISIBLE);
                hideView();
                // Reports the new position and slide kind (image, Welcome or Closing) to the
                // adapter.
                currentSlideInterface.viewType(position,ImagesArray.get(position).getPres_name());
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.trans_back));
                }
                if (position + 1 == ImagesArray.size()) {
                    finish.setVisibility(View.VISIBLE);
                    if (wo_id.equalsIgnoreCase("0")) {
                        finish.setVisibility(View.GONE);
                    }
                } else {
                    finish.setVisibility(View.GONE);
                }
                dots[position].setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.statusBAr_light));
                pageSelected = position;
                // Closes the interval of the slide being left: previous_id from currTime until
                // now. Example: slide "12" shown at 10:00:00 and left at 10:00:07 adds
                // {"id":"12","start_time":"... 10:00:00","end_time":"... 10:00:07"}. The new
                // slide's id and start time then take over.
                String currTime2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                JSONObject jsonLogData = new JSONObject();
                try {
                    jsonLogData.put("id", previous_id);
                    jsonLogData.put("start_time", currTime);
                    jsonLogData.put("end_time", currTime2);
                    arrayTime.put(jsonLogData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                previous_id = ImagesArray.get(position).getSlide_id();
                Log.d(TAG, "onPageSelected " + arrayTime);
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });

        // Finishing first closes the interval of the slide on screen. It then totals arrayTime per
        // slide id and writes one presentation_logs row with those totals, visit_id wo_id and
        // is_sync "0". Finally it ends the activity with RESULT_OK.
        finish.setOnClickListener(v -> {
            String currTime2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            JSONObject jsonLogData = new JSONObject();
            try {
                jsonLogData.put("id", previous_id);
                jsonLogData.put("start_time", currTime);
                jsonLogData.put("end_time", currTime2);
                arrayTime.put(jsonLogData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // total seconds spent on each slide id
            HashMap<String, Long> secTime = new HashMap<String, Long>();
            for (int i = 0; i < arrayTime.length(); i++) {
                try {
                    JSONObject jsonObj = arrayTime.getJSONObject(i);
                    String startTime = jsonObj.getString("start_time");
                    String endTime = jsonObj.getString("end_time");
                    String id = jsonObj.getString("id");
                    if (!id.equals("-1")) {
                        // Seconds are truncated for each interval before summing. Example: slide
                        // "12" viewed from 10:00:00 to 10:00:05 and again from 10:00:20 to
                        // 10:00:30 totals 5 + 10 = 15. Intervals with id "-1" (Welcome and
                        // Closing) are skipped.
                        long difference = stringTodate(endTime).getTime() - stringTodate(startTime).getTime();
                        long seconds = difference / 1000;
                        if (secTime.containsKey(id)) {
                            long updatedValue = secTime.get(id) + seconds;
                            secTime.put(id, updatedValue);
                        } else {
                            secTime.put(id, seconds);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                JSONArray logJsonArray = new JSONArray();
                // Builds [{"id":..., "time":seconds}, ...] in HashMap iteration order, which
                // follows no slide order. The "-1" check repeats the filter above, so no such key
                // reaches this loop.
                Iterator it = secTime.entrySet().iterator();
                while (it.hasNext()) {
                    JSONObject logData = new JSONObject();
                    Map.Entry pair = (Map.Entry) it.next();
                    String id = (String) pair.getKey();
                    long sec = (long) pair.getValue();
                    if (id.equals("-1")) {
                        continue;
                    }
                    logData.put("id", id);
                    logData.put("time", sec);
                    logJsonArray.put(logData);
                }

                // An exception during the insert is ignored, and the activity still closes with
                // RESULT_OK.
                SQLiteDatabase db =  new DataBaseHelper(this).getWritableDatabase();
                ContentValues insertPreData = new ContentValues();
                try {
                    insertPreData.put("visit_id", wo_id);
                    insertPreData.put("log_data", logJsonArray.toString());
                    insertPreData.put("is_sync", "0");
                    insertPreData.put("server_id", "0");
                    insertPreData.put("pres_id", pres_id);
                    Log.d("CONTENTVALUES", insertPreData.toString());
                    db.insert("presentation_logs", null, insertPreData);
                } catch (Exception e) { }
                db.close();
                setResult(RESULT_OK, new Intent());
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // Schedules the first hide of the page buttons.
        hideView();
    }

    /**
     * Each call posts its own delayed hide without removing earlier ones, so the panel goes away
     * two seconds after the earliest pending call.
     */
    private void hideView(){
        sliderDotspanel.postDelayed(() -> sliderDotspanel.setVisibility(View.GONE), 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishVideoView.finishVideo();
    }


    /**
     * Parses the yyyy-MM-dd HH:mm:ss strings written by the page listener and the finish button;
     * returns null when the text doesn't parse.
     */
    private Date stringTodate(String dt){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Builds a fresh bottom sheet on each call, listing mThumbnailList horizontally without
     * dimming the slide behind it. Tapping a thumbnail moves the pager to the same index, which
     * works because the thumbnail list is aligned with ImagesArray. The sheet closes on that tap
     * or when the 3-second timer ends, whichever comes first; the 1-second ticks do nothing.
     */
    private void BottomThumbnail(){
        final View thumbnailView = LayoutInflater.from(getBaseContext()).inflate(R.layout.presentation_thumbnail_layout, null);
        final BottomSheetDialog thumbnailDialog = new BottomSheetDialog(Activity_Presentation_Slide.this, R.style.CustomBottomSheetDialogTheme);
        thumbnailDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        thumbnailDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        thumbnailDialog.setContentView(thumbnailView);
        RecyclerView thumbnailRv = thumbnailView.findViewById(R.id.thumbnailRv);
        LinearLayoutManager manager = new LinearLayoutManager(Activity_Presentation_Slide.this, LinearLayoutManager.HORIZONTAL, false);
        thumbnailRv.setLayoutManager(manager);
        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(getBaseContext(), mThumbnailList);
        thumbnailRv.setAdapter(thumbnailAdapter);
        thumbnailAdapter.setThumbnailOnClickListener(new ThumbnailAdapter.ThumbnailOnClickListener() {
            @Override
            public void OnThumbnailClick(int position) {
                mPager.setCurrentItem(position);
                if(thumbnailDialog.isShowing()) {
                    thumbnailDialog.dismiss();
                }
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    if(thumbnailDialog.isShowing()) {
                        thumbnailDialog.dismiss();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        countDownTimer.start();
        thumbnailDialog.show();
    }

    /**
     * Pager adapter that inflates one slid_view_item per slide. Its view fields are overwritten by
     * each instantiateItem call, so they refer to the most recently built page, not necessarily
     * the visible one. Its CurrentSlideInterface and FinishVideoView methods have empty bodies.
     */
    class SlidingImage_Adapter extends PagerAdapter implements CurrentSlideInterface, FinishVideoView {
        private ArrayList<imgPOJO> IMAGES;
        private LayoutInflater inflater;
        private Context context;
        boolean isFirstTouch;
        PhotoView imageView;
        TextView dr_name,company_name,welcome_hard,thankyou_hard;

        RelativeLayout videoLayout;
        ImageView playBtn,videoTile;


        /**
         * Registers this adapter on the enclosing activity as both callbacks. The list is stored
         * by reference, so IMAGES is the activity's ImagesArray itself.
         */
        public SlidingImage_Adapter(Context context, ArrayList<imgPOJO> IMAGES) {
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
            isFirstTouch = true;
            setInterface(SlidingImage_Adapter.this);
            finishVideoView(SlidingImage_Adapter.this);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.slid_view_item, view, false);
            videoLayout = imageLayout.findViewById(R.id.videoLayout);
            playBtn = imageLayout.findViewById(R.id.playBtn);
            videoTile = imageLayout.findViewById(R.id.videoTile);
            imageView = imageLayout.findViewById(R.id.image);
            dr_name = imageLayout.findViewById(R.id.dr_name);
            company_name = imageLayout.findViewById(R.id.company_name);
            welcome_hard = imageLayout.findViewById(R.id.welcome_hard);
            thankyou_hard = imageLayout.findViewById(R.id.thankyou_hard);
            dr_name.setVisibility(View.GONE);
            welcome_hard.setVisibility(View.GONE);
            thankyou_hard.setVisibility(View.GONE);
            company_name.setVisibility(View.GONE);

            // Video slides show a play button that opens VideoPlayerActivity with the slide path
            // as the "url" extra. Their still image goes into videoTile rather than the PhotoView.
            if(IMAGES.get(position).getMediaType()!=null && IMAGES.get(position).getMediaType().equalsIgnoreCase("Video") ){
                videoLayout.setVisibility(View.VISIBLE);
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent videoPlayerAct = new Intent(getBaseContext(), VideoPlayerActivity.class);
                        videoPlayerAct.putExtra("url",IMAGES.get(position).getPath());
                        startActivity(videoPlayerAct);

                    }
                });
            }else{
                videoLayout.setVisibility(View.GONE);
            }

            // Captions appear only when a client name was passed, the same condition under which
            // the Welcome and Closing slides exist.
            if(clientName!=null){

                if(IMAGES.get(position).getPres_name().equalsIgnoreCase("Welcome")){
                    dr_name.setVisibility(View.VISIBLE);
                    welcome_hard.setVisibility(View.VISIBLE);
                    welcome_hard.setText("Welcome");

                    // Example: "Smith" is shown as "Dr.Smith"; a name that already contains "Dr"
                    // is shown as given.
                    if(clientName.contains("Dr")) dr_name.setText(clientName); else dr_name.setText("Dr."+clientName);

                }

                Log.d("SlideAdd", "Slides "+IMAGES.get(position).getPres_name()+" "+position);
                // The Closing slide shows the signed-in username and company name from
                // SessionManager under the presented-by and thank-you texts.
                if(IMAGES.get(position).getPres_name().equalsIgnoreCase("Closing")){

                    Log.d("SlideAdd", "Slides "+IMAGES.get(position).getPres_name()+"");

                    dr_name.setVisibility(View.VISIBLE);
                    welcome_hard.setVisibility(View.VISIBLE);
                    company_name.setVisibility(View.VISIBLE);
                    thankyou_hard.setVisibility(View.VISIBLE);

                    welcome_hard.setText(R.string.presented_by);
                    thankyou_hard.setText(R.string.thankyoutext);
                    company_name.setText(R.string.thankyoutext);
                    dr_name.setText(SessionManager.getValue(context,"username"));
                    company_name.setText(SessionManager.getValue(context,"companyname"));

                }
            }

            ProgressBar progressBar = imageLayout
                    .findViewById(R.id.progress);
            Log.d("ActivityrrrrrONLINE", "onPlayerStateChanged: Ready to play."+position+" "+IMAGES.get(position).getPath());
            imageView.setVisibility(View.VISIBLE);
            // Tapping the image opens the thumbnail sheet unless the screen is in full-screen
            // mode.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!is_full) {
                        BottomThumbnail();
                    }
                }
            });

            progressBar.setVisibility(View.VISIBLE);
            // Both listener callbacks hide the spinner and return false, so Glide still delivers
            // the result or error to the target. DiskCacheStrategy.ALL caches both the source and
            // the transformed image.
            Glide.with(context)
                    .load(IMAGES.get(position).getPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into((IMAGES.get(position).getMediaType().equalsIgnoreCase("Video"))?videoTile:imageView);

            // FIT_XY stretches the image to fill the page, but only in landscape with the session
            // setting equal to 1.
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    SessionManager.getValueContInt(context,"set_image_to_full_screen")==1 ){
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else{
                imageView.setScaleType(null);
            }

            // Adding at index 0 places the page first in the container. The returned view is the
            // key that isViewFromObject and destroyItem receive.
            view.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }


        @Override
        public void viewType(int position, String viewType) {
        }

        @Override
        public void finishVideo() {

        }
    }
}
