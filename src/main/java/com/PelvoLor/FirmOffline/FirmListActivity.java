package com.PelvoLor.FirmOffline;

import android.content.ContentValues;
import android.widget.Toast;

import com.belnonia.R;
import com.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * The device's firm list when firm visits are offline too: besides an offline order, a firm can
 * get a visit for today (Utils.createFirmVisit, queued for the sync), which the visits tab lists.
 */
public class FirmListActivity extends FirmsOffline {

    @Override
    protected List<String> actions() {
        List<String> actions = super.actions();
        actions.add(getString(R.string.add_visit_today));
        return actions;
    }

    @Override
    protected void act(int action, Map<String, String> firm) {
        if (action == 0) {
            super.act(action, firm);
            return;
        }
        ContentValues visit = new ContentValues();
        visit.put("client_id", firm.get("id"));
        visit.put("empids", getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("empID", ""));
        visit.put("status", "10");
        visit.put("type", firm.get("type"));
        Utils.createFirmVisit(this, visit);
        Toast.makeText(this, R.string.visit_added, Toast.LENGTH_SHORT).show();
    }
}
