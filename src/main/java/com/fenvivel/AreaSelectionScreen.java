/*
 * Builds a plain list of the area names held in GlobalDataModel.areas. On a tap it records the
 * chosen name in GlobalDataModel.SelectedAreaName, then either returns the area's id to the caller
 * or opens the order tabs, depending on the "selectArea" extra. The list position maps straight
 * back into the same areas array, so names and areas stay in step. The screen finishes after every
 * tap.
 */
package com.fenvivel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talabat.helpers.GlobalDataModel;
import com.talabat.helpers.TalabatBaseActivity;

import datamodels.Area;

/**
 * Lists the areas of the selected city. Started with "selectArea" it returns the chosen area as
 * "selectedAreaId"; otherwise the order tabs open for it.
 */
public class AreaSelectionScreen extends TalabatBaseActivity {
    public static boolean isFromAreaList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The local keeps the array present at creation, and the click handler indexes that same
        // array, so a later reassignment of GlobalDataModel.areas cannot shift positions.
        final Area[] areas = GlobalDataModel.areas;
        String[] names = new String[areas.length];
        for (int i = 0; i < areas.length; i++) {
            names[i] = areas[i].name;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalDataModel.SelectedAreaName = areas[position].name;
                if (getIntent().getBooleanExtra("selectArea", false)) {
                    setResult(RESULT_OK, new Intent().putExtra("selectedAreaId", areas[position].id));
                } else {
                    startActivity(new Intent(AreaSelectionScreen.this, OrderFlowTab.class));
                }
                finish();
            }
        });
        setContentView(list);
    }

    @Override
    protected String getScreenName() {
        return "Area Selection Screen";
    }
}
