/*
 * Tests PreloadNoteCache, the per-user store of preloaded note JSON. It covers reads through
 * LiveData, dropping a cached note that belongs to another user, the version rule of
 * saveOrMergeNote, and expiry. setUp resets the AccountManager2 and PreloadCacheDatabase
 * singletons and signs in as "42", so each test gets a fresh database for that account.
 */
package com.elnoren.mobile.webapp.preload.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;
import com.elnoren.mobile.webapp.preload.bean.PreloadData;
import com.elnoren.mobile.webapp.preload.persistence.db.PreloadCacheDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import appstate.AccountManager2;

@RunWith(RobolectricTestRunner.class)
public class PreloadNoteCacheTest {

    /**
     * The cache itself is a shared singleton; only the database beneath it is reset between tests.
     */
    final PreloadNoteCache cache = PreloadNoteCache.getInstance();

    @Before
    public void setUp() throws Exception {
        Field instance = AccountManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PreloadCacheDatabase.instance = null;
        SplashActivityTest.signIn(RuntimeEnvironment.getApplication(), "42");
    }

    /**
     * Observes forever into a list and waits for the first value, which the tests read as the
     * fetched note or null.
     */
    static List<PreloadData> observe(LiveData<PreloadData> data) throws InterruptedException {
        List<PreloadData> values = new ArrayList<>();
        data.observeForever(values::add);
        PunchViewModelTest.await(() -> !values.isEmpty());
        return values;
    }

    @Test
    public void cachedNoteIsReadBackAndAnotherUsersCacheIsDropped() throws Exception {
        String json = "{\"result\":1,\"data\":{\"version\":1,\"content\":\"c\"}}";
        cache.saveNote("n1", json, 1);
        PreloadData data = observe(cache.fetchNote("n1")).get(0);
        assertEquals(json, data.getResult());
        // An empty id yields null.
        assertNull(observe(cache.fetchNote("")).get(0));

        // The stored JSON names currentUser puid "7", not the signed-in "42", so the fetch yields
        // null and getPreloadNote shows the entry is no longer stored.
        cache.saveNote("n2", "{\"result\":1,\"msg\":{\"note\":{},\"currentUser\":{\"puid\":\"7\"}}}", 1);
        assertNull(observe(cache.fetchNote("n2")).get(0));
        assertNull(cache.getPreloadNote("n2"));
        // An id that was never saved also yields null.
        assertNull(observe(cache.fetchNote("missing")).get(0));
    }

    @Test
    public void newerDataOverwritesEqualVersionKeepsTheStoredContentOlderIsIgnored() throws Exception {
        cache.saveNote("n", "{\"result\":1,\"data\":{\"version\":3,\"content\":\"old\",\"rtf_content\":\"r\"}}", 3);
        // An equal version 3 returns false and keeps the stored content "old" and its rtf_content
        // "r".
        assertFalse(cache.saveOrMergeNote("n", 3, "{\"result\":1,\"data\":{\"version\":3,\"content\":\"new\"}}", 3));
        JSONObject data = new JSONObject(cache.getPreloadNote("n").getData()).getJSONObject("data");
        assertEquals("old", data.getString("content"));
        assertEquals("r", data.getString("rtf_content"));

        // An older version 2 is ignored and the stored version stays 3; version 4 overwrites it
        // and returns true.
        assertFalse(cache.saveOrMergeNote("n", 3, "{\"result\":1,\"data\":{\"version\":2}}", 2));
        assertEquals(3, cache.getNoteVersion("n"));
        assertTrue(cache.saveOrMergeNote("n", 3, "{\"result\":1,\"data\":{\"version\":4}}", 4));
        assertEquals(4, cache.getNoteVersion("n"));

        // A cutoff one millisecond in the future makes every stored entry expired, and
        // getNoteVersion reports -1 once none remains.
        cache.deleteExpired(System.currentTimeMillis() + 1);
        assertEquals(-1, cache.getNoteVersion("n"));
    }
}
