/*
 * Tests of the campaign screen. The first signs in, syncs so the division's campaigns, doctors and
 * products are present, and opens the tile. It then checks that inactive campaigns are dropped,
 * that the rest are ordered newest first, and that each card lists its doctors and products as
 * nested rows. The second builds the screen with no sign-in or sync and checks that the empty
 * image shows in place of the list.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
    public void activeCampaignsAreListedNewestFirstWithTheirDoctorsAndProducts() throws Exception {
        Intent home = logIn("rep1");
        runSync();   // brings the division's campaigns, the doctors and the products
        Campaign campaign = openTile(home, RuntimeEnvironment.getApplication().getString(R.string.campaign_dash), Campaign.class);
        // The list is measured and laid out so its cards exist as child views for getChildAt.
        RecyclerView list = measured(campaign.findViewById(R.id.cardList));

        assertEquals(View.GONE, campaign.findViewById(R.id.cloud).getVisibility());
        assertEquals("inactive campaigns are left out", 2, list.getAdapter().getItemCount());
        // Row 0 is expected to be the newest campaign and row 1 the older one.
        View newest = list.getChildAt(0), older = list.getChildAt(1);
        assertEquals("Winter wellness", ((TextView) newest.findViewById(R.id.obj)).getText().toString());
        assertEquals("Heart health drive", ((TextView) older.findViewById(R.id.obj)).getText().toString());
        // The card lists its doctors as child views of this LinearLayout, one per doctor, each
        // with its name in R.id.txt.
        LinearLayout doctors = older.findViewById(R.id.exp_client_ll);
        assertEquals(2, doctors.getChildCount());
        assertEquals("Dr. Meera Sethi", ((TextView) doctors.getChildAt(0).findViewById(R.id.txt)).getText().toString());
        assertEquals("Doctors", ((TextView) ((ViewGroup) doctors.getParent()).getChildAt(0)).getText().toString());   // the label beside the list
        // Products are laid out the same way, so the first product is read from the first child's
        // R.id.txt.
        LinearLayout products = older.findViewById(R.id.exp_product_ll);
        assertEquals("Cardoxil 10 Tab", ((TextView) products.getChildAt(0).findViewById(R.id.txt)).getText().toString());
    }

    @Test
    public void withNoActiveCampaignTheEmptyStateShows() {
        // No sign-in or sync has run here, so there is no campaign to show.
        Campaign campaign = Robolectric.buildActivity(Campaign.class).setup().get();
        assertEquals(View.VISIBLE, campaign.findViewById(R.id.cloud).getVisibility());
        assertEquals(View.GONE, campaign.findViewById(R.id.cardList).getVisibility());
    }
}
