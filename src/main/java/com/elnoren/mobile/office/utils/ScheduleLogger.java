/*
 * Keeps one MutableLiveData per key in a shared instance, and creates each one on first request.
 */
package com.elnoren.mobile.office.utils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Named LiveData channels that the attendance screens share: one posts to a channel, the others
 * observe it.
 */
public class ScheduleLogger {

    private static final ScheduleLogger instance = new ScheduleLogger();

    public final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static ScheduleLogger getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return (MutableLiveData<T>) channel;
    }
}
