/*
 * Answers a page request with the JSON {"uuid": ...} from DeviceUtils.getUuid, sent through
 * respond under the current callback id.
 */
package com.elnoren.mobile.webapp.jsprotocal.common;

import android.app.Activity;

import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

import util.StringUtils2;
import device.DeviceUtils;

@Protocol(name = "CLIENT_DEVICE_ID")
public class DeviceIdProtocol extends SelsaNix {
    public DeviceIdProtocol(Activity activity, WebClient client) {
        super(activity, client);
    }

    public final void sendDeviceId() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", DeviceUtils.getUuid());
            // If building or sending the reply throws, the exception is printed and no reply is
            // sent.
            respond(getCallbackId(), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canHandle(final String protocalName) {
        // Claims a request only when its name equals protocolName exactly.
        if (StringUtils2.isEqual(protocolName, protocalName)) {
            return true;
        }
        return false;
    }

    @Override
    public void execute(String s) {
        sendDeviceId();
    }
}
