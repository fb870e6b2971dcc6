package com.belnonia.hospital_audit;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.hospital_audit.adapter.AuditModel;
import com.belnonia.hospital_audit.adapter.HospitalAuditAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Product audit at the close of a hospital visit: the hospital (extras incharge_name, city,
 * contact) and the company's products; the user ticks up to five and enters the brand the
 * hospital prefers, the matching code, the approximate quantity a month and the surgeons using
 * it. The filled rows go back to the visit as a JSON array under "data".
 */
public class HospitalAuditActivity extends AppCompatActivity {
    private final ArrayList<AuditModel> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_audit_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hospital_audit);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.incharge_name)).setText(intent.getStringExtra("incharge_name"));
        ((TextView) findViewById(R.id.city)).setText(intent.getStringExtra("city"));
        ((TextView) findViewById(R.id.contact)).setText(intent.getStringExtra("contact"));

        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT drug_name FROM drug ORDER BY drug_name", null)) {
            while (c.moveToNext()) {
                AuditModel model = new AuditModel();
                model.setProductName(c.getString(0));
                products.add(model);
            }
        }
        db.close();
        RecyclerView list = findViewById(R.id.auditList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new HospitalAuditAdapter(this, products));
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        JSONArray audit = new JSONArray();
        try {
            for (AuditModel model : products) {
                // only ticked rows can be typed in, so a filled row is a ticked one
                if ((model.getBrandPreferred() + model.getLotusMatchingCode() + model.getApproxQtyMonth()
                        + model.getMaximumUserSurgeons()).trim().isEmpty()) continue;
                audit.put(new JSONObject().put("product_name", model.getProductName())
                        .put("brand_preferred", model.getBrandPreferred())
                        .put("matching_code", model.getLotusMatchingCode())
                        .put("approx_qty_month", model.getApproxQtyMonth())
                        .put("maximum_user_surgeons", model.getMaximumUserSurgeons()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (audit.length() == 0) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.audit_one_product));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("data", audit.toString()));
        finish();
    }
}
