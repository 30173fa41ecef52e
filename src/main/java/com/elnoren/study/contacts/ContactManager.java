/*
 * Keeps one account's local contact data (units, departments, persons and person-department
 * relations) in step with the server, and holds a special-care list both in memory and in its
 * database. A sync started by initUnitAndDeptData fetches the unit list, prunes rows of units no
 * longer listed, and appends the self-built group fid "-1". It then syncs departments and persons
 * for each fid through getContactByFid. Per-fid progress (offsets, mcode, last times, a
 * full-sync-done flag) lives in PreferenceStore under keys that start with puid and fid, and
 * clearLocalFlags resets it. The static syncing flag blocks overlapping runs, and contactLoadState
 * reports the outcome.
 */
package com.elnoren.study.contacts;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.media.PreferenceStore;

import com.elnoren.android.log.AppLogger;
import com.elnoren.dao.care.SpecialCareDatabase;
import com.elnoren.dao.care.SpecialCareInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.UnitConfigInfo;
import com.elnoren.study.contacts.bean.CataPersons;
import com.elnoren.study.contacts.bean.IncrementalUpdatePerson;
import com.elnoren.study.contacts.bean.TPersonList;
import com.elnoren.study.contacts.bean.UserUnitInfo;
import com.elnoren.study.contacts.manager.UnitDeptCountManager;
import com.fanzhou.loader.OffsetData;
import com.fanzhou.loader.OffsetDataList;
import com.fanzhou.to.DeptPh;
import com.fanzhou.to.DeptUnit;
import com.fanzhou.to.PagesOffset;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.to.TMsg;
import com.fanzhou.to.TMsgList;
import com.fanzhou.to.TMsgList2;
import com.fanzhou.to.TMsg_New;

import api.ApiUrls;
import com.google.gson.reflect.TypeToken;
import app.AppContextProvider;
import tasks.AsyncTaskBase;
import tasks.AsyncTaskManager;
import tasks.TaskCallback;
import net.rallalin.TaskListener;
import caredao.SpecialCareDao;
import contactdb.DepartmentInfoDao;
import contactdb.MultipleUnitsDao;
import contactdb.PersonInfoDao;
import contactdb.PersonsDeptsDao;
import util.NumberUtils;
import careapi.CareListApi;
import api.ApiRequest;
import api.ApiResponse;
import json.HttpJsonClient;
import http.UrlBuilder;
import common.NetworkUtils2;
import request.RequestParams;
import base.BaseManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录本地数据更新管理器
 */
public class ContactManager {
    // Tag 常量用于日志
    public static final String TAG = "ContactManager";

    // 静态单例实例
    public static ContactManager instance;

    // SharedPreferences 键常量
    public static final String THIRD_SYNC_KEY = "third_syncContact";
    public static final String TEAM_DEPT_MD5_KEY = "sp_key_teamDept_md5";
    /**
     * Joined with the logged-in uid. loadCareList skips the network while this key holds any
     * value, and insertCareListToDb writes it after inserting the care rows.
     */
    public static final String CARE_LIST_KEY_PREFIX = "sp_key_care_list_";
    /**
     * Holds one JSON list of unit configs. Unlike the per-fid keys, it has no puid prefix.
     * saveAddressbookConfig writes it, and isAddressBookUnit reads it back to choose which
     * endpoint family each unit uses.
     */
    public static final String UNIT_CONFIG_KEY = "sp_tag_unit_config_infos";
    /**
     * Appended straight after puid + "_" + fid with no extra separator. It stores the last mcode
     * returned by a department sync, which is sent back on the next department request for that
     * fid.
     */
    public static final String UNITS_DEPT_MD5_KEY = "sp_key_unitsDept_md5";

    // 分页大小常量
    public static final int DEFAULT_PAGE_SIZE = 1000;
    /**
     * Page size for incremental person changes, used both for the first call and for every
     * following page in incrementalUpdateByUnit. Department requests use DEFAULT_PAGE_SIZE (1000),
     * and person requests pass the literal "1000".
     */
    public static final int INCREMENTAL_PAGE_SIZE = 300;
    /**
     * Page size for the person-department relation requests made by updatePersonDeptRelation and
     * by the recursive next-page calls in fetchPersonsDepts.
     */
    public static final int RELATION_PAGE_SIZE = 1000;

    // 全局状态变量
    public static boolean syncing = false;
    /**
     * Fid of the self-built groups. Requests for it use the "custom"/"bycustom" types, its persons
     * are stored with cata 2, and some code compares against the same "-1" literal directly.
     */
    public static final String TEAM_FID = "-1";

    // 登录用户 ID（puid）
    public String puid;
    /**
     * Holds the application context when the object is built through getInstance. It is used for
     * every PreferenceStore access, the DAO lookups and network checks.
     */
    public Context context;
    // 联系人加载状态
    public MutableLiveData<Boolean> contactLoadState = new MutableLiveData<>();
    // 特别关注人员列表
    public CopyOnWriteArrayList<SpecialCareInfo> careList = new CopyOnWriteArrayList<>();
    // 单位内部数据是否正在加载
    public boolean interiorLoading = false;
    // DAO 对象
    public DepartmentInfoDao departmentInfoDao;
    /**
     * The four DAOs are fetched once in the constructor from their getInstance factories and
     * shared by all sync methods of this object.
     */
    public PersonInfoDao personInfoDao;
    public MultipleUnitsDao multipleUnitsDao;
    public PersonsDeptsDao personsDeptsDao;
    /**
     * Filled only by the department syncs in refresh mode (isByUnitRefresh true). It is handed to
     * UnitDeptCountManager and cleared in both callbacks of loadContactInteriorData.
     */
    public List<ContactsDepartmentInfo> departments = new ArrayList<>();
    /**
     * Together with mcode, this is written only in department refresh mode when the server sends a
     * positive time or a non-empty code. Both are reset to 0 and "" once a single-unit refresh
     * finishes.
     */
    public long lastUpdateTime;
    public String mcode;

    /**
     * Builds state for one puid only; getInstance replaces the object when the logged-in account
     * changes. The constructor does not assign the static instance itself.
     */
    public ContactManager(Context context, String puid) {
        this.context = context;
        this.puid = puid;
        departmentInfoDao = DepartmentInfoDao.getInstance(context);
        personInfoDao = PersonInfoDao.getInstance(context);
        multipleUnitsDao = MultipleUnitsDao.getInstance(context);
        personsDeptsDao = PersonsDeptsDao.getInstance(context);
        // Runs in the background, so careList can still be empty for a short time after
        // construction.
        initCareList();
    }

    /**
     * 获取 ContactManager 的单例实例
     */
    public static ContactManager getInstance(Context context) {
        // Reads the logged-in puid on every call, so each call after an account switch yields a
        // new manager bound to the new puid. That manager has a fresh careList and empty sync
        // fields.
        String p = AccountManager.getInstance().getAccount().getPuid();
        if (instance == null || !TextUtils.equals(instance.puid, p)) {
            // Keeps the application context so the long-lived singleton does not hold a
            // shorter-lived context such as an Activity.
            instance = new ContactManager(context.getApplicationContext(), p);
            AppLogger.getInstance().i(TAG, "instance.mPuid = " + instance.puid + " ;p=" + p);

        }
        return instance;
    }

    /**
     * 判断单位是否使用通讯录数据类型（读取本地单位配置）
     */
    public static boolean isAddressBookUnit(String unitFid) {
        // Parses the stored config JSON on every call. A missing key, an unparsable string or any
        // other exception gives false, and the exception is only logged.
        try {
            List<UnitConfigInfo> datalistConfig = new ArrayList<>();
            String unitConfig = PreferenceStore.getString(AppContextProvider.getContext(), UNIT_CONFIG_KEY, "");
            if (!TextUtils.isEmpty(unitConfig)) {
                Type type = new TypeToken<List<UnitConfigInfo>>() {
                }.getType();
                List<UnitConfigInfo> list = HttpJsonClient.fromJson(unitConfig, type);
                if (list != null) {
                    datalistConfig.addAll(list);

                }
            }
            for (UnitConfigInfo unitConfigInfo : datalistConfig) {
                // The unit's int fid is compared with the parsed argument, and the unit counts
                // only when its data type is 1. For example, a stored entry {fid 100, type 1} with
                // unitFid "100" returns true, and the same entry with type 0 returns false.
                if (unitConfigInfo != null && unitConfigInfo.getFid() == NumberUtils.parseInt(unitFid) && unitConfigInfo.getAddressbookDataType() == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().i(TAG, "isAddressBookDataType unitFid=" + unitFid + ",e1= " + e);
        }

        return false;

    }

    /**
     * 更新单位部门下的人数统计
     */
    private Boolean countDeptsPersonByFid(final String fid) {
        // Returns false for an empty fid without touching the database. Otherwise it counts
        // persons per department from the relation table and passes the map, keyed by department
        // id, to UnitDeptCountManager.
        AppLogger.getInstance().i(TAG, "countDeptsPersonByFid  startTime = " + fid);
        if (TextUtils.isEmpty(fid)) {
            return false;
        }
        Map<String, Integer> deptidCountMap = personsDeptsDao.countDeptPersons(fid);
        UnitDeptCountManager.getInstance(context).updateDeptUserCounts(fid, deptidCountMap, true);
        AppLogger.getInstance().i(TAG, "countDeptsPersonByFid  endTime = " + fid + " count = " + deptidCountMap);
        return true;
    }

    /**
     * 使用后台线程统计单位各部门人数
     *
     * @param unitfid 单位FID
     */
    public final void countDeptsPersonByFidAsync(final String unitfid) {
        // Fire-and-forget: the Boolean result of the count is discarded, and getContactByFid
        // continues without waiting for it.
        AsyncTaskManager.defaultExecutor().submit(() -> countDeptsPersonByFid(unitfid)).execute();
    }

    /**
     * 更新隐私开关
     */
    private Boolean updateSchoolPrivacyConfig() {
        // Marks each locally stored unit whose fid appears in the server's privacy-config list
        // with isOpenUnit "1". Units missing from the list keep whatever value they had, because
        // no reset is done. The method returns true only when the result is 1, a list exists and
        // the local unit table is non-empty.
        AppLogger.getInstance().i(TAG, "start getSchoolPrivacyConfig....");

        String apiUrl = String.format("https://user.sample-school.example/apis/school/getSchoolPrivacyConfig?puid=%s", puid);

        OffsetDataList<UserUnitInfo> unitInfoDataList = null;
        try {
            // Any network or parse exception leaves unitInfoDataList null, which falls through to
            // the "result is error" log and a false return.
            String res = UrlBuilder.getWithHeaders(apiUrl, new RequestParams().build());
            Type type1 = new TypeToken<OffsetDataList<UserUnitInfo>>() {
            }.getType();
            unitInfoDataList = HttpJsonClient.fromJson(res, type1);
        } catch (Exception e) {
            AppLogger.getInstance().e(TAG, "getSchoolPrivacyConfig e=" + e);
        }

        if (unitInfoDataList != null && unitInfoDataList.getResult() == 1) {
            OffsetData<UserUnitInfo> userUnitInfoOffsetData = unitInfoDataList.getData();
            if (userUnitInfoOffsetData != null && userUnitInfoOffsetData.getList() != null) {
                List<UserUnitInfo> unitInfoList = userUnitInfoOffsetData.getList();
                List<MultipleUnitsInfo> multipleUnitsInfos = multipleUnitsDao.getAll();
                if (multipleUnitsInfos != null && !multipleUnitsInfos.isEmpty()) {
                    for (int j = 0; j < multipleUnitsInfos.size(); j++) {
                        MultipleUnitsInfo multipleUnitsInfo = multipleUnitsInfos.get(j);
                        String fid = multipleUnitsInfo.getFid();
                        for (int k = 0; k < unitInfoList.size(); k++) {
                            UserUnitInfo userUnitInfo = unitInfoList.get(k);
                            // The stored fid is a String and the response fid is numeric, so the
                            // number is turned into a string first. For example, stored "100"
                            // matches response fid 100.
                            if (TextUtils.equals(fid, "" + userUnitInfo.getFid())) {
                                multipleUnitsInfo.setIsOpenUnit("1");
                                multipleUnitsDao.update(multipleUnitsInfo);
                                // Stops scanning the response once the unit is matched, so each
                                // unit is written at most once.
                                break;
                            }
                        }
                    }
                    AppLogger.getInstance().i(TAG, "end getSchoolPrivacyConfig....");
                    return true;
                } else {
                    AppLogger.getInstance().w(TAG, "getSchoolPrivacyConfig multipleUnitsInfos is empty");
                }
            } else {
                AppLogger.getInstance().e(TAG, "getSchoolPrivacyConfig data.getData is empty");
            }
        } else {
            AppLogger.getInstance().e(TAG, "getSchoolPrivacyConfig data.getResult is error");
        }
        return false;
    }

    /**
     * 拉取用户的单位列表（联系人数据顶层）
     */
    public final List<MultipleUnitsInfo> fetchUserUnitList() {
        // Returns null when the request fails or the result is not 1. It returns an empty list
        // when the server lists no units, and in that case the local table is left untouched.
        // initUnitAndDeptData relies on this split: it aborts on null and clears all data on an
        // empty list.
        AppLogger.getInstance().i(TAG, "getUserUnitList start-----" + ' ');
        // 默认获取，通讯录
        String tmsgUrl = ApiUrls.getUserUnitListUrl(puid, "contacts");
        List<MultipleUnitsInfo> allData;
        TMsgListRequest<MultipleUnitsInfo> request = new TMsgListRequest<>(context);
        TMsgList<MultipleUnitsInfo> rep = request.load(tmsgUrl, MultipleUnitsInfo.class);
        if (rep == null || rep.getResult() != 1) {
            AppLogger.getInstance().e(TAG, "getUserUnitList rep is error,return");
            return null;
        }
        allData = new ArrayList<>();
        List<MultipleUnitsInfo> multipleUnitsInfos = rep.getMsg();
        if (multipleUnitsInfos != null && multipleUnitsInfos.size() != 0) {
            allData.addAll(multipleUnitsInfos);
            // The whole unit table is replaced with the server list before the privacy update is
            // queued. That update reads the table back, so it sees the fresh rows.
            boolean deleteAllStatus = multipleUnitsDao.deleteAll();
            boolean insertFlag = multipleUnitsDao.insertAll(allData);
            AppLogger.getInstance().i(TAG, "getUserUnitList deleteAll=" + deleteAllStatus + ",insertAll=" + insertFlag + ",size=" + allData.size());
            // Submitted to the default executor, so this method returns without waiting for the
            // privacy request.
            updateSchoolPrivacyAsync();
            return allData;
        } else {
            AppLogger.getInstance().w(TAG, "getUserUnitList list_mu is empty,return");
        }
        return allData;
    }

    /**
     * 根据unitfid删除无关数据
     */
    public final void deleteNotFidsData(List<MultipleUnitsInfo> listMultipUnits) {
        // Queues the flag cleanup on the serial executor, then deletes departments, relations and
        // persons of units missing from the list on the calling thread. The list must be non-null.
        // The DAOs receive a comma list with a trailing comma, for example fids 100, 200 and -1
        // give "100,200,-1,".
        AppLogger.getInstance().i(TAG, "deleteNotFidsData startTime....");
        //清除sp配置
        deleteNotInFidSp(listMultipUnits);

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < listMultipUnits.size(); i++) {
            buffer.append(listMultipUnits.get(i).getFid());
            buffer.append(",");
        }
        AppLogger.getInstance().i(TAG, "deleteNotfidPerson..." + buffer);
        departmentInfoDao.deleteNotInFids(buffer.toString());
        personsDeptsDao.deleteNotInFids(buffer.toString());
        personInfoDao.deleteNotInFids(buffer.toString());
        AppLogger.getInstance().i(TAG, "deleteNotFidsData endTime....");

    }

    /**
     * 清除掉不在最新单位列表中的本地标记
     *
     * @param unitInfos 最新的单位列表
     */
    public final void deleteNotInFidSp(List<MultipleUnitsInfo> unitInfos) {
        // The serial executor makes flag cleanups run one after another in submission order
        // instead of interleaving.
        AsyncTaskManager.serialExecutor().submit(new AsyncTaskBase<Object>() {
            @Override
            public Object doInBackground() {
                AppLogger.getInstance().i(TAG, "deleteNotInFidSP starttime....");
                // Scans every stored key and picks those shaped puid_fid_getAllContactSuccess, one
                // per fid that finished a full sync. For example, "123_456_getAllContactSuccess"
                // splits to ["123","456","getAllContactSuccess"], giving fidKey "456".
                Map<String, ?> maps = PreferenceStore.getAll(context);
                if (maps != null) {
                    Set<String> keyList = maps.keySet();
                    Iterator<String> iterator = keyList.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (!TextUtils.isEmpty(key) && key.startsWith(puid + "_") && key.endsWith("_getAllContactSuccess")) {
                            boolean isExits = false;
                            String[] keys = key.split("_");
                            String fidKey = keys.length >= 2 ? keys[1] : "";
                            //自建群组（-1）的标记不清除
                            if (TextUtils.equals(fidKey, "-1")) {
                                continue;
                            }
                            // A null list, as passed by removeStaleFidEntries when the server has
                            // no units, leaves isExits false. Every matching fid except "-1" then
                            // has its flags cleared.
                            if (unitInfos != null) {
                                for (int j = 0; j < unitInfos.size(); j++) {
                                    MultipleUnitsInfo multipleUnitsInfo = unitInfos.get(j);
                                    if (multipleUnitsInfo != null && TextUtils.equals(fidKey, multipleUnitsInfo.getFid())) {
                                        isExits = true;
                                        break;
                                    }
                                }
                            }
                            if (!isExits) {
                                AppLogger.getInstance().i(TAG, "deleteNotInFidSP..." + fidKey);
                                // Removing all progress keys makes the next
                                // updatePersonDeptRelation for this fid run a full sync from empty
                                // offsets, and the next department request goes out without a
                                // stored mcode.
                                clearLocalFlags(fidKey);
                            }
                        }
                    }
                }
                AppLogger.getInstance().i(TAG, "deleteNotInFidSP endTime....");
                return null;
            }
        }).execute();

    }

    /**
     * 按页码分页获取单位部门数据
     */
    public final boolean syncDeptsFromContact(String unitFid, boolean isByUnitRefresh) {
        // Pages by page number. The page count comes from the first response's ph, and the loop
        // runs while pagenum <= pagecount. For example, a first page that reports 3 leads to pages
        // 1, 2 and 3. A missing ph leaves pagecount 0, so only page 1 is fetched.
        AppLogger.getInstance().i(TAG, "getDeptFromContact start ...." + "id=" + unitFid);
        int pagenum = 1;
        int pagecount = 0;
        // The stored mcode is sent only with page 1, and every later page passes "" in that slot.
        String contactDeptsMd5 = PreferenceStore.getString(context, puid + "_" + unitFid + UNITS_DEPT_MD5_KEY, "");
        do {
            String contactDataUnitUrl;
            TMsgRequest<ListContactsDepartmentInfo> request = new TMsgRequest<>(context);
            if (TextUtils.equals(TEAM_FID, unitFid)) {
                // The team fid is requested with type "custom" and every other fid with "unit".
                // Both use DEFAULT_PAGE_SIZE.
                contactDataUnitUrl = ApiUrls.getContactDeptUrl(puid, "custom", unitFid, pagenum, DEFAULT_PAGE_SIZE, pagenum == 1 ? contactDeptsMd5 : "");
            } else {
                contactDataUnitUrl = ApiUrls.getContactDeptUrl(puid, "unit", unitFid, pagenum, DEFAULT_PAGE_SIZE, pagenum == 1 ? contactDeptsMd5 : "");
            }
            AppLogger.getInstance().d(TAG, "getDeptFromContact url = " + contactDataUnitUrl);
            TMsgList2<ListContactsDepartmentInfo> tMsgList = request.load(contactDataUnitUrl, ListContactsDepartmentInfo.class);
            if (tMsgList == null) {
                AppLogger.getInstance().w(TAG, "getDeptFromContact tMsgList is null");
                // A failed or unparsable request returns false. Pages already written before it
                // stay in the database.
                return false;
            }
            int result = tMsgList.getResult();
            ListContactsDepartmentInfo data = tMsgList.getData();
            if (result != 1 || data == null) {
                AppLogger.getInstance().w(TAG, "getDeptFromContact tMsgList data  or " + "result" + "=" + result);
                // Result 2 returns true without writing anything for this page. Any other non-1
                // result, or missing data, returns false.
                return result == 2;
            }
            if (pagenum == 1) {
                DeptPh ph = data.getPh();
                if (ph != null) {
                    pagecount = ph.getPageNum();
                }
            }
            List<ContactsDepartmentInfo> contactsDepartmentInfos = data.getDepts();
            List<ContactsDepartmentInfo> listDept = new ArrayList<>();
            if (contactsDepartmentInfos != null) {
                listDept.addAll(contactsDepartmentInfos);
            } else {
                AppLogger.getInstance().w(TAG, "此单位下无部门数据..delete");
            }
            DeptUnit deptUnit = data.getUnit();
            if (deptUnit != null) {
                for (int j = 0; j < listDept.size(); j++) {
                    // Every department on the page is tagged with the unit name from the response,
                    // or with "" when the name is empty. No tag is set when the response has no
                    // unit object.
                    listDept.get(j).setUnit(TextUtils.isEmpty(deptUnit.getName()) ? "" : deptUnit.getName());
                }
            }
            // Refresh mode writes only to memory: departments, lastUpdateTime and mcode. It makes
            // no database or preference writes, and the caller is responsible for clearing these
            // fields.
            if (isByUnitRefresh) {
                departments.addAll(listDept);
                long lastUpdateTimeT = data.getLastUpdateTime();
                if (lastUpdateTimeT > 0) {
                    lastUpdateTime = lastUpdateTimeT;
                }
                // Reassigning the local md5 here has no effect on later requests, because only
                // page 1 sends it.
                contactDeptsMd5 = data.getMcode();
                if (!TextUtils.isEmpty(contactDeptsMd5)) {
                    mcode = contactDeptsMd5;
                }
            } else {
                // On the first page of a normal sync, the unit's departments (or all custom
                // departments for the team fid) are deleted before insertion. A complete pass
                // therefore replaces the stored set instead of merging into it.
                if (pagenum == 1) {
                    boolean deleteData = false;
                    if (TextUtils.equals(TEAM_FID, unitFid)) {
                        // 删除自定义群组相关数据
                        deleteData = departmentInfoDao.deleteCustomDept();
                    } else {
                        deleteData = departmentInfoDao.deleteUnitDept(unitFid);
                    }
                    AppLogger.getInstance().i(TAG, "getDeptFromContact deleteUnitDept = " + deleteData);
                }
                if (listDept.size() > 0) {
                    // An empty page inserts nothing, but it still lets the time and mcode below be
                    // stored.
                    boolean insertFlag = departmentInfoDao.insertAll(listDept);
                    AppLogger.getInstance().i(TAG, "getDeptFromContact insertAll = " + insertFlag + "; listDept.size = " + listDept.size());
                }
                long lastUpdateTimeT = data.getLastUpdateTime();
                if (lastUpdateTimeT > 0) {
                    // Written under puid_fid_flag.
                    PreferenceStore.putString(context, puid + "_" + unitFid + "_flag", String.valueOf(lastUpdateTimeT));

                }
                if (!TextUtils.isEmpty(data.getMcode())) {
                    contactDeptsMd5 = data.getMcode();
                    // Stored only when the server sends a non-empty mcode, so an empty reply keeps
                    // the previous code for the next sync.
                    PreferenceStore.putString(context, puid + "_" + unitFid + UNITS_DEPT_MD5_KEY, contactDeptsMd5);

                }
            }
            pagenum++;
        } while (pagenum <= pagecount);

        AppLogger.getInstance().i(TAG, "getDeptFromContact end ...." + "id=" + unitFid);
        return true;
    }

    /**
     * 按偏移量分页获取单位部门数据（通讯录数据类型的单位）
     */
    public final boolean syncDeptsFromStructure(String unitFid, boolean isByUnitRefresh) {
        // Pages by offset. It starts at 0, each page's lastValue becomes the next offset, and
        // paging stops once a page reports lastPage 1. Unlike the page-number variant, the stored
        // mcode is sent with every page.
        AppLogger.getInstance().i(TAG, "getDeptFromStructure unitFid = " + unitFid);
        long offsetValue = 0;
        // Read once before the loop. In normal mode it is replaced whenever a page returns a
        // non-empty mcode, so later pages send the newer code.
        String structureDeptsMd5 = PreferenceStore.getString(context, puid + "_" + unitFid + UNITS_DEPT_MD5_KEY, "");
        ContactDepartmentInfo data;
        do {
            String undeptUrl = ApiUrls.getStructureDeptUrl(puid, "unit", unitFid, offsetValue, DEFAULT_PAGE_SIZE, structureDeptsMd5);
            TMsgRequest<ContactDepartmentInfo> request = new TMsgRequest<>(context);
            TMsgList2<ContactDepartmentInfo> tMsgList = request.load(undeptUrl, ContactDepartmentInfo.class);
            if (tMsgList == null) {
                AppLogger.getInstance().w(TAG, "getDeptFromStructure tMsgList is null");
                return false;
            }
            int result = tMsgList.getResult();
            data = tMsgList.getData();
            if (result != 1 || data == null) {
                AppLogger.getInstance().w(TAG, "getDeptFromStructure tMsgList data or result=" + result);
                // Same result handling as syncDeptsFromContact: result 2 returns true and any
                // other failure returns false, keeping pages already written.
                return result == 2;
            }
            List<ContactsDepartmentInfo> contactsDepartmentInfos = data.getDepts();
            List<ContactsDepartmentInfo> listDept = new ArrayList<>();
            if (contactsDepartmentInfos != null) {
                listDept.addAll(contactsDepartmentInfos);
            } else {
                AppLogger.getInstance().w(TAG, "getDeptFromStructure 此单位下无部门数据..delete");
            }
            DeptUnit deptUnit = data.getUnit();
            if (deptUnit != null) {
                for (int j = 0; j < listDept.size(); j++) {
                    listDept.get(j).setUnit(TextUtils.isEmpty(deptUnit.getName()) ? "" : deptUnit.getName());
                }
            }
            if (isByUnitRefresh) {
                departments.addAll(listDept);
                long lastUpdateTimeT = data.getLastUpdateTime();
                if (lastUpdateTimeT > 0) {
                    lastUpdateTime = lastUpdateTimeT;
                }
                structureDeptsMd5 = data.getMcode();
                if (!TextUtils.isEmpty(structureDeptsMd5)) {
                    mcode = structureDeptsMd5;
                }
            } else {
                // For the team fid, normal mode writes no departments and no _flag time here. Only
                // the mcode below is persisted.
                if (!TextUtils.equals(TEAM_FID, unitFid)) {
                    // The delete happens only on the first page (offset 0), so later pages add to
                    // the freshly emptied set.
                    if (offsetValue == 0) {
                        boolean flag = departmentInfoDao.deleteUnitDept(unitFid);
                        AppLogger.getInstance().i(TAG, "getDeptFromStructure deleteUnitDept = " + flag);
                    }
                    if (listDept.size() > 0) {
                        boolean flag = departmentInfoDao.insertAll(listDept);
                        AppLogger.getInstance().i(TAG, "getDeptFromStructure insertAll = " + flag + "; listDept.size =" + listDept.size());
                    }
                    long lastUpdateTimeT = data.getLastUpdateTime();
                    if (lastUpdateTimeT > 0) {
                        PreferenceStore.putString(context, puid + "_" + unitFid + "_flag", String.valueOf(lastUpdateTimeT));

                    }
                }
                if (!TextUtils.isEmpty(data.getMcode())) {
                    structureDeptsMd5 = data.getMcode();
                    PreferenceStore.putString(context, puid + "_" + unitFid + UNITS_DEPT_MD5_KEY, structureDeptsMd5);
                }
            }

            // data is non-null here because null returns earlier. Its lastValue drives the next
            // request, and its lastPage ends the loop.
            offsetValue = data.getLastValue();
            AppLogger.getInstance().i(TAG, "getDeptFromStructure offsetValue = " + offsetValue);
        } while (data.getLastPage() != 1);

        return true;
    }

    /**
     * 全量更新人员：fid 为 -1（自建群组）时 cata=2，其余单位 cata=1；
     * 通讯录数据类型的单位改走 syncPersonsByUnit
     */
    public final boolean syncPersonsByCata(String mcode, String fid, String offsetValue, String offsetAuxValue_t) {
        // Units whose config has data type 1 use the structure endpoint instead. Every other fid
        // uses the "bycustom" (team) or "byunit" request below.
        if (isAddressBookUnit(fid)) {
            return syncPersonsByUnit(mcode, fid, offsetValue, offsetAuxValue_t);
        }

        AppLogger.getInstance().i(TAG, "C更新人员 start fid= " + fid + ",offsetValue= " + offsetValue);
        String urlCata = "";
        if (TextUtils.equals(TEAM_FID, fid)) {
            // Only the team request forwards the aux offset. Unit requests always send "" for it,
            // and every request asks for pages of "1000".
            urlCata = ApiUrls.getAllPersonUrl(puid, "bycustom", null, null, mcode, fid, null, "1000", offsetValue, offsetAuxValue_t);
        } else {
            urlCata = ApiUrls.getAllPersonUrl(puid, "byunit", null, null, mcode, fid, null, "1000", offsetValue, "");
        }
        TMsg_New<CataPersons> tMsgNew = null;
        try {
            String result = UrlBuilder.get(urlCata);
            if (!TextUtils.isEmpty(result)) {
                Type type = new TypeToken<TMsg_New<CataPersons>>() {
                }.getType();
                tMsgNew = HttpJsonClient.fromJson(result, type);
            }
        } catch (Exception e) {
            AppLogger.getInstance().e(TAG, "C更新人员 tMsgNew = " + e);
            // Any exception while fetching or parsing is reported together with the request URL,
            // and the method returns false before any database change.
            BaseManager.getInstance().reportError(urlCata, "" + e.getMessage());
            return false;
        }
        if (tMsgNew == null) {
            AppLogger.getInstance().w(TAG, "C更新人员 tMsgNew null");
            return false;
        }
        int result = tMsgNew.getResult();
        if (result != 1) {
            String msg = tMsgNew.getErrorMsg();
            BaseManager.getInstance().reportError(urlCata, msg);
            AppLogger.getInstance().w(TAG, "C更新人员 tMsgNew result= " + tMsgNew.getResult() + " ,errorMsg= " + msg);
            return false;
        }
        CataPersons cataPersons = tMsgNew.getMsg();
        if (cataPersons == null) {
            AppLogger.getInstance().w(TAG, "C更新人员 cataPersons is null");

            return false;
        }
        // The team fid stores persons as cata 2 and every other fid as cata 1. The same value is
        // used for the delete and the insert, so a full pass replaces only that category under
        // this fid.
        int cata;
        if (TextUtils.equals(fid, TEAM_FID)) {
            cata = 2;
        } else {
            cata = 1;
        }
        // An empty offset marks the first page: existing persons of this fid and cata are deleted
        // before the insert. A resumed sync, which has a stored offset, keeps the pages already
        // stored.
        if (TextUtils.isEmpty(offsetValue)) {
            boolean flag = personInfoDao.deleteByCata(fid, cata);
            AppLogger.getInstance().i(TAG, "C更新人员 delete = " + flag);

        }
        cataPersons.updateCata(fid);
        List<ContactPersonInfo> allData = cataPersons.getAllUserList();
        boolean insertflag = personInfoDao.insertAll(allData, fid, cata);
        AppLogger.getInstance().i(TAG, "C更新人员 insert flag = " + insertflag + ",size=" + allData.size());
        if (insertflag) {
            if (TextUtils.isEmpty(offsetValue)) {
                // The server time is stored only on the first page. updatePersonDeptRelation later
                // uses it as a possible start point for incremental updates.
                long lastGetTime_t = tMsgNew.getLastGetTime();
                if (lastGetTime_t > 0) {
                    AppLogger.getInstance().i(TAG, "C更新人员 put _lastGetTime = " + lastGetTime_t);
                    PreferenceStore.putValue(context, puid + "_" + fid + "_lastGetTime", lastGetTime_t);
                }
            }
            PagesOffset pagesOffset = tMsgNew.getPagesOffset();
            if (pagesOffset != null) {
                offsetValue = pagesOffset.getLastValue() + "";
                String offsetAuxValue = pagesOffset.getLastAuxValue() + "";
                // Offsets are persisted after every page. If a later page fails, the next full
                // sync resumes from here, and because the offset is non-empty it skips the
                // first-page delete.
                PreferenceStore.putString(context, puid + "_" + fid + "person_offsetValue", offsetValue);
                PreferenceStore.putString(context, puid + "_" + fid + "person_offsetAuxValue", offsetAuxValue);
                AppLogger.getInstance().i(TAG, "C更新人员 sp offsetValue =" + offsetValue + ";" + " offsetAuxValue_t=" + offsetAuxValue);

                if (pagesOffset.getLastPage() != 1) {
                    // Paging stops with false once the logged-in account no longer matches this
                    // manager's puid, so no further pages are written for the old account.
                    if (!TextUtils.equals(puid, AccountManager.getInstance().getAccount().getPuid())) {
                        AppLogger.getInstance().i(TAG, "C更新人员 account is change");
                        return false;
                    }
                    // Each following page is a recursive call, so the stack depth grows by one per
                    // page. The final page's result becomes the result of the whole chain.
                    return syncPersonsByCata(mcode, fid, offsetValue, offsetAuxValue);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 通讯录数据类型的单位全量更新人员（按偏移量分页）
     */
    public final boolean syncPersonsByUnit(String mcode, String fid, String offsetValue, String offsetAuxValue_t) {
        // Structure-endpoint variant for units with data type 1. The aux offset is always sent as
        // "", and every person is forced to cata 1 before insertion.
        AppLogger.getInstance().i(TAG, "S更新人员 start--unitFid = " + fid + ",offsetValue= " + offsetValue);
        String undeptUrl = ApiUrls.getStructurePersonUrl(puid, "byunit", null, null, mcode, fid, null, "1000", offsetValue, "");
        TData<TPersonList> tData = null;
        try {
            String result = UrlBuilder.get(undeptUrl);
            if (!TextUtils.isEmpty(result)) {
                Type type = new TypeToken<TData<TPersonList>>() {
                }.getType();
                tData = HttpJsonClient.fromJson(result, type);
            }
        } catch (Exception e) {
            AppLogger.getInstance().e(TAG, "S更新人员  tMsgNew= " + e);
            BaseManager.getInstance().reportError(undeptUrl, "" + e.getMessage());
            return false;
        }

        if (tData == null) {
            AppLogger.getInstance().w(TAG, "S更新人员 tMsgNew null");
            return false;
        }
        int result = tData.getResult();
        if (result != 1) {
            String msg = tData.getErrorMsg();
            BaseManager.getInstance().reportError(undeptUrl, msg);
            AppLogger.getInstance().w(TAG, "S更新人员 tMsgNew.getResult=" + tData.getResult());
            return false;
        }
        TPersonList tList = tData.getData();
        if (tList == null) {
            AppLogger.getInstance().w(TAG, "S更新人员 tList null");

            return false;
        }
        List<ContactPersonInfo> allData = tList.getList();
        if (allData == null) {
            AppLogger.getInstance().w(TAG, "S更新人员 --list null");
            return false;
        }
        // As in the cata path, an empty offset means the first page, so the unit's cata 1 persons
        // are deleted before the insert.
        if (TextUtils.isEmpty(offsetValue)) {
            //删除这个单位下 cata 为 1 的人员
            boolean deleteflag = personInfoDao.deleteByCata(fid, 1);
            AppLogger.getInstance().i(TAG, "S更新人员 deleteUnit713= " + deleteflag);
        }

        for (ContactPersonInfo c : allData) {
            if (c != null) {
                c.setCata(1);
            }
        }
        boolean insertflag = personInfoDao.insertAll(allData, fid, 1);
        AppLogger.getInstance().i(TAG, "S更新人员 insertflag = " + insertflag);
        if (insertflag) {
            // Unlike syncPersonsByCata, this stores the server time on every page, so the value
            // from the last page wins.
            long lastGetTime_t = tList.getLastGetTime();
            if (lastGetTime_t > 0) {
                PreferenceStore.putValue(context, puid + "_" + fid + "_lastGetTime", lastGetTime_t);
                AppLogger.getInstance().i(TAG, " S更新人员 lastGetTime= " + lastGetTime_t);

            }
            offsetValue = tList.getLastValue() + "";
            String offsetAuxValue = tList.getLastAuxValue() + "";
            PreferenceStore.putString(context, puid + "_" + fid + "person_offsetValue", offsetValue);
            PreferenceStore.putString(context, puid + "_" + fid + "person_offsetAuxValue", offsetAuxValue);
            // A lastPage of 1 ends the chain with true. Otherwise the next page goes through
            // syncPersonsByCata, which checks isAddressBookUnit again and normally returns to this
            // method.
            if (tList.getLastPage() == 1) {
                return true;
            } else {
                if (!TextUtils.equals(puid, AccountManager.getInstance().getAccount().getPuid())) {
                    return false;
                }
                AppLogger.getInstance().i(TAG, "next page S更新人员 = " + fid + "; offsetValue = " + offsetValue);
                return syncPersonsByCata(mcode, fid, offsetValue, offsetAuxValue);
            }

        } else {
            return false;
        }
    }

    /**
     * 分页全量更新人员与部门的关系
     */
    public final boolean fetchPersonsDepts(String fid, int pagesize, long offsetValue, String offsetAuxValue) {
        // Fetches person-department relations page by page. Offset 0 marks the first page and
        // deletes every relation stored for this fid before the insert. The chain continues only
        // while lastPage != 1, lastAuxValue is non-empty and lastValue > 0; otherwise a successful
        // page ends it with true.
        AppLogger.getInstance().i(TAG, "getPersonsDeptsData.. " + "fid = " + fid + ",offsetValue=" + offsetValue);
        String apiUrl = buildPersonsDeptsUrl(puid, fid, pagesize, offsetValue, offsetAuxValue);

        AppLogger.getInstance().i(TAG, "getPersonsDeptsData apiUrl==" + apiUrl);
        String response = "";
        try {
            response = UrlBuilder.get(apiUrl);
        } catch (Exception e) {
            AppLogger.getInstance().e(TAG, "getPersonsDeptsData = " + e);
            BaseManager.getInstance().reportError(apiUrl, "" + e.getMessage());
            return false;
        }
        if (TextUtils.isEmpty(response)) {
            AppLogger.getInstance().e(TAG, "getPersonsDeptsData response is null");
            return false;
        }

        try {
            JSONObject jo = new JSONObject(response);
            // The JSON is parsed by hand with opt getters, so missing fields read as 0 or ""
            // instead of throwing. Only malformed JSON reaches the JSONException catch, which
            // returns false.
            int result = jo.optInt("result");
            if (result != 1) {
                String errorMsg = jo.optString("errorMsg", "");
                AppLogger.getInstance().e(TAG, "getPersonsDeptsData errorMsg = " + errorMsg + ",result=" + result);
                BaseManager.getInstance().reportError(apiUrl, errorMsg);

                return false;
            }
            JSONObject joData = jo.optJSONObject("data");
            boolean isInserSucceed = false;
            if (joData == null) {
                AppLogger.getInstance().w(TAG, "getPersonsDeptsData joData is null ");
                return isInserSucceed;
            }
            int lastPage = joData.optInt("lastPage");
            JSONArray jsonArray = joData.optJSONArray("list");

            if (jsonArray != null) {
                List<PersonsDeptsInfo> persons = new ArrayList<>();
                Type type1 = new TypeToken<List<PersonsDeptsInfo>>() {
                }.getType();
                persons = HttpJsonClient.fromJson(jsonArray.toString(), type1);
                if (offsetValue == 0) {
                    // The fid is parsed as an int for this call. For example, the team fid "-1"
                    // deletes the relations stored under -1.
                    boolean deleteUnitPersons = personsDeptsDao.deleteByFid(Integer.parseInt(fid));
                    AppLogger.getInstance().i(TAG, "getPersonsDeptsData...delete=" + deleteUnitPersons + ",fid=" + fid);
                }
                if (persons != null && persons.size() > 0) {
                    isInserSucceed = personsDeptsDao.insertAll(persons, fid, true);
                    AppLogger.getInstance().i(TAG, "getPersonsDeptsData.insertAll = " + isInserSucceed + "; size = " + persons.size());

                } else {
                    // An empty or unparsable list counts as success only on the last page. A
                    // missing "list" array leaves isInserSucceed false, and the method returns
                    // false.
                    if (lastPage == 1) {
                        isInserSucceed = true;
                    }
                }
            }
            AppLogger.getInstance().i(TAG, "getPersonsDeptsData isInserSucceed===" + isInserSucceed);
            if (isInserSucceed) {
                String lastAuxValue = joData.optString("lastAuxValue");
                long lastValue = joData.optLong("lastValue");
                long lastGetTime = joData.optLong("lastGetTime");

                if (lastGetTime > 0) {
                    PreferenceStore.putValue(context, puid + "_" + fid + "relation_lastGetTime", lastGetTime);
                }
                // The offset and aux value are saved after every successful page, so a failed full
                // sync resumes here. The relation time is stored only when it is positive.
                PreferenceStore.putValue(context, puid + "_" + fid + "relation_lastValue", lastValue);
                PreferenceStore.putString(context, puid + "_" + fid + "relation_offsetAuxValue", lastAuxValue);
                if (lastPage != 1 && !TextUtils.isEmpty(lastAuxValue) && lastValue > 0) {
                    return fetchPersonsDepts(fid, RELATION_PAGE_SIZE, lastValue, lastAuxValue);
                }
                return true;
            }
        } catch (JSONException e) {
            AppLogger.getInstance().i(TAG, "getPersonsDeptsData e = " + e);
        }
        return false;
    }

    /**
     * 构建部门成员关系的 URL
     */
    public final String buildPersonsDeptsUrl(String puid, String fid, int pagesize, long offsetValue, String offsetAuxValue) {
        // Picks the address-book relation endpoint for units with data type 1 and the
        // person-department endpoint for all others. Both use the same paging arguments.
        if (isAddressBookUnit(fid)) {
            return ApiUrls.getAddressBookRelationUrl(puid, fid, pagesize, offsetValue, offsetAuxValue);
        } else {
            return ApiUrls.getPersonDeptRelationUrl(puid, fid, pagesize, offsetValue, offsetAuxValue);
        }
    }

    /**
     * 根据 fid 获取人员 uid 字符串（逗号分隔）
     */
    public final String getPersonUidsString(String fidMu) {
        // Collects the uid of every relation row for the unit, with a trailing comma. For example,
        // uids 11 and 12 give "11,12,".
        StringBuilder stringBuilder = new StringBuilder();
        List<PersonsDeptsInfo> listFid3 = personsDeptsDao.query("", fidMu);
        if (listFid3 != null && listFid3.size() > 0) {
            for (int i = 0; i < listFid3.size(); i++) {
                stringBuilder.append(listFid3.get(i).getUid() + ',');
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 删除指定单位下关联的人员
     */
    public final void deleteUnitPersons(String fid) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPersonUidsString(fid));
        if (!TextUtils.isEmpty(buffer.toString())) {
            // 去掉末尾的逗号
            if (buffer.substring(buffer.length() - 1, buffer.length()).equals(",")) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            if (personInfoDao != null) {
                personInfoDao.deleteByUids(buffer.toString());
            }
        }
    }

    /**
     * 获取多个部门下人员 uid 字符串（逗号分隔）
     */
    public final String getDeptPersonUids(List<ContactsDepartmentInfo> departmentList) {
        // Skips null departments and departments without an id. A uid linked to several listed
        // departments appears once per link, for example departments {1,2} and {2} give "1,2,2".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < departmentList.size(); i++) {
            ContactsDepartmentInfo department = departmentList.get(i);
            if (department != null && !TextUtils.isEmpty(department.getId())) {
                if (personsDeptsDao != null) {
                    List<PersonsDeptsInfo> deptPersons = personsDeptsDao.getByDeptId(department.getId());
                    if (deptPersons != null && deptPersons.size() > 0) {
                        for (int j = 0; j < deptPersons.size(); j++) {
                            builder.append(deptPersons.get(j).getUid() + ",");
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(builder.toString())
                && builder.substring(builder.length() - 1, builder.length()).equals(",")) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 删除单个人员在指定单位或部门中的关系
     */
    public final boolean deleteOnePerson(String uid, int unitfid, int deptid) {
        // An empty uid returns true without touching anything. Otherwise it removes the relation
        // row if one exists, then deletes the person record only when no relation for that uid
        // remains in the unit. A person who still belongs to another department there is kept.
        boolean deleteUnitPerson = true;
        if (TextUtils.isEmpty(uid)) {
            AppLogger.getInstance().w(TAG, "deleteOnePerson per nul return");
            return deleteUnitPerson;
        }
        PersonsDeptsInfo personsDeptsInfo = new PersonsDeptsInfo();
        personsDeptsInfo.setUnitFid(unitfid + "");
        personsDeptsInfo.setUid(uid);
        personsDeptsInfo.setDeptid(deptid);
        if (personsDeptsDao.contains(uid, deptid, unitfid)) {
            deleteUnitPerson = personsDeptsDao.delete(personsDeptsInfo, unitfid);
            if (!deleteUnitPerson) {
                AppLogger.getInstance().w(TAG, deleteUnitPerson + " =deleteOnePerson delete = " + unitfid + "; deptid = " + deptid + "; uid = " + uid);
            }
        }
        List<PersonsDeptsInfo> unitList = personsDeptsDao.getByUid(uid, unitfid);
        if (unitList == null || unitList.isEmpty()) {
            if (personInfoDao.contains(uid, "" + unitfid)) {
                // The short-circuit skips the person delete when the relation delete already
                // failed. The method then returns false.
                deleteUnitPerson = (deleteUnitPerson && personInfoDao.deletePerson(uid, unitfid));
                if (!deleteUnitPerson)
                    AppLogger.getInstance().w(TAG, "deleteOnePerson...ffff=" + unitfid + ";deptid = " + deptid + ";uid =" + uid);
            }
        }
        return deleteUnitPerson;
    }

    /**
     * 批量删除单位中的人员
     */
    public final boolean deletePersonFromUnit(IncrementalUpdatePerson info, String unitFid) {
        // A null info returns true. A non-empty uids list takes priority over the single uid, and
        // empty entries are skipped, so "11,,12" handles 11 and 12. flag holds the result of the
        // last processed uid.
        boolean flag = true;
        if (info == null) {
            AppLogger.getInstance().w(TAG, "deletePersonFromUnit per nul return");
            return flag;
        }
        String uids = info.getUids();
        String uid = info.getUid();
        if (uids != null && !TextUtils.isEmpty(uids)) {
            String[] strArr = uids.split(",");
            if (strArr != null && strArr.length > 0) {
                for (String uidT : strArr) {
                    if (!TextUtils.isEmpty(uidT)) {
                        // unitFid must parse as an int. For the team fid, "-1" becomes -1.
                        flag = deleteOnePerson(uidT, Integer.parseInt(unitFid), info.getDeptid());
                    }

                }
            }
        } else if (uid != null && !TextUtils.isEmpty(uid)) {
            flag = deleteOnePerson(uid, Integer.parseInt(unitFid), info.getDeptid());
        }
        if (!flag) {
            AppLogger.getInstance().w(TAG, "deletePersonFromUnit uids==" + TextUtils.isEmpty(uids) + "" + ",dept=" + info.getDeptid());
        }

        return flag;
    }

    /**
     * 将人员添加到指定单位或部门中
     */
    public final boolean addPerson2Unit(IncrementalUpdatePerson info, String unitFid) {
        // Returns true without writing when both uid and puid are empty, or when the change
        // carries no user object. info itself must be non-null.
        boolean flag = true;
        if (TextUtils.isEmpty(info.getUid()) && TextUtils.isEmpty(info.getPuid())) {

            AppLogger.getInstance().e(TAG, "addPerson2Unit error,return..");
            return flag;
        }
        ContactPersonInfo contactPersonInfo = info.getUser();

        if (contactPersonInfo != null) {
            int cata = 1;
            // Team additions are stored as cata 2, both on the person record and in the insert
            // argument. Unit additions use cata 1.
            if (TextUtils.equals(unitFid, TEAM_FID)) {
                cata = 2;
                contactPersonInfo.setCata(2);
            }
            flag = personInfoDao.insert(contactPersonInfo, unitFid, cata);
            PersonsDeptsInfo personsDeptsInfo = new PersonsDeptsInfo();
            personsDeptsInfo.setFid(info.getFid());
            personsDeptsInfo.setUid(info.getUid());
            personsDeptsInfo.setDeptid(info.getDeptid());
            personsDeptsInfo.setRootDeptid(info.getRootDeptid());
            if (!TextUtils.isEmpty(info.getPpath())) {
                personsDeptsInfo.setPpath(info.getPpath());
            }
            // The relation insert runs only if the person insert succeeded, and the result is true
            // only when both writes succeed.
            flag = (flag && (personsDeptsDao.insert(personsDeptsInfo, unitFid)));
            if (!flag) {
                AppLogger.getInstance().w(TAG, "addPerson2Unit fail ,return false =" + info.getDeptid());
            }
        }
        return flag;
    }

    /**
     * 清除单位的本地同步标记
     */
    public void clearLocalFlags(String fid) {
        // Removes every per-fid progress key: incremental offsets, full-sync flag, mcode, person
        // and relation offsets, and last times. The next sync of this fid then starts as a full
        // sync with no mcode. Database rows and THIRD_SYNC_KEY are not touched.
        AppLogger.getInstance().i(TAG, "clearLocalFlags fid = " + fid);
        PreferenceStore.remove(context, puid + "_" + fid + "inc_lastValue");
        PreferenceStore.remove(context, puid + "_" + fid + "_lastAuxValue");
        PreferenceStore.remove(context, puid + "_" + fid + "_getAllContactSuccess");
        PreferenceStore.remove(context, puid + "_" + fid + UNITS_DEPT_MD5_KEY);
        PreferenceStore.remove(context, puid + "_" + fid + "_lastGetTime");
        PreferenceStore.remove(context, puid + "_" + fid + "person_offsetValue");
        PreferenceStore.remove(context, puid + "_" + fid + "_flag");
        PreferenceStore.remove(context, puid + "_" + fid + "person_offsetAuxValue");
        PreferenceStore.remove(context, puid + "_" + fid + "relation_lastGetTime");
        PreferenceStore.remove(context, puid + "_" + fid + "relation_lastValue");
        PreferenceStore.remove(context, puid + "_" + fid + "relation_offsetAuxValue");
    }

    public final void updateSchoolPrivacyAsync() {
        // Runs updateSchoolPrivacyConfig on the default executor. Its Boolean result is discarded.
        AsyncTaskManager.defaultExecutor().submit(() -> updateSchoolPrivacyConfig()).execute();
    }

    /**
     * 获取当前用户的特别关注人员列表
     */
    public List<SpecialCareInfo> getCareList() {
        // Returns the live list, not a copy. Because it is a CopyOnWriteArrayList, callers can
        // iterate over it while it is being replaced.
        if (careList == null) {
            careList = new CopyOnWriteArrayList<>();
        }
        return careList;
    }

    /**
     * 加载特别关注人员列表（分页）
     */
    public void loadCareList(boolean refresh) {
        // Requires a logged-in uid. The network is queried only on an explicit refresh or when no
        // marker is stored for this uid; otherwise the list loaded from the database by
        // initCareList stays as it is.
        String uid = AccountManager.getInstance().getAccount().getUid();
        if (TextUtils.isEmpty(uid)) {
            AppLogger.getInstance().i(TAG, "loadCareList = isEmpty(uid)");
            return;
        }
        String lastTime = PreferenceStore.getString(AppContextProvider.getContext(), CARE_LIST_KEY_PREFIX + uid, "");
        AppLogger.getInstance().i(TAG, "loadCareList = " + lastTime);
        if (refresh || TextUtils.isEmpty(lastTime)) {
            // Each full load starts with an empty lastValue and a new accumulator list, which is
            // shared across all page callbacks.
            fetchCareListPage(uid, "", new ArrayList<>());
        }
    }

    /**
     * 分页获取特别关注人员列表
     */
    public final void fetchCareListPage(String uid, String lastValue, List<SpecialCareInfo> allData) {
        // Pages accumulate into allData. While lastPage != 1 and lastValue is non-empty, the next
        // page is requested. When paging ends, the database is replaced in the background and the
        // memory list is replaced at once. A page that fails or has no data ends the load without
        // writing anything.
        AppLogger.getInstance().i(TAG, uid + "=getCareListFormService=" + lastValue);
        LiveData<ApiResponse<TDataList<SpecialCareInfo>>> liveData = ApiResponse.of(ApiRequest.of("https://im.sample-school.example/").create(CareListApi.class).getCareList(uid, lastValue));
        // observeForever is used because there is no lifecycle owner here.
        liveData.observeForever(new Observer<ApiResponse<TDataList<SpecialCareInfo>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TDataList<SpecialCareInfo>> response) {
                if (response.isSuccess()) {
                    AppLogger.getInstance().i(TAG, "getCareListFormService...isSuccessful");
                    TDataList<SpecialCareInfo> bodyTDataList = response.data;
                    if (bodyTDataList != null && bodyTDataList.getResult() == 1) {
                        TList<SpecialCareInfo> list = bodyTDataList.getData();
                        if (list != null) {
                            List<SpecialCareInfo> li = list.getList();
                            if (li != null) {
                                allData.addAll(li);
                                AppLogger.getInstance().log("getCareListFormService allData.size list= " + li.size());
                            }
                            AppLogger.getInstance().log("getCareListFormService allData.size = " + allData.size() + ";= getLastPage=" + list.getLastPage());
                            // Paging stops when the server reports the last page or returns an
                            // empty lastValue. Either way, what has been gathered so far is
                            // stored.
                            if (list.getLastPage() != 1 && !TextUtils.isEmpty(list.getLastValue())) {
                                fetchCareListPage(uid, list.getLastValue(), allData);
                            } else {

                                insertCareListToDb(uid, allData);
                                replaceCareList(allData);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 将特别关注人员列表插入数据库
     */
    public final void insertCareListToDb(String uid, List<SpecialCareInfo> allData) {
        // Deletes every care row, then inserts the new list. Each step has its own try, so a
        // failed delete still lets the insert run. The uid marker is written only when insertAll
        // does not throw.
        AsyncTaskManager.defaultExecutor().submit(new AsyncTaskBase<Object>() {
            @Override
            public Object doInBackground() {
                AppLogger.getInstance().i(TAG, "insetCareListToDB=doInBackground = " + allData.size());
                SpecialCareDao specialCareDao = SpecialCareDatabase.getInstance(AppContextProvider.getContext()).specialCareDao();
                try {
                    int deleteAll = specialCareDao.deleteAll();
                    AppLogger.getInstance().i(TAG, "insetCareListToDB =deleteAll=" + deleteAll);
                } catch (Exception e) {
                    AppLogger.getInstance().i(TAG, "insetCareListToDB =deleteAll=" + e);
                }
                try {
                    long[] results = specialCareDao.insertAll(allData);
                    PreferenceStore.putString(AppContextProvider.getContext(), CARE_LIST_KEY_PREFIX + uid, CARE_LIST_KEY_PREFIX + uid);
                    AppLogger.getInstance().i(TAG, "insetCareListToDB =insertAll=" + results[0]);
                } catch (Exception e) {
                    AppLogger.getInstance().i(TAG, "insetCareListToDB =insertAll=" + e);
                }
                List<SpecialCareInfo> allCareList = specialCareDao.getAll();
                AppLogger.getInstance().i(TAG, "insetCareListToDB size = " + allCareList.size());
                return null;
            }
        }).subscribe(new TaskCallback<Object>() {
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete(Object result) {
                AppLogger.getInstance().i(TAG, "loadCareList =allCareList...=onComplete");
            }
        });
    }

    /**
     * 计算两个部门列表的差集
     */
    public final List<ContactsDepartmentInfo> subtractDepartments(List<ContactsDepartmentInfo> menuOneList, List<ContactsDepartmentInfo> resourceList) {
        // Keeps the items of resourceList that are not in menuOneList, using their equals, in
        // resourceList's order and with duplicates kept. For example, resource [A,B,C] minus [B]
        // gives [A,C].
        List<ContactsDepartmentInfo> differentList = new ArrayList<>();
        for (ContactsDepartmentInfo item : resourceList) {
            if (!menuOneList.contains(item)) {
                differentList.add(item);
            }
        }
        return differentList;
    }

    /**
     * 初始化特别关注人员列表（从数据库中加载）
     */
    public final void initCareList() {

        AppLogger.getInstance().i(TAG, "initCareList...");
        // Loads the care rows stored in the database into memory off the calling thread. The list
        // is left unchanged when the DAO or its result is null.
        AsyncTaskManager.defaultExecutor().submit(new AsyncTaskBase<Object>() {
            @Override
            public Object doInBackground() {
                SpecialCareDao specialCareDao = SpecialCareDatabase.getInstance(AppContextProvider.getContext()).specialCareDao();
                if (specialCareDao != null && specialCareDao.getAll() != null) {
                    replaceCareList(specialCareDao.getAll());
                }
                AppLogger.getInstance().i(TAG, "initCareList finish size=" + (careList == null ? 0 : careList.size()));
                return null;
            }
        }).execute();

    }

    /**
     * 新增或删除特别关注人员（同时更新内存和数据库）
     */
    public void addOrDeleteCare(boolean isAdd, SpecialCareInfo info) {
        // Updates memory first, then the database, both on the calling thread.
        AppLogger.getInstance().i(TAG, "addOrDeleteCare...");
        addOrDeleteCareToCache(isAdd, info);
        addOrDeleteCareToDb(isAdd, info);
    }

    /**
     * 在内存缓存中新增或删除特别关注人员
     */
    public final void addOrDeleteCareToCache(boolean isAdd, SpecialCareInfo info) {
        if (info != null) {
            if (isAdd) {
                careList.add(info);
            } else {
                // Memory removal relies on SpecialCareInfo's equals, while the database delete
                // goes by ftuid.
                careList.remove(info);
            }
            AppLogger.getInstance().i(TAG, "addOrDeleteCareToCache..." + (isAdd ? "add" : "delete") + " = " + info.getFtuid());
        }
    }

    /**
     * 在数据库中新增或删除特别关注人员
     */
    public final void addOrDeleteCareToDb(boolean isAdd, SpecialCareInfo info) {
        if (info != null) {
            SpecialCareDao specialCareDao = SpecialCareDatabase.getInstance(AppContextProvider.getContext()).specialCareDao();
            if (specialCareDao != null) {
                if (isAdd) {
                    specialCareDao.insert(info);
                } else {
                    specialCareDao.delete(info.getFtuid());
                }
                AppLogger.getInstance().i(TAG, "addOrDeleteCareToDB..." + (isAdd ? "add" : "delete") + " = " + info.getFtuid());
            }
        }
    }

    /**
     * 替换内存中的特别关注人员列表
     */
    public final void replaceCareList(List<SpecialCareInfo> allData) {
        // A null list is ignored and the current contents are kept. Otherwise the list is cleared
        // and refilled in place, so references held by callers see the new contents.
        if (allData == null) return;
        if (careList == null) {
            careList = new CopyOnWriteArrayList<>();
        }
        careList.clear();
        careList.addAll(allData);
    }

    /**
     * 获取联系人加载状态，必要时触发同步
     */
    public LiveData<Boolean> loadContactStatus() {
        // With no network it posts false right away. Otherwise it starts a non-first sync unless
        // one is already running, and that sync posts its own result later. In both cases the same
        // LiveData is returned.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            contactLoadState.postValue(false);
        } else {
            if (!syncing) {
                initUnitAndDeptData(null, false);
            }
        }
        return contactLoadState;
    }

    /**
     * 观察联系人加载状态
     */
    public void observeContactLoadState(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        // Null arguments are ignored. The observer is registered before the load starts, so it
        // receives the posted result.
        if (lifecycleOwner == null || observer == null) {
            return;
        }
        contactLoadState.observe(lifecycleOwner, observer);
        loadContactStatus();
    }

    /**
     * 同步联系人数据的主入口方法
     */
    public void syncContactData() {
        AppLogger.getInstance().i(TAG, "------------syncContactData start------------");
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            AppLogger.getInstance().w(TAG, "syncContactData Network is error..");
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            //未登录不处理
            return;
        }
        // The flag is stored per puid and is set to true only after a first sync in which every
        // fid succeeded. Until then, each call runs a full sync with firstFlag true; afterwards
        // the call does nothing.
        Boolean isFirstSync = (Boolean) PreferenceStore.getValue(context, puid + "_" + THIRD_SYNC_KEY, false);
        AppLogger.getInstance().i(TAG, "syncContactData firstFlag=" + isFirstSync);
        if (!isFirstSync) {
            initUnitAndDeptData(null, true);
        }
    }

    /**
     * 加载联系人全部数据
     */
    public void loadContactData(final TaskListener listener) {
        // With no network, the listener gets onPostExecute(null) without a preceding onPreExecute.
        // If a sync is already running, initUnitAndDeptData returns before calling the listener at
        // all.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            AppLogger.getInstance().w(TAG, "loadContactData...net error return");
            if (listener != null) {
                listener.onPostExecute(null);
            }
            return;
        }
        AppLogger.getInstance().i(TAG, "------------loadContactData------------");
        initUnitAndDeptData(listener, false);
    }

    /**
     * 刷新自建群组数据
     */
    public void loadContactTeamData(final TaskListener listener) {
        // Refused while a full sync is running, and the listener is told at once with null.
        if (syncing) {
            AppLogger.getInstance().w(TAG, "loadContactTeamData isLoading ,return...");
            if (listener != null) {
                listener.onPostExecute(null);
            }
            return;
        }

        // 清除自建群组部门的 md5 缓存
        String md5Key = puid + "_" + TEAM_FID + UNITS_DEPT_MD5_KEY;
        // Removing the team's stored mcode makes the next team department request go out with an
        // empty mcode.
        PreferenceStore.remove(context, md5Key);

        loadContactTeamDataAsync(false, listener);
    }

    /**
     * 刷新自建群组数据
     */
    public final void loadContactTeamDataAsync(final boolean reload, final TaskListener listener) {
        // Syncs the team departments in normal mode, then refetches the unit list. The result
        // always carries result 1 whatever those calls return, and the shared syncing flag is
        // neither set nor checked here.
        AppLogger.getInstance().i(TAG, "loadContactTeamData ...");
        if (listener != null) {
            listener.onPreExecute();
        }
        AsyncTaskManager.defaultExecutor().submit(new AsyncTaskBase<Object>() {
            @Override
            public Object doInBackground() {
                TMsg tMsg = new TMsg<>();
                syncDeptsFromContact(TEAM_FID, false);
                tMsg.setResult(1);

                //  加载单位信息
                fetchUserUnitList();
                return tMsg;
            }
        }).subscribe(new TaskCallback<Object>() {
            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    AppLogger.getInstance().e(TAG, "loadContactTeamData e= " + throwable);
                }
                if (listener != null) {
                    listener.onPostExecute(null);
                }
            }

            @Override
            public void onComplete(Object result) {
                AppLogger.getInstance().i(TAG, "loadContactTeamData end------ ");
                if (listener != null) {
                    listener.onPostExecute(result);
                }
            }
        });
    }

    /**
     * Drops the singleton, so the next getInstance builds a new manager.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * 初始化单位和部门数据的异步任务
     */
    public final void initUnitAndDeptData(final TaskListener listener, boolean firstFlag) {
        // Sets syncing before submitting the task, so a second call made before the task starts is
        // rejected. Inside the task, units are fetched, pruned, flagged and configured, and then
        // every fid, including the team, is synced in turn.
        AppLogger.getInstance().i(TAG, "initUnitAndDeptDataAfterInitUnit..." + "firstFlag = " + firstFlag);
        if (syncing) {
            AppLogger.getInstance().w(TAG, "initUnitAndDeptData--return--同步状态：" + syncing);
            return;
        }
        syncing = true;

        if (listener != null) {
            listener.onPreExecute();
        }

        AsyncTaskManager.defaultExecutor().submit(new AsyncTaskBase<Object>() {
            @Override
            public Object doInBackground() {
                // syncing is already set by the caller before the task is submitted, so calls made
                // before the task starts are blocked.
                syncing = true;
                // This placeholder for the team fid is appended to the list, so deleteNotFidsData
                // keeps team rows and the loop below syncs the team fid too.
                MultipleUnitsInfo contactLocalData = new MultipleUnitsInfo();
                contactLocalData.setName("");
                contactLocalData.setFid("-1");
                TMsg tMsg = null;
                //  加载单位信息
                List<MultipleUnitsInfo> listMultipUnits = fetchUserUnits(ContactManager.this);
                // On a failed unit fetch the task returns null without posting to
                // contactLoadState. The onComplete callback still resets syncing.
                if (listMultipUnits == null) {
                    AppLogger.getInstance().e(TAG, "initUnit listMultipUnits is null end load--,return");
                    return null;
                }
                AppLogger.getInstance().i(TAG, "initUnit listMultipUnits =" + listMultipUnits.size());
                if (listMultipUnits.size() > 0) {
                    tMsg = new TMsg<>();
                    tMsg.setResult(1);
                    listMultipUnits.add(contactLocalData);
                    // Other units' rows are deleted before any per-fid sync. On a first sync, the
                    // flags of every listed fid, team included, are cleared so each one starts
                    // from scratch.
                    deleteUnitsData(ContactManager.this, listMultipUnits);
                    //首次同步时清除各单位的本地标记
                    if (firstFlag) {
                        for (int i = 0; i < listMultipUnits.size(); i++) {
                            String fidT = listMultipUnits.get(i).getFid();
                            if (!TextUtils.isEmpty(fidT)) {
                                clearLocalFlags(fidT);
                            }
                        }
                    }
                    // Runs before the sync loop, so isAddressBookUnit inside getContactByFid reads
                    // the new config.
                    applyAddressbookConfig(ContactManager.this, listMultipUnits);
                } else {
                    // An empty server list wipes the local tables and every stored flag except the
                    // team's. Only the team fid is synced afterwards, and tMsg stays null.
                    triggerClearAllUserData(ContactManager.this);
                    removeStaleFidEntries(ContactManager.this, null);
                    if (firstFlag) {
                        clearLocalFlags("-1");
                    }
                    listMultipUnits.add(contactLocalData);
                }
                boolean isSuccess = true;

                for (int i = 0; i < listMultipUnits.size(); i++) {
                    String fidT = listMultipUnits.get(i).getFid();
                    if (!TextUtils.isEmpty(fidT)) {
                        // The non-short-circuit & keeps syncing the remaining fids after a
                        // failure. For example, true & false gives false, but the loop continues.
                        isSuccess = isSuccess & getContactByFid(fidT);
                    }
                }
                AppLogger.getInstance().i(TAG, "initUnitAndDeptData--firstFlag====" + firstFlag + " ," + "isSuccess=" + isSuccess);
                // On a first sync, the per-puid flag records whether every fid succeeded. False
                // makes syncContactData try again on its next call.
                if (firstFlag) {
                    if (isSuccess) {
                        PreferenceStore.putValue(getContext(ContactManager.this), puid + "_" + THIRD_SYNC_KEY, true);
                    } else {
                        PreferenceStore.putValue(getContext(ContactManager.this), puid + "_" + THIRD_SYNC_KEY, false);

                    }
                }
                syncing = false;
                // Posts true only when the server listed at least one unit. Failures of individual
                // fids do not change the posted value.
                getLoadState(ContactManager.this).postValue(tMsg != null && tMsg.getResult() == 1);
                return tMsg;
            }
        }).subscribe(new TaskCallback<Object>() {
            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    AppLogger.getInstance().e(TAG, "initUnitInitUnit e= " + throwable);
                }
                if (listener != null) {
                    listener.onPostExecute(null);
                }
                syncing = false;
            }

            @Override
            public void onComplete(Object result) {
                AppLogger.getInstance().i(TAG, "------------syncContactData end------------");
                if (listener != null) {
                    listener.onPostExecute(result);
                }
                syncing = false;
            }
        });
    }

    /**
     * 拉取当前用户下的所有单位列表
     */
    private static List<MultipleUnitsInfo> fetchUserUnits(ContactManager manager) {
        return manager.fetchUserUnitList();
    }

    /**
     * 删除未包含在 FID 列表中的其他数据
     *
     * @param listMultipUnits 需要保留的单位列表
     */
    private static void deleteUnitsData(ContactManager manager, List<MultipleUnitsInfo> listMultipUnits) {
        manager.deleteNotFidsData(listMultipUnits);
    }

    /**
     * 应用通讯录配置
     *
     * @param unitList 服务器返回的单位列表
     */
    private static void applyAddressbookConfig(ContactManager manager, List<MultipleUnitsInfo> unitList) {
        manager.saveAddressbookConfig(unitList);
    }

    /**
     * 清除当前用户的所有本地部门和人员数据
     *
     * @note 当服务器返回空列表时触发
     */
    private static void triggerClearAllUserData(ContactManager manager) {
        manager.clearAllUserData();
    }

    /**
     * 清除不在单位列表中的本地标记
     */
    private static void removeStaleFidEntries(ContactManager manager, List<MultipleUnitsInfo> unitList) {
        manager.deleteNotInFidSp(unitList);
    }

    /**
     * 获取当前同步状态的 LiveData
     */
    private static MutableLiveData getLoadState(ContactManager manager) {
        return manager.contactLoadState;
    }

    /**
     * 获取用于同步操作的 Context 对象
     */
    private static Context getContext(ContactManager manager) {
        return manager.context;
    }

    /**
     * 获取当前单位部门列表
     */
    private static List<ContactsDepartmentInfo> getDepartments(ContactManager manager) {
        return manager.departments;
    }

    /**
     * 通过同步任务获取部门数据
     */
    private static boolean runStructureSync(ContactManager manager, String fid, boolean flag) {
        return manager.syncDeptsFromStructure(fid, flag);
    }

    /**
     * 通过同步任务获取通讯录数据
     */
    private static boolean runContactSync(ContactManager manager, String fid, boolean flag) {
        return manager.syncDeptsFromContact(fid, flag);
    }

    /**
     * 获取最后更新时间戳
     */
    private static long getLastUpdateTime(ContactManager manager) {
        return manager.lastUpdateTime;
    }

    /**
     * 设置最后更新时间戳
     */
    private static void setLastUpdateTime(ContactManager manager, long time) {
        manager.lastUpdateTime = time;
    }

    /**
     * 获取最新的 MCODE 值
     */
    private static String getMcode(ContactManager manager) {
        return manager.mcode;
    }

    /**
     * 设置最新的 MCODE 值
     */
    private static void setMcode(ContactManager manager, String mcode) {
        manager.mcode = mcode;
    }

    /**
     * 清除用户的所有本地数据（DAO 表）
     */
    public final void clearAllUserData() {
        // Empties the unit table first. If getDepartments(false) returns no departments, all
        // department, relation and person rows are deleted. Otherwise only unit departments and
        // unit persons are removed, the relations of the returned departments are deleted, and
        // each of their persons with no remaining relation is deleted from fid "-1".
        AppLogger.getInstance().i(TAG, "------clearUserAllDao---------startTime-------");
        if (multipleUnitsDao != null) {
            boolean deleteAllStatus = multipleUnitsDao.deleteAll();
            AppLogger.getInstance().i(TAG, "clearUserAllDao multipUnitsDao.deleteAll..." + deleteAllStatus);

        }
        List<ContactsDepartmentInfo> departmentInfos = departmentInfoDao.getDepartments(false);
        if (departmentInfos == null || departmentInfos.isEmpty()) {
            if (departmentInfoDao != null) {
                AppLogger.getInstance().i(TAG, "clearUserAllDao...departmentInfoDao.deleteAll");
                departmentInfoDao.deleteAll();
            }
            if (personsDeptsDao != null) {
                AppLogger.getInstance().i(TAG, "clearUserAllDao...personsDeptsDao.deleteAll");
                personsDeptsDao.deleteAll();
            }
            if (personInfoDao != null) {
                AppLogger.getInstance().i(TAG, "clearUserAllDao...personInfoDao.deleteAllContactPerson");
                personInfoDao.deleteAllContactPerson();
            }
        } else {
            if (departmentInfoDao != null) {
                AppLogger.getInstance().i(TAG, "clearUserAllDao...departmentInfoDao.deleteUnitAllDept");
                departmentInfoDao.deleteUnitAllDept();
            }
            if (personInfoDao != null) {
                AppLogger.getInstance().i(TAG, "clearUserAllDao...personInfoDao.deleteUnitContactPerson");
                personInfoDao.deleteUnitContactPerson();
            }
            if (personsDeptsDao != null) {
                List<PersonsDeptsInfo> teamPersonList = personsDeptsDao.getByDepartments(departmentInfos);
                personsDeptsDao.deleteByDepartments(departmentInfos);
                if (teamPersonList != null && !teamPersonList.isEmpty()) {
                    for (PersonsDeptsInfo per : teamPersonList) {
                        String uidPer = per.getUid();
                        if (!TextUtils.isEmpty(uidPer)) {
                            // A person who still has a relation elsewhere (count > 0) is kept.
                            int teamCount = personsDeptsDao.countByUid(uidPer);
                            if (teamCount == 0) {
                                personInfoDao.deleteTeamPerson(uidPer, "-1");
                                AppLogger.getInstance().i(TAG, "deleteTeamPerson -1 uid = " + uidPer);
                            }
                        }
                    }
                }
            }
        }
        AppLogger.getInstance().i(TAG, "------clearUserAllDao---------endTime-------");
    }

    private static boolean refreshPersonDeptRelation(ContactManager manager, String unitFid) {
        return manager.updatePersonDeptRelation(unitFid);
    }

    /**
     * Syncs departments with the endpoint chosen by isAddressBookUnit, ignoring that result, and
     * then syncs persons and relations. Only the person-and-relation result is returned.
     */
    public final boolean getContactByFid(String unitFid) {
        AppLogger.getInstance().i(TAG, "getContactByFid unitFid start = " + unitFid);
        if (isAddressBookUnit(unitFid)) {
            syncDeptsFromStructure(unitFid, false);
        } else {
            syncDeptsFromContact(unitFid, false);
        }
        boolean retValue = updatePersonDeptRelation(unitFid);
        AppLogger.getInstance().i(TAG, unitFid + ",getContactByFid--- retValue=" + retValue);
        // For real units it returns false if the account changed during the sync. Otherwise the
        // per-department counts are rebuilt in the background. The team fid gets no count.
        if (!TextUtils.equals(TEAM_FID, unitFid)) {
            if (!TextUtils.equals(puid, AccountManager.getInstance().getAccount().getPuid())) {
                return false;
            }
            //使用后台线程统计单位部门人数
            countDeptsPersonByFidAsync(unitFid);
        }
        AppLogger.getInstance().i(TAG, "getContactByFid unitFid end = " + unitFid);
        return retValue;
    }

    /**
     * 更新人员与部门的关系：已全量同步过则增量更新，否则全量更新人员及人员部门关系
     */
    public final boolean updatePersonDeptRelation(String unitFid) {
        // The _getAllContactSuccess flag selects incremental (1) or full (anything else, including
        // a missing key) sync for this fid.
        int isGetAllContact = PreferenceStore.getInt(context, puid + "_" + unitFid + "_getAllContactSuccess", 0);
        AppLogger.getInstance().i(TAG, "updatePersonDeptRelation------=" + isGetAllContact + "," + "ufid=" + unitFid);

        boolean flag = true;
        // Once a full sync has succeeded, only changes are fetched, and their result is the
        // result of this branch.
        if (isGetAllContact == 1) {
            //增量更新
            long startTime = PreferenceStore.getLong(context, puid + "_" + unitFid + "inc_lastValue", 0);
            // With no saved incremental offset, it starts from the earlier of the person and
            // relation full-sync times. For example, 1000 and 900 give 900, and a missing time (0)
            // gives 0.
            if (startTime <= 0) {
                long lastGetTime = PreferenceStore.getLong(context, puid + "_" + unitFid + "_lastGetTime", 0);
                long lastGetTime_relation = PreferenceStore.getLong(context, puid + "_" + unitFid + "relation_lastGetTime", 0);
                startTime = Math.min(lastGetTime, lastGetTime_relation);
                AppLogger.getInstance().i(TAG, "增量更新 updatePersonDeptRelation lastGetTime=" + lastGetTime + "," + "relation=" + lastGetTime_relation);
            }
            String offsetAuxValue = PreferenceStore.getString(context, puid + "_" + unitFid + "_lastAuxValue", "");
            // true is passed as the earlier-pages result because this is the first page of the
            // incremental chain.
            flag = incrementalUpdateByUnit(unitFid, INCREMENTAL_PAGE_SIZE, startTime, offsetAuxValue, flag);
        } else {
            // Empty stored offsets mean the person sync starts at its first page and deletes
            // first. Non-empty offsets resume an interrupted full sync.
            String createTeamOffsetValue = PreferenceStore.getString(context, puid + "_" + unitFid + "person_offsetValue", "");
            String createTeamOffsetAuxValue_t = PreferenceStore.getString(context, puid + "_" + unitFid + "person_offsetAuxValue", "");
            AppLogger.getInstance().i(TAG, "开始全量更新人员 startTime fid=" + unitFid + ",offsetValue=" + createTeamOffsetValue);
            flag &= syncPersonsByCata("", unitFid, createTeamOffsetValue, createTeamOffsetAuxValue_t);
            AppLogger.getInstance().i(TAG, "结束全量更新人员  endTime ----isSuccess=" + flag);

            //更新人员部门关系
            long relationLong_relation = PreferenceStore.getLong(context, puid + "_" + unitFid + "relation_lastValue", 0);
            String offsetAuxValueLong_relation = PreferenceStore.getString(context, puid + "_" + unitFid + "relation_offsetAuxValue", "");
            AppLogger.getInstance().i(TAG, "开始全量更新人员部门----startTime lastValue=" + relationLong_relation + ",Aux=" + offsetAuxValueLong_relation);
            // The relation sync runs even if the person sync failed, and &= keeps any earlier
            // failure in flag.
            flag &= fetchPersonsDepts(unitFid, RELATION_PAGE_SIZE, relationLong_relation, offsetAuxValueLong_relation + "");
            AppLogger.getInstance().i(TAG, "结束全量更新人员部门----endTime  = " + flag);

            // Setting 1 switches this fid to incremental updates on later syncs. Writing 0 keeps
            // it on full sync.
            if (flag) {
                PreferenceStore.putInt(context, puid + "_" + unitFid + "_getAllContactSuccess", 1);
            } else {
                PreferenceStore.putInt(context, puid + "_" + unitFid + "_getAllContactSuccess", 0);
            }
        }
        return flag;
    }

    /**
     * 按单位分页增量更新人员
     */
    public final boolean incrementalUpdateByUnit(String unitFid, int pagesize, long offsetValue, String offsetAuxValue, boolean syncSuccess) {
        // Applies server change records: type "1" adds a person and type "2" removes one, while
        // other types are ignored. After the first failed record, the remaining records on the
        // page are skipped. syncSuccess carries the result of earlier pages, and offsets are saved
        // only while every page so far has succeeded.
        AppLogger.getInstance().i(TAG, "incrementalUpdateByUnit unitFid = " + unitFid + ", " + offsetValue + ", " + offsetAuxValue);
        String apiUrl = buildUnitDepartmentUrl(puid, unitFid, pagesize, offsetValue, offsetAuxValue);
        String response = null;
        try {
            response = UrlBuilder.get(apiUrl);
        } catch (Exception e) {
            // A request exception is only logged. The null response then returns false through the
            // empty check below.
            AppLogger.getInstance().e(TAG, "incrementalUpdateByUnit e = " + e);
        }
        if (TextUtils.isEmpty(response)) {
            AppLogger.getInstance().w(TAG, "incrementalUpdateByUnit res empty,return");
            return false;
        }
        try {
            JSONObject jo = new JSONObject(response);
            int result = jo.optInt("result");
            if (result == 1) {
                JSONObject joData = jo.optJSONObject("data");
                if (joData != null) {
                    boolean isSuccess = true;
                    int lastPage = joData.optInt("lastPage");

                    String lastAuxValue = joData.optString("lastAuxValue");
                    long lastValue = joData.optLong("lastValue");
                    JSONArray jsonArray = joData.optJSONArray("list");
                    if (jsonArray != null) {
                        List<IncrementalUpdatePerson> listPerson = new ArrayList<>();
                        Type type = new TypeToken<List<IncrementalUpdatePerson>>() {
                        }.getType();
                        listPerson = HttpJsonClient.fromJson(jsonArray.toString(), type);
                        if (listPerson != null && listPerson.size() > 0) {
                            AppLogger.getInstance().i(TAG, "incrementalUpdateByUnit listPerson= " + listPerson.size());
                            for (IncrementalUpdatePerson info : listPerson) {
                                if (info != null) {
                                    if (TextUtils.equals(info.getType(), "1")) {
                                        if (isSuccess) {
                                            isSuccess = addPerson2Unit(info, unitFid);
                                        }
                                    } else if (TextUtils.equals(info.getType(), "2")) {
                                        if (isSuccess) {
                                            isSuccess = deletePersonFromUnit(info, unitFid);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    AppLogger.getInstance().i(TAG, "----incrementalUpdateByUnit----isSuccess===" + isSuccess + "====isSaveTime===" + syncSuccess + "====unitFid===" + unitFid + ";" + "inc_lastValue" + "=" + lastValue + ";" + "lastAuxValue" + "=" + lastAuxValue);

                    // For example, if page 1 succeeds, its lastValue is saved. If page 2 fails,
                    // false is passed on, so page 3 is still applied but its offsets are not
                    // saved. The next run then restarts from page 1's saved position.
                    if (syncSuccess && isSuccess) {
                        if (lastValue > 0) {
                            PreferenceStore.putValue(context, puid + "_" + unitFid + "inc_lastValue", lastValue);
                        }
                        if (!TextUtils.isEmpty(lastAuxValue)) {
                            PreferenceStore.putString(context, puid + "_" + unitFid + "_lastAuxValue", lastAuxValue);
                        }
                    }

                    isSuccess = isSuccess && syncSuccess;
                    // Continues only while the server marks more pages and returns a non-empty aux
                    // value and a positive offset. Otherwise the current combined result is
                    // returned.
                    if (lastPage != 1 && !TextUtils.isEmpty(lastAuxValue) && lastValue > 0) {
                        if (!TextUtils.equals(puid, AccountManager.getInstance().getAccount().getPuid())) {
                            return false;
                        }
                        AppLogger.getInstance().i(TAG, "next page incrementalUpdateByUnit...");
                        return incrementalUpdateByUnit(unitFid, INCREMENTAL_PAGE_SIZE, lastValue, lastAuxValue, isSuccess);
                    }
                    return isSuccess;
                } else {
                    AppLogger.getInstance().i(TAG, "incrementalUpdateByUnit !data = ");
                }
            } else {
                AppLogger.getInstance().i(TAG, "incrementalUpdateByUnit !=1 = " + result);
            }
        } catch (JSONException e) {
            AppLogger.getInstance().i(TAG, "incrementalUpdateByUnit JSONException = " + e);
        }
        return false;
    }

    /**
     * 构建单位增量更新的 URL
     */
    public final String buildUnitDepartmentUrl(String puid, String unitFid, int pagesize, long offsetValue, String offsetAuxValue) {

        // Chooses the address-book increment endpoint for units with data type 1 and the unit
        // increment endpoint otherwise, with identical paging arguments.
        if (isAddressBookUnit(unitFid)) {
            AppLogger.getInstance().i(TAG, "getUnitDepartmentListUrlStructureyd = " + unitFid);
            return ApiUrls.getAddressBookIncrementUrl(puid, unitFid, pagesize, offsetValue, offsetAuxValue);
        } else {
            AppLogger.getInstance().i(TAG, "getUnitDepartmentListUrl = " + unitFid);
            return ApiUrls.getUnitIncrementUrl(puid, unitFid, pagesize, offsetValue, offsetAuxValue);
        }

    }

    /**
     * 保存通讯录配置信息到本地存储
     *
     * @param unitConfigInfos 新的通讯录配置数据列表
     */
    public final void saveAddressbookConfig(List<MultipleUnitsInfo> unitConfigInfos) {
        // A null list leaves the stored config unchanged.
        if (unitConfigInfos == null) {
            AppLogger.getInstance().w(TAG, "saveAddressbook is empty ");
            return;
        }
        List<MultipleUnitsInfo> listAddressbook = new ArrayList<>();
        try {
            String addressbookJson = PreferenceStore.getString(context, UNIT_CONFIG_KEY, "");
            if (!TextUtils.isEmpty(addressbookJson)) {
                Type type = new TypeToken<List<MultipleUnitsInfo>>() {
                }.getType();
                List<MultipleUnitsInfo> list = HttpJsonClient.fromJson(addressbookJson, type);
                if (list != null) {
                    listAddressbook.addAll(list);

                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().e(TAG, "saveAddressbook e1= " + e);
        }
        AppLogger.getInstance().i(TAG, "saveAddressbook is size== " + listAddressbook.size());
        // With no readable stored config, every unit with data type 1 has its flags cleared. Their
        // progress may come from the other endpoint family, which isAddressBookUnit would no
        // longer choose.
        if (listAddressbook.size() == 0) {
            for (MultipleUnitsInfo config : unitConfigInfos) {
                if (config == null || config.getAddressbookDataType() != 1) {
                    continue;
                }
                clearLocalFlags(String.valueOf(config.getFid()));
            }
        } else {
            // With a stored config, only units whose data type changed since it was saved have
            // their flags cleared. Units new to the list are left alone.
            for (MultipleUnitsInfo newConfig : unitConfigInfos) {
                if (newConfig == null) {
                    continue;
                }
                for (MultipleUnitsInfo oldConfig : listAddressbook) {
                    if (oldConfig != null && TextUtils.equals(oldConfig.getFid(), newConfig.getFid())) {
                        if (newConfig.getAddressbookDataType() != oldConfig.getAddressbookDataType()) {
                            clearLocalFlags(String.valueOf(newConfig.getFid()));
                        }
                    }
                }
            }
        }
        // The whole new list, team placeholder included, replaces the stored config.
        // isAddressBookUnit reads it from then on.
        String configJson = HttpJsonClient.toJson(unitConfigInfos);
        PreferenceStore.putString(context, UNIT_CONFIG_KEY, configJson);
        AppLogger.getInstance().d(TAG, "saveAddressbook is end...");
    }

    /**
     * Refreshes one unit. It is guarded by interiorLoading rather than syncing, but it sets
     * syncing while running so a full sync cannot start meanwhile. Departments are collected in
     * memory (refresh mode) and persons and relations are synced to the database. The collected
     * departments, time and mcode are then passed to UnitDeptCountManager.
     */
    public void loadContactInteriorData(final TaskListener listener, final String unitFid, final boolean needReload) {
        AppLogger.getInstance().i(TAG, "loadContactInteriorData needReload = " + needReload);
        if (interiorLoading) {
            return;
        }
        interiorLoading = true;
        if (listener != null) {
            listener.onPreExecute();

        }
        AsyncTaskManager.defaultExecutor().submit(new AsyncTaskBase<Object>() {
            @Override
            public Object doInBackground() {
                if (NetworkUtils2.isNetworkAvailable(getContext(ContactManager.this))) {
                    if (!TextUtils.isEmpty(unitFid)) {
                        TMsg tMsg = null;
                        if (needReload) {
                            AppLogger.getInstance().i(TAG, "needReload clearLocalFlags");
                            // needReload clears this unit's flags, so the relation step below does
                            // a full person and relation sync.
                            clearLocalFlags(unitFid);
                        }
                        syncing = true;

                        if (isAddressBookUnit(unitFid)) {
                            runStructureSync(ContactManager.this, unitFid, true);
                        } else {
                            runContactSync(ContactManager.this, unitFid, true);
                        }
                        boolean flag = refreshPersonDeptRelation(ContactManager.this, unitFid);
                        // Receives the departments, time and mcode gathered by the refresh-mode
                        // department sync, read before the callbacks reset them.
                        UnitDeptCountManager.getInstance(getContext(ContactManager.this)).refreshUnitDeptCount(unitFid, getDepartments(ContactManager.this), true, getLastUpdateTime(ContactManager.this), getMcode(ContactManager.this));
                        AppLogger.getInstance().i(TAG, "loadContactInteriorData unitFid end = " + unitFid + "," + flag);
                        // The task result carries result 1 only when the person and relation sync
                        // succeeded. It is null when that sync fails, when offline, or when
                        // unitFid is empty.
                        if (flag) {
                            tMsg = new TMsg<>();
                            tMsg.setResult(1);
                        }
                        return tMsg;
                    }
                }
                return null;
            }
        }).subscribe(new TaskCallback<Object>() {
            @Override
            public void onError(Throwable throwable) {
                if (listener != null) {
                    listener.onPostExecute(null);
                }
                // Both callbacks reset the guards and the shared refresh fields, so the next
                // single-unit refresh starts with an empty department list, time 0 and mcode "".
                interiorLoading = false;
                syncing = false;
                getDepartments(ContactManager.this).clear();
                setLastUpdateTime(ContactManager.this, 0);
                setMcode(ContactManager.this, "");
            }

            @Override
            public void onComplete(Object result) {
                if (listener != null) {
                    listener.onPostExecute(result);
                }
                interiorLoading = false;
                syncing = false;
                getDepartments(ContactManager.this).clear();
                setLastUpdateTime(ContactManager.this, 0);
                setMcode(ContactManager.this, "");
            }
        });
    }

}
