/*
 * Robolectric tests of ContactManager's contact sync. They cover the unit list, department pages
 * with their md5 cursor, person pages, incremental member updates, team data under fid -1,
 * address-book config, the care list, and cleanup of units no longer joined. A Routes dispatcher
 * on MockWebServer answers by path and "type" query. setUp signs in puid 123 through the "account"
 * preferences, points ApiRequest at the server, and resets ContactManager, its static syncing flag
 * and UnitDeptCountManager. The preference keys asserted begin with the puid and the unit's fid,
 * as in "123_456_getAllContactSuccess".
 */
package com.elnoren.study.contacts;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.elnoren.dao.care.SpecialCareDatabase;
import com.elnoren.dao.care.SpecialCareInfo;
import com.elnoren.study.contacts.manager.UnitDeptCountManager;
import com.fanzhou.to.TMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import api.ApiRequest;
import app.media.PreferenceStore;
import contactdb.DepartmentInfoDao;
import contactdb.MultipleUnitsDao;
import contactdb.PersonInfoDao;
import contactdb.PersonsDeptsDao;
import json.HttpJsonClient;
import net.rallalin.TaskListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    /** Replies by request path (and "type" query, when given as path?type=..). */
    public static class Routes extends Dispatcher {
        /**
         * Maps a route to the bodies still to send: either the path without its leading slash, or
         * that path plus "?type=" and the value.
         */
        public final java.util.Map<String, java.util.Deque<String>> replies = new java.util.HashMap<>();

        /**
         * Appends the bodies in order and returns this, so routes can be chained.
         */
        public Routes add(String route, String... bodies) {
            replies.computeIfAbsent(route, r -> new java.util.ArrayDeque<>()).addAll(Arrays.asList(bodies));
            return this;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // substring(1) strips the leading slash, so keys read as "apis/...".
            String path = request.getRequestUrl().encodedPath().substring(1);
            String type = request.getRequestUrl().queryParameter("type");
            // The typed route is tried first; a request without a type gives a key ending in
            // "?type=null", which no test registers, so it falls back to the plain path.
            java.util.Deque<String> bodies = replies.get(path + "?type=" + type);
            if (bodies == null) {
                bodies = replies.get(path);
            }
            // An unknown route or an empty queue gets a 500, which the tests use as a failed
            // request, for example after replies.clear().
            if (bodies == null || bodies.isEmpty()) {
                return new MockResponse().setResponseCode(500);
            }
            // Earlier bodies are used once and the last one sticks: add("x", "A", "B") answers A,
            // then B, then B again for every later request.
            return new MockResponse().setBody(bodies.size() > 1 ? bodies.poll() : bodies.peek());
        }
    }

    Application app;
    MockWebServer server;
    Routes routes = new Routes();
    ContactManager manager;

    /**
     * commit writes synchronously, so the account behind puid 123 is stored before ContactManager
     * is built.
     */
    public static void signIn(Application app) {
        app.getSharedPreferences("account", 0).edit()
                .putString("account", "{\"puid\":\"123\",\"fid\":\"5\",\"uid\":\"11\",\"name\":\"Li\"}").commit();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signIn(app);
        server = new MockWebServer();
        server.setDispatcher(routes);
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // Resets static state that would otherwise carry over between tests in the same JVM.
        ContactManager.resetInstance();
        ContactManager.syncing = false;
        UnitDeptCountManager.instance = null;
        manager = ContactManager.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    public static ContactsDepartmentInfo dept(String id, String pid, String fid, int level) {
        ContactsDepartmentInfo dept = new ContactsDepartmentInfo();
        dept.id = id;
        dept.pid = pid;
        dept.fid = fid;
        dept.level = level;
        return dept;
    }

    public static PersonsDeptsInfo relation(String uid, int deptid) {
        PersonsDeptsInfo relation = new PersonsDeptsInfo();
        relation.uid = uid;
        relation.deptid = deptid;
        return relation;
    }

    /**
     * The string "null" stands for a null result so that awaiting a non-null value also ends when
     * the task delivers null; the empty-unit-list test relies on this.
     */
    static TaskListener listener(AtomicReference<Object> result) {
        return new TaskListener() {
            public void onPreExecute() {
            }

            public void onPostExecute(Object o) {
                result.set(o != null ? o : "null");
            }

            public void onUpdateProgress(Object o) {
            }
        };
    }

    /**
     * One person, uid 21, with paging cursor lastValue 9 and lastAuxValue "a"; lastPage 1 marks it
     * as the final page.
     */
    static final String PERSONS = "{\"result\":1,\"msg\":{\"list\":[{\"uid\":\"21\",\"name\":\"P\"}]},"
            + "\"lastGetTime\":100,\"pagesOffset\":{\"lastValue\":9,\"lastAuxValue\":\"a\",\"lastPage\":1}}";

    @Test
    public void loadContactDataSyncsEveryUnitAndTheTeam() throws Exception {
        // Unit 456 is the only unit and its privacy config lists it; its departments carry mcode
        // m1, the custom (team) list answers result 2, and person 21 is linked to department 5.
        routes.add("apis/user/getUserUnitList", "{\"result\":1,\"msg\":[{\"fid\":\"456\",\"name\":\"U\"}]}")
                .add("apis/school/getSchoolPrivacyConfig", "{\"result\":1,\"data\":{\"list\":[{\"fid\":456}]}}")
                .add("apis/dept/getDeptList?type=unit", "{\"result\":1,\"data\":{\"depts\":[{\"id\":\"5\",\"fid\":\"456\",\"level\":1}],\"mcode\":\"m1\"}}")
                .add("apis/dept/getDeptList?type=custom", "{\"result\":2}")
                .add("apis/person/getAllPerson", PERSONS)
                .add("apis/relation/getPersonDept", "{\"result\":1,\"data\":{\"lastPage\":1,\"list\":[{\"uid\":\"21\",\"deptid\":5}]}}");
        AtomicReference<Object> result = new AtomicReference<>();

        manager.loadContactData(listener(result));

        await(() -> result.get() != null);
        assertEquals(1, ((TMsg<?>) result.get()).getResult());
        // Both unit 456 and the team (-1) are marked fully synced, m1 is stored as the unit's md5,
        // and person 21 is kept under both.
        assertEquals(1, PreferenceStore.getInt(app, "123_456_getAllContactSuccess", 0));
        assertEquals(1, PreferenceStore.getInt(app, "123_-1_getAllContactSuccess", 0));
        assertEquals("m1", PreferenceStore.getString(app, "123_456sp_key_unitsDept_md5", ""));
        assertTrue(PersonInfoDao.getInstance(app).contains("21", "456"));
        assertTrue(PersonInfoDao.getInstance(app).contains("21", "-1"));
        // These are polled with await because the test does not expect them to be written by the
        // time the listener fires.
        await(() -> "1".equals(MultipleUnitsDao.getInstance(app).getAll().get(0).getIsOpenUnit()));
        // Department 5 counts one member from its single relation.
        await(() -> DepartmentInfoDao.getInstance(app).queryVisibleDepts("456").get(0).getUsercount() == 1);
    }

    @Test
    public void departmentsArePagedWithTheStoredMd5OnTheFirstPageOnly() throws Exception {
        // The stored md5 "old" must go out with the first page only.
        PreferenceStore.putString(app, "123_456sp_key_unitsDept_md5", "old");
        // The first reply's ph.pageNum 2 asks for another page; the second has no ph and carries
        // the new mcode.
        routes.add("apis/dept/getDeptList",
                "{\"result\":1,\"data\":{\"ph\":{\"pageNum\":2},\"depts\":[{\"id\":\"1\",\"fid\":\"456\"}]}}",
                "{\"result\":1,\"data\":{\"depts\":[{\"id\":\"2\",\"fid\":\"456\"}],\"mcode\":\"new\"}}");

        assertTrue(manager.syncDeptsFromContact("456", false));

        RecordedRequest first = server.takeRequest();
        RecordedRequest second = server.takeRequest();
        assertEquals("1", first.getRequestUrl().queryParameter("pagenum"));
        assertEquals("old", first.getRequestUrl().queryParameter("md5"));
        assertEquals("2", second.getRequestUrl().queryParameter("pagenum"));
        // The second page sends an empty md5, and its mcode "new" replaces the stored one.
        assertEquals("", second.getRequestUrl().queryParameter("md5"));
        assertEquals(2, DepartmentInfoDao.getInstance(app).queryVisibleDepts("456").size());
        assertEquals("new", PreferenceStore.getString(app, "123_456sp_key_unitsDept_md5", ""));
    }

    @Test
    public void anUnchangedOrFailedDepartmentListKeepsTheStoredDepartments() {
        DepartmentInfoDao.getInstance(app).insertAll(Collections.singletonList(dept("1", null, "456", 1)));
        // Result 2 means unchanged: the sync reports true and keeps the stored department; once
        // the route is cleared the 500 makes it false, and the department still stays.
        routes.add("apis/dept/getDeptList", "{\"result\":2}");
        assertTrue(manager.syncDeptsFromContact("456", false));
        routes.replies.clear();
        assertFalse(manager.syncDeptsFromContact("456", false));
        assertEquals(1, DepartmentInfoDao.getInstance(app).queryVisibleDepts("456").size());
    }

    @Test
    public void aFailedPersonPageKeepsTheCursorOfThePageBefore() {
        // The first page has lastPage 0, so a second page is requested, and that request fails
        // with result 0.
        routes.add("apis/person/getAllPerson",
                "{\"result\":1,\"msg\":{\"list\":[{\"uid\":\"21\"}]},\"pagesOffset\":{\"lastValue\":9,\"lastAuxValue\":\"a\",\"lastPage\":0}}",
                "{\"result\":0,\"errorMsg\":\"busy\"}");

        assertFalse(manager.syncPersonsByCata("", "456", "", ""));

        // Page 1's cursor value 9 and its person 21 are kept even though the sync as a whole
        // reports false.
        assertEquals("9", PreferenceStore.getString(app, "123_456person_offsetValue", ""));
        assertTrue(PersonInfoDao.getInstance(app).contains("21", "456"));
    }

    @Test
    public void incrementalUpdateAddsAndRemovesUnitMembers() throws Exception {
        ContactPersonInfo person = new ContactPersonInfo();
        person.uid = "41";
        PersonInfoDao.getInstance(app).insert(person, "456", 1);
        PersonsDeptsDao.getInstance(app).insert(relation("41", 5), "456");
        PreferenceStore.putInt(app, "123_456_getAllContactSuccess", 1);
        // Type "2" removes uid 41 from department 5, and with it from the unit; type "1" adds uid
        // 42 with its user object to department 6.
        routes.add("apis/person/getIncrement", "{\"result\":1,\"data\":{\"lastPage\":1,\"lastValue\":0,\"list\":["
                + "{\"type\":\"2\",\"uid\":\"41\",\"deptid\":5},"
                + "{\"type\":\"1\",\"uid\":\"42\",\"deptid\":6,\"user\":{\"uid\":\"42\",\"name\":\"N\"}}]}}");

        assertTrue(manager.updatePersonDeptRelation("456"));

        assertFalse(PersonInfoDao.getInstance(app).contains("41", "456"));
        assertTrue(PersonsDeptsDao.getInstance(app).getByUid("41", 456).isEmpty());
        assertTrue(PersonInfoDao.getInstance(app).contains("42", "456"));
        assertEquals(1, PersonsDeptsDao.getInstance(app).getByUid("42", 456).size());
        // The reply's lastValue 0 is stored as the incremental cursor.
        assertEquals(0, PreferenceStore.getLong(app, "123_456inc_lastValue", 0));
        routes.replies.clear();
        // With no reply route the server answers 500 and the update reports false.
        assertFalse(manager.updatePersonDeptRelation("456"));
    }

    @Test
    public void teamRefreshAsksForAllGroupsAgain() throws Exception {
        // The team's stored md5 is "old", yet the refresh sends an empty md5 so the full group
        // list is fetched.
        PreferenceStore.putString(app, "123_-1sp_key_unitsDept_md5", "old");
        routes.add("apis/dept/getDeptList", "{\"result\":1,\"data\":{\"depts\":[{\"id\":\"8\",\"fid\":\"-1\",\"custom\":1}]}}")
                .add("apis/user/getUserUnitList", "{\"result\":1,\"msg\":[]}");
        AtomicReference<Object> result = new AtomicReference<>();

        manager.loadContactTeamData(listener(result));

        await(() -> result.get() != null);
        assertEquals(1, ((TMsg<?>) result.get()).getResult());
        RecordedRequest request = server.takeRequest();
        // The team's department request uses type "custom".
        assertEquals("custom", request.getRequestUrl().queryParameter("type"));
        assertEquals("", request.getRequestUrl().queryParameter("md5"));
        // getDepartments(true) returns the one custom department, 8.
        assertEquals(1, DepartmentInfoDao.getInstance(app).getDepartments(true).size());
    }

    @Test
    public void interiorRefreshStoresDepartmentsWithRolledUpCounts() throws Exception {
        // Department 2 is a child of department 1; the relations put two people in department 1
        // and three in department 2.
        routes.add("apis/dept/getDeptList", "{\"result\":1,\"data\":{\"depts\":["
                        + "{\"id\":\"1\",\"fid\":\"456\",\"level\":1},{\"id\":\"2\",\"pid\":\"1\",\"fid\":\"456\",\"level\":2}],\"mcode\":\"m\"}}")
                .add("apis/person/getAllPerson", PERSONS)
                .add("apis/relation/getPersonDept", "{\"result\":1,\"data\":{\"lastPage\":1,\"list\":["
                        + "{\"uid\":\"1\",\"deptid\":1},{\"uid\":\"2\",\"deptid\":1},{\"uid\":\"3\",\"deptid\":2},"
                        + "{\"uid\":\"4\",\"deptid\":2},{\"uid\":\"5\",\"deptid\":2}]}}");
        AtomicReference<Object> result = new AtomicReference<>();

        manager.loadContactInteriorData(listener(result), "456", true);

        await(() -> result.get() != null);
        assertEquals(1, ((TMsg<?>) result.get()).getResult());
        for (ContactsDepartmentInfo dept : DepartmentInfoDao.getInstance(app).queryVisibleDepts("456")) {
            // Counts roll up to the parent: department 1 has 2 of its own plus 3 from its child,
            // making 5, and department 2 has 3.
            assertEquals(dept.getId().equals("1") ? 5 : 3, dept.getUsercount());
        }
        assertEquals("m", PreferenceStore.getString(app, "123_456sp_key_unitsDept_md5", ""));
        // The manager's in-memory departments list is left empty after the refresh.
        assertTrue(manager.departments.isEmpty());
    }

    @Test
    public void addressBookConfigMarksStructureUnitsAndResetsThemOnFirstSave() {
        // Both units start marked as fully synced.
        PreferenceStore.putInt(app, "123_456_getAllContactSuccess", 1);
        PreferenceStore.putInt(app, "123_789_getAllContactSuccess", 1);
        MultipleUnitsInfo structure = new MultipleUnitsInfo();
        structure.fid = "456";
        // addressbookDataType 1 marks 456 as a structure unit; 789 keeps the default.
        structure.addressbookDataType = 1;
        MultipleUnitsInfo plain = new MultipleUnitsInfo();
        plain.fid = "789";

        manager.saveAddressbookConfig(Arrays.asList(structure, plain));

        assertTrue(ContactManager.isAddressBookUnit("456"));
        assertFalse(ContactManager.isAddressBookUnit("789"));
        // Saving resets 456's sync flag to 0 so it will be fetched in full again, while 789's flag
        // stays 1.
        assertEquals(0, PreferenceStore.getInt(app, "123_456_getAllContactSuccess", 0));
        assertEquals(1, PreferenceStore.getInt(app, "123_789_getAllContactSuccess", 0));
        // Malformed JSON under UNIT_CONFIG_KEY makes isAddressBookUnit answer false rather than
        // fail.
        PreferenceStore.putString(app, ContactManager.UNIT_CONFIG_KEY, "not json");
        assertFalse(ContactManager.isAddressBookUnit("456"));
    }

    @Test
    public void dataOfUnitsNoLongerJoinedIsDropped() throws Exception {
        // Preferences exist for unit 999 and for the team; only 456 remains joined.
        for (String key : new String[]{"123_999_getAllContactSuccess", "123_999_flag", "123_999_lastGetTime", "123_-1_getAllContactSuccess"}) {
            PreferenceStore.putString(app, key, "1");
        }
        DepartmentInfoDao.getInstance(app).insertAll(Arrays.asList(dept("1", null, "999", 1), dept("2", null, "456", 1)));
        MultipleUnitsInfo unit = new MultipleUnitsInfo();
        unit.fid = "456";

        manager.deleteNotFidsData(Collections.singletonList(unit));

        // Every 123_999 key is removed while the team's -1 key stays, so the team is not treated
        // as an unjoined unit.
        await(() -> PreferenceStore.getAll(app).keySet().stream().noneMatch(key -> key.startsWith("123_999")));
        assertTrue(PreferenceStore.getAll(app).containsKey("123_-1_getAllContactSuccess"));
        assertTrue(DepartmentInfoDao.getInstance(app).queryVisibleDepts("999").isEmpty());
        assertEquals(1, DepartmentInfoDao.getInstance(app).queryVisibleDepts("456").size());
    }

    @Test
    public void careListIsFetchedPageByPageAndKeptInMemoryAndDatabase() throws Exception {
        // Two pages: the first has lastPage 0 and cursor "x", the second ends with lastPage 1.
        routes.add("apis/care/getCareList",
                "{\"result\":1,\"data\":{\"list\":[{\"ftuid\":\"a\"}],\"lastPage\":0,\"lastValue\":\"x\"}}",
                "{\"result\":1,\"data\":{\"list\":[{\"ftuid\":\"b\"}],\"lastPage\":1}}");

        manager.loadCareList(true);

        await(() -> manager.getCareList().size() == 2);
        await(() -> SpecialCareDatabase.getInstance(app).specialCareDao().getAll().size() == 2);
        // Discards the first request, so the next one read is the second page, which must send
        // lastValue "x".
        server.takeRequest();
        assertEquals("x", server.takeRequest().getRequestUrl().queryParameter("lastValue"));
        SpecialCareInfo a = new SpecialCareInfo();
        a.ftuid = "a";
        // Removing care for "a" updates both the memory list and the database at once, which is
        // why no await is needed.
        manager.addOrDeleteCare(false, a);
        assertEquals(1, manager.getCareList().size());
        assertEquals(1, SpecialCareDatabase.getInstance(app).specialCareDao().getAll().size());
    }

    @Test
    public void uidListsOfAUnitAndOfDepartments() {
        // Users 11 and 22 both belong to department 5 of unit 456.
        PersonsDeptsDao.getInstance(app).insertAll(Arrays.asList(relation("11", 5), relation("22", 5)), "456", true);
        ContactsDepartmentInfo five = dept("5", null, "456", 1);
        ContactsDepartmentInfo six = dept("6", null, "456", 1);

        // The unit's list keeps a trailing comma while the department list has none; department 6
        // adds no one, and an unknown unit gives "".
        assertEquals("11,22,", manager.getPersonUidsString("456"));
        assertEquals("11,22", manager.getDeptPersonUids(Arrays.asList(five, six)));
        assertEquals("", manager.getPersonUidsString("789"));
        // A different object with the same fields still removes five, so departments are not
        // matched by identity.
        List<ContactsDepartmentInfo> rest = manager.subtractDepartments(Collections.singletonList(dept("5", null, "456", 1)),
                new ArrayList<>(Arrays.asList(five, six)));
        assertEquals(Collections.singletonList(six), rest);
    }

    @Test
    public void anEmptyUnitListWipesTheUnitsData() throws Exception {
        DepartmentInfoDao.getInstance(app).insertAll(Collections.singletonList(dept("1", null, "456", 1)));
        ContactPersonInfo person = new ContactPersonInfo();
        person.uid = "21";
        PersonInfoDao.getInstance(app).insert(person, "456", 1);
        // An empty unit list makes loadContactData deliver null, recorded as "null", and wipe unit
        // 456's departments and persons.
        routes.add("apis/user/getUserUnitList", "{\"result\":1,\"msg\":[]}");
        AtomicReference<Object> result = new AtomicReference<>();

        manager.loadContactData(listener(result));

        await(() -> result.get() != null);
        assertEquals("null", result.get());
        assertTrue(DepartmentInfoDao.getInstance(app).queryVisibleDepts("456").isEmpty());
        assertFalse(PersonInfoDao.getInstance(app).contains("21", "456"));
        Map<String, ?> all = PreferenceStore.getAll(app);
        // No "123_third_syncContact" entry is left in the preferences.
        assertNull(all.get("123_third_syncContact"));
    }
}
