/*
 * Starts a location client with GPS and address lookup, turns its first valid fix into a single
 * unnamed PoiInfo row, and stops the client. Tapping a row marks it selected, returns it as the
 * result, and finishes. onDestroy stops the client again, which covers the case where no fix ever
 * arrived.
 */
package com.elnoren.mobile.office;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.utils.AttendanceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the place to punch at; it returns the chosen PoiInfo as the "poiInfo" extra. The places are
 * the current position from the location client (the map SDK's nearby search has no server here).
 */
public class WiFiLocationMapActivity extends AppCompatActivity {

    /**
     * The adapter holds this same list, so adding here and notifying is all a refresh needs.
     */
    public final List<PoiInfo> places = new ArrayList<>();
    public PoiInfoAdapter adapter;
    public LocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_location_map);
        ListView listView = findViewById(R.id.poiListView);
        adapter = new PoiInfoAdapter(places);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> pick(places.get(position)));
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // The address is requested so that each fix carries text for the row's address.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                showCurrentPosition(location);
            }
        });
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * The first valid fix becomes the first place; later fixes are not needed.
     */
    public final void showCurrentPosition(BDLocation location) {
        // The two guards keep the list at one entry: a later fix is ignored, and an invalid fix
        // waits for the next callback.
        if (!places.isEmpty() || !AttendanceUtils.isLocationValid(location)) {
            return;
        }
        PoiInfo current = new PoiInfo();
        // The name is left empty, and the row is described by the address from
        // AttendanceUtils.getAddress.
        current.setName("");
        current.setAddress(AttendanceUtils.getAddress(location));
        current.setLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        places.add(current);
        adapter.notifyDataSetChanged();
        // Stopping after the first valid fix ends further location callbacks.
        locationClient.stop();
    }

    public final void pick(PoiInfo poiInfo) {
        adapter.setSelectedItem(poiInfo);
        adapter.notifyDataSetChanged();
        // The chosen PoiInfo travels as a Parcelable extra under "poiInfo".
        setResult(RESULT_OK, new Intent().putExtra("poiInfo", poiInfo));
        finish();
    }

    @Override
    protected void onDestroy() {
        locationClient.stop();
        super.onDestroy();
    }
}
