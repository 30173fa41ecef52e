/*
 * Mutable bean with a paired getter and setter for the id, the model and the root flag. The fields
 * are also public, so callers can skip the setters. Unset fields read as null or false.
 */
package com.elnoren.xingyun.apm.monitor.performance;

/**
 * What the performance reports tell of this device.
 */
public class DeviceInfo {

    public String deviceId;
    public String model;
    public boolean root;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }
}
