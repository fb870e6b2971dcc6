/*
 * Starts the backend and the app's login screen under Robolectric with native graphics, then signs
 * in as rep1. It follows the started intent to build the dashboard. show lays each screen out at
 * 480 by 800, prints its visible text tree and saves a PNG. The backend is stopped in finally even
 * when a step fails.
 */
package com.belnonia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonia.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the backend stand-in, starts the app from its launcher
 * activity under Robolectric, signs in as the seed user rep1 and shows the dashboard: it prints what
 * each screen shows and saves a screenshot of each in target/.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start(0);
        try {
            // Points the login screen at the backend's own base URL before the activity is built.
            LoginActivity.setServer(backend.baseUrl());
            System.out.println("backend stand-in at " + backend.baseUrl());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            show(login.getWindow().getDecorView(), "target/start-login.png");
            // signs in as the stand-in's seed user and follows the hand-off to the dashboard
            ((android.widget.EditText) login.findViewById(R.id.etUsername)).setText("rep1");
            ((android.widget.EditText) login.findViewById(R.id.etPassword)).setText("rep1pass");
            login.findViewById(R.id.btnLogin).performClick();
            // Polls for up to 15 seconds, sleeping 20 ms between looper idles, until the login
            // starts its next activity.
            long end = System.currentTimeMillis() + 15000;
            while (org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            // Takes the hand-off intent so the dashboard is built with whatever the login put in
            // it; it is null if the wait timed out.
            android.content.Intent home = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
            MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
            show(dashboard.getWindow().getDecorView(), "target/start-dashboard.png");
        } finally {
            backend.stop();
        }
    }

    /**
     * Measures the root at exactly 480 by 800 and lays it out, then prints the tree and draws it
     * into a bitmap. The bitmap is saved as a lossless PNG at the given path.
     */
    static void show(View root, String png) throws Exception {
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("screen shows:");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(png))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void print(View view) {
        // Skips INVISIBLE and GONE views along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in brackets instead, and a missing hint prints as
            // "[null]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
