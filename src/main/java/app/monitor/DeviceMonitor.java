/*
 * Process-wide singleton that builds device identity and runtime metrics records and owns a
 * repeating timer. refreshDeviceInfo fills the shared DeviceInfo with the device id, model and
 * root check. buildDevData then copies those values into a DevData, so its output reflects the
 * last refresh. buildMetricsData samples memory and CPU afresh on each call. start and stop manage
 * the timer and task pair, and start always calls stop first.
 */
package app.monitor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.elnoren.monitor.utils.DeviceUtils;
import com.elnoren.xingyun.apm.bean.DevData;
import com.elnoren.xingyun.apm.bean.MetricsData;
import com.elnoren.xingyun.apm.monitor.memory.Memory2;
import com.elnoren.xingyun.apm.monitor.performance.DeviceInfo;

import java.util.Timer;
import java.util.TimerTask;

import monitor.cpu.CpuMonitor;
import monitor.identity.DeviceIdUtils;
import monitor.memory.MemoryUtils;
import monitor.phone.PhoneInfoUtils;

public class DeviceMonitor {


    public final DeviceInfo deviceInfo;
    public Timer timer;
    public TimerTask timerTask;
    public static final int UPDATE_INTERVAL = 10 * 1000;

    /**
     * Holder-class idiom: INSTANCE is created on the first getInstance call, and class
     * initialization guarantees it is constructed once.
     */
    public static final class SingletonHolder {
        public static final DeviceMonitor INSTANCE = new DeviceMonitor();
    }

    public static DeviceMonitor getInstance() {
        return DeviceMonitor.SingletonHolder.INSTANCE;
    }

    public DeviceMonitor() {
        deviceInfo = new DeviceInfo();
    }

    public DevData buildDevData(Context context) {
        final DeviceInfo deviceInfo = DeviceMonitor.getInstance().getDeviceInfo();

        DevData devData = new DevData();
        devData.setDid(deviceInfo.getDeviceId());
        // The aid is set only when READ_PHONE_STATE is granted; otherwise DevData leaves it unset.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED){
            devData.setAid(PhoneInfoUtils.getAid(context));
        }

        devData.setOs("android");
        devData.setDm(deviceInfo.getModel());
        // The root flag is encoded as an int: 1 for rooted, 0 otherwise.
        devData.setIsRoot(deviceInfo.isRoot() ? 1 : 0);

        return devData;
    }

    public MetricsData buildMetricsData() {
        Memory2 memory2 = MemoryUtils.getMemory();
        String cpu = CpuMonitor.getInstance().getCpuRate();

        MetricsData metricsData = new MetricsData();
        metricsData.setM(memory2.getTotalMemory());
        metricsData.setFs(memory2.getFreeMemory());
        metricsData.setCpu(cpu);

        return metricsData;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void refreshDeviceInfo() {
        deviceInfo.setDeviceId(DeviceIdUtils.getDeviceId());
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setRoot(DeviceUtils.isRooted());
    }

    public void start() {
        // Stopping first means repeated start calls never leave an earlier timer running. Because
        // stop nulls both fields, the checks below always create fresh objects, and a cancelled
        // Timer or TimerTask cannot be scheduled again.
        stop();

        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                }
            };
        }

        // The first run comes after 5000 ms, then every UPDATE_INTERVAL (10000 ms) with fixed
        // delay, measured from the previous run's actual start.
        timer.schedule(timerTask, 5 * 1000, UPDATE_INTERVAL);
    }

    public void stop() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
