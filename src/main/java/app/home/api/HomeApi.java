/*
 * Declares the home screen's HTTP endpoints as a Retrofit service interface. Each abstract method
 * maps its arguments onto query parameters, form fields or a full URL, and Retrofit builds the
 * request when the interface is turned into a proxy. Most methods return LiveData wrapping
 * ApiResponse, which Retrofit can only produce through a registered call adapter for LiveData.
 * getSiteType, getHomeConfigByUid and getRecommendsCall instead return a plain Call, which the
 * caller must execute or enqueue. The string constants are base addresses, and the base a proxy is
 * built with decides where each relative path lands.
 */
package app.home.api;

import androidx.lifecycle.LiveData;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.group.PraiseResult;
import com.elnoren.mobile.study.home.config.bean.BannerBean;
import com.elnoren.mobile.study.home.config.bean.MicroConfig;
import com.elnoren.mobile.study.home.config.bean.RecommendAdsData;
import com.elnoren.mobile.study.home.invitecode.InviteCodeData;
import com.elnoren.mobile.study.home.invitecode.InviteCodeResult;
import com.elnoren.mobile.study.home.mainpage.bean.ChannelData;
import com.elnoren.mobile.study.home.mainpage.bean.ChannelTypes;
import com.elnoren.mobile.study.home.mainpage.bean.RecommendResponse;
import com.elnoren.mobile.study.home.mainpage.bean.RefreshData;
import com.elnoren.mobile.study.home.mainpage.bean.ResponseData;
import com.elnoren.mobile.study.home.mainpage2.active.bean.ActiveListData;
import com.elnoren.mobile.study.home.mainpage2.active.bean.MainActiveTab;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendListData;
import com.elnoren.mobile.study.model.Data;
import com.fanzhou.loader.Data1;
import com.fanzhou.to.TData;

import java.util.List;
import java.util.Map;

import api.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HomeApi {
    /**
     * Interface fields are implicitly public static final, so these addresses are constants shared
     * by every caller. The endpoint paths below have no leading slash, so Retrofit resolves each
     * one against the path of whichever base address the proxy was built with.
     */
    String homeUrl = "https://portal.example/";
    String libraryUrl = "https://library.example/";
    String recUrl = "https://recommend.example/";

    String manageUrl = "https://manage.example";

    String rec2Url = "https://recommend2.example/";
    String dataUrl = "https://data.example/";
    String noteUrl = "https://notes.example/";
    String rec2DevUrl = "https://recommend2-dev.example/";

    String appsUrl = "https://apps.example/";

    /**
     * Form-encoded POST, so fid travels in the request body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("siteInter/getSiteType")
    Call<DataModel<MicroConfig>> getSiteType(@Field("fid") String fid);

    //请求推荐
    @GET("analysis/recommends")
    LiveData<ApiResponse<String>> getRecommends(@Query("u") String puid,
                                                @Query("rids") String rids,
                                                @Query("tab") int tab,
                                                @Query("enc") String enc);

    /**
     * Shares its path with getRecommendByRid, but tab is a String here. A null tab, rid or enc is
     * left out of the query because Retrofit skips null query values. The body comes back as a raw
     * String, so the converter in use must be able to produce strings.
     */
    @GET("analysis/recommend")
    LiveData<ApiResponse<String>> getRecommend(@Query("u") String puid,
                                               @Query("tab") String tab,
                                               @Query("rid") String rid,
                                               @Query("enc") String enc);

    //不感兴趣
    @GET("api/v1/recommend/disinterest")
    LiveData<ApiResponse<ResponseData>> disinterestRecommend(@Query("uid") String uid,
                                                             @Query("type") int type,
                                                             @Query("id") String id,
                                                             @Query("sn") String sn);

    //点赞
    @GET("apis/praise/addNotePraise")
    LiveData<ApiResponse<TData<PraiseResult>>> addNotePraise(@Query("relationId") String uid, @Query("puid") String type);

    /**
     * timestamp is a primitive long, so it is always sent, for example timestamp=0 when 0 is
     * passed. uid and sn are dropped from the query when null.
     */
    @GET("api/v1/recommend/timestamp")
    LiveData<ApiResponse<ResponseData<RefreshData>>> getRecommendRefresh(@Query("uid") String uid,
                                                                         @Query("timestamp") long timestamp,
                                                                         @Query("sn") String sn);

    /**
     * Its result arrives wrapped in Data1, whereas getLabelByCataId returns the same tab list
     * wrapped in DataModel.
     */
    @FormUrlEncoded
    @POST("apis/activity/getActivityType")
    LiveData<ApiResponse<Data1<List<MainActiveTab>>>> getActivityTypes(@Field("puid") String puid);

    /**
     * Same path as getRecommend, but tab is an int, so it can never be omitted. Passing 0 yields
     * tab=0.
     */
    @GET("analysis/recommend")
    LiveData<ApiResponse<String>> getRecommendByRid(@Query("u") String puid, @Query("rid") String rid, @Query("tab") int tab, @Query("enc") String enc);

    /**
     * A null inviteCode produces a request with no invitecode parameter at all.
     */
    @GET("apis/right/quitIncode.jspx")
    LiveData<ApiResponse<Data>> quitInviteCode(@Query("invitecode") String inviteCode);

    /**
     * The argument named enc is sent under the query name source, as in getChannelTree. Only the
     * annotation value decides the wire name.
     */
    @GET("api/v1/recommend/channel/list")
    LiveData<ApiResponse<ResponseData<ChannelData>>> getChannelList(@Query("uid") String uid,
                                                                     @Query("source") String enc,
                                                                     @Query("timestamp") long timestamp, @Query("sn") String sn);

    @GET("apis/banner/getConfigInfoForClient")
    LiveData<ApiResponse<DataModel<List<BannerBean>>>> getBannerConfig(@Query("incode") String incode);

    /**
     * page and size are primitives and always present. For example, page 1 and size 20 add
     * page=1&size=20 to the query.
     */
    @GET("api/v1/recommend/resource/history")
    LiveData<ApiResponse<RecommendResponse>> getRecommendHistory(@Query("page") int page,
                                                                 @Query("size") int size,
                                                                 @Query("source") String source,
                                                                 @Query("uid") String uid,
                                                                 @Query("sn") String sn);

    /**
     * channelId, page, size and timestamp are primitives and always sent. uid, sort, source and sn
     * disappear from the query when null.
     */
    @GET("api/v1/channel/getResources")
    LiveData<ApiResponse<RecommendResponse>> getChannelResources(@Query("uid") String uid,
                                                                 @Query("page") int page,
                                                                 @Query("size") int size,
                                                                 @Query("channelId") int channelId,
                                                                 @Query("sort") String sort,
                                                                 @Query("source") String source,
                                                                 @Query("timestamp") long timestamp,
                                                                 @Query("sn") String sn);

    /**
     * The argument named number is posted as the puid form field.
     */
    @FormUrlEncoded
    @POST("apis/praise/getPraiseStatus")
    LiveData<ApiResponse<DataModel<List<String>>>> getPraiseStatus(@Field("puid") String number, @Field("uuid") String uuid);

    /**
     * Takes no parameters, so every call issues an identical request.
     */
    @GET("apis/data/getAdsRecommend")
    LiveData<ApiResponse<RecommendAdsData>> getAdsRecommend();

    /**
     * Shares its path with getHomeConfigDeleted but returns a Call of Data, so it can be run
     * synchronously with execute off the main thread.
     */
    @GET("apis/right/getHomeConfigByUid.jspx")
    Call<Data<InviteCodeData>> getHomeConfigByUid(@Query("uid") String uid);

    /**
     * Call-returning counterpart of getRecommends with tab as a String. Parameter order does not
     * matter, since each value is keyed by its query name.
     */
    @GET("analysis/recommends")
    Call<String> getRecommendsCall(@Query("u") String puid,
                                   @Query("tab") String tab,
                                   @Query("rids") String rids,
                                   @Query("enc") String enc);

    /**
     * Same path as getHomeConfigByUid, but it sends only isDelete, which is always present because
     * it is an int.
     */
    @GET("apis/right/getHomeConfigByUid.jspx")
    LiveData<ApiResponse<Data1<InviteCodeData>>> getHomeConfigDeleted(@Query("isDelete") int isDelete);

    //取消点赞
    @GET("apis/praise/cancelNotePraise")
    LiveData<ApiResponse<TData<PraiseResult>>> cancelNotePraise(@Query("relationId") String uid, @Query("puid") String type);

    /**
     * Eight query parameters. The int and long ones (page, refresh, timestamp, index, channel) are
     * always sent, while null strings are skipped.
     */
    @GET("api/v1/recommend/home")
    LiveData<ApiResponse<RecommendResponse>> getHomeRecommend(@Query("uid") String uid,
                                                              @Query("page") int page,
                                                              @Query("refresh") int refresh,
                                                              @Query("source") String source,
                                                              @Query("timestamp") long timestamp,
                                                              @Query("index") int index,
                                                              @Query("channel") int channel,
                                                              @Query("sn") String sn);

    /**
     * All three values are posted as form fields. channelSort is sent as the caller formatted it.
     */
    @FormUrlEncoded
    @POST("api/v1/channel/setChannelSort")
    LiveData<ApiResponse<DataModel<String>>> setChannelSort(@Field("source") String source,
                                                            @Field("uid") String uid,
                                                            @Field("channelSort") String channelSort);

    /**
     * One of three methods on verifyIncode.jspx that differ only in which query parameters they
     * send. This one always includes loginId, completeValue and mustBindHome.
     */
    @GET("apis/right/verifyIncode.jspx")
    LiveData<ApiResponse<InviteCodeResult>> verifyInviteCode(@Query("invitecode") String inviteCode,
                                                             @Query("loginId") int loginId,
                                                             @Query("completeValue") int completeValue,
                                                             @Query("mustBindHome") int mustBindHome,
                                                             @Query("version") String version);

    /**
     * Sends func alongside the code. A null func is left out of the query.
     */
    @GET("apis/right/verifyIncode.jspx")
    LiveData<ApiResponse<InviteCodeResult>> verifyInviteCodeFunc(@Query("invitecode") String inviteCode,
                                                                 @Query("func") String func);

    /**
     * Like getChannelList, the enc argument goes out as source.
     */
    @GET("api/v1/channel/treeDatas")
    LiveData<ApiResponse<ResponseData<ChannelTypes>>> getChannelTree(@Query("uid") String uid,
                                                                     @Query("source") String enc,
                                                                     @Query("timestamp") long timestamp,
                                                                     @Query("sn") String sn);

    /**
     * Sends only the invitecode parameter.
     */
    @GET("apis/right/verifyIncode.jspx")
    LiveData<ApiResponse<InviteCodeResult>> verifyInviteCodeOnly(@Query("invitecode") String inviteCode);

    /**
     * Every map entry becomes a form field. Retrofit throws when building the request if the map
     * holds a null key or value.
     */
    @FormUrlEncoded
    @POST("apis/activity/getActivityByLabelid")
    LiveData<ApiResponse<DataModel<ActiveListData>>> getActivityByLabel(@FieldMap Map<String, String> map);

    /**
     * Same map-to-form behaviour as getActivityByLabel, but the result is wrapped in Data1.
     */
    @FormUrlEncoded
    @POST("apis/activity/getActivityList")
    LiveData<ApiResponse<Data1<ActiveListData>>> getActivityList(@FieldMap Map<String, String> map);

    /**
     * Both arguments are form fields. A null value is omitted rather than sent.
     */
    @FormUrlEncoded
    @POST("apis/activity/getLabelByCataid")
    LiveData<ApiResponse<DataModel<List<MainActiveTab>>>> getLabelByCataId(@Field("cataid") String cataid, @Field("puid") String puid);

    /**
     * Path differs from getActivityList by the underscore in _activity, and the result is wrapped
     * in DataModel rather than Data1.
     */
    @FormUrlEncoded
    @POST("apis/_activity/getActivityList")
    LiveData<ApiResponse<DataModel<ActiveListData>>> getActivityListV2(@FieldMap Map<String, String> map);

    /**
     * The URL is taken whole from the argument. An absolute URL replaces the base address, while a
     * relative one is resolved against it.
     */
    @GET
    LiveData<ApiResponse<List<String>>> getRawList(@Url String url);

    /**
     * Posts the map entries as form fields, under the same null rules as the other FieldMap
     * methods.
     */
    @FormUrlEncoded
    @POST("apis/activity/getNoteTopicList")
    LiveData<ApiResponse<DataModel<RecommendListData>>> getNoteTopicList(@FieldMap Map<String, String> map);
}
