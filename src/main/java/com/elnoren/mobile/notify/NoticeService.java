/*
 * Each method maps to one HTTP call whose path is resolved against the client's base URL, and
 * returns a LiveData of ApiResponse that may first report loading. GET methods send their
 * arguments as query parameters, and @FormUrlEncoded POST methods send them as form fields.
 * Retrofit leaves out a @Query or @Field whose value is null, but a null value inside a @QueryMap
 * or @FieldMap makes it throw.
 */
package com.elnoren.mobile.notify;

import androidx.lifecycle.LiveData;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.PraiseResult;
import com.elnoren.mobile.group.ReplyPosition;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.note.NotePraiseUser;
import com.elnoren.mobile.note.TListData;
import com.elnoren.mobile.notify.bean.Folders;
import com.elnoren.mobile.notify.bean.NoticeDetailsPersonnel;
import com.elnoren.mobile.notify.bean.NoticeReadInfo;
import com.elnoren.mobile.notify.bean.NoticeReadResult;
import com.elnoren.mobile.notify.bean.NoticeSendAuthInfo;
import com.elnoren.mobile.notify.bean.PullFilter;
import com.elnoren.mobile.notify.bean.TDataReaderList;
import com.elnoren.mobile.notify.bean.TNoticeData;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;

import java.util.List;
import java.util.Map;

import api.ApiResponse;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The inbox server's notice, folder, reply and reader requests (and the few that go to the study
 * and circles servers). Every request names the user by puid.
 */
public interface NoticeService {

    /**
     * Every filter is a String, counts such as pageSize and days included, so callers format
     * numbers themselves and pass null to leave a filter out.
     */
    @GET("apis/notice/noticeList")
    LiveData<ApiResponse<TData<TNoticeData>>> requestNoticeList(@Query("puid") String puid,
            @Query("lastGetId") String lastGetId,
            @Query("type") String type,
            @Query("notice_type") String notice_type,
            @Query("from") String from,
            @Query("folderId") String folderId,
            @Query("read") String read,
            @Query("kw") String kw,
            @Query("tag") String tag,
            @Query("pageSize") String pageSize,
            @Query("unread") String unread,
            @Query("folderSize") String folderSize,
            @Query("days") String days);

    /**
     * The folder list arrives bare, not wrapped in TData.
     */
    @GET("apis/notice/folders")
    LiveData<ApiResponse<List<Folders>>> requestFolders(@Query("puid") String puid);

    /**
     * All content goes in the one data form field, and Result wraps the reply instead of TData.
     */
    @FormUrlEncoded
    @POST("apis/notice/mobileLearnData")
    LiveData<ApiResponse<Result<String>>> requestMobileLearnData(@Field("puid") String puid,
            @Field("data") String data);

    /**
     * sid is sent alongside noticeId; either may be null and is then left out.
     */
    @GET("apis/notice/readResult")
    LiveData<ApiResponse<TData<NoticeReadResult>>> requestReadResult(@Query("puid") String puid,
            @Query("noticeId") String noticeId,
            @Query("sid") String sid);

    /**
     * requestNoticeInfo, requestNoticeSettings and requestNoticeDetail take the same three
     * parameters and share a reply type; only the path differs.
     */
    @GET("apis/notice/noticeInfo")
    LiveData<ApiResponse<TData<NoticeInfo>>> requestNoticeInfo(@Query("puid") String puid,
            @Query("noticeId") String noticeId,
            @Query("sid") String sid);

    /**
     * The reply's data is read into NoticeReplyTopResult, whose single field is top.
     */
    @GET("apis/notice/replyTop")
    LiveData<ApiResponse<TData<NoticeReplyTopResult>>> requestReplyTop(@Query("puid") String puid,
            @Query("replyId") String replyId);

    /**
     * idCode and replyId both go as query strings; the reply data is a plain String.
     */
    @GET("apis/notice/replyStatus")
    LiveData<ApiResponse<TData<String>>> requestReplyStatus(@Query("puid") String puid,
            @Query("idCode") String idCode,
            @Query("replyId") String replyId);

    /**
     * Same reply shape as requestReplyTop, on another path.
     */
    @GET("apis/notice/replyDetail")
    LiveData<ApiResponse<TData<NoticeReplyTopResult>>> requestReplyDetail(@Query("puid") String puid,
            @Query("replyId") String replyId);

    /**
     * Same form shape and reply type as requestMobileLearnData.
     */
    @FormUrlEncoded
    @POST("apis/notice/mobileLearnMessage")
    LiveData<ApiResponse<Result<String>>> requestMobileLearnMessage(@Field("puid") String puid,
            @Field("data") String data);

    /**
     * Besides puid and uuid, the map supplies the notice's fields. Its keys become form field
     * names, and a null value in it throws before the request is sent.
     */
    @FormUrlEncoded
    @POST("apis/notice/createNotice")
    LiveData<ApiResponse<TData<NoticeInfo>>> requestCreateNotice(@Field("puid") String puid,
            @Field("uuid") String uuid,
            @FieldMap Map<String, String> map);

    /**
     * Same fields and map rule as requestCreateNotice, on the update path.
     */
    @FormUrlEncoded
    @POST("apis/notice/updateNotice")
    LiveData<ApiResponse<TData<NoticeInfo>>> requestUpdateNotice(@Field("puid") String puid,
            @Field("uuid") String uuid,
            @FieldMap Map<String, String> map);

    /**
     * Each send_msg_* value and the puids and un_puids strings go as separate form fields; null
     * ones are left out.
     */
    @FormUrlEncoded
    @POST("apis/notice/sendMessages")
    LiveData<ApiResponse<TData<NoticeInfo>>> requestSendMessages(@Field("puid") String puid,
            @Field("noticeId") String noticeId,
            @Field("send_msg_email") String send_msg_email,
            @Field("send_msg_sms") String send_msg_sms,
            @Field("send_msg_voice") String send_msg_voice,
            @Field("send_msg_app") String send_msg_app,
            @Field("send_msg_wx") String send_msg_wx,
            @Field("puids") String puids,
            @Field("un_puids") String un_puids);

    @GET("apis/notice/noticeSettings")
    LiveData<ApiResponse<TData<NoticeInfo>>> requestNoticeSettings(@Query("puid") String puid,
            @Query("noticeId") String noticeId,
            @Query("sid") String sid);

    /**
     * A GET, so folder_name travels URL-encoded in the query string.
     */
    @GET("apis/notice/saveFolder")
    LiveData<ApiResponse<TData<Folders>>> requestSaveFolder(@Query("puid") String puid,
            @Query("folder_uuid") String folder_uuid,
            @Query("folder_name") String folder_name,
            @Query("top") String top);

    /**
     * Apart from puid, every filter comes from the map, so a null value in it throws.
     */
    @GET("apis/notice/queryNotices")
    LiveData<ApiResponse<TData<NoticeInfo>>> requestQueryNotices(@Query("puid") String puid,
            @QueryMap Map<String, String> map);

    /**
     * rules goes as one string, in whatever format the caller builds.
     */
    @GET("apis/notice/folderRules")
    LiveData<ApiResponse<TData<String>>> requestFolderRules(@Query("puid") String puid,
            @Query("folderId") String folderId,
            @Query("rules") String rules);

    /**
     * Also a GET; the reply carries a Folders value.
     */
    @GET("apis/notice/createFolder")
    LiveData<ApiResponse<TData<Folders>>> requestCreateFolder(@Query("puid") String puid,
            @Query("folder_name") String folder_name,
            @Query("rules") String rules);

    /**
     * noticeIds is one string, so the caller joins the ids.
     */
    @GET("apis/notice/moveNotices")
    LiveData<ApiResponse<TData<Folders>>> requestMoveNotices(@Query("puid") String puid,
            @Query("folder_uuid") String folder_uuid,
            @Query("noticeIds") String noticeIds);

    /**
     * TData is used raw here, so the reply's data has no declared type.
     */
    @GET("apis/notice/collect")
    LiveData<ApiResponse<TData>> requestCollect(@Query("puid") String puid,
            @Query("noticeId") String noticeId,
            @Query("collect") String collect);

    /**
     * isPraise is a String, like every other argument here.
     */
    @GET("apis/notice/praise")
    LiveData<ApiResponse<TData<PraiseResult>>> requestPraise(@Query("puid") String puid,
            @Query("type") String type,
            @Query("relationId") String relationId,
            @Query("isPraise") String isPraise);

    @GET("apis/notice/noticeDetail")
    LiveData<ApiResponse<TData<NoticeInfo>>> requestNoticeDetail(@Query("puid") String puid,
            @Query("noticeId") String noticeId,
            @Query("sid") String sid);

    /**
     * type is an int, so it is always sent.
     */
    @GET("apis/notice/orderData")
    LiveData<ApiResponse<TData<String>>> requestOrderData(@Query("puid") String puid,
            @Query("params") String params,
            @Query("type") int type);

    /**
     * folderId and filterId are sent as they are given.
     */
    @GET("apis/notice/folderFilter")
    LiveData<ApiResponse<TData<String>>> requestFolderFilter(@Query("puid") String puid,
            @Query("folderId") String folderId,
            @Query("filterId") String filterId);

    /**
     * Both folderUuids and noticeIds are single joined strings.
     */
    @GET("apis/notice/deleteNotices")
    LiveData<ApiResponse<TData<Folders>>> requestDeleteNotices(@Query("puid") String puid,
            @Query("folderUuids") String folderUuids,
            @Query("noticeIds") String noticeIds);

    /**
     * The reply is wrapped in TMsg rather than TData.
     */
    @GET("apis/notice/sendStatus")
    LiveData<ApiResponse<TMsg<String>>> requestSendStatus(@Query("puid") String puid,
            @Query("noticeId") String noticeId,
            @Query("sendTag") String sendTag);

    /**
     * folderOrders carries the whole order as one string.
     */
    @GET("apis/notice/folderOrders")
    LiveData<ApiResponse<TData<Folders>>> requestFolderOrders(@Query("puid") String puid,
            @Query("folderOrders") String folderOrders);

    /**
     * The reply's data is read into a PullFilter.
     */
    @GET("apis/notice/pullFilter")
    LiveData<ApiResponse<TData<PullFilter>>> requestPullFilter(@Query("puid") String puid,
            @Query("folderId") String folderId,
            @Query("lastId") String lastId);

    /**
     * The path sits under apis/group, not apis/notice. maxW, mems_magnitude, page and pageSize are
     * ints, so they are always sent.
     */
    @GET("apis/group/groups")
    LiveData<ApiResponse<TDataList<Group>>> requestGroups(@Query("puid") String puid,
            @Query("maxW") int maxW,
            @Query("mems_magnitude") int mems_magnitude,
            @Query("kw") String kw,
            @Query("page") int page,
            @Query("pageSize") int pageSize);

    /**
     * sendTag is the first parameter and an int, so it is always sent; the reply uses TMsg.
     */
    @GET("apis/notice/noticeMessage")
    LiveData<ApiResponse<TMsg<NoticeInfo>>> requestNoticeMessage(@Query("sendTag") int sendTag,
            @Query("puid") String puid,
            @Query("id") String id,
            @Query("sid") String sid,
            @Query("s_noticeId") String s_noticeId,
            @Query("maxW") String maxW,
            @Query("updateTime") String updateTime);

    /**
     * datas goes as one string, and the reply is a list of NoticeReadInfo.
     */
    @GET("apis/notice/readInfos")
    LiveData<ApiResponse<TData<List<NoticeReadInfo>>>> requestReadInfos(@Query("puid") String puid,
            @Query("datas") String datas);

    /**
     * Returns one NoticeSendAuthInfo for the given sourceType and noticeId.
     */
    @GET("apis/notice/sendAuth")
    LiveData<ApiResponse<TData<NoticeSendAuthInfo>>> requestSendAuth(@Query("puid") String puid,
            @Query("sourceType") String sourceType,
            @Query("noticeId") String noticeId);

    /**
     * Like requestSendAuth plus remindTypes, and returns a list.
     */
    @GET("apis/notice/sendAuthList")
    LiveData<ApiResponse<TData<List<NoticeSendAuthInfo>>>> requestSendAuthList(@Query("puid") String puid,
            @Query("sourceType") String sourceType,
            @Query("noticeId") String noticeId,
            @Query("remindTypes") String remindTypes);

    /**
     * The reply is a TListData of contacts: a result code and a list.
     */
    @GET("apis/notice/noticeContacts")
    LiveData<ApiResponse<TListData<ContactPersonInfo>>> requestNoticeContacts(@Query("puid") String puid,
            @Query("noticeId") String noticeId,
            @Query("sid") String sid,
            @Query("kw") String kw,
            @Query("lastId") String lastId,
            @Query("pageSize") String pageSize);

    /**
     * Paging values are strings; the reply is a TDataList of NotePraiseUser.
     */
    @GET("apis/notice/praiseUsers")
    LiveData<ApiResponse<TDataList<NotePraiseUser>>> requestPraiseUsers(@Query("puid") String puid,
            @Query("type") String type,
            @Query("relationId") String relationId,
            @Query("lastId") String lastId,
            @Query("pageSize") String pageSize,
            @Query("order") String order,
            @Query("page") String page);

    /**
     * The reply has its own wrapper, TDataReaderList.
     */
    @GET("apis/notice/readers")
    LiveData<ApiResponse<TDataReaderList>> requestReaders(@Query("puid") String puid,
            @Query("noticeId") String noticeId,
            @Query("s_noticeId") String s_noticeId,
            @Query("isread") String isread,
            @Query("kw") String kw,
            @Query("lastId") String lastId,
            @Query("pageSize") String pageSize,
            @Query("page") String page);

    /**
     * The reply's data is read into a ReplyPosition.
     */
    @GET("apis/notice/replyPosition")
    LiveData<ApiResponse<TData<ReplyPosition>>> requestReplyPosition(@Query("puid") String puid,
            @Query("noticeId") String noticeId,
            @Query("replyId") String replyId,
            @Query("type") String type);

    /**
     * The reply is a TDataList of TopicReply, paged by lastValue and pageSize.
     */
    @GET("apis/notice/topicReplies")
    LiveData<ApiResponse<TDataList<TopicReply>>> requestTopicReplies(@Query("puid") String puid,
            @Query("noticeId") String noticeId,
            @Query("sid") String sid,
            @Query("lastValue") String lastValue,
            @Query("pageSize") String pageSize,
            @Query("order") String order,
            @Query("maxW") String maxW,
            @Query("from") String from);

    /**
     * The reply's data is read into a NoticeDetailsPersonnel.
     */
    @GET("apis/notice/detailsPersonnel")
    LiveData<ApiResponse<TData<NoticeDetailsPersonnel>>> requestDetailsPersonnel(@Query("puid") String puid,
            @Query("noticeId") String noticeId);

    /**
     * Called by NoticeManager.checkNoticeStatus; the reply's data is a plain String.
     */
    @GET("apis/notice/draftStatus")
    LiveData<ApiResponse<TData<String>>> requestDraftStatus(@Query("puid") String puid,
            @Query("uuid") String uuid);

    /**
     * Called by NoticeManager.clearNotices; a null courseId is left out of the form.
     */
    @FormUrlEncoded
    @POST("apis/notice/clearDrafts")
    LiveData<ApiResponse<TData<String>>> requestClearDrafts(@Field("puid") String puid,
            @Field("sourceType") String sourceType,
            @Field("courseId") String courseId);

    /**
     * Called by NoticeManager.sync; the list may be null, which sync checks before saving.
     */
    @GET("apis/notice/drafts")
    LiveData<ApiResponse<TData<List<NoticeInfo>>>> requestDrafts(@Query("puid") String puid);
}
