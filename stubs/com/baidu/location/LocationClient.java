/*
 * Stand-in for the Baidu location SDK (not served by any registry). Its fixes come from Android's
 * LocationManager (GPS when the option allows it, and the network provider), as plain
 * latitude/longitude, with the address Android's Geocoder finds when the option asks for one;
 * without the location permission a fix reports type 167.
 */
package com.baidu.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    public final Context context;
    public final LocationManager locationManager;
    public final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    public LocationClientOption option = new LocationClientOption();
    public boolean started;

    public final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            dispatch(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            dispatch(failure());
            return;
        }
        try {
            for (String provider : providers()) {
                // The span is only clamped to at least 0, so a span of 0 asks Android for
                // continuous updates, while Baidu's SDK takes a span under 1000 ms to mean a
                // single fix.
                locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, androidListener,
                        Looper.getMainLooper());
            }
            started = true;
        } catch (SecurityException e) {
            dispatch(failure());
        }
    }

    /**
     * Reports the newest fix the providers have now.
     */
    @SuppressLint("MissingPermission")
    public void requestLocation() {
        // Only the providers' cached last-known fixes are read, and nothing is reported when there
        // are none; Baidu's SDK starts a new fix here instead.
        Location newest = null;
        try {
            for (String provider : providers()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            dispatch(failure());
            return;
        }
        if (newest != null) {
            dispatch(toBDLocation(newest));
        }
    }

    public void stop() {
        locationManager.removeUpdates(androidListener);
        started = false;
    }

    public final List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.openGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    public final void dispatch(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    public static BDLocation failure() {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeServerError);
        return location;
    }

    public BDLocation toBDLocation(Location location) {
        BDLocation fix = new BDLocation();
        fix.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // Coordinates are Android's WGS84 values whatever coordinate type the option names, while
        // Baidu's SDK converts them to that type, such as bd09ll or gcj02.
        fix.latitude = location.getLatitude();
        fix.longitude = location.getLongitude();
        fix.altitude = location.getAltitude();
        fix.radius = location.getAccuracy();
        fix.speed = location.getSpeed();
        fix.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
        if (option.isNeedAddress) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    fix.addrStr = found.get(0).getAddressLine(0);
                    // adCode is never filled here, unlike Baidu's SDK, which fills it along with
                    // the address when an address is asked for.
                    fix.city = found.get(0).getLocality();
                }
            } catch (IOException | IllegalArgumentException e) {
                // no address for this fix
            }
        }
        return fix;
    }
}
