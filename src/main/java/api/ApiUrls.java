/*
 * Builds the string URLs the app requests or opens on its various servers. Most methods join a
 * host constant, a path and any query values by plain concatenation. The contacts and friend-group
 * addresses go through the url helper, which encodes values and leaves out pairs whose value is
 * null. Only getMsgRemindAuthUrl reads shared state, taking puid from the signed-in account in
 * AccountManager.
 */
package api;

import android.content.Context;
import android.net.Uri;
import com.elnoren.study.account.AccountManager;
import okhttp3.HttpUrl;

/**
 * Addresses of the app's server pages and requests (placeholder hosts; see ApiRequest).
 */
public class ApiUrls {
    /**
     * Ends with a slash, as the paths are appended right after it; the same holds for BASE_URL and
     * MOBILE_URL.
     */
    public static final String NOTICE_HOST = "https://notice.example/";

    /**
     * Whether the signed-in user may send @-reminders of the given type.
     */
    public static String getMsgRemindAuthUrl(Context context, int type) {
        // Values are appended without encoding; type is written as decimal text, so type 2 ends
        // the query with &type=2.
        return NOTICE_HOST + "apis/notice/remindAuth?puid=" + AccountManager.getInstance().getAccount().getPuid()
                + "&type=" + type;
    }

    public static final String BASE_URL = "https://config.example/";

    /**
     * Answers {result, msg}: with result 1, msg is the play URL of the file with that crc.
     */
    public static String buildFileUrl(String crc) {
        // The crc is appended as given, unencoded.
        return BASE_URL + "pan/file/url?crc=" + crc;
    }

    public static String getCityListUrl() {
        return BASE_URL + "api/city/list";
    }

    /**
     * Has no trailing slash; the methods using it start their paths with one.
     */
    public static final String RESOURCE_HOST = "https://resource.example";

    public static String getLiveLogoUrl() {
        return "https://live.example/logo.png";
    }

    public static String getCloudDiskShareUrl(String resid) {
        return "https://pan.example/share/" + resid;
    }

    public static String getSemesterManageUrl() {
        return "https://course.example/semester/manage";
    }

    public static String getResourceUrl(String key) {
        return RESOURCE_HOST + "/api/resource/get?key=" + key;
    }

    public static String getChannelListUrl(String puid) {
        return RESOURCE_HOST + "/api/channel/list?puid=" + puid;
    }

    public static String getDeleteItemUrl() {
        return RESOURCE_HOST + "/api/resource/delete";
    }

    public static String getDeleteItemsUrl() {
        return RESOURCE_HOST + "/api/resource/batch-delete";
    }

    public static String getMoveItemsUrl() {
        return RESOURCE_HOST + "/api/resource/move";
    }

    public static String getCopyItemsUrl() {
        return RESOURCE_HOST + "/api/resource/copy";
    }

    public static String getRecoverItemUrl() {
        return RESOURCE_HOST + "/api/resource/recover";
    }

    public static final String MOBILE_URL = "https://mobile.example/";

    public static String getReadTimeUrl() {
        return MOBILE_URL + "readtime/my";
    }

    public static String getChapterListUrl(String bookShortUrl) {
        // The book's short URL is itself a URL, so Uri.encode turns it into a single query value.
        return "https://special.example/chapter/list?url=" + Uri.encode(bookShortUrl);
    }

    /**
     * Base of every address the url helper builds; HttpUrl.get parses it on each call.
     */
    public static final String CONTACTS_HOST = "https://contacts.sample-school.example/";

    /**
     * path on the contacts host with the query pairs that have a value.
     */
    private static String url(String path, Object... pairs) {
        // addPathSegments splits path on slashes and encodes each part, so
        // apis/user/getUserUnitList becomes three segments under the host.
        HttpUrl.Builder builder = HttpUrl.get(CONTACTS_HOST).newBuilder().addPathSegments(path);
        // pairs alternate name and value; a trailing name without a value is skipped, because the
        // loop needs both i and i + 1.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // A null value drops the whole pair, so callers can pass null for keys they lack.
            // Numbers go through String.valueOf, so a pageNum of 0 still sends pagenum=0.
            if (pairs[i + 1] != null) {
                builder.addQueryParameter((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        // The builder percent-encodes the query values. For puid p1 and type null, the result is
        // the host, the path and ?puid=p1 only.
        return builder.build().toString();
    }

    public static String getUserUnitListUrl(String puid, String type) {
        return url("apis/user/getUserUnitList", "puid", puid, "type", type);
    }

    public static String getContactDeptUrl(String puid, String type, String fid, int pageNum, int pageSize, String md5) {
        // The dept list takes a page number, while the structure list below takes a long lastValue
        // instead; both are sent as decimal text.
        return url("apis/dept/getDeptList", "puid", puid, "type", type, "fid", fid, "pagenum", pageNum,
                "pagesize", pageSize, "md5", md5);
    }

    public static String getStructureDeptUrl(String puid, String type, String fid, long lastValue, int pageSize, String md5) {
        return url("apis/structure/getDeptList", "puid", puid, "type", type, "fid", fid, "lastValue", lastValue,
                "pagesize", pageSize, "md5", md5);
    }

    /**
     * All ten values are strings here, pagesize and lastValue included, so any of them may be null
     * and is then left out of the query.
     */
    public static String getAllPersonUrl(String puid, String type, String deptId, String keyword, String mcode, String fid,
                                         String uid, String pageSize, String lastValue, String lastAuxValue) {
        return url("apis/person/getAllPerson", "puid", puid, "type", type, "deptid", deptId, "keyword", keyword,
                "mcode", mcode, "fid", fid, "uid", uid, "pagesize", pageSize, "lastValue", lastValue,
                "lastAuxValue", lastAuxValue);
    }

    public static String getStructurePersonUrl(String puid, String type, String deptId, String keyword, String mcode, String fid,
                                               String uid, String pageSize, String lastValue, String lastAuxValue) {
        return url("apis/structure/getAllPerson", "puid", puid, "type", type, "deptid", deptId, "keyword", keyword,
                "mcode", mcode, "fid", fid, "uid", uid, "pagesize", pageSize, "lastValue", lastValue,
                "lastAuxValue", lastAuxValue);
    }

    /**
     * The person-dept and increment lookups share one pair shape and differ only in path:
     * apis/relation and apis/person against their apis/structure counterparts.
     */
    public static String getPersonDeptRelationUrl(String puid, String fid, int pageSize, long lastValue, String lastAuxValue) {
        return url("apis/relation/getPersonDept", "puid", puid, "fid", fid, "pagesize", pageSize,
                "lastValue", lastValue, "lastAuxValue", lastAuxValue);
    }

    public static String getAddressBookRelationUrl(String puid, String fid, int pageSize, long lastValue, String lastAuxValue) {
        return url("apis/structure/getPersonDept", "puid", puid, "fid", fid, "pagesize", pageSize,
                "lastValue", lastValue, "lastAuxValue", lastAuxValue);
    }

    public static String getUnitIncrementUrl(String puid, String fid, int pageSize, long lastValue, String lastAuxValue) {
        return url("apis/person/getIncrement", "puid", puid, "fid", fid, "pagesize", pageSize,
                "lastValue", lastValue, "lastAuxValue", lastAuxValue);
    }

    public static String getAddressBookIncrementUrl(String puid, String fid, int pageSize, long lastValue, String lastAuxValue) {
        return url("apis/structure/getIncrement", "puid", puid, "fid", fid, "pagesize", pageSize,
                "lastValue", lastValue, "lastAuxValue", lastAuxValue);
    }

    public static String getCreateFriendGroupUrl() {
        // With no pairs, the address is the host and path alone, with no query.
        return url("apis/friend/createGroup");
    }

    public static String getRenameFriendGroupUrl(Context context, String id, String name) {
        return url("apis/friend/renameGroup", "id", id, "name", name);
    }

    /**
     * A group's details; flag selects the parts the server returns.
     */
    public static String getGroupInfoUrl(String groupId, String bbsId, String puid, int flag) {
        // Joined without encoding; a flag of 0 is still sent as flag=0.
        return "https://group.example/apis/circle/getCircle?circleId=" + groupId + "&bbsid=" + bbsId
                + "&puid=" + puid + "&flag=" + flag;
    }

    public static String getUpdateCheckUrl(String baseUrl, String puid) {
        // baseUrl must end with a slash, because the path is appended directly.
        return baseUrl + "apis/update/checkUpdate?platform=android&puid=" + puid;
    }

    public static String getCataUrl(Context context, String cataId) {
        return "https://apps.example/apis/app/cata?cataId=" + cataId;
    }
}
