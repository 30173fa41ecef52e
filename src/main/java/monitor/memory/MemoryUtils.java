/*
 * Fills an ActivityManager.MemoryInfo from the system and passes its total and available memory,
 * in bytes and in that order, to a Memory2.
 */
package monitor.memory;

import android.app.ActivityManager;
import android.content.Context;

import com.elnoren.xingyun.apm.monitor.memory.Memory2;

import app.AppContextProvider;

/**
 * Reads the memory of the device.
 */
public class MemoryUtils {

    public static Memory2 getMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppContextProvider.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return new Memory2(info.totalMem, info.availMem);
    }
}
