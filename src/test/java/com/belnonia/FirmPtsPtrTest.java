/*
 * Fills the PTR / PTS calculator's fields, presses Calculate and reads the result texts, with a
 * fresh screen for each case. Each screen gets the same typeOfOrder extra. The expected figures
 * show how the prices are derived: GST and each margin are divided out of the price rather than
 * subtracted from it. The figures are rounded to two places, and a field holding only a decimal
 * point counts as empty.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.PelvoLor.Pts_Ptr_Calculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C11: the PTR / PTS calculator: price without GST, then the retailer's and the stockist's price after their margins. */
@RunWith(RobolectricTestRunner.class)
public class FirmPtsPtrTest extends AppTest {

    @Test
    public void pricesFollowFromMrpGstAndMargins() {
        Context context = RuntimeEnvironment.getApplication();
        // Each test builds its own screen, so nothing typed in one case carries into another.
        Pts_Ptr_Calculator screen = Robolectric.buildActivity(Pts_Ptr_Calculator.class,
                new Intent(context, Pts_Ptr_Calculator.class).putExtra("typeOfOrder", "getstock")).setup().get();
        ((EditText) screen.findViewById(R.id.txtMrp)).setText("112");
        ((EditText) screen.findViewById(R.id.txtGst)).setText("12");
        ((EditText) screen.findViewById(R.id.txtRetailMargin)).setText("25");
        ((EditText) screen.findViewById(R.id.txtStkMargin)).setText("10");
        screen.findViewById(R.id.calculate).performClick();

        String rs = screen.getString(R.string.rs);
        // 112 with 12% GST gives 112 / 1.12 = 100.0, so GST is divided out, not subtracted as 12%
        // of the MRP, which would give 98.56.
        assertEquals("100.0", ((TextView) screen.findViewById(R.id.txtvalueExclGST)).getText().toString());
        // The margins also divide: PTR is 100 / 1.25 = 80.0 rather than 100 less 25% (75), and PTS
        // is 80 / 1.10 = 72.727…, shown as 72.73. The rupee sign comes from the rs string
        // resource.
        assertEquals("PTR : " + rs + "80.0", ((TextView) screen.findViewById(R.id.txtPtr)).getText().toString());
        assertEquals("PTS : " + rs + "72.73", ((TextView) screen.findViewById(R.id.txtPts)).getText().toString());
    }

    /** The scheme cleared after a calculation: the next calculation shows no net scheme price. */
    @Test
    public void clearedSchemeLeavesNoNetSchemePrice() {
        Context context = RuntimeEnvironment.getApplication();
        Pts_Ptr_Calculator screen = Robolectric.buildActivity(Pts_Ptr_Calculator.class,
                new Intent(context, Pts_Ptr_Calculator.class).putExtra("typeOfOrder", "getstock")).setup().get();
        ((EditText) screen.findViewById(R.id.txtMrp)).setText("112");
        ((EditText) screen.findViewById(R.id.txtScheme)).setText("10");
        // The first calculation, with scheme 10, fills the net scheme price that the second
        // calculation must then clear.
        screen.findViewById(R.id.calculate).performClick();
        ((EditText) screen.findViewById(R.id.txtScheme)).setText("");
        screen.findViewById(R.id.calculate).performClick();

        // An empty text, not the figure left over from the first calculation.
        assertEquals("", ((TextView) screen.findViewById(R.id.txtAmtAfterScheme)).getText().toString());
    }

    /** GST typed so far only as its decimal point: Calculate counts it as no GST instead of crashing. */
    @Test
    public void loneDecimalPointCountsAsBlank() {
        Context context = RuntimeEnvironment.getApplication();
        Pts_Ptr_Calculator screen = Robolectric.buildActivity(Pts_Ptr_Calculator.class,
                new Intent(context, Pts_Ptr_Calculator.class).putExtra("typeOfOrder", "getstock")).setup().get();
        ((EditText) screen.findViewById(R.id.txtMrp)).setText("112");
        ((EditText) screen.findViewById(R.id.txtGst)).setText(".");
        screen.findViewById(R.id.calculate).performClick();

        // With "." read as no GST the divisor is 1, so the value excluding GST stays the MRP,
        // 112.0.
        assertEquals("112.0", ((TextView) screen.findViewById(R.id.txtvalueExclGST)).getText().toString());
    }
}
