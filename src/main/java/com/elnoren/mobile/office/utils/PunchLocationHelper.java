/*
 * Wraps a location SDK client as a lazily created singleton that asks for high-accuracy fixes with
 * address, description, POI and altitude data, and hands each result to one registered
 * LocatedListener. The constructor builds the client from the application context, applies the
 * options and registers the inner LocationReceiver; callers then set a listener and call
 * startLocation. Each callback is routed to onLocationError, onCachedLocation or
 * onLocationReceived, and the listener's shouldStop answer then decides whether stopLocation shuts
 * the client down and clears the listener. Every non-null result is also written to the app log.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elnoren.android.log.AppLogger;

import json.HttpJsonClient;

public class PunchLocationHelper {
    public static final String TAG = "PunchLocationHelper";
    public static final boolean DEBUG = false;
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed helper.
     */
    public static volatile PunchLocationHelper instance;
    /**
     * The only callback target; stopLocation sets it to null, so a new listener must be set before
     * each restart.
     */
    public LocatedListener locatedListener;

    public LocationClient locationClient;

    /**
     * Exceptions during setup are printed and swallowed, so locationClient can stay null;
     * startLocation and stopLocation check for that before using it.
     */
    public PunchLocationHelper(Context context) {
        try {
            // The application context is used so that the process-wide singleton keeps no
            // reference to a shorter-lived activity context.
            locationClient = new LocationClient(context.getApplicationContext());
            initOption();
            LocationReceiver locationReceiver = new LocationReceiver();
            locationClient.registerLocationListener(locationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context only matters on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static PunchLocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PunchLocationHelper.class) {
                if (instance == null) {
                    instance = new PunchLocationHelper(context);
                }
            }
        }
        return instance;
    }

    public final void initOption() {
        LocationClientOption option = new LocationClientOption();
        //这里设置定位模式。
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //这里设置返回的定位结果坐标系。
        option.setCoorType("bd09ll");
        // A span of 1000 ms asks for a fix every second while the client runs, so the listener's
        // shouldStop answer is what ends the stream.
        option.setScanSpan(1000);

        //设置返回的定位结果包含地址信息。
        option.setIsNeedAddress(true);
        //设置定位时是否需要打开GPS，default：false。
        option.setOpenGps(true);
        option.setLocationNotify(true);
        //是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”，default：不需要。
        option.setIsNeedLocationDescribe(true);
        //option.setIsNeedLocationPoiList()设置是否需要POI结果，可以在BDLocation.getPoiList里得到。
        option.setIsNeedLocationPoiList(true);
        //option.setIgnoreKillProcess()定位SDK内部是一个service，并放到了独立进程。
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        //是否需要海拔高度信息，default：不需要
        option.setIsNeedAltitude(true);
        // 10 * 1000 = 10,000 ms.
        option.setWifiCacheTimeOut(10 * 1000);
        //禁用启用缓存定位
        option.disableCache(true);
        locationClient.setLocOption(option);
    }

    public void setLocatedListener(LocatedListener locatedListener) {
        this.locatedListener = locatedListener;
    }

    /**
     * start() is called only when the client is not yet running, and requestLocation is sent only
     * once the client reports itself started.
     */
    public void startLocation() {
        if (locationClient == null) {
            return;
        }
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        }
    }

    public void stopLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        // Clearing the listener makes any callback that still arrives after stopping skip the
        // listener and only log.
        setLocatedListener(null);
    }

    public interface LocatedListener {
        void onLocationReceived(BDLocation bdLocation);

        /**
         * Asked after every error or location delivered to the listener; true makes the receiver
         * call stopLocation.
         */
        boolean shouldStop();

        void onCachedLocation(BDLocation bdLocation, boolean isGpsNotOpen);

        void onLocationError(BDLocation bdLocation);
    }

    public class LocationReceiver extends BDAbstractLocationListener {

        //实现BDAbstractLocationListener接口
        //定位请求回调函数,这里面会得到定位信息
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result or either of these two type codes counts as a failure, and the
            // listener receives the location even when it is null.
            if (location == null || location.getLocType() == 167 || location.getLocType() == 67) {
                if (locatedListener != null) {
                    locatedListener.onLocationError(location);
                    if (locatedListener.shouldStop()) {
                        stopLocation();
                    }
                }
            } else {
                if (locatedListener != null) {
                    // Type 62 goes to onCachedLocation with isGpsNotOpen set to true; every other
                    // non-failure type goes to onLocationReceived.
                    if (location.getLocType() == 62) {
                        locatedListener.onCachedLocation(location, true);
                    } else {
                        locatedListener.onLocationReceived(location);
                    }
                    // stopLocation clears locatedListener, so nothing after this point may use the
                    // listener again.
                    if (locatedListener.shouldStop()) {
                        stopLocation();
                    }
                }

            }
            if (location != null) {
                // Logging does not depend on a listener being set, so results are still logged
                // after stopLocation has cleared it.
                AppLogger.getInstance().printer().i("TAGLocation:", HttpJsonClient.toJson(location));
            }
            if (ObjectUtils.isNotNull(location)) {
                // Builds a readable summary; GPS fixes add speed and satellite count, network
                // fixes add the street address, and other types get only the common fields.
                StringBuilder sb = new StringBuilder(256);
                int tempcode = location.getLocType();
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(tempcode);
                sb.append("\naltitude : ");
                sb.append(location.getAltitude());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\nadCode:");
                sb.append(location.getAdCode());
                //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明。
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    //speed representation per second，unit：meter
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    //detailed address information
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                }
                AppLogger.getInstance().printer().i("TAGLocation:", sb.toString());
            }
        }

        /**
         * Both overrides only pass through to the base class.
         */
        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
            super.onConnectHotSpotMessage(connectWifiMac, hotSpotState);
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
        }
    }
}
