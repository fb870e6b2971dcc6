package com.belnonia.payment_action;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnonia.LoginActivity;
import com.belnonia.R;

/**
 * Shown by MainActivityDrawer while the session's is_payment_due is "1". The app cannot be used
 * from here: Back closes the app and the only button returns to the login screen.
 */
public class PaymentDueActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_due);
        findViewById(R.id.btn_payment_logout).setOnClickListener(v -> {
            Intent in = new Intent(this, LoginActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
