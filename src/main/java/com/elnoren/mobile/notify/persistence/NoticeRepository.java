/*
 * Wraps the remote notice endpoints declared in NoticeService. Each method builds a client for a
 * fixed base URL through ApiRequest, creates the service and calls one request method, nearly
 * always passing the current account's puid first. Most methods return the request's LiveData for
 * the caller to observe. The observe* methods instead attach the given observer to the owner and
 * return nothing. getFolders and getNoticeMessage install their own converter, which parses the
 * raw response body in place of the default conversion.
 */
package com.elnoren.mobile.notify.persistence;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.PraiseResult;
import com.elnoren.mobile.group.ReplyPosition;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.note.NotePraiseUser;
import com.elnoren.mobile.note.TListData;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeReplyTopResult;
import com.elnoren.mobile.notify.NoticeService;
import com.elnoren.mobile.notify.bean.Folders;
import com.elnoren.mobile.notify.bean.NoticeDetailsPersonnel;
import com.elnoren.mobile.notify.bean.NoticeReadInfo;
import com.elnoren.mobile.notify.bean.NoticeReadResult;
import com.elnoren.mobile.notify.bean.NoticeSendAuthInfo;
import com.elnoren.mobile.notify.bean.PullFilter;
import com.elnoren.mobile.notify.bean.TDataReaderList;
import com.elnoren.mobile.notify.bean.TNoticeData;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiRequest;
import api.ApiResponse;

import com.google.gson.reflect.TypeToken;

import json.HttpJsonClient;

import convert.ApiCallback;

public class NoticeRepository {
    /**
     * Created eagerly when the class is initialised; getInstance simply returns this field.
     */
    public static NoticeRepository instance = new NoticeRepository();

    /**
     * Static bridge to parseFolders on the given repository, used by the getFolders converter. It
     * returns a raw List, which is null when the body has no data array.
     */
    public static List parseFoldersFrom(NoticeRepository repository, String content) {
        return repository.parseFolders(content);
    }

    public static NoticeRepository getInstance() {
        return instance;
    }

    /**
     * The filter strings are passed through in order, followed by four fixed literal values that
     * are the same on every call and cannot be set by callers.
     */
    public LiveData<ApiResponse<TData<TNoticeData>>> getNoticeList(String lastGetId, String type, String notice_type,
                                                                   String from, String folderId, String read,
                                                                   String kw, String tag) {
        // A new client and service proxy are built on every call here and in every other method;
        // this class keeps no client between calls.
        return ApiRequest.client("https://inbox.example/", true)
                .create(NoticeService.class).requestNoticeList(AccountManager.getInstance().getAccount().getPuid(),
                        lastGetId, type, notice_type, from, folderId, read, kw, tag, "20",
                        "0", "10", "30");
    }

    /**
     * The custom converter reads the whole body as a string and hands it to parseFolders. The
     * converted value is therefore a folder list, or null when the body is empty, malformed or
     * lacks a data array.
     */
    public LiveData<ApiResponse<List<Folders>>> getFolders() {
        return ApiRequest.builder().converter(new ApiCallback<List<Folders>>() {
            @Override
            public List<Folders> convert(ResponseBody responseBody) throws IOException {
                return parseFoldersFrom(NoticeRepository.this, responseBody.string());
            }
        }).build("https://inbox.example/")
                .create(NoticeService.class).requestFolders(AccountManager.getInstance().getAccount().getPuid());
    }

    /**
     * Goes to the study host rather than the inbox host, and its response type is Result<String>
     * instead of TData; sendMobileLearnMessage follows the same pattern.
     */
    public LiveData<ApiResponse<Result<String>>> sendMobileLearnData(String data) {
        return ApiRequest.resultClient("https://study.example/").create(NoticeService.class).requestMobileLearnData(
                AccountManager.getInstance().getAccount().getPuid(), data);
    }

    /**
     * noticeId and sid are sent as strings; several methods below take the same pair.
     */
    public LiveData<ApiResponse<TData<NoticeReadResult>>> getNoticeReadResult(String noticeId, String sid) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestReadResult(AccountManager.getInstance().getAccount().getPuid(), noticeId, sid);
    }


    public LiveData<ApiResponse<TData<NoticeInfo>>> getNoticeInfo(String noticeId, String sid) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestNoticeInfo(AccountManager.getInstance().getAccount().getPuid(), noticeId, sid);
    }

    public LiveData<ApiResponse<TData<NoticeReplyTopResult>>> getReplyTopResult(String replyId) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestReplyTop(AccountManager.getInstance().getAccount().getPuid(), replyId);
    }

    public LiveData<ApiResponse<TData<String>>> queryReplyStatus(String idCode, String replyId) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestReplyStatus(AccountManager.getInstance().getAccount().getPuid(), idCode, replyId);
    }

    public LiveData<ApiResponse<TData<NoticeReplyTopResult>>> getReplyDetail(String replyId) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestReplyDetail(AccountManager.getInstance().getAccount().getPuid(), replyId);
    }

    public LiveData<ApiResponse<Result<String>>> sendMobileLearnMessage(String data) {
        return ApiRequest.resultClient("https://study.example/").create(NoticeService.class).requestMobileLearnMessage(
                AccountManager.getInstance().getAccount().getPuid(), data);
    }

    /**
     * A new random UUID string is generated on each call and sent with the map, so calling again
     * with the same map still sends a different value.
     */
    public LiveData<ApiResponse<TData<NoticeInfo>>> createNotice(Map<String, String> map) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestCreateNotice(AccountManager.getInstance().getAccount().getPuid(), UUID.randomUUID().toString(), map);
    }

    /**
     * Like createNotice, each call sends a freshly generated UUID alongside the map.
     */
    public LiveData<ApiResponse<TData<NoticeInfo>>> updateNotice(Map<String, String> map) {
        return ApiRequest.client("https://inbox.example/", true)
                .create(NoticeService.class).requestUpdateNotice(AccountManager.getInstance().getAccount().getPuid(), UUID.randomUUID().toString(),
                        map);
    }

    /**
     * All eight delivery and recipient strings are forwarded as given; this method neither checks
     * nor converts them.
     */
    public LiveData<ApiResponse<TData<NoticeInfo>>> sendNoticeMessages(String noticeId, String send_msg_email,
                                                                       String send_msg_sms, String send_msg_voice,
                                                                       String send_msg_app, String send_msg_wx,
                                                                       String puids, String un_puids) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestSendMessages(AccountManager.getInstance().getAccount().getPuid(), noticeId, send_msg_email, send_msg_sms,
                        send_msg_voice, send_msg_app, send_msg_wx, puids, un_puids);
    }

    public LiveData<ApiResponse<TData<NoticeInfo>>> getNoticeSettings(String noticeId, String sid) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestNoticeSettings(AccountManager.getInstance().getAccount().getPuid(), noticeId, sid);
    }

    /**
     * The observer is bound to owner, so under LiveData rules it is removed when the owner is
     * destroyed. Nothing is returned that the caller could observe again.
     */
    public void observeFolderSave(LifecycleOwner owner, String folder_uuid, String folder_name, String top,
                                  Observer<ApiResponse<TData<Folders>>> observer) {

        ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestSaveFolder(AccountManager.getInstance().getAccount().getPuid(), folder_uuid, folder_name, top).observe(owner, observer);
    }

    /**
     * The map is forwarded whole; its keys are chosen by the caller.
     */
    public LiveData<ApiResponse<TData<NoticeInfo>>> queryNotices(Map<String, String> map) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestQueryNotices(AccountManager.getInstance().getAccount().getPuid(), map);
    }

    /**
     * Uses simpleClient rather than client with true; which factory a method uses varies from
     * endpoint to endpoint in this class.
     */
    public LiveData<ApiResponse<TData<String>>> updateFolderRules(String folderId, String rules) {
        return ApiRequest.simpleClient("https://inbox.example/").create(NoticeService.class)
                .requestFolderRules(AccountManager.getInstance().getAccount().getPuid(), folderId, rules);
    }

    public LiveData<ApiResponse<TData<Folders>>> createFolder(String folder_name, String rules) {
        return ApiRequest.simpleClient("https://inbox.example/").create(NoticeService.class)
                .requestCreateFolder(AccountManager.getInstance().getAccount().getPuid(), folder_name, rules);
    }

    /**
     * Same observer binding as observeFolderSave; the noticeIds string is sent exactly as the
     * caller built it.
     */
    public void observeMoveNotices(LifecycleOwner owner, String folder_uuid, String noticeIds, Observer<ApiResponse<TData<Folders>>> observer) {
        ApiRequest.client("https://inbox.example/", true).create(NoticeService.class).requestMoveNotices(AccountManager.getInstance().getAccount().getPuid(), folder_uuid, noticeIds).observe(owner, observer);
    }

    /**
     * Returns the raw TData type with no payload type argument, unlike the other notice and folder
     * calls.
     */
    public LiveData<ApiResponse<TData>> setNoticeCollect(String noticeId, String collect) {
        return ApiRequest.simpleClient("https://inbox.example/").create(NoticeService.class)
                .requestCollect(AccountManager.getInstance().getAccount().getPuid(), noticeId, collect);
    }

    public LiveData<ApiResponse<TData<PraiseResult>>> praiseRelation(String type, String relationId, String isPraise) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestPraise(AccountManager.getInstance().getAccount().getPuid(), type, relationId, isPraise);
    }

    public LiveData<ApiResponse<TData<NoticeInfo>>> getNoticeDetail(String noticeId, String sid) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestNoticeDetail(AccountManager.getInstance().getAccount().getPuid(), noticeId, sid);
    }

    /**
     * A null array is sent as an empty string; otherwise its JSON text, for example ["a","b"], is
     * sent together with type.
     */
    public LiveData<ApiResponse<TData<String>>> saveFolderOrders(JSONArray params, int type) {
        return ApiRequest.simpleClient("https://inbox.example/").create(NoticeService.class)
                .requestOrderData(AccountManager.getInstance().getAccount().getPuid(), params == null ? "" : params.toString(), type);
    }

    public LiveData<ApiResponse<TData<String>>> applyFolderFilter(String folderId, String filterId) {
        return ApiRequest.simpleClient("https://inbox.example/").create(NoticeService.class)
                .requestFolderFilter(AccountManager.getInstance().getAccount().getPuid(), folderId, filterId);
    }

    /**
     * Both arrays follow the same null-to-empty-string rule as saveFolderOrders before the
     * observer is attached to owner.
     */
    public void observeDeleteNotices(LifecycleOwner owner, JSONArray folderUuids, JSONArray noticeIds,
                                     Observer<ApiResponse<TData<Folders>>> observer) {
        ApiRequest.simpleClient("https://inbox.example/").create(NoticeService.class)
                .requestDeleteNotices(AccountManager.getInstance().getAccount().getPuid(), folderUuids == null ? "" : folderUuids.toString(),
                        noticeIds == null ? "" : noticeIds.toString())
                .observe(owner, observer);
    }

    /**
     * The response type is TMsg, as in getNoticeMessage, rather than TData.
     */
    public LiveData<ApiResponse<TMsg<String>>> getSendNoticeStatus(String noticeId, String sendTag) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestSendStatus(AccountManager.getInstance().getAccount().getPuid(), noticeId, sendTag);
    }

    /**
     * folderOrders arrives already as a string here, unlike saveFolderOrders, which serialises a
     * JSONArray itself.
     */
    public void observeFolderOrders(LifecycleOwner owner, String folderOrders, Observer<ApiResponse<TData<Folders>>> observer) {
        ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestFolderOrders(AccountManager.getInstance().getAccount().getPuid(), folderOrders).observe(owner, observer);
    }

    /**
     * lastId is passed straight through with folderId; an empty or null value is not replaced.
     */
    public LiveData<ApiResponse<TData<PullFilter>>> getFolderPullFilter(String folderId, String lastId) {
        return ApiRequest.simpleClient("https://inbox.example/").create(NoticeService.class)
                .requestPullFilter(AccountManager.getInstance().getAccount().getPuid(), folderId, lastId);
    }

    /**
     * Returns null for null or empty content, for a body whose data key is missing or not an
     * array, and for malformed JSON, whose exception is printed. For example, {"data":[{},{}]}
     * gives a list of two Folders, while {"data":{}} gives null.
     */
    public final List<Folders> parseFolders(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                // The array is turned back into text and decoded by the shared GSON instance. The
                // anonymous TypeToken keeps List<Folders>, so elements become Folders objects
                // rather than maps.
                return HttpJsonClient.GSON.fromJson(jsonArray.toString(), new TypeToken<List<Folders>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Talks to the circles host, not the inbox host, and pages by integer page and pageSize.
     */
    public LiveData<ApiResponse<TDataList<Group>>> getGroupList(int maxW, int mems_magnitude, String kw, int page, int pageSize) {
        return ApiRequest.simpleClient("https://circles.example/").create(NoticeService.class)
                .requestGroups(AccountManager.getInstance().getAccount().getPuid(), maxW, mems_magnitude, kw, page, pageSize);
    }

    /**
     * sendTag goes before the puid in this request, and updateTime is sent as its decimal string,
     * so 1500 becomes "1500".
     */
    public LiveData<ApiResponse<TMsg<NoticeInfo>>> getNoticeMessage(int sendTag, String id, String sid, String s_noticeId, String maxW, long updateTime) {
        return ApiRequest.builder()
                .converter(new ApiCallback<TMsg<NoticeInfo>>() {
                    @Override
                    public TMsg<NoticeInfo> convert(ResponseBody responseBody) throws IOException {
                        // A ResponseBody can be consumed only once, so the string is kept in
                        // content and used for all of the parsing.
                        String content = responseBody.string();
                        if (content != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                TMsg<NoticeInfo> tMsg = new TMsg<NoticeInfo>();
                                // result and errorMsg are copied for every body that parses; a
                                // missing errorMsg becomes an empty string through optString.
                                int result = jsonObject.optInt("result");
                                tMsg.setResult(result);
                                tMsg.setErrorMsg(jsonObject.optString("errorMsg"));
                                // The notice is decoded only when result is 1 and a msg object
                                // exists. Otherwise the returned TMsg carries the status but no
                                // message.
                                if (result == 1) {
                                    JSONObject msg = jsonObject.optJSONObject("msg");
                                    if (msg != null) {
                                        // Gson fills NoticeInfo from the msg object's keys; keys
                                        // with no matching field are ignored.
                                        NoticeInfo noticeInfo = HttpJsonClient.GSON.fromJson(msg.toString(), NoticeInfo.class);
                                        // 未返回isread字段时标记为已读
                                        if (noticeInfo != null && !msg.has("isread")) {
                                            noticeInfo.setIsread(1);
                                            // Along with isread, redDot is also set to 1 in this
                                            // case.
                                            noticeInfo.setRedDot(1);
                                        }
                                        tMsg.setMsg(noticeInfo);
                                    }
                                }
                                return tMsg;
                            } catch (JSONException e) {
                                // A body that is not valid JSON gives a null converted value, not
                                // a TMsg holding an error.
                                return null;
                            }
                        }
                        return null;
                    }
                }).build("https://inbox.example/")
                .create(NoticeService.class).requestNoticeMessage(sendTag, AccountManager.getInstance().getAccount().getPuid(), id, sid, s_noticeId,
                        maxW, "" + updateTime);
    }

    /**
     * datas is sent as one string, in whatever format the caller has built.
     */
    public LiveData<ApiResponse<TData<List<NoticeReadInfo>>>> getNoticeReadInfos(String datas) {
        return ApiRequest.simpleClient("https://inbox.example/").create(NoticeService.class)
                .requestReadInfos(AccountManager.getInstance().getAccount().getPuid(), datas);
    }

    public LiveData<ApiResponse<TData<NoticeSendAuthInfo>>> getNoticeSendAuth(String sourceType, String noticeId) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestSendAuth(AccountManager.getInstance().getAccount().getPuid(), sourceType, noticeId);
    }

    /**
     * remindTypes is forwarded as a single string next to sourceType and noticeId.
     */
    public LiveData<ApiResponse<TData<List<NoticeSendAuthInfo>>>> getNoticeSendAuthList(
            String sourceType, String noticeId, String remindTypes) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestSendAuthList(AccountManager.getInstance().getAccount().getPuid(), sourceType, noticeId, remindTypes);
    }

    /**
     * All paging values arrive as strings and are forwarded without parsing.
     */
    public LiveData<ApiResponse<TListData<ContactPersonInfo>>> getNoticeContacts(String noticeId,
                                                                                 String sid, String kw, String lastId, String pageSize) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestNoticeContacts(AccountManager.getInstance().getAccount().getPuid(), noticeId, sid, kw, lastId, pageSize);
    }

    public LiveData<ApiResponse<TDataList<NotePraiseUser>>> getNotePraiseUsers(String relationId, String lastId, String pageSize,
                                                                               String order, String page) {
        // A fixed "0" is sent ahead of relationId on every call.
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestPraiseUsers(AccountManager.getInstance().getAccount().getPuid(), "0", relationId, lastId, pageSize, order, page);
    }

    public LiveData<ApiResponse<TDataReaderList>> getNoticeReaders(String noticeId, String s_noticeId,
                                                                   String isread, String kw,
                                                                   String lastId, String pageSize,
                                                                   String page) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestReaders(AccountManager.getInstance().getAccount().getPuid(), noticeId, s_noticeId, isread, kw,
                        lastId, pageSize, page);
    }

    public LiveData<ApiResponse<TData<ReplyPosition>>> getReplyPosition(String noticeId, String replyId) {
        // The literal "replyTo" is always sent as the last argument.
        return ApiRequest.simpleClient("https://inbox.example/").create(NoticeService.class)
                .requestReplyPosition(AccountManager.getInstance().getAccount().getPuid(), noticeId, replyId, "replyTo");
    }

    /**
     * Paging uses lastValue with pageSize; order, maxW and from are forwarded unchanged.
     */
    public LiveData<ApiResponse<TDataList<TopicReply>>> getTopicReplies(String noticeId, String sid,
                                                                        String lastValue, String pageSize,
                                                                        String order, String maxW,
                                                                        String from) {
        return ApiRequest.simpleClient("https://inbox.example/").create(NoticeService.class)
                .requestTopicReplies(AccountManager.getInstance().getAccount().getPuid(), noticeId, sid, lastValue, pageSize, order, maxW, from);
    }

    public LiveData<ApiResponse<TData<NoticeDetailsPersonnel>>> getNoticeDetailsPersonnel(String noticeId) {
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class)
                .requestDetailsPersonnel(AccountManager.getInstance().getAccount().getPuid(), noticeId);
    }
}
