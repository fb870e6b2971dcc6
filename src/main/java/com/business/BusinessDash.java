package com.business;

import android.os.Bundle;

/** The dashboard's "Business" tile: the user's own business tabs (DoctorBusinessActivity with from=self, as the tile's other branch opens it). */
public class BusinessDash extends DoctorBusinessActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("from")) getIntent().putExtra("from", "self");
        super.onCreate(savedInstanceState);
    }
}
