/*
 * Shows the designs saved under type "USER" in a grid, and a tap opens CreateDummy with that
 * design's template id. onCreate only wires the views, while onResume loads the data and builds a
 * new adapter each time. The activity is the adapter's selection listener, so taps come back to
 * onItemSelected.
 */
package com.selrevia.postermaker.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;

import java.util.ArrayList;

import adapters.DesignTemplateAdapter;
import app.calnodex.DesignRecord;
import app.calnodex.PosterDatabase;
import db.ItemSelectionListener;

/**
 * My designs: the designs the user saved, newest first, read again each time the screen shows. A
 * tap reopens a design in the editor; the adapter's delete icon removes it.
 */
public class WorkDesignActivity extends BaseActivity implements ItemSelectionListener<DesignRecord> {
    private GridView gridView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_design);
        gridView = findViewById(R.id.gridView);
        emptyView = findViewById(R.id.rel_text);
        // While the adapter has no items, the grid hides and rel_text shows in its place, as it
        // does when nothing has been saved yet.
        gridView.setEmptyView(emptyView);
        ((TextView) findViewById(R.id.txtTitle)).setTypeface(setBoldFont());
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PosterDatabase database = PosterDatabase.getInstance(this);
        ArrayList<DesignRecord> designs = database.getTemplatesByType("USER");
        // The database is closed right after the query, so the adapter works only from the
        // returned list.
        database.close();
        // Each resume replaces the previous adapter. Passing this as the listener routes taps on a
        // thumbnail to onItemSelected.
        gridView.setAdapter(new DesignTemplateAdapter(this, designs, "MY_TEMP", R.layout.grid_itemthumb, this));
    }

    @Override
    public void onItemSelected(DesignRecord design) {
        Intent intent = new Intent(this, CreateDummy.class);
        // The key "position" carries the design's template id, not its index in the grid.
        intent.putExtra("position", design.getTemplateId());
        intent.putExtra("Temp_Type", "MY_TEMP");
        startActivity(intent);
    }
}
