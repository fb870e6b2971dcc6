/*
 * Shows two signature pads, each with its own clear button. On save, every signed pad is written
 * as a PNG under the app's private "signatures" folder, and the file paths are returned in the
 * result intent. Nothing is returned unless at least one pad is signed.
 */
package com.belnonia.referral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Melvero.Helperfunctions;
import com.belnonia.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures the employee's and the firm's signatures for an order. Each pad that was signed is
 * saved as a PNG in the app's files and its path returned under "sig_emp" / "sig_firm"; a pad
 * left blank returns nothing, so the caller keeps the signature it had.
 */
public class SignatureView extends AppCompatActivity {
    private SignaturePad empPad, firmPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.signature);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        empPad = findViewById(R.id.sig_emp_pad);
        firmPad = findViewById(R.id.sig_firm_pad);
        findViewById(R.id.clear_emp).setOnClickListener(v -> empPad.clear());
        findViewById(R.id.clear_firm).setOnClickListener(v -> firmPad.clear());
        findViewById(R.id.save_signature).setOnClickListener(v -> save());
    }

    private void save() {
        // Only the case where both pads are blank is refused, so one signature alone is enough to
        // save.
        if (empPad.isEmpty() && firmPad.isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.please_sign));
            return;
        }
        Intent result = new Intent();
        try {
            // Pads are written one after another. If the firm pad fails after the employee pad was
            // written, that employee file stays on disk while no result is sent.
            if (!empPad.isEmpty()) result.putExtra("sig_emp", write(empPad.getSignatureBitmap(), "Employee"));
            if (!firmPad.isEmpty()) result.putExtra("sig_firm", write(firmPad.getSignatureBitmap(), "firm"));
        } catch (IOException e) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.something_went_wrong_try_again));
            return;
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private String write(Bitmap signature, String type) throws IOException {
        File folder = new File(getFilesDir(), "signatures");
        // A folder that is missing and cannot be created is reported as an IOException, which
        // save() shows as an alert.
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("no folder " + folder);
        // The millisecond timestamp keeps repeated saves from overwriting each other, giving names
        // like "sig_Employee_<millis>.png".
        File file = new File(folder, "sig_" + type + "_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. The stream is closed by the
            // try block even if compress fails.
            signature.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
