package com.belnonia.referral;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.R;
import com.bumptech.glide.Glide;

/**
 * Shows an order's signatures: "sig_emp" and "sig_firm" are each a local file path or the
 * server's file address; one that is missing hides its part.
 */
public class ViewSignature extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_signature);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.signature);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        show(getIntent().getStringExtra("sig_emp"), R.id.sig_emp_layout, R.id.sig_emp_image);
        show(getIntent().getStringExtra("sig_firm"), R.id.sig_firm_layout, R.id.sig_firm_image);
    }

    private void show(String path, int layout, int image) {
        if (path == null || path.isEmpty()) {
            findViewById(layout).setVisibility(View.GONE);
            return;
        }
        Glide.with(this).load(path).into((ImageView) findViewById(image));
    }
}
