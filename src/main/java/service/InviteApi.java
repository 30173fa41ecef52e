/*
 * Retrofit interface with one GET that fetches a user's invite QR code by puid, as a Call of
 * QrcodeInfo wrapped in DataModel.
 */
package service;

import com.elnoren.library.data.DataModel;
import com.elnoren.study.mine.QrcodeInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The user server's invite codes.
 */
public interface InviteApi {

    @GET("apis/invite/getInviteQrcode")
    Call<DataModel<QrcodeInfo>> getInviteQrcode(@Query("puid") String puid);
}
