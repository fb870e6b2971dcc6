/*
 * Shows the files attached to a quiz as a list and lets the user open or download each one.
 * onCreate reads the quiz id, title and a comma-separated file path string from the launching
 * Intent, and getQuizById turns that string into fileToDo rows for fileAdapter. A row's option
 * icon opens a popup menu, and every menu choice ends in show_or_download. That method opens a
 * copy already in the app's external Downloads directory through a FileProvider URI, or else hands
 * the file to DownloadManager after the user confirms. The download reference is saved in the
 * "MyPrefs" SharedPreferences. Storage permission is checked before each action, and
 * onRequestPermissionsResult handles the user's answer.
 */
package com.lanlelin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.Melvero.Helperfunctions;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.PermissionUtils;
import com.belnonia.R;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity that lists a quiz's files; it is also the Context the adapter uses for the
 * permission check and for show_or_download.
 */
public class FileDownLoadQuiz extends AppCompatActivity {

    ListView lst;

    /**
     * Rows built by getQuizById, one per non-blank entry of file_path, in the order the entries
     * appear.
     */
    ArrayList<fileToDo> files = new ArrayList<>();
    /**
     * Used only in show_or_download, to enqueue downloads once the user confirms.
     */
    private DownloadManager dm;
    String quiz_id;
    /**
     * A comma-separated list of relative paths; FileDownload_fragment.fileurl is prepended to each
     * path before downloading.
     */
    String file_path;
    /**
     * The "MyPrefs" store, where the name and DownloadManager id of the last enqueued download are
     * written.
     */
    SharedPreferences sp;
    String quiz_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set first, because findViewById for lst and the toolbar depends on
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlist);

        // The extras must be read before getQuizById and setSupport run, because those read
        // file_path and quiz_title.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            quiz_id = bundle.getString("quiz_id");
            file_path = bundle.getString("filePath");
            quiz_title = bundle.getString("quiz_title");
        }
        dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        lst = findViewById(R.id.lst);
        sp = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // This runs after lst is looked up, because it sets the list adapter directly.
        getQuizById(quiz_id);

        setSupport();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is the up arrow enabled in setSupport, and it acts like the back button. The method
        // returns true for every item, so no item is passed on to other handlers.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Puts the quiz title into the toolbar's own TextView and clears the activity title, so only
     * the custom text is shown.
     */
    private void setSupport() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        // On tablets the text size is taken from a dimension resource in raw pixels. Other devices
        // keep the size set by the layout.
        if (isTablet)
            {
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
                txt.setText(quiz_title);
            } else
            {
                txt.setText(quiz_title);
            }
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * The rows are built from the file_path field, not from the id argument.
     */
    private void getQuizById(String quiz_id) {


        // Each comma-separated entry is one file. For "a/x.pdf, b/y.png" there are two entries,
        // "a/x.pdf" and " b/y.png".
        String[] fileArr = file_path.split(",");

        for (int i = 0; i < fileArr.length; i++)
        {
            // Blank entries, such as the one after a trailing comma, are skipped.
            if (fileArr[i].trim().isEmpty())
                continue;
            // The display name is the part after the last '/'. It is cut from the untrimmed entry,
            // so " b/y.png" gives "y.png", while the path that gets stored is trimmed.
            String new_name = fileArr[i].substring(fileArr[i].lastIndexOf('/') + 1);
            fileToDo ftd = new fileToDo(new_name, fileArr[i].trim());
            files.add(ftd);

        }

        // When there are no entries, a one-line placeholder list takes the place of the file
        // adapter.
        if (files.size() > 0)
        {
            fileAdapter adapter = new fileAdapter(this, files);
            lst.setAdapter(adapter);
        } else
        {
            ArrayList<String> arr = new ArrayList<>();
            arr.add("No file found");
            ArrayAdapter<String> adapter_srr = new ArrayAdapter<>(FileDownLoadQuiz.this, android.R.layout.simple_list_item_1, arr);
            lst.setAdapter(adapter_srr);
        }


    }

    /**
     * The argument is only the request code passed to requestPermissions. A false result means a
     * request is now pending, and the caller must give up this attempt.
     */
    private boolean checkPermission(int REQUEST_READ_AND_WRITE) {
        // From Android Q upward, no runtime permission is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            return true;
        }
        // Below API 23 permissions are granted at install time, so only API levels 23 to 28 can
        // reach the request.
        if (Build.VERSION.SDK_INT >= 23)
        {
            String[] launch_permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!PermissionUtils.hasPermissions(FileDownLoadQuiz.this, launch_permissions))
            {
                // The system dialog is asynchronous. The action that asked is not retried later,
                // so the user has to tap again after granting.
                requestPermissions(launch_permissions, REQUEST_READ_AND_WRITE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        Log.d("onRequest", "" + grantResults);
        int count = 0;
        // An empty result array, for example when the request is interrupted, skips every check.
        if (grantResults.length > 0)
        {
            for (int i = 0; i < grantResults.length; i++)
            {

                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    // A denied permission with no rationale to show is taken as "don't ask again".
                    // The settings page is opened and the loop ends at once, so no alert is shown
                    // as well.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(FileDownLoadQuiz.this, permissions[i]))
                    {
                        //user has checked don't show again
                        PermissionUtils.openApplicationSettingsPage(FileDownLoadQuiz.this);
                        return;
                    } else
                    {
                        count++;
                    }
                }
            }

            // Any permission denied without "don't ask again" leads to a single alert, however
            // many were denied.
            if (count > 0)
            {
                Helperfunctions.open_alert_dialog(this, getString(R.string.permission_denied), getString(R.string.please_grant_all_permission));
            }
        }
    }

    /**
     * Builds one row per fileToDo, with a name, an icon chosen by extension and an options button.
     * It also serves as click listener for each row's download view.
     */
    class fileAdapter extends ArrayAdapter<fileToDo> implements View.OnClickListener {
        private final Activity context;
        ArrayList<fileToDo> file;


        public fileAdapter(Activity context, ArrayList<fileToDo> file) {
            super(context, R.layout.file_item, file);
            this.context = context;
            this.file = file;
        }

        @SuppressLint("SetTextI18n")
        @NotNull
        @Override
        public View getView(final int position, View view, @NotNull ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated on every call, so nothing drawn for an earlier position has to
            // be reset.
            View rowView = inflater.inflate(R.layout.file_item, null, true);
            TextView filename = (TextView) rowView.findViewById(R.id.filename);
            TextView size = (TextView) rowView.findViewById(R.id.size);
            ImageView fileImg = (ImageView) rowView.findViewById(R.id.fileImg);
            LinearLayout fil = (LinearLayout) rowView.findViewById(R.id.card);


            // Odd positions get a light grey background to stripe the list, and even rows keep the
            // layout's background.
            if (position % 2 != 0)
            {
                fil.setBackgroundColor(Color.parseColor("#FFF8F8F8"));

            }
            // The extension is the text after the last '.' in the path. For "docs/report.PDF" it
            // is "PDF", which matches "pdf" because case is ignored. A path with no dot gives the
            // whole path, which normally falls through to the default icon.
            String ext = file.get(position).getPath().substring(file.get(position).getPath().lastIndexOf(".") + 1).trim();
            Log.d("extFile",ext+"space");
            Log.d("extFile",ext.trim()+"Wspace");




            if (ext.equalsIgnoreCase("pdf"))
            {
                fileImg.setImageResource(R.drawable.pdf);
            } else if (ext.equalsIgnoreCase("jpg"))
            {
                fileImg.setImageResource(R.drawable.jpg);
            } else if (ext.equalsIgnoreCase("png"))
            {
                fileImg.setImageResource(R.drawable.png);
            } else if (ext.equalsIgnoreCase("xls"))
            {
                fileImg.setImageResource(R.drawable.xls);
            } else if (ext.equalsIgnoreCase("txt"))
            {
                fileImg.setImageResource(R.drawable.txt);
            } else if (ext.equalsIgnoreCase("doc"))
            {
                fileImg.setImageResource(R.drawable.doc);
            } else if (ext.equalsIgnoreCase("ppt"))
            {
                fileImg.setImageResource(R.drawable.ppt);
            }else if (ext.equalsIgnoreCase("csv"))
            {
                fileImg.setImageResource(R.drawable.csv);
            }

            else
            {
                fileImg.setImageResource(R.drawable.d_division);
            }

            final ImageView buttonViewOption = rowView.findViewById(R.id.textViewOptions);
            buttonViewOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The check runs before the menu is built. If a permission request was just
                    // started, no popup appears.
                    if (!checkPermission(51))
                    {
                        return;
                    }
                    //and then create the popup menu
                    PopupMenu popup = new PopupMenu(context, buttonViewOption);
                    //inflating menu from xml resource
                    popup.inflate(R.menu.file_menu);

                    // The name is taken from the full URL the same way show_or_download takes it,
                    // so the existence check here looks at the same file that method opens or
                    // downloads.
                    String filepath = FileDownload_fragment.fileurl + file.get(position).getPath();
                    String new_name = filepath.substring(filepath.lastIndexOf('/') + 1);
                    try
                    {
                        File sd = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                        boolean isPathExist = new File(sd, new_name).exists();
                        // Item 0 shows only when the file is not yet downloaded, and item 1 only
                        // when it is; item 2 is always hidden. The code assumes file_menu has at
                        // least three items.
                        if (isPathExist)
                        {
                            popup.getMenu().getItem(0).setVisible(false);
                            popup.getMenu().getItem(1).setVisible(true);
                            popup.getMenu().getItem(2).setVisible(false);
                        } else
                        {
                            popup.getMenu().getItem(0).setVisible(true);
                            popup.getMenu().getItem(1).setVisible(false);
                            popup.getMenu().getItem(2).setVisible(false);
                        }
                    } catch (Exception e)
                    {

                    }
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Both items call show_or_download, which itself chooses to open or
                            // download depending on whether the file exists.
                            switch (item.getItemId()) {
                                case R.id.menu1:
                                    //handle menu1 click
                                    show_or_download(file.get(position).getPath());
                                    break;
                                case R.id.menu2:
                                    //handle menu2 click
                                    show_or_download(file.get(position).getPath());
                                    break;
                            }
                            // Returning false reports the click as not consumed.
                            return false;
                        }
                    });
                    //displaying the popup
                    popup.show();
                }
            });


            TextView download = (TextView) rowView.findViewById(R.id.download);
            // The position is stored as the tag, and onClick reads it back through toString and
            // parseInt.
            download.setTag(position);
            download.setOnClickListener(this);
            // The download view is hidden, so the options popup is the visible way to act on a
            // row.
            download.setVisibility(View.GONE);

            filename.setText(file.get(position).getName());

            return rowView;

        }


        @Override
        public void onClick(View v) {
            int pos = Integer.parseInt(v.getTag().toString());
            show_or_download(file.get(pos).getPath());
        }

    }

    /**
     * Opens the file from the app's external Downloads directory when it is already there;
     * otherwise it asks for confirmation and downloads it into that same place. The url is a
     * relative path, and FileDownload_fragment.fileurl is added in front only when downloading.
     */
    private void show_or_download(String url) {

        if (!checkPermission(51))
        {
            return;
        }
        // For "a/b/notes.pdf" the local name is "notes.pdf", so two paths with the same last
        // segment share one local file.
        String new_name = url.substring(url.lastIndexOf('/') + 1);
        File sd = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        try
        {
            File dest = new File(sd, new_name);
            if (dest.exists())
            {
                try
                {
                    // The MIME type comes from the last dot-separated part of the name. For
                    // "notes.pdf" this is "pdf"; a name with no dot uses the whole name.
                    String file_arr[] = new_name.split("\\.");
                    String url_ = file_arr[file_arr.length - 1];
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(url_);

                    Intent myIntent = new Intent();
                    myIntent.setAction(Intent.ACTION_VIEW);
                    // The viewer app needs read access to the content URI that FileProvider
                    // creates from this package's ".fileprovider" authority.
                    myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (type != null)
                    {
                        Log.d("isMIMAvailable", "yes");
                        myIntent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", dest), type);
                        startActivityForResult(myIntent, 10);
                    } else
                    {
                        Log.d("isMIMAvailable", "no");
                        // Used when Android's MimeTypeMap does not know the extension. A result of
                        // "0" means no type is known, and an alert is shown instead of an Intent.
                        String cuztomeMIMEType = DataBaseHelper.getCuztomeMIMEType(url_);
                        if (cuztomeMIMEType.equalsIgnoreCase("0"))
                        {
                            DataBaseHelper.open_alert_dialog(this, getString(R.string.open_file), getString(R.string.unable_to_open_file));
                        } else
                        {
                            myIntent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", dest), cuztomeMIMEType);
                            startActivityForResult(myIntent, 10);
                        }
                    }

                } catch (ActivityNotFoundException e)
                {
                    DataBaseHelper.open_alert_dialog(this, getString(R.string.open_file), getString(R.string.unable_to_open_file));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {

                // No download is tried without a network, and a short toast is shown instead.
                if (ConnectionDetector.checkNetworkStatus(FileDownLoadQuiz.this))
                {

                    Uri inuri = Uri.parse(FileDownload_fragment.fileurl + url);

                    DownloadManager.Request request = new DownloadManager.Request(inuri);
                    // The download goes to the same directory and name that the existence check
                    // looks at, so the next tap opens the file instead of downloading it again.
                    request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, new_name);

                    AlertDialog.Builder builder5 = new AlertDialog.Builder(FileDownLoadQuiz.this);
                    builder5.setTitle(R.string.downloading_file);
                    builder5.setMessage(R.string.see_progress_in_notification)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    try
                                    {
                                        // The request is only enqueued when the user taps OK.
                                        // Dismissing the dialog in any other way downloads
                                        // nothing.
                                        long enqueue = dm.enqueue(request);
                                        Log.d("reference id", "" + enqueue);
                                        SharedPreferences.Editor editor = sp.edit();
                                        // Only the latest download is recorded, because each
                                        // enqueue overwrites both keys.
                                        editor.putString("DownLoading", "" + new_name);
                                        editor.putString("referenceDM", "" + enqueue);
                                        editor.commit();
                                    } catch (IllegalArgumentException e)
                                    {

                                        AlertDialog.Builder builder5 = new AlertDialog.Builder(FileDownLoadQuiz.this);
                                        builder5.setTitle("Error " + e.toString());
                                        builder5.setMessage(R.string.download_manager_turned_off);
                                        builder5.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        }).show();
                                    }
                                }
                            });

                    AlertDialog alert11 = builder5.create();
                    alert11.show();


                } else
                {
                    Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }

            }
        } catch (OutOfMemoryError e)
        {

        }


    }

}
