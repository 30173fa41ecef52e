/*
 * Computes and caches member counts for each department of an organisation unit, and picks one
 * department description for each contact who belongs to several units. Counts come from a
 * department list plus a per-department member count. Departments are grouped by level and
 * processed from the deepest level upward, so each department's total is pushed into its parent
 * before the parent is finished; the results are written back through the department DAO. The two
 * contact methods merge rows that share a uid into one representative whose dept map holds every
 * unit fid the contact appeared under. They then keep only open units and choose a description by
 * unit priority. The DAO fields are static and are reassigned each time an instance is
 * constructed.
 */
package com.elnoren.study.contacts.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.android.log.AppLogger;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.MultipleUnitsInfo;
import com.elnoren.study.contacts.bean.Fid2DeptDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import base.BaseManager;
import contactdb.DepartmentInfoDao;
import contactdb.PersonsDeptsDao;
import contactdb.MultipleUnitsDao;
import download.DownloadManager;
import app.media.PreferenceStore;

public class UnitDeptCountManager extends BaseManager {
    public static final String LOG_TAG = "UnitDeptCountManager";
    /**
     * Account id this instance was built for; getInstance compares it with the logged-in account
     * to decide whether to rebuild, and refreshUnitDeptCount uses it as the prefix of the
     * preference keys it writes.
     */
    public String puid;
    public static UnitDeptCountManager instance;
    /**
     * Static and overwritten by every constructor call, so every instance, including one
     * getInstance has replaced, uses the DAOs fetched by the most recently built manager.
     */
    public static DepartmentInfoDao deptDb;
    public static MultipleUnitsDao unitDb;
    public UnitDeptCountManager(Context mContext, String puid) {
        super(mContext);
        this.puid = puid;
        deptDb = DepartmentInfoDao.getInstance(mContext);
        unitDb = MultipleUnitsDao.getInstance(mContext);
    }

    /**
     * Returns the cached manager unless none exists or the logged-in account's puid differs, in
     * which case a new one is built on the application context rather than on the passed context.
     */
    public static UnitDeptCountManager getInstance(Context mContext) {
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // TextUtils.equals treats two nulls as equal, so a null puid on both sides reuses the
        // existing instance.
        if(instance==null ||!TextUtils.equals(instance.puid, puid)) {
            instance = new UnitDeptCountManager(mContext.getApplicationContext(), puid);
        }
        return instance;
    }
    //listener
    public static Set<UnitDeptCountListener> listeners = new HashSet<>();
    /**
     * Listeners go into a static set, so registrations outlive an instance that getInstance
     * replaces after an account switch; adding the same listener twice keeps one entry.
     */
    public void addListener(UnitDeptCountListener listener) {
        listeners.add(listener);
    }
    public void removeListener(UnitDeptCountListener listener) {
        listeners.remove(listener);
    }
    /**
     * Calls onCountUpdated on every registered listener on the caller's thread; neither count
     * method here calls it, so callers fire it themselves after a refresh.
     */
    public void notifyListeners() {
        if(listeners==null){
            AppLogger.getInstance().w(LOG_TAG,"updateUnCount is empty,return");
            return;
        }
        for (UnitDeptCountListener listener : listeners) {
            listener.onCountUpdated();
        }
    }
    /**
     * 从部门列表生成部门统计缓存，更新整合用户人数
     *
     * @param contactsFromServer 部门列表
     */
    public void refreshUnitDeptCount(final String fid, final List<ContactsDepartmentInfo> contactsFromServer, boolean isRefresh, long lastTime, String mcode) {
        // isRefresh is only logged. sourceCount maps a department id to the count that seeds that
        // department's own total before roll-up; ids missing from it count as 0.
        AppLogger.getInstance().i(LOG_TAG, "calUnitDeptUserCount fid =" + fid + "isRefresh =" + isRefresh + ",listDept--" + contactsFromServer.size());
        Map<String, Integer> sourceCount = PersonsDeptsDao.getInstance(mContext).countDeptPersons(fid);
        List<ContactsDepartmentInfo> levelsToCalculate = new ArrayList<>();
        List<ContactsDepartmentInfo> listCustomDept = new ArrayList<>();
        if (contactsFromServer.size() > 0) {
            for (int i = 0; i < contactsFromServer.size(); i++) {
                // Departments with custom == 1 or open == 2 skip the roll-up and are stored with
                // whatever usercount they arrived with; all others are aggregated.
                if (contactsFromServer.get(i).getCustom() == 1 || contactsFromServer.get(i).getOpen() == 2) {
                    listCustomDept.add(contactsFromServer.get(i));
                } else {
                    levelsToCalculate.add(contactsFromServer.get(i));
                }
            }
            // Empties the caller's list, so it must not be reused after this call; the departments
            // live on in the two local lists.
            contactsFromServer.clear();
        }
        // Groups departments by level; this TreeMap is ascending and is reversed below.
        Map<Integer, List<ContactsDepartmentInfo>> levelMap = new TreeMap<>();
        for (ContactsDepartmentInfo item : levelsToCalculate) {
            int level = item.getLevel();
            if (levelMap.containsKey(level)) {
                levelMap.get(level).add(item);
            } else {
                List<ContactsDepartmentInfo> values = new ArrayList<>();
                values.add(item);
                levelMap.put(level, values);
            }
        }
        // When no department can be aggregated, the custom departments are still written and
        // lastTime and mcode are still saved.
        if (levelMap.isEmpty()) {
            AppLogger.getInstance().w(LOG_TAG, "calUnitDeptUserCount levelMap is empty,return");
        }
        // sortLevelsDescending returns null for an empty map, so it is only called when there is
        // something to sort; otherwise the empty TreeMap stays and the loop below does nothing.
        if (!levelMap.isEmpty()) {
            levelMap = sortLevelsDescending(levelMap);
        }
        Map<String, Integer> targetCount = new HashMap<>();
        // Deepest level first: each department adds its own count to what its children already
        // pushed into targetCount, then pushes that total to its parent. Example: C (level 3, pid
        // B, 2 people), B (level 2, pid A, 3 people), A (level 1, no pid, 1 person): level 3 gives
        // C=2, B=2; level 2 gives B=5, A=5; level 1 gives A=6. Totals are complete only when every
        // child's level number is higher than its parent's.
        for (Integer key : levelMap.keySet()) {
            List<ContactsDepartmentInfo> departmentList = levelMap.get(key);
            if (departmentList == null || departmentList.isEmpty()) {
                AppLogger.getInstance().w(LOG_TAG, "calUnitDeptUserCount isEmpty key=" + key);
                continue;
            }

            for (ContactsDepartmentInfo deptItem : departmentList) {
                String infoId = deptItem.getId();
                // A department with an empty id is skipped before its count or its parent link is
                // used, so it contributes nothing to its parent.
                if (TextUtils.isEmpty(infoId)) {
                    AppLogger.getInstance().w(LOG_TAG, "calUnitDeptUserCount isEmpty infoId...");
                    continue;
                }
                Integer sourceV = sourceCount.get(infoId);
                // Hiding zeroes only the department's own members; counts its children already
                // pushed up stay in its total and still reach its parent.
                if (deptItem.getHideUser() == 1) {
                    sourceV = 0;
                }
                int newValue = accumulateCount(targetCount, infoId, sourceV);

                // An empty pid marks a top department: its total is kept but not passed further
                // up.
                String infoId2 = deptItem.getPid();
                if (TextUtils.isEmpty(infoId2)) {
                    AppLogger.getInstance().w(LOG_TAG, "calUnitDeptUserCount isEmpty infoId222...");
                    continue;
                }
                accumulateCount(targetCount, infoId2, newValue);
            }
        }
        // 更新contactFromServer到缓存
        for (ContactsDepartmentInfo item : levelsToCalculate) {
            // Every aggregated department with a non-empty id has an entry by now; the null check
            // only leaves the empty-id ones with their incoming usercount.
            Integer icount = targetCount.get(item.getId());
            if (icount != null) {
                item.setUsercount(icount);
            }
        }

        List<ContactsDepartmentInfo> listAllContactsDept = new ArrayList<>();
        listAllContactsDept.addAll(listCustomDept);
        listAllContactsDept.addAll(levelsToCalculate);
        // Replaces the unit's stored departments as a whole, deleting by fid and then inserting
        // custom plus aggregated rows; with no departments at all nothing is deleted and the old
        // rows stay. The two results are only logged.
        if (listAllContactsDept.size() > 0) {
            boolean delResult = deptDb.deleteUnitDept(fid);
            boolean insResult = deptDb.insertAll(listAllContactsDept);
            AppLogger.getInstance().i(LOG_TAG, "calDeptUsersByUnitRefresh insResult = " + insResult + ",delResult=" + delResult+","+lastTime+","+mcode);
        }
        // The sync time and mcode are saved even when the database write was skipped or failed;
        // the keys are "puid_fid_flag" and "puid_fid" followed directly by the md5 suffix.
        if (lastTime > 0) {
            PreferenceStore.putString(mContext, puid + "_" + fid + "_flag", String.valueOf(lastTime));
        }

        if (!TextUtils.isEmpty(mcode)) {
            PreferenceStore.putString(mContext, puid + "_" + fid + "sp_key_unitsDept_md5", mcode);
        }
    }

    /**
     * 根据部门人数表刷新可见部门的用户数量
     */
    public void updateDeptUserCounts(String fid, Map<String, Integer> mapDeptUserCount, boolean isRefresh) {
        // Recomputes counts over the unit's visible departments only, using mapDeptUserCount as
        // each department's own count, so departments outside that query contribute nothing, not
        // even to visible parents. isRefresh is only logged.
        List<ContactsDepartmentInfo> listDept = deptDb.queryVisibleDepts(fid);
        AppLogger.getInstance().i(LOG_TAG, "calUnitDeptUserCount fid =" + fid + "isRefresh =" + isRefresh + ",visDeptsList--" + listDept.size());
        Map<Integer, List<ContactsDepartmentInfo>> levelMap = new TreeMap<>();
        for (ContactsDepartmentInfo item : listDept) {
            int level = item.getLevel();
            if (levelMap.containsKey(level)) {
                levelMap.get(level).add(item);
            } else {
                List<ContactsDepartmentInfo> values = new ArrayList<>();
                values.add(item);
                levelMap.put(level, values);
            }
        }
        // Unlike refreshUnitDeptCount, this returns with no database writes when there are no
        // visible departments.
        if (levelMap.isEmpty()) {
            AppLogger.getInstance().w(LOG_TAG, "calUnitDeptUserCount levelMap is empty,return");
            return;
        }
        levelMap = sortLevelsDescending(levelMap);
        Map<String, Integer> targetCount = new HashMap<>();
        // Same deepest-first roll-up as refreshUnitDeptCount: a hidden department contributes 0 of
        // its own members but still passes on its children's totals.
        for (Integer key : levelMap.keySet()) {
            List<ContactsDepartmentInfo> departmentList = levelMap.get(key);
            if (departmentList == null || departmentList.isEmpty()) {
                AppLogger.getInstance().w(LOG_TAG, "calUnitDeptUserCount isEmpty key=" + key);
                continue;
            }
            for (ContactsDepartmentInfo deptItem : departmentList) {
                String infoId = deptItem.getId();
                if (TextUtils.isEmpty(infoId)) {
                    AppLogger.getInstance().w(LOG_TAG, "calUnitDeptUserCount isEmpty infoId...");
                    continue;
                }
                Integer sourceV = mapDeptUserCount.get(infoId);
                if (deptItem.getHideUser() == 1) {
                    sourceV = 0;
                }
                int newValue = accumulateCount(targetCount, infoId, sourceV);

                String infoId2 = deptItem.getPid();
                if (TextUtils.isEmpty(infoId2)) {
                    AppLogger.getInstance().w(LOG_TAG, "calUnitDeptUserCount isEmpty infoId222...");
                    continue;
                }
                accumulateCount(targetCount, infoId2, newValue);
            }
        }
        // 更新部门人数并写入数据库
        int usercount = 0;
        // Each department with a computed total is updated in its own DAO call instead of a delete
        // and insert. usercount sums the rolled-up value of every department, ancestors included,
        // and is only logged.
        for (ContactsDepartmentInfo item : listDept) {
            Integer icount = targetCount.get(item.getId());

            if (icount != null) {
                item.setUsercount(icount);
                boolean result = deptDb.updateDeptUserCount(item);
                AppLogger.getInstance().i(LOG_TAG, "calUnitDeptUserCount 单位fid：" + fid + ",部门名称：" + item.getName() + ",部门人数：" + icount + ",result=" + result);
                usercount += icount;
            }
        }
        AppLogger.getInstance().i(LOG_TAG, "total person=" + usercount+"f="+fid);
    }

    /**
     * 对map的key进行降序排序
     */
    public Map<Integer, List<ContactsDepartmentInfo>> sortLevelsDescending(Map<Integer, List<ContactsDepartmentInfo>> map) {
        // Returns null rather than an empty map for null or empty input, so callers check first.
        // Otherwise the entries go into a TreeMap with a reversed comparator, so keys 1, 2, 3
        // iterate as 3, 2, 1; putAll copies the list references, not the lists.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<Integer, List<ContactsDepartmentInfo>> descendingMap = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return Integer.compare(o2, o1); // 降序
            }
        });
        descendingMap.putAll(map);
        return descendingMap;
    }

    /**
     * 累加
     *
     * @param resultMap  存储累加结果的Map
     * @param infoId     键
     * @param userCount  要累加的值
     * @return           累加后的值
     */
    public final int accumulateCount(Map<String, Integer> resultMap, String infoId, Integer userCount) {
        // A null count, such as a department missing from the source map, counts as 0. Example:
        // with {B=2}, adding 3 for B stores and returns 5; for a new key C it stores and returns
        // 3.
        if (userCount == null) {
            userCount = 0;
        }
        int total;
        if (resultMap.containsKey(infoId)) {
            total = resultMap.get(infoId) + userCount;
        } else {
            total = userCount;
        }
        resultMap.put(infoId, total);
        return total;
    }

    /**
     * 按fid升序比较
     */
    public static int compareByFid(Fid2DeptDescription o1, Fid2DeptDescription o2) {
        // Compares fids as numbers, so "9" sorts before "10", unlike string order; a null or
        // non-numeric fid makes Long.parseLong throw NumberFormatException.
        long o1Int = Long.parseLong(o1.getFid());
        long o2Int = Long.parseLong(o2.getFid());
        if (o1Int < o2Int) {
            return -1;
        } else if (o1Int == o2Int) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 处理多部门逻辑：为每个联系人选取一个可见单位的部门名称作为描述
     */
    public List<ContactPersonInfo> pickDeptDescriptions(List<ContactPersonInfo> listSearchContact) {
        // Returns a new list with one contact per uid; the ContactPersonInfo objects themselves
        // are changed in place (cata, dept map, description), not copied.
        List<ContactPersonInfo> results = new ArrayList<>();
        if (listSearchContact == null || listSearchContact.isEmpty()) {
            AppLogger.getInstance().w(LOG_TAG, "listSearchAllContact is empty,return");
            return results;
        }
        Map<String, ContactPersonInfo> map = new HashMap<>();
        ContactPersonInfo tmp;
        for (int i=0;i<listSearchContact.size();i++) {
            ContactPersonInfo contact = listSearchContact.get(i);
            // This local shadows the puid field; rows are grouped by the contact's uid.
            String puid = contact.getUid();
            String unitFid = contact.getUnitFid();
            // Rows without a unit fid are dropped entirely. A unit fid of "-1" puts the row in
            // category 2, which sorts after category 1 in the final order.
            if (!TextUtils.isEmpty(unitFid)) {
                if(TextUtils.equals(unitFid,"-1")) {
                    contact.setCata(2);
                }
                // The first row for a uid becomes its representative and records its own
                // description, or "", under its unit fid.
                if( map.get(puid) == null ) {
                    map.put(puid, contact);
                    if (!TextUtils.isEmpty(contact.getDescription())) {
                        contact.getDeptMap().put(unitFid, contact.getDescription());
                    } else {
                        contact.getDeptMap().put(unitFid, "");
                    }
                } else { // 存在重复，如果重复为联系人单位，覆盖
                    // On a repeated uid, a row with cata 1 becomes the representative and takes
                    // over the earlier map with its own entry added; any other row only adds its
                    // entry to the current representative. Example: rows (u1, unit -1) then (u1,
                    // unit 20, cata 1) leave the second row as representative with map keys -1 and
                    // 20.
                    tmp = map.get(puid);
                    if(contact.getCata()==1) {
                        map.put(puid, contact);
                        if (!TextUtils.isEmpty(contact.getDescription())) {
                            tmp.getDeptMap().put(unitFid, contact.getDescription());
                        } else {
                            tmp.getDeptMap().put(unitFid, "");
                        }
                        contact.setDeptMap(tmp.getDeptMap());
                    } else {
                        map.put(puid, tmp);
                        if (!TextUtils.isEmpty(contact.getDescription())) {
                            tmp.getDeptMap().put(unitFid, contact.getDescription());
                        } else {
                            tmp.getDeptMap().put(unitFid, "");
                        }
                    }
                }
            }
        }
        if (map.isEmpty()) {
            AppLogger.getInstance().w(LOG_TAG, "listSearchAllContact is empty22222,return");
            return results;
        }
        Map<String, String> mapOpenUnitFid = new HashMap<>();
        // Unit fids treated as open: every stored unit when isAllOpen is true, otherwise only
        // units whose isOpenUnit is "1". With no stored units nothing is open.
        boolean isAllOpen = DownloadManager.getInstance().isAllOpen();
        List<MultipleUnitsInfo> units = unitDb !=null ? unitDb.queryUnits() : null;
        if (units != null && !units.isEmpty()) {
            for (MultipleUnitsInfo unit:units) {
                if (isAllOpen) {
                    mapOpenUnitFid.put(unit.getFid(), "1");
                } else {
                    if (TextUtils.equals(unit.getIsOpenUnit(), "1")) {
                        mapOpenUnitFid.put(unit.getFid(), "1");
                    }
                }
            }
        }
        // Fid of the logged-in account, the second choice when picking a description.
        String currentFid = AccountManager.getInstance().getAccount().getFid();
        for (String uid : map.keySet()) {
            ContactPersonInfo contactPersonInfo = map.get(uid);
            Map<String, String> deptMap = contactPersonInfo.getDeptMap();
            if ((deptMap != null) && (!deptMap.isEmpty())) {
                List<Fid2DeptDescription> list = new ArrayList<>();
                // Keeps only entries for open units that have a non-empty description.
                for (String deptFid : deptMap.keySet()) {
                    String isOpenUnitFid = mapOpenUnitFid.get(deptFid);
                    if (TextUtils.equals(isOpenUnitFid, "1")) {
                        String deptDescription = deptMap.get(deptFid);
                        if (!TextUtils.isEmpty(deptDescription)) {
                            Fid2DeptDescription fidDes = new Fid2DeptDescription();
                            fidDes.setFid(deptFid);
                            fidDes.setDeptDescription(deptDescription);
                            list.add(fidDes);
                            AppLogger.getInstance().d(LOG_TAG, "convertDeptDescription k=" + deptFid + ",deptDescription=" + deptDescription);
                        }
                    }
                }
                // With no open unit carrying a description the block is skipped, and the
                // representative keeps the description from its own row.
                if (!list.isEmpty()) {
                    boolean picked = false;
                    // A match on the contact's own fid wins and stops the scan; a match on the
                    // login fid is taken but the scan continues, so a later own-fid match still
                    // overrides it.
                    for (int j = 0; j < list.size(); j++) {
                        Fid2DeptDescription item = list.get(j);
                        String deptDescription = item.getDeptDescription();
                        if (!TextUtils.isEmpty(deptDescription)) {
                            String currentDeptFid = item.getFid();
                            if (TextUtils.equals(currentDeptFid, contactPersonInfo.getFid())) { // 优先取联系人所在单位的部门
                                contactPersonInfo.setDescription(deptDescription);
                                picked = true;
                                break;
                            }
                            if (TextUtils.equals(currentDeptFid, currentFid)) { // 其次取当前登录单位的部门
                                contactPersonInfo.setDescription(deptDescription);
                                picked = true;
                            }
                        }
                    }
                    
                    // Fallback is the numerically smallest fid: entries for fids 205 and 31 give
                    // 31's description.
                    if(!picked) { // 否则按fid升序取第一个
                        Collections.sort(list, (o1, o2) -> {
                            return compareByFid(o1, o2);
                        });
                        contactPersonInfo.setDescription(list.get(0).getDeptDescription());
                    }
                }
            } else {
                // A null or empty dept map clears the description.
                contactPersonInfo.setDescription("");
            }
            results.add(contactPersonInfo);
        }
        // Final order comes from compareContacts: category, then full pinyin, then name.
        Collections.sort(results, (o1, o2) -> {
            return compareContacts(o1, o2);
        });
        return results;
    }

    /**
     * 处理多部门逻辑：按单位优先级排序，取第一个可见部门名称作为描述
     */
    public List<ContactPersonInfo> joinDeptDescriptions(List<ContactPersonInfo> listSearchContact) {
        // Merges rows per uid exactly as pickDeptDescriptions does, but ranks units differently:
        // the login unit first, then the representative's unit fid, then ascending fid. Despite
        // the buffer, only the single top-ranked description is kept.
        List<ContactPersonInfo> results = new ArrayList<>();
        if (listSearchContact == null || listSearchContact.isEmpty()) {
            return results;
        }
        Map<String, ContactPersonInfo> map = new HashMap<>();
        ContactPersonInfo tmp;
        for (int i=0;i<listSearchContact.size();i++) {
            ContactPersonInfo contact = listSearchContact.get(i);
            String puid = contact.getUid();
            String unitFid = contact.getUnitFid();
            if (!TextUtils.isEmpty(unitFid)) {
                if(TextUtils.equals(unitFid,"-1")) {
                    contact.setCata(2);
                }
                if( map.get(puid) == null ) {
                    map.put(puid, contact);
                    if (!TextUtils.isEmpty(contact.getDescription())) {
                        contact.getDeptMap().put(unitFid, contact.getDescription());
                    } else {
                        contact.getDeptMap().put(unitFid, "");
                    }
                } else { // 存在重复，如果重复为联系人单位，覆盖
                    tmp = map.get(puid);
                    if(contact.getCata()==1) {
                        map.put(puid, contact);
                        if (!TextUtils.isEmpty(contact.getDescription())) {
                            tmp.getDeptMap().put(unitFid, contact.getDescription());
                        } else {
                            tmp.getDeptMap().put(unitFid, "");
                        }
                        contact.setDeptMap(tmp.getDeptMap());
                    } else {
                        map.put(puid, tmp);
                        if (!TextUtils.isEmpty(contact.getDescription())) {
                            tmp.getDeptMap().put(unitFid, contact.getDescription());
                        } else {
                            tmp.getDeptMap().put(unitFid, "");
                        }
                    }
                }
            }
        }
        if (map.isEmpty()) {
            return results;
        }
        String currentFid = AccountManager.getInstance().getAccount().getFid();
        for (String uid : map.keySet()) {
            ContactPersonInfo contactPersonInfo = map.get(uid);
            Map<String, String> deptMap = contactPersonInfo.getDeptMap();
            if ((deptMap != null) && (!deptMap.isEmpty())) {
                StringBuffer stringBuffer = new StringBuffer();
                List<Fid2DeptDescription> listFidDept = new ArrayList<Fid2DeptDescription>();
                // The open-unit set is rebuilt from the database for every contact, using the same
                // rule as pickDeptDescriptions.
                boolean flag = DownloadManager.getInstance().isAllOpen();
                final Map<String, String> mapOpenUnitFid = new HashMap<>();
                List<MultipleUnitsInfo> units = unitDb !=null ? unitDb.queryUnits() : null;
                if (units != null && !units.isEmpty()) {
                    for (MultipleUnitsInfo unit:units) {
                        String isOpenUnit = unit.getIsOpenUnit();
                        if (flag) {
                            mapOpenUnitFid.put(unit.getFid(), "1");
                        } else if (!TextUtils.isEmpty(isOpenUnit) && TextUtils.equals(isOpenUnit, "1")) {
                            mapOpenUnitFid.put(unit.getFid(), "1");
                        }
                    }
                }
                List<String> listTempFid = new ArrayList<String>();
                for (String k : deptMap.keySet()) {
                    String s = mapOpenUnitFid.get(k);
                    if (!TextUtils.isEmpty(s) && TextUtils.equals(s, "1")) {
                        listTempFid.add(k);
                    }
                }
                for (int i = 0; i < listTempFid.size(); i++) {
                    String k = listTempFid.get(i);
                    String deptDescription = deptMap.get(k);
                    if (!TextUtils.isEmpty(deptDescription)) {
                        Fid2DeptDescription fidDes = new Fid2DeptDescription();
                        fidDes.setFid(k);
                        fidDes.setDeptDescription(deptDescription);
                        listFidDept.add(fidDes);
                    }
                }
                // 按单位优先级排序
                if (!listFidDept.isEmpty()) {
                    // Each branch first checks that the two fids differ, so equal fids compare as
                    // 0. Example with login fid 5 and contact unit fid 8: entries 8, 3, 5 sort to
                    // 5, 8, 3. Non-numeric fids that reach the last branch make Long.parseLong
                    // throw.
                    Collections.sort(listFidDept, new Comparator<Fid2DeptDescription>() {
                        @Override
                        public int compare(Fid2DeptDescription o1, Fid2DeptDescription o2) {
                            if (TextUtils.equals(o1.getFid(), currentFid) && !TextUtils.equals(o1.getFid(), o2.getFid())) { // 当前登录单位优先
                                return -1;
                            } else if (TextUtils.equals(o2.getFid(), currentFid) && !TextUtils.equals(o1.getFid(), o2.getFid())) {
                                return 1;
                            } else if (TextUtils.equals(o1.getFid(), contactPersonInfo.getUnitFid()) && !TextUtils.equals(o1.getFid(), o2.getFid()) && !TextUtils.equals(o2.getFid(), currentFid)) { // 其次是联系人所在单位
                                return -1;
                            } else if (TextUtils.equals(o2.getFid(), contactPersonInfo.getUnitFid()) && !TextUtils.equals(o1.getFid(), o2.getFid()) && !TextUtils.equals(o1.getFid(), currentFid)) {
                                return 1;
                            } else if (!TextUtils.equals(o1.getFid(), o2.getFid())) {
                                return (Long.parseLong(o1.getFid()) >= Long.parseLong(o2.getFid())) ? 1 : -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    // Every entry already has a non-empty description, so this appends the first
                    // one with a full-width semicolon and stops; the check below removes that
                    // semicolon again. The buffer is never empty here because listFidDept is
                    // non-empty.
                    for (Fid2DeptDescription item : listFidDept) {
                        String deptDescription = item.getDeptDescription();
                        if (!TextUtils.isEmpty(deptDescription)) {
                            stringBuffer.append(deptDescription + "；");
                            break;
                        }
                    }
                    if (stringBuffer.substring(stringBuffer.length() - 1, stringBuffer.length()).equals("；")) {
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    }
                }
                // When no open unit has a description the buffer stays empty and the contact keeps
                // its own row's description.
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    contactPersonInfo.setDescription(stringBuffer.toString().trim());
                }
            } else {
                contactPersonInfo.setDescription("");
            }
            results.add(contactPersonInfo);
        }
        // Same ordering as compareContacts, written inline.
        Collections.sort(results, new Comparator<ContactPersonInfo>() {
            @Override
            public int compare(ContactPersonInfo o1, ContactPersonInfo o2) {
                if (o1.getCata() != o2.getCata()) {
                    return o1.getCata() >= o2.getCata() ? 1 : -1;
                }
                String zhum1 = o1.getFullpinyin();
                String zhum2 = o2.getFullpinyin();
                if (zhum1 != null && zhum2 != null && zhum1.compareTo(zhum2) != 0) {
                    return zhum1.compareTo(zhum2) >= 0 ? 1 : -1;
                }
                String zhun1 = o1.getName();
                String zhun2 = o2.getName();
                if (zhun1 != null && zhun2 != null && zhun1.compareTo(zhun2) != 0) {
                    return zhun1.compareTo(zhun2) >= 0 ? 1 : -1;
                }
                return 0;
            }
        });
        return results;
    }

    /**
     * Orders by cata ascending, then full pinyin, then name, each compared with String.compareTo.
     * A stage where either value is null is skipped, and the result is 0 when every stage is
     * skipped or equal. Example: cata 1 sorts before cata 2 whatever the names.
     */
    public static int compareContacts(ContactPersonInfo o1, ContactPersonInfo o2) {
        if (o1.getCata() != o2.getCata()) {
            return o1.getCata() >= o2.getCata() ? 1 : -1;
        }
        String zhum1 = o1.getFullpinyin();
        String zhum2 = o2.getFullpinyin();
        if (zhum1 != null && zhum2 != null && zhum1.compareTo(zhum2) != 0) {
            return zhum1.compareTo(zhum2) >= 0 ? 1 : -1;
        }
        String zhun1 = o1.getName();
        String zhun2 = o2.getName();
        if (zhun1 != null && zhun2 != null && zhun1.compareTo(zhun2) != 0) {
            return zhun1.compareTo(zhun2) >= 0 ? 1 : -1;
        }
        return 0;
    }

    /**
     * Looks up departments whose pid is infoId and returns true only if the first one returned has
     * hideUser == 1, since the loop returns on its first pass; an empty id or no match gives
     * false.
     */
    public final boolean isUserHidden(String infoId) {
        List<ContactsDepartmentInfo> list = null;
        if (!TextUtils.isEmpty(infoId)) {
            list = deptDb.queryDeptsByPid(infoId);
        }
        if (list != null && !list.isEmpty()) {
            for (ContactsDepartmentInfo dept:list) {
                if(dept.getHideUser() == 1) {
                    return true; //隐藏用户
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
