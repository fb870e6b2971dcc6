/*
 * Exercises GetStock, firm 403's monthly stock tally, reaching it each time as rep1 would: sign
 * in, open the FIRMS tile, search "punjab", tap the firm and choose the dialog's second action.
 * Backend stock_tally rows are keyed by firm, month, year and drug, so the month strings are
 * computed before each test in the form the rows use. The cases cover last month's closing
 * becoming this month's opening, submitting, attaching and deleting photos, a submitted month
 * turning read-only, and how typed quantities become row values at 96 a unit for drug 201.
 */
package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.PelvoLor.Firms;
import com.PelvoLor.GetStock;
import com.PelvoLor.StockImagePoJo;
import com.PelvoLor.ViewpagerClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** C8: a firm's monthly stock tally (GetStock), as the firm screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class FirmStockTallyTest extends AppTest {
    /**
     * This month's and last month's two-digit month and four-digit year, reset before every test.
     */
    private String month, year, lastMonth, lastYear;

    @Before
    public void months() {
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence the +1; %02d pads to two digits, so March is "03".
        month = String.format("%02d", now.get(Calendar.MONTH) + 1);
        year = "" + now.get(Calendar.YEAR);
        // Going back one month also rolls the year back in January, giving December of the year
        // before, which is why last month keeps its own year.
        now.add(Calendar.MONTH, -1);
        lastMonth = String.format("%02d", now.get(Calendar.MONTH) + 1);
        lastYear = "" + now.get(Calendar.YEAR);
    }

    /** The stockist's stock tally, as rep1 opens it from the FIRMS tile: the firm, then its action "stock tally". */
    private GetStock open() throws InterruptedException {
        // Each call signs in afresh, so a second open() reloads the month from whatever the
        // backend then holds.
        Firms firms = openTile(logIn("rep1"), "Firms", Firms.class);
        RecyclerView found = firms.findViewById(R.id.recyclerView);
        ((EditText) firms.findViewById(R.id.searchEt)).setText("punjab");
        // The search narrows the list to the single firm; the wait confirms that before its row is
        // clicked.
        await(() -> found.getAdapter() != null && found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        // The firm's tap opens a choice dialog, and item 1 of its list is the stock tally.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);   // stock tally
        Intent intent = shadowOf(firms).getNextStartedActivity();
        assertEquals("403", intent.getStringExtra("melvero_id"));
        GetStock screen = Robolectric.buildActivity(GetStock.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rec_lst);
        // Two rows, one for each product of the tally; row 0 is drug 201, Cardoxil 10 Tab.
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return screen;
    }

    /**
     * A linear scan of the firm's stored rows that returns the first row matching month, year and
     * drug, or null when there is none, which is what the waits poll for.
     */
    private Map<String, Object> stored(String m, String y, String drug) {
        for (Map<String, Object> row : backend.where("stock_tally", "melvero_id", "403"))
            if (m.equals(row.get("month")) && y.equals(row.get("year")) && drug.equals(row.get("drug_id"))) return row;
        return null;
    }

    @Test
    public void monthOpensWithLastMonthsClosingAndIsSubmitted() throws Exception {
        // Last month's remainder for drug 201: 40 units worth 3840, that is 96 a unit.
        backend.insert("stock_tally", map("melvero_id", "403", "month", lastMonth, "year", lastYear, "drug_id", "201",
                "remain_stock", "40", "remain_price", "3840"));
        GetStock screen = open();
        RecyclerView list = screen.findViewById(R.id.rec_lst);
        View row = list.getChildAt(0);
        assertEquals("Cardoxil 10 Tab", ((TextView) row.findViewById(R.id.drugname)).getText().toString());
        // This month's opening is last month's remain_stock.
        assertEquals("40", ((EditText) row.findViewById(R.id.open)).getText().toString());
        ((EditText) row.findViewById(R.id.close)).setText("25");

        screen.findViewById(R.id.Submit).performClick();
        // Only 201's closing was typed, yet the wait ends once drug 202's row is also stored, so
        // Submit sends every row of the list.
        await(() -> stored(month, year, "202") != null);
        assertEquals("25", stored(month, year, "201").get("closing_stock"));
        assertEquals("40", stored(month, year, "201").get("opening_stock"));
        // The request carries this month's month, not the month the opening came from.
        assertEquals(month, backend.lastRequest("mobileappv2/addStockRetailerwithAttachment").param("month"));
    }

    /** Two photos picked with Attach go with the submitted month: reopened, it lists both, and the stand-in serves each as it was picked. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosAttachedComeBackWithTheMonth() throws Exception {
        GetStock screen = open();
        // The widths 40 and 24 differ, so each served picture can be told apart and their order
        // checked; NATIVE graphics mode makes the written and decoded PNGs real pixel data.
        for (int width : new int[]{40, 24}) {
            File picked = File.createTempFile("shelf", ".png");
            try (FileOutputStream out = new FileOutputStream(picked)) { Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out); }
            screen.findViewById(R.id.attach_img).performClick();
            // Attach starts an activity for a result; the picked file's Uri is handed back as its
            // data, the way a picker returns it.
            Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
        screen.findViewById(R.id.Submit).performClick();
        await(() -> stored(month, year, "201") != null);

        // A fresh open() loads the month from the backend, so the count and the image paths come
        // from what was submitted.
        TextView images = open().findViewById(R.id.imgtxt);
        assertEquals("2 Image(s) added - View Images", images.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        images.performClick();
        List<Integer> widths = new ArrayList<>();
        // Each image path is a URL read back with openStream and decoded, and widths keeps the
        // order in which the viewer's intent lists the images.
        for (StockImagePoJo image : shadowOf((Activity) images.getContext()).getNextStartedActivity().<StockImagePoJo>getParcelableArrayListExtra("img_array"))
            try (InputStream in = new URL(image.getImagePath()).openStream()) { widths.add(BitmapFactory.decodeStream(in).getWidth()); }
        // 40 then 24 shows that both pictures came back whole and in the order they were picked.
        assertEquals(List.of(40, 24), widths);
    }

    /** A photo attached and not yet sent: the viewer's Delete, white on its black bar, tapped and confirmed, removes it. */
    @Test
    public void theViewersDeleteRemovesAnAttachedPhoto() throws Exception {
        GetStock screen = open();
        File picked = File.createTempFile("shelf", ".png");
        // Three arbitrary bytes, not an image: this case only needs a file that exists and is
        // later removed.
        try (FileOutputStream out = new FileOutputStream(picked)) { out.write(new byte[]{1, 2, 3}); }
        tap(screen.getWindow(), R.id.attach_img);
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(screen.getWindow(), R.id.imgtxt);
        Intent images = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The file behind the first listed image; the delete is checked by this file no longer
        // existing.
        File copy = new File(images.<StockImagePoJo>getParcelableArrayListExtra("img_array").get(0).getImagePath());
        android.os.Parcel sent = android.os.Parcel.obtain();   // as between screens on a device: the viewer gets its own copy of the list
        // After writing, the parcel's position sits at its end, so it is reset to 0 before
        // createFromParcel reads it.
        images.writeToParcel(sent, 0);
        sent.setDataPosition(0);
        ViewpagerClient viewer = Robolectric.buildActivity(ViewpagerClient.class, Intent.CREATOR.createFromParcel(sent)).setup().visible().get();
        // The delete control's colour is read once the viewer's window has been laid out.
        TextView delete = laidOut(viewer.getWindow()).findViewById(R.id.del);
        assertEquals(Color.WHITE, delete.getCurrentTextColor());
        tap(viewer.getWindow(), delete);
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete; tapping Delete alone only asks.
        tap(sure.getWindow(), sure.getButton(DialogInterface.BUTTON_POSITIVE));
        laidOut(viewer.getWindow());   // the closing viewer may still draw a frame: its pager no longer holds the picture
        // The file is gone from disk, not only its entry in the list.
        assertFalse(copy.exists());
        // The viewer's result is passed back to GetStock by hand, and only then does the count
        // drop to 0.
        shadowOf(screen).receiveResult(images, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals("0 Image(s) added - View Images", ((TextView) screen.findViewById(R.id.imgtxt)).getText().toString());
    }

    /** The month's photo on the server, opened in the viewer, fills the viewer's page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theViewersPhotoFillsThePage() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 40 by 30 PNG built in memory, real image bytes under NATIVE mode, which the backend
        // then serves as the month's attachment.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The row ties the picture to firm 403 and this month, so opening the month lists it.
        backend.insert("stock_attachment", map("melvero_id", "403", "month", month, "year", year, "file_path", "uploads/stock/1/shelf.png",
                "content_type", "image/png", "bytes", png.toByteArray()));
        GetStock screen = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(screen.getWindow(), R.id.imgtxt);
        ViewpagerClient viewer = Robolectric.buildActivity(ViewpagerClient.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().visible().get();
        View page = laidOut(viewer.getWindow()).findViewById(R.id.pager);
        // Over 90% of the page height: the small picture is scaled up to the page, not drawn at
        // its own 30-pixel height.
        assertTrue(page.findViewById(R.id.image).getHeight() > page.getHeight() * 0.9);
    }

    @Test
    public void submittedMonthIsReadOnly() throws Exception {
        // A row for this month already on the backend makes the month submitted; its prices are 96
        // a unit throughout (480 for 5, 960 for 10, 288 for 3).
        backend.insert("stock_tally", map("melvero_id", "403", "month", month, "year", year, "drug_id", "201",
                "opening_stock", "5", "opening_price", "480", "closing_stock", "10", "closing_price", "960", "secondary_stock", "3", "secondary_price", "288"));
        GetStock screen = open();
        View row = ((RecyclerView) screen.findViewById(R.id.rec_lst)).getChildAt(0);
        assertEquals("10", ((EditText) row.findViewById(R.id.close)).getText().toString());
        // Once the month is submitted, the Submit button is gone and the closing field is
        // disabled, though it still shows the stored 10.
        assertEquals(View.GONE, screen.findViewById(R.id.Submit).getVisibility());
        assertFalse(row.findViewById(R.id.close).isEnabled());
    }

    /** With free quantities shown, a submitted month locks them as well. */
    @Test
    @SuppressWarnings("unchecked")
    public void submittedMonthLocksTheShownFreeQuantity() throws Exception {
        ((Map<String, Object>) backend.find("employee", "username", "rep1").get("session")).put("is_show_free_qty", 1);
        // The session flag above is set before open() signs in, so the sign-in carries it to the
        // app; this row makes the month submitted.
        backend.insert("stock_tally", map("melvero_id", "403", "month", month, "year", year, "drug_id", "201",
                "closing_stock", "10", "secondary_stock", "3"));
        View row = ((RecyclerView) open().findViewById(R.id.rec_lst)).getChildAt(0);
        // isShown confirms the flag brought the free quantity on screen, and the disabled state
        // confirms the lock.
        assertTrue(row.findViewById(R.id.free_qty).isShown());
        assertFalse(row.findViewById(R.id.free_qty).isEnabled());
    }

    /** Secondary sales typed as ".5": the lone "." typed first is not yet a number, and the row's value follows the quantity. */
    @Test
    public void secondarySalesTypedFromItsDecimalPoint() throws Exception {
        GetStock screen = open();
        View row = ((RecyclerView) screen.findViewById(R.id.rec_lst)).getChildAt(0);
        EditText sold = row.findViewById(R.id.secondary_qty);
        // The lone "." reaches the field's change handling as text that is not a number, and the
        // case checks that the screen gets past it.
        sold.setText(".");
        sold.setText(".5");
        // 0.5 at 96 a unit is 48.0.
        assertEquals("48.0", ((EditText) row.findViewById(R.id.secondary_price)).getText().toString());
    }

    /** A purchase worth over a million keeps its paise: 11000.01 at 96 is 1056000.96. */
    @Test
    public void largeRowValueKeepsItsCents() throws Exception {
        GetStock screen = open();
        View row = ((RecyclerView) screen.findViewById(R.id.rec_lst)).getChildAt(0);
        ((EditText) row.findViewById(R.id.close)).setText("11000.01");
        // 11000.01 × 96 = 1056000 + 0.96; the expected text is a plain decimal that keeps both
        // paise digits.
        assertEquals("1056000.96", ((EditText) row.findViewById(R.id.closing_price)).getText().toString());
    }
}
