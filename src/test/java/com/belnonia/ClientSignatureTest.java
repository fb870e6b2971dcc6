/*
 * Checks the signature screen's save rule. Saving with no strokes shows the please-sign dialog and
 * leaves the activity open. After one drawn stroke on the firm pad, saving finishes the activity
 * and returns the image path as sig_firm, with no sig_emp extra. The decor view is measured and
 * laid out at an exact 480 by 800 so the pads have a definite size, which the saved bitmap's width
 * then shows. sign is package-visible and static, so it only needs a view.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnonia.referral.SignatureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ClientSignatureTest extends AppTest {

    /**
     * Feeds one gesture into the pad. It sends a DOWN at (20,20), then ten MOVEs 20 ms apart, each
     * adding 15 px across and 5 px down, so the tenth lands at (170,70) at t+200. It ends with an
     * UP at (170,70) at t+240. Every event shares down time t, which marks them as one gesture.
     */
    static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 170, 70, 0));
    }

    @Test
    public void onlyTheSignedPadIsSavedAndReturned() {
        SignatureView screen = Robolectric.buildActivity(SignatureView.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // Exact measure specs fix the pad sizes; without a layout pass the pads would be
        // zero-sized and there would be nothing to save.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        // The first save comes before any stroke, so it must be refused with the dialog rather
        // than finishing the screen.
        screen.findViewById(R.id.save_signature).performClick();
        assertEquals(screen.getString(R.string.please_sign), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());

        sign(screen.findViewById(R.id.sig_firm_pad));
        screen.findViewById(R.id.save_signature).performClick();
        assertTrue(screen.isFinishing());
        // The result intent carries the file path of the saved firm signature, which must be
        // non-empty and decodable.
        String path = shadowOf(screen).getResultIntent().getStringExtra("sig_firm");
        assertTrue(new File(path).length() > 0);
        // The decoded bitmap is 480 px wide, the width the screen was laid out at.
        assertEquals(480, BitmapFactory.decodeFile(path).getWidth());
        assertFalse("the unsigned employee pad keeps the caller's signature", shadowOf(screen).getResultIntent().hasExtra("sig_emp"));
    }
}
