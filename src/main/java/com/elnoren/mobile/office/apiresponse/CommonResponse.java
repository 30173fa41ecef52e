/*
 * Generic reply holder whose data type is bounded by CommonData, so every caller can read result,
 * errorCode and verifyResult whichever subclass it names.
 */
package com.elnoren.mobile.office.apiresponse;

/**
 * Reply of the range check: data.result 1 to 4 says whether the WiFi or location counts. The face
 * calls reply in the same shape, their data adding errorCode and verifyResult.
 */
public class CommonResponse<T extends CommonResponse.CommonData> {

    public boolean success;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    /**
     * One shape serves all these replies, and any int field never filled keeps Java's default of
     * 0.
     */
    public static class CommonData {

        public int result;

        public int getResult() {
            return result;
        }

        public int errorCode;
        public int verifyResult;

        public int getErrorCode() {
            return errorCode;
        }

        public int getVerifyResult() {
            return verifyResult;
        }
    }

    public String getMsg() {
        return msg;
    }
}
