/*
 * Fetches the user's punch reminder list, signing each request with an MD5 enc built from the
 * department id, the sign value and puid.
 */
package ai;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.elnoren.mobile.office.apiresponse.WiFiReminder;
import com.elnoren.mobile.office.utils.AttendanceUtils;

import api.ApiRequest;
import api.ApiResponse;
import dept.DeptIdProvider;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import tr.Md5Utils;

/**
 * The user's punch reminders on the attendance server.
 */
public class ReminderRepository {

    /**
     * No singleton: each new ReminderRepository builds its own ApiRequest and client.
     */
    public final ReminderService service = ApiRequest.of(FaceApiClient.BASE_URL).create(ReminderService.class);

    public LiveData<ApiResponse<WiFiReminder>> getWiFiReminder(Application app, String puid) {
        int deptId = DeptIdProvider.getDeptId();
        // The fields sit in brackets in name order, followed by what AttendanceUtils.getSignSecret
        // returns. For deptId 12 and puid u1 the hashed text begins
        // [deptId=12][sign=officeApp][uid=u1], and its MD5 is sent as enc.
        String enc = Md5Utils.md5("[deptId=" + deptId + "][sign=officeApp][uid=" + puid + "]" + AttendanceUtils.getSignSecret());
        return ApiResponse.of(service.getWiFiReminder(deptId, puid, FaceApiClient.SIGN, enc));
    }

    public interface ReminderService {

        @GET("apis/clockin/getRemindList")
        Call<WiFiReminder> getWiFiReminder(@Query("deptId") int deptId, @Query("uid") String uid,
                                           @Query("sign") String sign, @Query("enc") String enc);
    }
}
