/*
 * Builds a plain list screen in code, with no layout file, and closes itself as soon as a place is
 * picked.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttMapLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place for a message or a web page. The map SDK is a stand-in here, so the places offered
 * are the history the caller passes ("historyList"); the picked one comes back as an attachment
 * in "attachmentList".
 */
public class MyLocationMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<PoiInfo> places = getIntent().getParcelableArrayListExtra("historyList");
        // History is shown only when the list exists and showHistory is 1; otherwise the list is
        // empty and nothing can be picked.
        List<PoiInfo> shown = places != null && getIntent().getIntExtra("showHistory", 0) == 1 ? places : new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (PoiInfo place : shown) {
            // Each row shows the name on one line and the address on the next.
            names.add(place.name + "\n" + place.address);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // shown and names are in the same order, so the tapped row's position indexes the
            // place directly.
            PoiInfo place = shown.get(position);
            Attachment attachment = new Attachment();
            // Copies the place's coordinates, address and name into a new map-location attachment.
            attachment.setAtt_map_location(new AttMapLocation(place.location.latitude, place.location.longitude,
                    place.address, place.name));
            ArrayList<Attachment> picked = new ArrayList<>();
            picked.add(attachment);
            // Wraps the single attachment in an ArrayList because putParcelableArrayListExtra
            // takes that type.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("attachmentList", picked));
            finish();
        });
        setContentView(list);
    }
}
