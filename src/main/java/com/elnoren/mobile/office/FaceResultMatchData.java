package com.elnoren.mobile.office;

import com.elnoren.mobile.office.apiresponse.CommonResponse;

/**
 * Data of a face match reply: errorCode 0 when the match ran, and result 1 when the faces match.
 */
public class FaceResultMatchData extends CommonResponse.CommonData {
}
