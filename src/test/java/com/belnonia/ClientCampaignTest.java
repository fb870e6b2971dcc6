package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.Campaign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientCampaignTest extends AppTest {

    @Test
    public void activeCampaignsAreListedNewestFirstWithTheirDoctorsAndProducts() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO Client(client_id, DrName) VALUES ('301', 'Dr. Meera Sethi'), ('302', 'Dr. Rohan Gill')");
        db.execSQL("INSERT INTO drug(drug_id, drug_name) VALUES ('71', 'Cardiprin 75')");
        db.execSQL("INSERT INTO campaign(server_id, from_date, to_date, date_created, is_active, objective, details, client_ids, speciality, category, product)"
                + " VALUES (1, '2026-12-01', '2026-12-31', '2026-11-20', 1, 'Heart month', 'Detail Cardiprin', '301,302', 'Cardiologist', 'A', '71'),"
                + " (2, '2026-10-01', '2026-10-31', '2026-09-20', 0, 'Closed drive', '', '301', 'ALL', 'ALL', 'ALL'),"
                + " (3, '2027-01-01', '2027-01-31', '2026-12-01', 1, 'New year', '', '302', 'ALL', 'ALL', 'ALL')");
        db.close();

        Campaign campaign = Robolectric.buildActivity(Campaign.class).setup().get();
        RecyclerView list = campaign.findViewById(R.id.cardList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        assertEquals(View.GONE, campaign.findViewById(R.id.cloud).getVisibility());
        assertEquals("inactive campaigns are left out", 2, list.getAdapter().getItemCount());
        View newest = list.getChildAt(0), older = list.getChildAt(1);
        assertEquals("New year", ((TextView) newest.findViewById(R.id.obj)).getText().toString());
        assertEquals("Heart month", ((TextView) older.findViewById(R.id.obj)).getText().toString());
        LinearLayout doctors = older.findViewById(R.id.exp_client_ll);
        assertEquals(2, doctors.getChildCount());
        assertEquals("Dr. Meera Sethi", ((TextView) doctors.getChildAt(0).findViewById(R.id.txt)).getText().toString());
        LinearLayout products = older.findViewById(R.id.exp_product_ll);
        assertEquals("Cardiprin 75", ((TextView) products.getChildAt(0).findViewById(R.id.txt)).getText().toString());
    }

    @Test
    public void withNoActiveCampaignTheEmptyStateShows() {
        Campaign campaign = Robolectric.buildActivity(Campaign.class).setup().get();
        assertEquals(View.VISIBLE, campaign.findViewById(R.id.cloud).getVisibility());
        assertEquals(View.GONE, campaign.findViewById(R.id.cardList).getVisibility());
    }
}
