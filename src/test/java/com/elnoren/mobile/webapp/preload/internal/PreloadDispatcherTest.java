/*
 * Tests PreloadDispatcher's queueing and RealPreloadTask's reload rule using PageTask stubs that
 * block until the test releases them. The dispatcher test fills one running slot and a two-entry
 * waiting queue and checks which tasks load and in what order. The second test checks that a
 * wrapped task loads again only while its last load failed, that every run reports to the
 * callback, and how a null task or an empty id is handled.
 */
package com.elnoren.mobile.webapp.preload.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;
import com.elnoren.mobile.webapp.preload.PreloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import preloadconfig.PreloadConfig;

@RunWith(RobolectricTestRunner.class)
public class PreloadDispatcherTest {

    /** A page's task that loads when the test releases it and records the order of loads. */
    static class PageTask implements PreloadTask {
        final String id;
        final boolean result;
        final List<String> loads;
        /**
         * getData blocks on this latch, so the test decides when a load ends and the dispatcher's
         * slot frees.
         */
        final CountDownLatch release = new CountDownLatch(1);

        PageTask(String id, boolean result, List<String> loads) {
            this.id = id;
            this.result = result;
            this.loads = loads;
        }

        public PreloadType getPreloadType() {
            return PreloadType.NOTE;
        }

        public String getPreloadId() {
            return id;
        }

        /**
         * The id is recorded before waiting, so loads shows the order in which loads start; an
         * interrupt ends the load with false.
         */
        public boolean getData() {
            loads.add(id);
            try {
                release.await();
            } catch (InterruptedException e) {
                return false;
            }
            return result;
        }
    }

    @Test
    public void dispatcherRunsUpToTheCapThenTheNewestWaitingTaskAndDropsTheOldest() throws Exception {
        List<String> loads = new CopyOnWriteArrayList<>();
        // With this config one task runs while at most two wait, as the assertions below show.
        PreloadDispatcher dispatcher = new PreloadDispatcher(new PreloadConfig(1, 2));
        PageTask a = new PageTask("a", true, loads);
        PageTask b = new PageTask("b", true, loads);
        PageTask c = new PageTask("c", true, loads);
        PageTask d = new PageTask("d", true, loads);
        for (PageTask task : new PageTask[]{a, b, c, d}) {
            dispatcher.createTask(task);
        }
        // "a" runs, and "b", "c" and "d" arrive while it blocks; the queue keeps only two, so "b",
        // the oldest waiting entry, is dropped, leaving note_c first and "d" last.
        PunchViewModelTest.await(() -> dispatcher.waitingQueue.size() == 2 && loads.size() == 1);
        assertEquals("a", loads.get(0));
        // The unique id is the type prefix plus the page id, so page "c" of type NOTE becomes
        // "note_c".
        assertEquals("note_c", dispatcher.waitingQueue.peekFirst().getUniqueId());
        // the same page again replaces its waiting entry
        PageTask c2 = new PageTask("c", true, loads);
        // c2 has the same unique id note_c, so it replaces c's entry in place and the size stays
        // 2.
        dispatcher.createTask(c2);
        PunchViewModelTest.await(() -> dispatcher.waitingQueue.peekFirst().getTask() == c2);
        assertEquals(2, dispatcher.waitingQueue.size());

        // Freeing "a" starts the newest waiting task, "d", from the end of the queue; c2 runs only
        // after that.
        a.release.countDown();
        PunchViewModelTest.await(() -> loads.size() == 2);
        assertEquals("d", loads.get(1));
        d.release.countDown();
        c2.release.countDown();
        // runningCount returns to 0 once every released task has finished, and "b" was never
        // loaded.
        PunchViewModelTest.await(() -> loads.size() == 3 && dispatcher.runningCount.get() == 0);
        assertEquals("c", loads.get(2));
        assertFalse(loads.contains("b"));
    }

    @Test
    public void taskReportsItsLoadAndLoadsOnlyUntilItSucceeds() {
        List<String> loads = new CopyOnWriteArrayList<>();
        List<Boolean> results = new CopyOnWriteArrayList<>();
        PageTask failing = new PageTask("f", false, loads);
        failing.release.countDown();
        // The stub returns false, so after one run isNeedReload is true.
        RealPreloadTask task = new RealPreloadTask(failing);
        task.setPreloadCallback(results::add);
        task.run();
        assertTrue(task.isNeedReload());

        PageTask loading = new PageTask("s", true, loads);
        loading.release.countDown();
        // setTask swaps the wrapped task: the first run loads "s", the second skips loading
        // because the last load succeeded but still reports true, giving loads [f, s] and results
        // [false, true, true].
        task.setTask(loading);
        task.run();
        task.run();
        assertFalse(task.isNeedReload());
        assertEquals("[f, s]", loads.toString());
        assertEquals("[false, true, true]", results.toString());

        // A null wrapped task makes run report false.
        task = new RealPreloadTask(null);
        task.setPreloadCallback(results::add);
        task.run();
        assertFalse(results.get(3));
        // An empty page id gives a null unique id.
        assertEquals(null, PreloadUtils.buildUniqueId(PreloadTask.PreloadType.NOTE, ""));
    }
}
