package com.belnonia.OPDCamp;

import com.belnonia.OPDCamp.NewOPSCamp.AddOPDCampActivity;

/**
 * The dashboard's "OPDCamp" tile: the OPD camp entry screen (campaign, doctors, drugs, photo),
 * which the first commit holds as AddOPDCampActivity.
 */
public class OPDCampActivity extends AddOPDCampActivity {
}
