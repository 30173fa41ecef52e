/*
 * Pairs a network's SSID with its BSSID. AttendanceUtils fills it and uses two empty strings when
 * no WiFi is connected.
 */
package com.elnoren.mobile.office.bean;

/**
 * A WiFi network: its name (SSID) and MAC address (BSSID).
 */
public class WiFiBean {

    public String wifiName;
    public String wifiMacAddress;

    public WiFiBean(String wifiName, String wifiMacAddress) {
        this.wifiName = wifiName;
        this.wifiMacAddress = wifiMacAddress;
    }

    public String getWifiMacAddress() {
        return wifiMacAddress;
    }
}
