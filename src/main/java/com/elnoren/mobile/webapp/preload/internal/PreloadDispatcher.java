/*
 * Runs preload tasks with a cap on how many run at once, parking the rest in a bounded queue.
 * Every request goes through a message to one background Handler thread, so adding, de-duplicating
 * and dequeuing happen one at a time. A started task carries a callback into onTaskFinished, which
 * lowers the running count and posts MSG_NEXT_TASK to start the most recently queued task. Callers
 * go through createTask or postTask and never call startTask directly.
 */
package com.elnoren.mobile.webapp.preload.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elnoren.android.log.AppLogger;
import com.elnoren.mobile.webapp.preload.PreloadTask;

import preloadconfig.PreloadConfig;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * preload调度方法:
 * 运行中的任务数未达上限则交给调度器执行，否则加入等待队列；
 * 等待队列后进先出，队列满时丢弃最早加入的任务
 **/
public class PreloadDispatcher implements Handler.Callback {
    public static final String TAG = PreloadDispatcher.class.getSimpleName();
    public static final int MSG_ADD_TASK = 1;
    public static final int MSG_NEXT_TASK = 2;

    public PreloadConfig config;

    public ScheduleSyncHelper scheduler;
    public PreloadQueue waitingQueue;
    public Handler handler;
    /**
     * Atomic because onTaskFinished lowers it on whatever thread finishes the task, while
     * handleMessage reads it on the handler thread.
     */
    public AtomicInteger runningCount = new AtomicInteger(0);

    public PreloadDispatcher(PreloadConfig config) {
        this.config = config;
        this.waitingQueue = new PreloadQueue(config.getMaxQueueLength());
        this.scheduler = new ScheduleSyncHelper(config.getMaxRunningCount());
        // Every message is handled on this single thread, so in this code waitingQueue is only
        // read or changed there and needs no locking.
        HandlerThread handlerThread = new HandlerThread("preload_handler_thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);
    }

    private void onTaskFinished(RealPreloadTask task, boolean isSuccess) {
        // Drops the lambda that points back to this dispatcher; if the task is started again,
        // startTask installs a fresh one.
        task.setPreloadCallback(null);
        runningCount.decrementAndGet();
        // 前一个执行完成，继续加载
        handler.sendEmptyMessage(MSG_NEXT_TASK);
    }

    public void postTask(RealPreloadTask task) {
        if (task != null) {
            Message message = handler.obtainMessage(MSG_ADD_TASK, task);
            handler.sendMessage(message);
        }
    }

    public final void startTask(RealPreloadTask preloadTask) {
        // The callback is set before submit so that a completion is always routed to
        // onTaskFinished; runningCount only grows when submit reports that it accepted the task.
        preloadTask.setPreloadCallback((boolean isSuccess) -> onTaskFinished(preloadTask, isSuccess));
        if (scheduler.submit(preloadTask))
            runningCount.incrementAndGet();
    }

    public RealPreloadTask createTask(PreloadTask preloadTask) {
        RealPreloadTask task = new RealPreloadTask(preloadTask);
        postTask(task);
        return task;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_ADD_TASK) {
            // 收到加载task
            RealPreloadTask currentTask = (RealPreloadTask) message.obj;
            if (currentTask == null)
                return false;
            boolean shouldQueue = true;

            // 若任务已在等待队列中，则更新其数据
            String currentUniqueId = currentTask.getUniqueId();
            // Only waiting tasks are checked, not running ones. setTask swaps in the new data and
            // resets the state to INIT, and the task keeps its place in the queue.
            RealPreloadTask existTask = waitingQueue.getPreloadTask(currentUniqueId);
            if (existTask != null) {
                existTask.setTask(currentTask.getTask());
                shouldQueue = false;
            }

            // 判断是否插入等待队列
            if (shouldQueue) {
                // Example with a limit of 2 running tasks and a queue length of 3: A and B start,
                // and C, D and E wait. F then drops C, giving D, E, F. When A finishes, F starts
                // first.
                if (runningCount.get() < config.getMaxRunningCount())
                    startTask(currentTask);
                else
                    waitingQueue.enqueue(currentTask);
            }
        } else if (message.what == MSG_NEXT_TASK) {
            // 执行完前一个任务，继续
            RealPreloadTask task = waitingQueue.dequeue();
            if (task != null)
                startTask(task);
        }
        // Returning false lets the Handler run its own handleMessage as well, which does nothing
        // for a plain Handler.
        return false;
    }

    public static class PreloadQueue extends ArrayDeque<RealPreloadTask> {
        private int maxLength;

        public PreloadQueue(int maxLength) {
            this.maxLength = maxLength;
        }
        // 从队尾取出最新加入的任务
        public RealPreloadTask dequeue() {
            return pollLast();
        }

        public boolean enqueue(RealPreloadTask preloadTask) {
            if (preloadTask != null) {
                if (size() >= maxLength) {
                    RealPreloadTask removedItem = pollFirst();
                    if (removedItem != null)
                        AppLogger.get().d(TAG, "discard task:" + removedItem.getUniqueId());
                }
                return offer(preloadTask);
            }
            return false;
        }

        public RealPreloadTask getPreloadTask(String uniqueId) {
            for (RealPreloadTask preloadTask : this) {
                if (preloadTask.getUniqueId().equals(uniqueId))
                    return preloadTask;
            }
            return null;
        }
    }
}
