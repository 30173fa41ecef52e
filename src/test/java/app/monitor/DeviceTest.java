/*
 * Builds the device and metrics parts of the performance report from DeviceMonitor's shared
 * instance. It feeds them values through Robolectric's settings, permission and ActivityManager
 * shadows. It also streams gyroscope readings through SensorHelper, using a sensor and an event
 * injected through the SensorManager shadow.
 */
package app.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;

import com.elnoren.xingyun.apm.bean.DevData;
import com.elnoren.xingyun.apm.bean.MetricsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import app.sensor.SensorHelper;
import monitor.identity.DeviceIdUtils;

/**
 * The performance report's device and metrics parts, and the gyroscope stream.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void devicePartTellsTheDeviceAndItsAndroidIdOnlyWithPermission() {
        // Sets the Android ID that is reported only once READ_PHONE_STATE has been granted.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        DeviceMonitor monitor = DeviceMonitor.getInstance();
        monitor.refreshDeviceInfo();
        DevData data = monitor.buildDevData(app);
        assertEquals(DeviceIdUtils.getDeviceId(), data.did);
        assertEquals("android", data.os);
        assertEquals(Build.MODEL, data.dm);
        assertEquals(0, data.isRoot);
        // Without the permission, aid stays null; granting it later makes the same monitor report
        // "a1", so the check happens when the data is built rather than at refresh.
        assertNull(data.aid);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("a1", monitor.buildDevData(app).aid);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 400;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MetricsData metrics = monitor.buildMetricsData();
        // m carries total memory and fs carries available memory, taken directly from the injected
        // memory info.
        assertEquals(1000, metrics.m);
        assertEquals(400, metrics.fs);
        // cpu is a string and only has to parse as a non-negative number.
        assertTrue(Double.parseDouble(metrics.cpu) >= 0);
    }

    @Test
    public void gyroscopeRatesArriveNegated() {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(manager).addSensor(gyro);
        List<double[]> rates = new ArrayList<>();
        SensorHelper helper = new SensorHelper();
        // Rates arrive as doubles in x, y, z order.
        helper.startListening((x, y, z) -> rates.add(new double[]{x, y, z}));
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(gyro).setValues(new float[]{1, 2, 3}).build());
        helper.stopListening();
        // Each axis comes out as the negation of the raw value: 1, 2, 3 becomes -1, -2, -3.
        assertArrayEquals(new double[]{-1, -2, -3}, rates.get(0), 0);
        // stopListening leaves no listener registered with the sensor manager.
        assertTrue(shadowOf(manager).getListeners().isEmpty());
    }
}
