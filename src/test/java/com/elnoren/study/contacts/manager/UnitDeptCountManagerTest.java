/*
 * Robolectric tests for UnitDeptCountManager: how department member counts are computed from
 * person–department relations or from given maps, rolled up into parent departments and written
 * through DepartmentInfoDao, how duplicate contact rows are merged, and how count listeners are
 * notified. setUp drops the static singleton and clears the static listener list before asking for
 * an instance, so each test gets a fresh manager bound to a signed-in application. Results are
 * read back from the database through storedCounts, not from the manager.
 */
package com.elnoren.study.contacts.manager;

import static com.elnoren.study.contacts.ContactManagerTest.dept;
import static com.elnoren.study.contacts.ContactManagerTest.relation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnoren.study.contacts.ContactManagerTest;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.MultipleUnitsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.PreferenceStore;
import contactdb.DepartmentInfoDao;
import contactdb.MultipleUnitsDao;
import contactdb.PersonsDeptsDao;

@RunWith(RobolectricTestRunner.class)
public class UnitDeptCountManagerTest {

    Application app;
    UnitDeptCountManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContactManagerTest.signIn(app);
        // The manager is a static singleton. Clearing it makes getInstance build a new one for
        // this test's application instead of reusing one from an earlier test.
        UnitDeptCountManager.instance = null;
        // Listeners live in a static list, so it is cleared before and after each test to keep
        // registrations from leaking between tests.
        UnitDeptCountManager.listeners.clear();
        manager = UnitDeptCountManager.getInstance(app);
    }

    @After
    public void tearDown() {
        UnitDeptCountManager.listeners.clear();
    }

    /**
     * Maps each visible department of unit fid to its stored user count. A missing key means the
     * department was not stored as visible.
     */
    Map<String, Integer> storedCounts(String fid) {
        Map<String, Integer> counts = new HashMap<>();
        for (ContactsDepartmentInfo dept : DepartmentInfoDao.getInstance(app).queryVisibleDepts(fid)) {
            counts.put(dept.getId(), dept.getUsercount());
        }
        return counts;
    }

    @Test
    public void serverDepartmentsAreStoredWithCountsRolledUpToTheirParents() {
        PersonsDeptsDao relations = PersonsDeptsDao.getInstance(app);
        // Five relations for department 3 and two for department 2 are the raw totals that the
        // manager should roll up.
        for (int i = 0; i < 5; i++) {
            relations.insert(relation("c" + i, 3), "456");
        }
        relations.insert(relation("b0", 2), "456");
        relations.insert(relation("b1", 2), "456");
        // A custom department keeps the usercount of 4 it was given, as the assertion on 9
        // expects.
        ContactsDepartmentInfo custom = dept("9", null, "456", 1);
        custom.custom = 1;
        custom.usercount = 4;
        List<ContactsDepartmentInfo> depts = new ArrayList<>(Arrays.asList(
                dept("1", null, "456", 1), dept("2", "1", "456", 2), dept("3", "2", "456", 3), custom));

        manager.refreshUnitDeptCount("456", depts, true, 77, "m");

        Map<String, Integer> counts = storedCounts("456");
        // Worked roll-up: 3 has five of its own; 2 adds its own two to its child's five for 7; 1
        // has none of its own and takes 7 from 2.
        assertEquals(Integer.valueOf(5), counts.get("3"));
        assertEquals(Integer.valueOf(7), counts.get("2"));
        assertEquals(Integer.valueOf(7), counts.get("1"));
        assertEquals(Integer.valueOf(4), counts.get("9"));
        // refreshUnitDeptCount drains the list it is given, so a caller cannot reuse it
        // afterwards.
        assertTrue(depts.isEmpty());
        assertEquals("77", PreferenceStore.getString(app, "123_456_flag", ""));
        assertEquals("m", PreferenceStore.getString(app, "123_456sp_key_unitsDept_md5", ""));
        // A unit whose only department is custom must still have that department stored and its
        // own md5 key written.
        ContactsDepartmentInfo custom2 = dept("8", null, "457", 1);
        custom2.custom = 1;
        manager.refreshUnitDeptCount("457", new ArrayList<>(Arrays.asList(custom2)), true, 78, "n");
        assertTrue(storedCounts("457").containsKey("8"));
        assertEquals("n", PreferenceStore.getString(app, "123_457sp_key_unitsDept_md5", ""));
    }

    @Test
    public void storedDepartmentsGetTheGivenCountsAndHiddenMembersCountNothing() {
        ContactsDepartmentInfo hidden = dept("2", "1", "456", 2);
        // Department 2 hides its users, so its given count of 2 adds nothing.
        hidden.hideUser = 1;
        DepartmentInfoDao.getInstance(app).insertAll(Arrays.asList(dept("1", null, "456", 1), hidden, dept("3", "2", "456", 3)));
        Map<String, Integer> given = new HashMap<>();
        given.put("3", 5);
        given.put("2", 2);

        manager.updateDeptUserCounts("456", given, true);

        Map<String, Integer> counts = storedCounts("456");
        assertEquals(Integer.valueOf(5), counts.get("3"));
        // Rolled up: 3 keeps 5; 2 adds 0 of its own to the 5 from 3; 1 takes 5 from 2.
        assertEquals(Integer.valueOf(5), counts.get("2"));
        assertEquals(Integer.valueOf(5), counts.get("1"));
        assertTrue(manager.isUserHidden("1"));
        assertFalse(manager.isUserHidden("2"));
    }

    /**
     * Every contact shares uid "u" and fid "3", so the contacts in a list are duplicates that
     * differ only in unit, cata and description.
     */
    static ContactPersonInfo contact(String unitFid, int cata, String description) {
        ContactPersonInfo contact = new ContactPersonInfo();
        contact.uid = "u";
        contact.fid = "3";
        contact.unitFid = unitFid;
        contact.cata = cata;
        contact.description = description;
        return contact;
    }

    @Test
    public void duplicateContactsMergeToOneWithADepartmentOfAnOpenUnit() {
        List<MultipleUnitsInfo> units = new ArrayList<>();
        for (String fid : new String[]{"3", "5", "8"}) {
            MultipleUnitsInfo unit = new MultipleUnitsInfo();
            unit.fid = fid;
            // Units 3 and 5 are open and unit 8 is not.
            unit.isOpenUnit = fid.equals("8") ? "0" : "1";
            units.add(unit);
        }
        MultipleUnitsDao.getInstance(app).insertAll(units);

        // From four duplicates, one of them with unit -1, a single row survives, carrying D3 from
        // open unit 3.
        List<ContactPersonInfo> picked = manager.pickDeptDescriptions(Arrays.asList(
                contact("5", 2, "D5"), contact("3", 1, "D3"), contact("8", 1, "D8"), contact("-1", 1, "T")));
        assertEquals(1, picked.size());
        assertEquals("D3", picked.get(0).getDescription());

        List<ContactPersonInfo> joined = manager.joinDeptDescriptions(Arrays.asList(
                contact("5", 2, "D5"), contact("3", 1, "D3"), contact("8", 1, "D8")));
        assertEquals(1, joined.size());
        assertEquals("D5", joined.get(0).getDescription());
    }

    @Test
    public void listenersAreToldOfCountUpdatesUntilRemoved() {
        // A one-element array lets the lambda increment a counter, because captured locals must be
        // effectively final.
        int[] calls = {0};
        UnitDeptCountListener listener = () -> calls[0]++;
        manager.addListener(listener);
        manager.notifyListeners();
        manager.removeListener(listener);
        manager.notifyListeners();
        // Only the notification sent while the listener was registered is counted.
        assertEquals(1, calls[0]);
    }
}
