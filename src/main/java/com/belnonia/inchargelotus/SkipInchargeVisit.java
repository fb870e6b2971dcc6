/*
 * Shows the visit's incharge name in the title and refuses a blank reason. It returns the trimmed
 * reason with RESULT_OK. Leaving by back instead returns the default cancelled result with no
 * extra.
 */
package com.belnonia.inchargelotus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.R;

/**
 * Asks the reason for skipping a planned hospital visit (extra "data_obj") and hands it back as
 * "skip_reason"; CheckinIncharge then stores the visit as skipped.
 */
public class SkipInchargeVisit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firm_skip_visit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        InchargeVisitPoJo visit = getIntent().getParcelableExtra("data_obj");
        // When the extra is missing, the title is just the skip label and the screen still opens.
        toolbar.setTitle(getString(R.string.skip_visit) + (visit != null ? ": " + visit.getIncharge_name() : ""));
        setSupportActionBar(toolbar);
        EditText reason = findViewById(R.id.reason);
        findViewById(R.id.submit).setOnClickListener(v -> {
            String text = reason.getText().toString().trim();
            // Because the text is trimmed first, a reason made only of spaces is refused. The
            // field shows an error and the screen stays open.
            if (text.isEmpty()) {
                reason.setError(getString(R.string.enter_reason));
                return;
            }
            // The trimmed text is what goes back; for example "  closed  " returns as "closed".
            setResult(RESULT_OK, new Intent().putExtra("skip_reason", text));
            finish();
        });
    }
}
