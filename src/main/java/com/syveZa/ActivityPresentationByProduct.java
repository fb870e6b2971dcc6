package com.syveZa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.DataBaseHelper;
import com.belnonia.Presentation.PresentationByFolder;
import com.belnonia.R;

import java.util.ArrayList;

/**
 * The presentations kept on the device (product_presentation), for one product (extra idd) or for
 * all ("0"). A tap plays one as slides; a long press opens its slides to manage them. wo_id and
 * order_no are handed on to the slide show, which stores its timing log against wo_id. Create
 * builds a new one from a media folder (PresentationByFolder); the list shows it on return.
 */
public class ActivityPresentationByProduct extends AppCompatActivity {
    private final ArrayList<String> presIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_by_product);
        Toolbar toolbar = findViewById(R.id.mToolbar);
        toolbar.setTitle(R.string.presentations);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        ListView presentationList = findViewById(R.id.presentationList);
        presentationList.setOnItemClickListener((parent, view, position, id) -> {
            Intent slides = new Intent(this, Activity_Presentation_Slide.class);
            slides.putExtra("pres_id", presIds.get(position));
            slides.putExtra("wo_id", getIntent().getStringExtra("wo_id"));
            slides.putExtra("order_no", getIntent().getStringExtra("order_no"));
            startActivity(slides);
        });
        presentationList.setOnItemLongClickListener((parent, view, position, id) -> {
            startActivity(new Intent(this, ActivityImageGrid.class).putExtra("idd", presIds.get(position)));
            return true;
        });
        findViewById(R.id.btnCreate).setOnClickListener(v -> startActivity(new Intent(this, PresentationByFolder.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String> names = new ArrayList<>();
        presIds.clear();
        String productId = getIntent().getStringExtra("idd");
        boolean allProducts = productId == null || productId.equals("0");
        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT pres_id, pres_name, description FROM product_presentation"
                + (allProducts ? "" : " WHERE product_id = ?") + " GROUP BY pres_id ORDER BY pres_name",
                allProducts ? null : new String[]{productId});
        while (cursor.moveToNext()) {
            presIds.add(cursor.getString(0));
            String description = cursor.getString(2);
            names.add(cursor.getString(1) + (description == null || description.isEmpty() ? "" : "\n" + description));
        }
        cursor.close();
        db.close();
        ListView presentationList = findViewById(R.id.presentationList);
        presentationList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        TextView noDataFound = findViewById(R.id.noDataFound);
        noDataFound.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
