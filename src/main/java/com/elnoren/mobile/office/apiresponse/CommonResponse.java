package com.elnoren.mobile.office.apiresponse;

/**
 * Reply of the range check: data.result 1 to 4 says whether the WiFi or location counts.
 */
public class CommonResponse {

    public boolean success;
    public String msg;
    public CommonData data;

    public boolean isSuccess() {
        return success;
    }

    public CommonData getData() {
        return data;
    }

    public static class CommonData {

        public int result;

        public int getResult() {
            return result;
        }
    }
}
