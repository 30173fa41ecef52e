/*
 * Shows the attendance punch state in a small status row and decides whether a punch is allowed.
 * checkNetwork starts the flow: with no network it shows NO_NETWORK, otherwise it checks GPS and
 * connectivity and asks PunchLocationHelper for a fix. The helper's callbacks feed updateStatus,
 * which submits a Wi-Fi punch request through the view model. setStatus and showStatus turn a
 * status into networkStatus, reconfigure the operation panel and rebuild the message and action
 * texts. networkStatus, locating, wifiRequested and bdLocation are shared mutable state read by
 * canPunch, and the panel, view model and fragment must be set before statuses are shown or
 * actions are clicked.
 */
package com.elnoren.mobile.office.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.android.log.AppLogger;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.WiFiLocationMapActivity;
import com.elnoren.mobile.office.bean.WiFiBean;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.ObjectUtils;
import com.elnoren.mobile.office.utils.PunchLocationHelper;
import com.elnoren.mobile.office.utils.PunchNavigator;
import com.elnoren.mobile.office.viewmodel.PunchViewModel;

import app.AppContextProvider;
import common.NetworkUtils2;

public class PunchStateLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Request codes passed to the fragment's startActivityForResult, so results arrive in that
     * fragment. The two VIEW_ID values are given to the generated text views with setId, and
     * onClick matches on VIEW_ID_REFRESH.
     */
    public static final int REQUEST_WIFI_MAP = 100;
    public static final int REQUEST_LOCATION_SETTINGS = 101;
    public static final int VIEW_ID_REFRESH = 102;
    public static final int VIEW_ID_LOCATION_TEXT = 103;
    public static final int REQUEST_APP_SETTINGS = 104;

    /**
     * Only this exact value of facePunch makes isFacePunch true; any other number counts as off.
     */
    public static final int FACE_PUNCH_ON = 1;

    /**
     * Holds an ordinal of PunchNetWorkStatus, or -1 after a location callback. -1 matches no
     * constant, so every is* status check returns false until applyStatus writes a real status.
     */
    public int networkStatus = PunchNetWorkStatus.NO_NETWORK.ordinal();
    public boolean punchRecordListLoaded;
    public boolean hasUpdatePunchPosition;
    public int updatePunchPosition;//position=-1无效
    /**
     * Set only by getLocation on a mobile network, and cleared by updateStatus, clearLocating or a
     * non-null setPoiInfo. While it is true, canPunch refuses to punch.
     */
    public boolean locating;
    public Fragment fragment;
    public RelativeLayout stateViewLayout;
    /**
     * Compared with 1 in applyStatus. A value of 1 turns non-attendance statuses into
     * RANGE_RESTRICTION_CLOSE unless the Wi-Fi path has set wifiRequested.
     */
    public int rangeRestriction;
    public int facePunch;
    public PoiInfo poiInfo;
    public WiFiBean wifiBean;
    public BDLocation bdLocation;
    public PunchOperationPanel operationPanel;
    public PunchViewModel viewModel;
    /**
     * True from the point where checkNetworkAndLocation sees Wi-Fi until the next setStatus call.
     * While it is true, applyStatus skips the range restriction and shows the yellow punch state.
     */
    public boolean wifiRequested;

    /**
     * Registered with PunchLocationHelper by getLocation and removed by stopLocating. Each
     * callback stores or clears bdLocation and then calls setStatusAndRefresh.
     */
    public PunchLocationHelper.LocatedListener locationCallback = new PunchLocationHelper.LocatedListener() {

        @Override
        public void onLocationReceived(BDLocation location) {
            // Passing -1 leaves networkStatus matching no status, so updateStatus decides from the
            // network type and the new fix alone.
            PunchStateLayout.this.setBDLocation(location)
                    .setStatusAndRefresh(-1);
        }

        @Override
        public void onLocationError(BDLocation location) {
            // 167: server-side location error
            PunchStateLayout.this.setBDLocation(null)
                    .setStatusAndRefresh(location.getLocType() == 167
                            ? PunchNetWorkStatus.NOT_OPEN_EXACT_LOCATION.ordinal()
                            : -1);
        }

        @Override
        public void onCachedLocation(BDLocation cachedLocation, boolean shouldCheckExactLocation) {
            // A cached fix is kept when no exact-location check is needed. Otherwise it is
            // dropped and the status becomes NOT_OPEN_EXACT_LOCATION.
            if (!shouldCheckExactLocation) {
                PunchStateLayout.this.setBDLocation(cachedLocation).setStatusAndRefresh(-1);
                return;
            }
            PunchStateLayout.this.setBDLocation(null).setStatusAndRefresh(PunchNetWorkStatus.NOT_OPEN_EXACT_LOCATION.ordinal());
        }

        @Override
        public boolean shouldStop() {
            return true;
        }
    };

    /**
     * Stores the status without reconfiguring the panel, unlike showStatus, then runs updateStatus
     * on the UI thread. The context must be an Activity for the cast to succeed.
     */
    public void setStatusAndRefresh(int status) {
        networkStatus = status;
        ((Activity) getContext()).runOnUiThread(() -> updateStatus());

    }

    /**
     * On a mobile network the result depends on the exact-location status and on whether
     * bdLocation is valid. A valid fix submits a punch request with its coordinates and an empty
     * MAC string, and shows the not-in-range text for its address until a later status replaces
     * it. On other networks the current Wi-Fi info is read and its MAC address is sent with the
     * coordinates. Either way locating ends false, which unblocks canPunch.
     */
    private void updateStatus() {
        if (AttendanceUtils.isMobileNetwork(getContext())) {
            // The exact-location message gets the go-to-open action text, and because the status
            // still matches, onClick then opens the app settings.
            if (isExactLocationNotOpen()) {
                operationPanel.resetPanel();
                String messageText = getResources().getString(R.string.exact_location_need_open);
                String goProText = getResources().getString(R.string.goto_open);
                showMessage(messageText, goProText, View.VISIBLE, R.drawable.warning_icon);
            } else {
                if (AttendanceUtils.isLocationValid(bdLocation)) {
                    viewModel.submitWifiPunch(AttendanceUtils.getLngLat(getBDLocation()), "");
                    String text = String.format(getResources().getString(R.string.not_enter_attendance_range), AttendanceUtils
                            .getAddress(getBDLocation()));
                    showMessage(text, null, View.VISIBLE, R.drawable.warning_icon);
                } else {
                    operationPanel.resetPanel();
                    showMessage(getResources().getString(R.string.punch_location_failed), null, View.VISIBLE, R.drawable.warning_icon);
                }
            }
        } else {
            // Cached in wifiBean so getWifiBean returns the network used for the last Wi-Fi
            // submission.
            wifiBean = AttendanceUtils.getWifiInfo(getContext());
            viewModel.submitWifiPunch(AttendanceUtils.getLngLat(getBDLocation()), wifiBean.getWifiMacAddress());
        }
        locating = false;
    }

    /**
     * Codes 1 to 4 map to ATTENDANCE_WIFI, NON_ATTENDANCE_WIFI, MOBILE_PUNCH and NON_MOBILE_PUNCH.
     * Any other code derives a status from connectivity: Wi-Fi first, then mobile, else
     * NO_NETWORK. For example, code 0 on Wi-Fi gives NON_ATTENDANCE_WIFI.
     */
    public void setStatus(final int type) {
        switch (type) {
            case 1:
                networkStatus = PunchNetWorkStatus.ATTENDANCE_WIFI.ordinal();
                break;
            case 2:
                networkStatus = PunchNetWorkStatus.NON_ATTENDANCE_WIFI.ordinal();
                break;
            case 3:
                networkStatus = PunchNetWorkStatus.MOBILE_PUNCH.ordinal();
                break;
            case 4:
                networkStatus = PunchNetWorkStatus.NON_MOBILE_PUNCH.ordinal();
                break;

            default:
                if (AttendanceUtils.isWifiConnected(getContext())) {
                    networkStatus = PunchNetWorkStatus.NON_ATTENDANCE_WIFI.ordinal();
                } else if (AttendanceUtils.isMobileNetwork(getContext())) {
                    networkStatus = PunchNetWorkStatus.NON_MOBILE_PUNCH.ordinal();
                } else {
                    networkStatus = PunchNetWorkStatus.NO_NETWORK.ordinal();
                }
                break;
        }

        // Cleared before showStatus so the later applyStatus applies the range restriction; with
        // rangeRestriction 1, code 4 ends as RANGE_RESTRICTION_CLOSE.
        wifiRequested = false;
        showStatus(networkStatus);
    }


    public void startLocating() {
        ((Activity) getContext()).runOnUiThread(() -> checkNetworkAndLocation());
    }

    /**
     * A closed GPS shows NOT_OPEN_GPS and requests no fix at all. Otherwise, on Wi-Fi the
     * non-attendance Wi-Fi state is shown at once, with wifiRequested set so the range restriction
     * does not hide it. Other networks show the getting-location text. In both cases a location
     * request follows.
     */
    private void checkNetworkAndLocation() {
        if (AttendanceUtils.isGpsClosed(getContext())) {
            showStatus(PunchNetWorkStatus.NOT_OPEN_GPS.ordinal());
        } else {
            if (AttendanceUtils.isWifiConnected(getContext())) {
                wifiRequested = true;
                showStatus(PunchNetWorkStatus.NON_ATTENDANCE_WIFI.ordinal());
            } else {
                showMessage(getResources().getString(R.string.get_location), null, View.VISIBLE, R.drawable.warning_icon);
            }
            getLocation();
        }
    }

    private void getLocation() {
        if (AttendanceUtils.isMobileNetwork(getContext())) {
            // Only mobile-network requests block punching while they run, because canPunch checks
            // isLocating.
            locating = true;
        }
        // The listener is set before the request starts so the first result reaches
        // locationCallback.
        PunchLocationHelper.getInstance(getContext().getApplicationContext()).setLocatedListener(locationCallback);
        PunchLocationHelper.getInstance(getContext().getApplicationContext()).startLocation();
    }


    public void showStatus(final int status) {
        ((Activity) getContext()).runOnUiThread(() -> applyStatus(status));
    }

    /**
     * Both sizes start as WRAP_CONTENT; callers add rules and margins to a fresh instance each
     * time.
     */
    private RelativeLayout.LayoutParams baseParams() {
        LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * networkStatus is written first so the is* checks below see the new status, and it may be
     * replaced by RANGE_RESTRICTION_CLOSE before the text is built.
     */
    private void applyStatus(int status) {
        int refreshViewVisible = View.VISIBLE;
        networkStatus = status;

        if (isAttendanceWifi() || isMobilePunch()) {
            // Attendance Wi-Fi or in-range mobile enables the normal punch; setWifiPunch receives
            // true only for Wi-Fi.
            operationPanel.setWifiPunch(isAttendanceWifi()).enableWifiPunch();
        } else if (isNonAttendanceWifi() || isNonMobilePunch()) {
            final int status1 = this.rangeRestriction;
            // For example, NON_MOBILE_PUNCH with rangeRestriction 1 and no Wi-Fi request becomes
            // RANGE_RESTRICTION_CLOSE, which shows the close icon and hides the action text.
            if (!wifiRequested && status1 == 1) {
                networkStatus = PunchNetWorkStatus.RANGE_RESTRICTION_CLOSE.ordinal();
                operationPanel.resetPanel();
            } else {
                operationPanel.setWifiPunch(isNonAttendanceWifi()).enableYellowPunch();
            }
        } else {
            operationPanel.resetPanel();
        }

        // The action text stays visible only for mobile, non-mobile, GPS-off and
        // exact-location-off statuses; for example, ATTENDANCE_WIFI hides it.
        if (!isMobilePunch() && !isNonMobilePunch() && !isGpsNotOpen() && !isExactLocationNotOpen()) {
            refreshViewVisible = View.GONE;
        }

        // The Wi-Fi info is read fresh here rather than taken from the wifiBean field.
        updateStatusText(refreshViewVisible, AttendanceUtils.getWifiInfo(getContext()), poiInfo, bdLocation);
    }


    /**
     * Rebuilds the row from scratch. The action text is placed first, at the right, and the
     * message is laid out to its left and ends with an ellipsis when too long. An empty or null
     * locationText falls back to the refresh-location string, so hidden action views still get
     * text.
     */
    private void addStatusView(final String locationText, int locationTextVisibility, String messageText, int messageIcon) {
        if (stateViewLayout.getChildCount() > 0) {
            stateViewLayout.removeAllViews();
        }
        float density = getResources().getDisplayMetrics().density;
        LayoutParams params = baseParams();
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        // Margins are in dp converted to pixels; at density 2.0 the right margin is 30 px, and the
        // left margin and drawable padding are 10 px.
        params.rightMargin = (int) (15 * density);
        params.leftMargin = (int) (5 * density);
        int drawablePadding = params.leftMargin;

        TextView locationTextView = new TextView(getContext());
        locationTextView.setText(TextUtils.isEmpty(locationText) ? getResources().getString(R.string.refresh_location) : locationText);
        locationTextView.setId(VIEW_ID_REFRESH);
        locationTextView.setTextSize(15);
        locationTextView.setOnClickListener(this);
        locationTextView.setTextColor(getResources().getColor(R.color.elnoren_blue));
        locationTextView.setGravity(Gravity.CENTER);
        locationTextView.setLayoutParams(params);
        stateViewLayout.addView(locationTextView);
        locationTextView.setVisibility(locationTextVisibility);

        params = baseParams();
        // Since the layout was just cleared, child 0 is the action text added above, so LEFT_OF
        // anchors the message to it.
        final View refreshView = stateViewLayout.getChildAt(0);
        params.addRule(CENTER_IN_PARENT);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.addRule(LEFT_OF, refreshView.getId());

        TextView messageTextView = new TextView(getContext());
        messageTextView.setText(messageText);
        messageTextView.setId(VIEW_ID_LOCATION_TEXT);
        messageTextView.setSingleLine();
        messageTextView.setEllipsize(TextUtils.TruncateAt.END);
        messageTextView.setTextColor(getResources().getColor(com.fanzhou.R.color.color_666666));
        messageTextView.setGravity(Gravity.CENTER);
        messageTextView.setCompoundDrawablePadding(drawablePadding);
        Drawable drawable = getResources().getDrawable(messageIcon);
        messageTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        messageTextView.setTextSize(15);
        messageTextView.setLayoutParams(params);
        stateViewLayout.addView(messageTextView);
    }

    /**
     * Needs both a live Wi-Fi connection and a Wi-Fi status; NON_MOBILE_PUNCH while on Wi-Fi still
     * returns false.
     */
    public boolean isWifiAttendanceConnected() {
        return AttendanceUtils.isWifiConnected(getContext()) && (networkStatus == PunchNetWorkStatus.ATTENDANCE_WIFI.ordinal() || networkStatus == PunchNetWorkStatus.NON_ATTENDANCE_WIFI.ordinal());
    }

    public boolean isMobilePunch() {
        return networkStatus == PunchNetWorkStatus.MOBILE_PUNCH.ordinal();
    }

    public boolean isNonMobilePunch() {
        return networkStatus == PunchNetWorkStatus.NON_MOBILE_PUNCH.ordinal();
    }

    public boolean isNonAttendanceWifi() {
        return networkStatus == PunchNetWorkStatus.NON_ATTENDANCE_WIFI.ordinal();
    }

    public boolean isGpsNotOpen() {
        return networkStatus == PunchNetWorkStatus.NOT_OPEN_GPS.ordinal();
    }

    public boolean isExactLocationNotOpen() {
        return networkStatus == PunchNetWorkStatus.NOT_OPEN_EXACT_LOCATION.ordinal();
    }

    public boolean isRangeRestrictionClosed() {
        return networkStatus == PunchNetWorkStatus.RANGE_RESTRICTION_CLOSE.ordinal();
    }

    public boolean isLocating() {
        return locating;
    }

    public boolean isFacePunch() {
        return this.facePunch == FACE_PUNCH_ON;
    }

    public void clearLocating() {
        if (locating) {
            locating = false;
        }
    }

    public boolean isNoNetwork() {
        return networkStatus == PunchNetWorkStatus.NO_NETWORK.ordinal();
    }

    public boolean isAttendanceWifi() {
        return networkStatus == PunchNetWorkStatus.ATTENDANCE_WIFI.ordinal();
    }

    /**
     * Returns this so the location callbacks can chain setStatusAndRefresh.
     */
    public PunchStateLayout setBDLocation(BDLocation location) {
        this.bdLocation = location;
        return this;
    }

    public boolean isPunchRecordListLoaded() {
        return punchRecordListLoaded;
    }

    public void setPunchRecordListLoaded(boolean punchRecordListLoaded) {
        this.punchRecordListLoaded = punchRecordListLoaded;
    }

    /**
     * Marks the records as loaded and clears the pending position, which sets
     * hasUpdatePunchPosition to false.
     */
    public void resetPunchRecordState() {
        setPunchRecordListLoaded(true);
        setUpdatePunchPosition(-1);
    }

    public boolean hasUpdatePunchPositionSet() {
        return hasUpdatePunchPosition;
    }

    public boolean isNoPoiAndNotWifi() {
        return poiInfo == null && !isAttendanceWifi();
    }

    public int getUpdatePunchPosition() {
        return updatePunchPosition;
    }

    /**
     * The flag follows the position: -1 gives false, and any other value, including 0, gives true.
     */
    public void setUpdatePunchPosition(int position) {
        this.updatePunchPosition = position;
        this.hasUpdatePunchPosition = position != -1;
    }

    public PunchStateLayout setFacePunch(int facePunch) {
        this.facePunch = facePunch;
        return this;
    }

    /**
     * A chosen point of interest is enough even without a valid fix.
     */
    public boolean hasLocation() {
        return poiInfo != null || AttendanceUtils.isLocationValid(bdLocation);
    }

    /**
     * The listener is removed before stopping, so this layout's callbacks are detached from the
     * helper.
     */
    public void stopLocating() {
        PunchLocationHelper.getInstance(getContext().getApplicationContext()).setLocatedListener(null);
        PunchLocationHelper.getInstance(getContext().getApplicationContext()).stopLocation();
    }

    public PunchStateLayout setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public PunchStateLayout setViewModel(PunchViewModel viewModel) {
        this.viewModel = viewModel;
        return this;
    }

    public PunchStateLayout(Context context) {
        this(context, null);
    }

    public PunchStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the layout is always inflated and stateViewLayout looked up
     * before any status is shown.
     */
    public PunchStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.view_punch_state_layout, this);
        stateViewLayout = (RelativeLayout) findViewById(R.id.stateViewLayout);
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false. For
     * example, a layout that is still locating with GPS off reports the GPS message, not the
     * locating one. The final check blocks only on a mobile network with neither a point of
     * interest nor a valid fix.
     */
    public boolean canPunch() {
        if (!isPunchRecordListLoaded()) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.not_loaded));
            return false;
        }
        if (AttendanceUtils.autoPunching) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.auto_punching));
            return false;
        }
        if (!AttendanceUtils.canPunchAgain()) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.no_repeat_punch));
            return false;
        }
        if (isRangeRestrictionClosed()) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.not_enter_attendance_range1));
            return false;
        }
        if (isGpsNotOpen()) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.permission_open_gps));
            return false;
        }
        if (isLocating()) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.get_location));
            return false;
        }
        if (isExactLocationNotOpen()) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.exact_location_need_open));
            return false;
        }
        if (!hasLocation() && AttendanceUtils.isMobileNetwork(getContext())) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.punch_location_failed));
            return false;
        }
        return true;
    }

    /**
     * Entry point for a refresh; with no network it shows NO_NETWORK without requesting a
     * location.
     */
    public void checkNetwork() {
        if (NetworkUtils2.isNetworkAvailable(getContext())) {
            startLocating();
        } else {
            showStatus(PunchNetWorkStatus.NO_NETWORK.ordinal());
        }
    }

    /**
     * Runs on the Activity's UI thread. The arguments are passed on in addStatusView's own order,
     * with locationText before messageText.
     */
    public final void showMessage(final String messageText, final String locationText, int locationTextVisibility, int messageIcon) {
        ((Activity) getContext()).runOnUiThread(() -> addStatusView(locationText, locationTextVisibility, messageText, messageIcon));
    }

    public void setWarningText(final String text) {
        showMessage(text, null, View.VISIBLE, R.drawable.warning_icon);
    }


    /**
     * networkStatus stores ordinals, so reordering these constants changes the stored values;
     * setStatus maps its codes to constants by name, not by position.
     */
    public static enum PunchNetWorkStatus {
        ATTENDANCE_WIFI,
        NON_ATTENDANCE_WIFI,
        MOBILE_PUNCH,
        NON_MOBILE_PUNCH,
        NO_NETWORK,
        NOT_OPEN_GPS,
        RANGE_RESTRICTION_CLOSE,
        NOT_OPEN_EXACT_LOCATION
    }


    /**
     * Must be called before any status is applied, since applyStatus and updateStatus call the
     * panel directly.
     */
    public void setupPunchOperationPanel(PunchOperationPanel operationPanel) {
        this.operationPanel = operationPanel;
    }


    public BDLocation getBDLocation() {
        return bdLocation;
    }

    /**
     * A non-null point of interest ends the locating state, letting canPunch pass that check; null
     * leaves locating as it is.
     */
    public PunchStateLayout setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
        if (ObjectUtils.isNotNull(poiInfo)) {
            clearLocating();
        }

        return this;
    }

    public PunchStateLayout setRangeRestriction(int rangeRestriction) {
        this.rangeRestriction = rangeRestriction;
        return this;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    /**
     * The parameters shadow the fields of the same names. For mobile statuses the
     * point-of-interest name is used when present, else the address of the fix. A status matching
     * no branch, such as -1, yields an empty message with the warning icon. Returns this for
     * chaining.
     */
    public PunchStateLayout updateStatusText(int refreshViewVisible, WiFiBean wifiBean, PoiInfo poiInfo, BDLocation bdLocation) {
        String messageText = "";
        String locationText = "";
        int messageIcon = R.drawable.warning_icon;
        if (isAttendanceWifi()) {
            messageText = String.format(getResources().getString(R.string.have_entered_the_wifi_attendance_range), AttendanceUtils.getWifiName(wifiBean));
            messageIcon = R.drawable.punch_in_wifi;
        } else if (isNonAttendanceWifi()) {
            messageText = getResources().getString(R.string.non_effective_attendance_wifi);
        } else if (isMobilePunch()) {
            locationText = getResources().getString(R.string.refresh_location);
            messageIcon = R.drawable.icons_wifi_location;
            if (poiInfo == null) {
                messageText = String.format(getResources().getString(R.string.have_enter_attendance_range), AttendanceUtils
                        .getAddress(bdLocation));
            } else {
                messageText = String.format(getResources().getString(R.string.have_enter_attendance_range), poiInfo.name);
            }
        } else if (isNonMobilePunch()) {
            locationText = getResources().getString(R.string.refresh_location);
            if (poiInfo == null) {
                messageText = String.format(getResources().getString(R.string.not_enter_attendance_range), AttendanceUtils
                        .getAddress(bdLocation));
            } else {
                messageText = String.format(getResources().getString(R.string.not_enter_attendance_range), poiInfo.name);
            }
        } else if (isNoNetwork()) {
            messageText = getResources().getString(R.string.no_network_connect);
        } else if (isGpsNotOpen()) {
            locationText = getResources().getString(R.string.goto_open);
            messageText = getResources().getString(R.string.permission_open_gps);
        } else if (isRangeRestrictionClosed()) {
            messageText = getResources().getString(R.string.not_enter_attendance_range1);
            messageIcon = R.drawable.icon_circle_close;
        } else if (isExactLocationNotOpen()) {
            messageText = getResources().getString(R.string.exact_location_need_open);
            locationText = getResources().getString(R.string.goto_open);
        }

        showMessage(messageText, locationText, refreshViewVisible, messageIcon);

        return this;
    }


    /**
     * The action text opens location settings when GPS is off, the app details screen when exact
     * location is off, and the Wi-Fi location map otherwise.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == VIEW_ID_REFRESH) {
            if (isGpsNotOpen()) {
                openLocationSettings();
            } else if (isExactLocationNotOpen()) {
                openAppSettings();
            } else {
                openWifiMap();
            }
        }
    }

    /**
     * Needs fragment set with setFragment; the result comes back to that fragment with
     * REQUEST_WIFI_MAP.
     */
    public void openWifiMap() {
        Intent intent = new Intent(getContext(), WiFiLocationMapActivity.class);
        fragment.startActivityForResult(intent, REQUEST_WIFI_MAP);
    }

    public void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
    }

    public void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package name comes from the application-wide context, so the intent targets this
            // app's own details screen.
            Uri uri = Uri.fromParts("package", AppContextProvider.getContext().getPackageName(), null);
            intent.setData(uri);
            fragment.startActivityForResult(intent, REQUEST_APP_SETTINGS);
        } catch (Exception e) {
            // A failure to start the settings screen is logged and otherwise ignored.
            AppLogger.getInstance().log(e.getLocalizedMessage());
        }
    }

    /**
     * Null until updateStatus has run on a non-mobile network.
     */
    public WiFiBean getWifiBean() {
        return wifiBean;
    }

}
