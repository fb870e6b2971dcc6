/*
 * Shows a RecyclerView list of fileToDo entries, each with its name and an icon chosen from the
 * path's extension. Each row's options button first makes sure storage permission is granted on
 * API 23–28. It then builds a popup whose visible items depend on two things: whether the file
 * already sits in the app's external Downloads folder, and whether the entry is downloadable. The
 * open or download and share actions are not done here; they are passed as the full URL to the
 * onOptionMenuItemSelected callback given at construction.
 */
package com.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlelin.FileDownload_fragment;
import com.lanlelin.fileToDo;
import com.belnonia.PermissionUtils;
import com.belnonia.R;

import java.io.File;
import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.CuztomRow> {
    /**
     * Held by reference, so changes the caller makes to this list show up in the rows after the
     * adapter is notified.
     */
    ArrayList<fileToDo> fileArray;
    String TAG = "FileAdapterLog";
    Activity activityContext;
    onOptionMenuItemSelected onOptionMenuItemSelected;


    public FileAdapter(ArrayList<fileToDo> fileArray, Activity context, com.adapter.FileAdapter.onOptionMenuItemSelected menuItemSelected) {
        Log.d(TAG, "FileAdapter: " + fileArray.size());
        this.fileArray = fileArray;
        activityContext = context;
        onOptionMenuItemSelected = menuItemSelected;
    }

    @NonNull
    @Override
    public CuztomRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflter = LayoutInflater.from(parent.getContext());
        View v = inflter.inflate(R.layout.file_item_new, parent, false);
        return new CuztomRow(v);
    }


    @Override
    public void onBindViewHolder(@NonNull CuztomRow holder, @SuppressLint("RecyclerView") int position) {
        Log.d(TAG, "onBindViewHolder: " + position);
        holder.name.setText(fileArray.get(position).getName());

        // Takes the text after the last dot, so "report.PDF" gives "PDF" and the pdf icon. A path
        // with no dot gives lastIndexOf -1, then 0, so the whole path is compared and normally
        // falls to the default icon.
        String extention = fileArray.get(position).getPath().substring(fileArray.get(position).getPath().lastIndexOf(".") + 1).trim();
        if (extention.equalsIgnoreCase("pdf")) {
            holder.fileImg.setImageResource(R.drawable.pdf);
        } else if (extention.equalsIgnoreCase("jpg")) {
            holder.fileImg.setImageResource(R.drawable.jpg);
        } else if (extention.equalsIgnoreCase("png")) {
            holder.fileImg.setImageResource(R.drawable.png);
        } else if (extention.equalsIgnoreCase("xls")) {
            holder.fileImg.setImageResource(R.drawable.xls);
        } else if (extention.equalsIgnoreCase("txt")) {
            holder.fileImg.setImageResource(R.drawable.txt);
        } else if (extention.equalsIgnoreCase("doc")) {
            holder.fileImg.setImageResource(R.drawable.doc);
        } else if (extention.equalsIgnoreCase("ppt")) {
            holder.fileImg.setImageResource(R.drawable.ppt);
        } else if (extention.equalsIgnoreCase("csv")) {
            holder.fileImg.setImageResource(R.drawable.csv);
        } else
            holder.fileImg.setImageResource(R.drawable.d_division);
    }

    @Override
    public int getItemCount() {
        return fileArray.size();
    }

    /**
     * Forwards the full URL and the entry's downloadable flag to the callback.
     */
    private void show_or_download(String url, boolean isFileDownloadable) {
        onOptionMenuItemSelected.downloadFile(url, isFileDownloadable);
    }

    /**
     * Implemented by the hosting screen, which does the actual download, open and share work.
     */
    public interface onOptionMenuItemSelected {
        void downloadFile(String url, boolean isFileDownloadable);

        void shareFile(String url);
    }

    public void sendEmail(String url) {
        onOptionMenuItemSelected.shareFile(url);
    }

    public class CuztomRow extends RecyclerView.ViewHolder {

        TextView name, download;
        ImageView fileImg, buttonViewOption;
        ConstraintLayout cardMain;

        public CuztomRow(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.filename);
            download = itemView.findViewById(R.id.download);
            cardMain =itemView.findViewById(R.id.card);
            // The row's download text is hidden; file actions go through the popup instead.
            download.setVisibility(View.GONE);
            fileImg = itemView.findViewById(R.id.fileImg);
            buttonViewOption = (ImageView) itemView.findViewById(R.id.textViewOptions);
            buttonViewOption.setOnClickListener(view -> {

                // On API 23–28 without storage permission, the permission is requested and this
                // tap ends with no menu; a later tap opens the menu once permission is granted.
                if (!checkPermission(51)) {
                    return;
                }
                //creating a popup menu
                PopupMenu popup = new PopupMenu(activityContext, buttonViewOption);
                //inflating menu from xml resource
                popup.inflate(R.menu.file_menu);
                // The local file name is the URL text after the last '/', so a path "docs/a.pdf"
                // is looked up as "a.pdf" in the app's Downloads folder.
                String fileurl = FileDownload_fragment.fileurl + fileArray.get(getAbsoluteAdapterPosition()).getPath();
                String title = fileurl.substring(fileurl.lastIndexOf('/') + 1);
                try {
                    File dir = activityContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(dir, title);
                    // When the file is already saved locally, item 0 is hidden and items 1 and 2
                    // are shown; when it is not, only item 0 is shown.
                    if (file.exists()) {
                        popup.getMenu().getItem(0).setVisible(false);
                        popup.getMenu().getItem(1).setVisible(true);
                        popup.getMenu().getItem(2).setVisible(true);
                    } else {
                        popup.getMenu().getItem(0).setVisible(true);
                        popup.getMenu().getItem(1).setVisible(false);
                        popup.getMenu().getItem(2).setVisible(false);
                    }
                    // A non-downloadable entry overrides the result above, leaving only item 1
                    // whether or not a local copy exists.
                    if (!fileArray.get(getAbsoluteAdapterPosition()).isFileDownloadable()) {
                        popup.getMenu().getItem(0).setVisible(false);
                        popup.getMenu().getItem(1).setVisible(true);
                        popup.getMenu().getItem(2).setVisible(false);
                    }

                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // menu1 and menu2 share one action; the downloadable flag passed with
                            // the URL lets the callback tell the two apart. The position is read
                            // again on each click, so it matches the row's current place in the
                            // list.
                            switch (item.getItemId()) {
                                case R.id.menu1:
                                case R.id.menu2:
                                    show_or_download(FileDownload_fragment.fileurl + fileArray.get(getAbsoluteAdapterPosition()).getPath(), fileArray.get(getAbsoluteAdapterPosition()).isFileDownloadable());
                                    break;
                                case R.id.menu3:
                                    sendEmail(FileDownload_fragment.fileurl + fileArray.get(getAbsoluteAdapterPosition()).getPath());
                                    break;
                            }
                            return false;
                        }
                    });

                    popup.show();
                } catch (Exception e) {
                }


            });
        }
    }

    /**
     * API 29 and later, and versions below 23, return true at once. Only API 23–28 checks read and
     * write external storage and asks for them with the given request code.
     */
    private boolean checkPermission(int REQUEST_CODE) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.Q) {
            return true;
        } else if (currentAPIVersion >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            if (!PermissionUtils.hasPermissions(activityContext, permissions)) {
                activityContext.requestPermissions(permissions, REQUEST_CODE);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

}
