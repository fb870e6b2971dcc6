/*
 * Shows the sponsorship proposal form as a web page in a WebView, building its URL from the
 * database name saved in preferences and the client id, employee id and manager flag passed in the
 * launching Intent. A progress dialog stays up from the start of loading until the page finishes
 * or reports an error. When the page's file chooser returns, onActivityResult hands the chosen
 * URIs to whichever pending callback the chrome client holds, the multi-URI one or the single-URI
 * one, and then clears it so each request is answered once. The toolbar arrow closes the screen at
 * once, while system back first asks for confirmation.
 */
package com.reports.sponsorshipForm;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.NativeCall;
import com.belnonia.R;

import java.util.ArrayList;

public class SponsorshipFormActivity extends AppCompatActivity {

    /**
     * Shared with onActivityResult, which reads and clears its pending upload callbacks and
     * captured image URI.
     */
    MyWebChromeClient mMyWebChromeClient;
    ProgressDialog mProgressDialog;
    /**
     * Activity results are routed to the upload callbacks only when their request code equals this
     * value.
     */
    int FILECHOOSER_RESULTCODE = 100;
    /**
     * Sent to the form as is_manager=1 or 0, and it stays false unless the launching Intent
     * carries the extra.
     */
    boolean isManager = false;

    String clientId, emp_id;
    String DBNAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsorship_form);

        Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);
        toolbar.setTitle("Sponsorship Proposal Form");
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before the URL is built, because it fills DBNAME.
        getSessionData();
        // A missing extra yields null, and string concatenation then puts the literal text null
        // into the URL.
        clientId = getIntent().getStringExtra("client_id");
        emp_id = getIntent().getStringExtra("emp_id");

        if (getIntent().hasExtra("is_manager")) {
            isManager = getIntent().getBooleanExtra("is_manager", false);
        }

        // Indeterminate and shown once, so it covers only the first load; the client below
        // dismisses it.
        mProgressDialog = ProgressDialog.show(SponsorshipFormActivity.this, "", "Loading. Please wait...", true);
        mMyWebChromeClient = new MyWebChromeClient(SponsorshipFormActivity.this);
        WebView mWebView = findViewById(R.id.mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUserAgentString(System.getProperty("http.agent"));

        mWebView.setWebChromeClient(mMyWebChromeClient);
        mWebView.setWebViewClient(new WebViewClient());
        settings.setDomStorageEnabled(true);
        // This client replaces the plain WebViewClient set just above, so only its overrides take
        // effect.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView and reported as handled, so
                // links never leave the app for a browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the error text and still dismisses the dialog, so a failed load does not
                // leave the screen blocked.
                Toast.makeText(SponsorshipFormActivity.this, "Error:" + description, Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        });

        // For example, dbname db1, emp_id 7, client_id 42 and a manager give the base URL plus
        // setting/sponsorshipForm?dbname=db1&emp_id=7&client_id=42&is_manager=1.
        String myUrl = NativeCall.getBaseUrlExcel() + "setting/sponsorshipForm?dbname=" + DBNAME + "&emp_id=" + emp_id + "&client_id=" + clientId + "&is_manager=" + (isManager ? "1" : "0");

        Log.w("url", myUrl);
        mWebView.loadUrl(myUrl);

        // Enabled from the start, so back always shows the dialog and never steps back through the
        // WebView's page history.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new AlertDialog.Builder(SponsorshipFormActivity.this)
                        .setMessage("Are you sure you want to exit?")
                        .setPositiveButton("Yes", (dialog, which) -> finish())
                        .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });

    }


    /**
     * Reads dbname from the private MyPrefs file and falls back to an empty string when it was
     * never stored.
     */
    private void getSessionData() {
        SharedPreferences mUserPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DBNAME = mUserPrefs.getString("dbname", "");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // With no pending callback there is nobody to give the result to, so the result is
            // ignored.
            if (null == mMyWebChromeClient.mUploadMessage && null == mMyWebChromeClient.mUploadMessageAboveL)
                return;
            // A cancelled pick gives null; a successful one with no Intent is taken as a camera
            // capture and uses the stored captured URI, otherwise the Intent's data URI.
            Uri result = (resultCode != RESULT_OK) ? null : (intent == null ? mMyWebChromeClient.mCapturedImageURI : intent.getData());
            // The multi-URI callback takes precedence and gets its own handling, which can return
            // several files.
            if (mMyWebChromeClient.mUploadMessageAboveL != null)
                onActivityResultAboveL(requestCode, resultCode, intent);
            else if (mMyWebChromeClient.mUploadMessage != null) {
                mMyWebChromeClient.mUploadMessage.onReceiveValue(result);
                // Cleared so a later result is not delivered to the same request again.
                mMyWebChromeClient.mUploadMessage = null;
            }
        }
    }


    // Hands the picked (or camera-captured) files to the multi-file chooser callback.
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE && mMyWebChromeClient.mUploadMessageAboveL != null) {
            ArrayList<Uri> results = new ArrayList<>();
            if (resultCode == RESULT_OK) {
                // A returned Intent can carry several picks as ClipData and one as data, and both
                // are collected, clip items first.
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results.add(item.getUri());
                        }
                    }
                    if (dataString != null)
                        results.add(Uri.parse(dataString));
                } else {
                    // With no Intent, the only candidate is the URI stored for a camera capture.
                    if (mMyWebChromeClient.mCapturedImageURI != null) {
                        results.add(mMyWebChromeClient.mCapturedImageURI);
                    }
                }
            }
            // On cancel or when nothing was found, an empty array is delivered, so the page's
            // request is still answered.
            mMyWebChromeClient.mUploadMessageAboveL.onReceiveValue(results.toArray(new Uri[]{}));
            mMyWebChromeClient.mUploadMessageAboveL = null;
        }
    }

}
