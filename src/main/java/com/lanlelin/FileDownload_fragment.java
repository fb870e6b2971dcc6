/*
 * Lists the files shared with the signed-in user and opens, downloads or shares them. onCreateView
 * binds an adapter to the files list and calls fetchFiles, which refills that same list from
 * file/fetchFileList and refreshes the adapter. The adapter calls back into downloadFile and
 * shareFile through FileAdapter.onOptionMenuItemSelected. A download and a later tap on the same
 * file meet in the app's external Downloads folder, under the last path segment of the url.
 */
package com.lanlelin;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.adapter.AsyncCalls;
import com.adapter.FileAdapter;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files shared with the user. A file is downloaded into the app's Downloads folder and opened
 * from there; one that may not be downloaded opens online; any can be shared as a link.
 */
public class FileDownload_fragment extends Fragment implements FileAdapter.onOptionMenuItemSelected {
    /** Where the shared files' paths are rooted: the app's upload server. */
    public static String fileurl = LoginActivity.BaseUrlupload;
    /**
     * Shared by reference with FileAdapter, so it is cleared and refilled in place and the adapter
     * only needs notifyDataSetChanged.
     */
    private final ArrayList<fileToDo> files = new ArrayList<>();
    private RecyclerView fileList;
    private TextView noFiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_download_fragment, container, false);
        // Re-read on each view creation so the static root follows LoginActivity.BaseUrlupload as
        // it is at that moment.
        fileurl = LoginActivity.BaseUrlupload;
        fileList = view.findViewById(R.id.fileList);
        noFiles = view.findViewById(R.id.noFiles);
        fileList.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileList.setAdapter(new FileAdapter(files, getActivity(), this));
        fetchFiles();
        return view;
    }

    private void fetchFiles() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("dbname", SessionManager.getValue(getActivity(), "dbname")));
        params.add(new BasicNameValuePair("user_id", SessionManager.getValue(getActivity(), "userId")));
        new AsyncCalls(params, LoginActivity.BaseUrl + "file/fetchFileList/format/json", getActivity(), (result, code) -> {
            files.clear();
            boolean failed = false;
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject row = data.getJSONObject(i);
                    fileToDo file = new fileToDo(row.getString("file_name"), row.getString("file_path"));
                    // A row without is_downloadable counts as downloadable, matching fileToDo's
                    // default.
                    file.setFileDownloadable(row.optInt("is_downloadable", 1) == 1);
                    files.add(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If parsing stops midway, the rows added before the failure stay in the list and
                // the toast reports the failure.
                failed = true;
            }
            // The reply can arrive after the fragment has left its activity; then no view is
            // touched.
            if (getActivity() == null) return;
            fileList.getAdapter().notifyDataSetChanged();
            // The empty-list message is shown only for a successful empty reply, so a failed load
            // shows the toast instead of claiming there are no files.
            noFiles.setVisibility(files.isEmpty() && !failed ? View.VISIBLE : View.GONE);
            if (failed) {
                Toast.makeText(getActivity(), "Could not load the file list", Toast.LENGTH_SHORT).show();
            }
        }, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void downloadFile(String url, boolean isFileDownloadable) {
        // The file name is the url's last path segment, e.g. ".../docs/plan.pdf" gives "plan.pdf";
        // the same name serves as the local copy and the download target.
        String name = url.substring(url.lastIndexOf('/') + 1);
        File local = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        try {
            if (local.exists()) {
                // The MIME type comes from the text after the last dot ("pdf" for "plan.pdf"); a
                // name with no dot passes the whole name as the extension.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
                // A content uri from the app's FileProvider, authority package name plus
                // ".fileprovider", with read permission granted, lets another app open the file
                // from the app's own folder.
                Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", local);
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            } else if (!isFileDownloadable) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                DownloadManager manager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(new DownloadManager.Request(Uri.parse(url)).setTitle(name)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalFilesDir(requireContext(), Environment.DIRECTORY_DOWNLOADS, name));
                Toast.makeText(getActivity(), R.string.see_progress_in_notification, Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            // Raised when no installed app can view the file or the url.
            Toast.makeText(getActivity(), R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void shareFile(String url) {
        // Shares the url itself as plain text, not the file.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), getString(R.string.share)));
    }
}
