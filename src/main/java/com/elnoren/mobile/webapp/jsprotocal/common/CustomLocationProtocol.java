/*
 * Lets a web page pick a location on a map and get its coordinates back. execute stores
 * showHistory and a list of earlier places from the JSON argument, then asks for coarse and fine
 * location permission. When permission is granted, onPermissionResult checks location services and
 * either opens the map picker directly or shows a dialog handled by OpenLocationSettingsListener
 * and PermissionCancelListener. When permission is denied, a dialog offers the app's settings
 * page. openMapPicker starts MyLocationMapActivity with the stored history, and onActivityResult
 * turns the first returned attachment into JSON for returnResult, or asks for permission again
 * after the settings page returns.
 */
package com.elnoren.mobile.webapp.jsprotocal.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.model.AttMapLocation;
import com.elnoren.mobile.chat.ui.MyLocationMapActivity;
import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.fanzhou.ui.WebClient;
import com.elnoren.mobile.webapp.jsprotocal.common.OpenLocationSettingsListener;
import com.elnoren.mobile.webapp.jsprotocal.common.PermissionCancelListener;

import java.util.ArrayList;

import location.LocationUtils;
import attachment.AttachmentSource;
import permission.PermissionRequester;
import permission.PermissionResult;
import util.StringUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Protocol(name = "CLIENT_CUSTOM_LOCATION")
public class CustomLocationProtocol extends SelsaNix {

    /**
     * onActivityResult branches on these two request codes, so they must stay distinct.
     */
    public static final int REQUEST_APP_SETTINGS = 0x4009;

    //是否显示历史上传的地址 ， 1 显示  ， 0 不显示
    public int showHistory = 0;
    /**
     * Filled by execute and read by openMapPicker, which sends it to the map screen as a
     * parcelable extra.
     */
    public ArrayList<PoiInfo> historyList = new ArrayList<>();
    public static final int REQUEST_PICK_LOCATION = 0x4010;

    public CustomLocationProtocol(Activity activity, WebClient client) {
        super(activity, client);
    }

    // Gives the dialog listeners access to the protected host activity
    public static Activity activityOf(CustomLocationProtocol protocol) {
        return protocol.activity;
    }

    @Override
    public void execute(String s) {

        // A null or empty argument skips parsing, so showHistory and historyList keep the values
        // from the previous call.
        if (!StringUtils2.isEmpty(s)) {
            try {
                JSONObject param = new JSONObject(s);
                showHistory = param.optInt("showHistory", 0);
                JSONArray historyArray = param.optJSONArray("historyList");
                // Cleared before refilling, so repeated calls do not pile up entries.
                historyList.clear();
                if (historyArray != null && historyArray.length() > 0) {
                    for (int i = 0; i < historyArray.length(); i++) {
                        PoiInfo poiInfo = new PoiInfo();
                        // Each entry is read with optJSONObject and optDouble, so a missing
                        // latitude or longitude becomes NaN.
                        poiInfo.setLocation(new LatLng(historyArray.optJSONObject(i).optDouble("latitude"),
                                historyArray.optJSONObject(i).optDouble("longitude")));
                        poiInfo.setAddress(historyArray.optJSONObject(i).optString("address"));
                        poiInfo.setName(historyArray.optJSONObject(i).optString("name"));
                        historyList.add(poiInfo);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is rethrown unchecked, which means no permission request is made
                // for that call.
                throw new RuntimeException(e);
            }
        }

        // Permission is requested on every call, including calls with an empty argument.
        requestLocationPermission();
    }

    public final void requestLocationPermission() {
        new PermissionRequester(getHostFragment())
                .requestCombined(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(permission -> onPermissionResult(permission));
    }

    private void onPermissionResult(PermissionResult permission) throws Exception {
        if (permission.granted) {
            // With location services on, the picker opens straight away.
            if (LocationUtils.isLocationServiceEnabled(activity)) {
                openMapPicker();
            } else {
                //如果未开启定位信息权限则需要申请
                if (LocationUtils.isAnyLocationProviderEnabled(activity)) {
                    ToastUtils.makeText(activity, "").show();
                    openMapPicker();
                } else {
                    // No provider at all: a dialog that cannot be dismissed by touch or back, so
                    // one of its two buttons must be pressed.
                    CustomerDialog dialog = new CustomerDialog(activity);
                    dialog.setDialogMessageText("请开启位置信息服务，开启后如果依然无法定位，请检查位置信息服务为高精度模式后重试");
                    dialog.setPositiveButton(android.R.string.ok, new OpenLocationSettingsListener(this));
                    dialog.setNegativeButton(android.R.string.cancel, new PermissionCancelListener(this));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        } else {
            // Whether or not a rationale should be shown, the same settings dialog appears.
            if (permission.shouldShowRationale) {//被禁止了
                showPermissionDeniedDialog();
            } else {//未打开权限，但是点了不再询问
                showPermissionDeniedDialog();
            }
        }
    }

    public final void openMapPicker() {
        // hasPermission is always true, because every path into this method runs after permission
        // has been granted.
        Intent intent = new Intent(activity, MyLocationMapActivity.class);
        intent.putExtra("hasPermission", true);
        intent.putExtra("showHistory", showHistory);
        intent.putParcelableArrayListExtra("historyList", historyList);
        intent.putExtra(AttachmentSource.EXTRA_SOURCE, AttachmentSource.SOURCE_CUSTOM_LOCATION);
        // Started from the host fragment with REQUEST_PICK_LOCATION, which is the code
        // onActivityResult waits for.
        getHostFragment().startActivityForResult(intent, REQUEST_PICK_LOCATION);
    }

    /**
     * 打开应用的详细设置页
     */
    public final void openAppSettings() {
        // Any exception, such as no activity handling the settings action, is printed and
        // otherwise ignored.
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package URI points the settings screen at this app's own details page.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_APP_SETTINGS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showPermissionDeniedDialog() {
        CustomerDialog dialog = new CustomerDialog(activity);
        dialog.setDialogTitle(R.string.request_permission);
        dialog.setDialogMessage(R.string.request_permission_location);
        dialog.setPositiveButton(R.string.go_settings, (dialogInterface, i) -> {
            openAppSettings();
        });
        dialog.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
            // Cancel only shows a toast; nothing is returned to the page on this path.
            ToastUtils.makeTextFromRes(activity, R.string.request_permission_location_failed).show();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the settings screen triggers a new permission request, since the
        // user may have changed it there.
        if (requestCode == REQUEST_APP_SETTINGS) {
            requestLocationPermission();
        } else if (requestCode == REQUEST_PICK_LOCATION && resultCode == Activity.RESULT_OK) {
            // A null intent sends nothing back to the page, and neither does a non-OK pick result.
            if (data != null) {
                ArrayList<com.elnoren.mobile.attachment.Attachment> list = data.getParcelableArrayListExtra("attachmentList");
                // Only the first attachment in the returned list is used.
                com.elnoren.mobile.attachment.Attachment attm = list.get(0);
                JSONObject object = new JSONObject();
                try {
                    if (attm != null && attm.getAtt_map_location() != null) {
                        AttMapLocation att_map_location = attm.getAtt_map_location();
                        double latitude = att_map_location.getLatitude();
                        double longitude = att_map_location.getLongitude();
                        object.put("result", 1);
                        object.put("latitude", latitude);
                        object.put("longitude", longitude);
                        // The address and the name are joined with a space, so address "North
                        // Road" and name "Library" give "North Road Library".
                        object.put("address", att_map_location.getAddress() + " " + att_map_location.getName());
                    } else {
                        // A missing attachment or map location is reported as result 0 with an
                        // error message.
                        object.put("result", 0);
                        object.put("errMsg", "无法获取到位置信息");
                    }
                    returnResult(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
