/*
 * A shared instance compares this process's CPU time with elapsed wall time between calls and
 * reports the share as a percentage string.
 */
package monitor.cpu;

import android.os.Process;
import android.os.SystemClock;

import java.util.Locale;

/**
 * How busy this process keeps the CPU.
 */
public class CpuMonitor {

    private static final CpuMonitor instance = new CpuMonitor();

    /**
     * Both baselines are taken when the class loads, so the first call measures from then.
     */
    public long lastCpuTime = Process.getElapsedCpuTime();
    public long lastTime = SystemClock.elapsedRealtime();

    public static CpuMonitor getInstance() {
        return instance;
    }

    /**
     * The share of all cores this process used since the last call, in percent.
     */
    public synchronized String getCpuRate() {
        long cpuTime = Process.getElapsedCpuTime();
        long time = SystemClock.elapsedRealtime();
        // Scaling by the core count makes full use of every core read 100, and the floor of 1 ms
        // avoids dividing by zero; e.g. 400 ms CPU over 1000 ms on 4 cores gives 100 × 400 / 4000
        // = 10.00.
        long wall = Math.max(1, time - lastTime) * Runtime.getRuntime().availableProcessors();
        double rate = 100.0 * (cpuTime - lastCpuTime) / wall;
        lastCpuTime = cpuTime;
        lastTime = time;
        // Locale.US keeps the decimal point a dot in any device language.
        return String.format(Locale.US, "%.2f", rate);
    }
}
