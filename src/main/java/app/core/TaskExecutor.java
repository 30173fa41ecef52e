package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	/**
	 * Core and max sizes match, so the pool stays at five threads and the keep-alive never
	 * applies. With five running and five queued, the eleventh concurrent task is dropped.
	 */
	public static final int CORE_POOL_SIZE = 5;	 
    public static final int MAX_POOL_SIZE = 5; 
    public static final long KEEP_ALIVE_TIME = 0L; 
    public static final int QUEUE_CAPACITY = 5;

    // Tasks submitted while the pool and its queue are full are silently discarded
    public static ExecutorService boundedPool = 
            new ThreadPoolExecutor( 
                    CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>( 
                            QUEUE_CAPACITY), new ThreadPoolExecutor.DiscardPolicy());

    /**
     * Runs tasks one at a time in submission order, and its queue is unbounded.
     */
    public static ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    public static void executeOnPool(Runnable runnable) {
       boundedPool.execute(runnable);
    }

    public static void executeSerial(Runnable runnable){
        serialExecutor.execute(runnable);
    }

    /**
     * Can block about 20 seconds. Afterwards executeOnPool drops tasks without error, because the
     * discard policy also covers shutdown.
     */
    public static void shutdownPool(){
        boundedPool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!boundedPool.awaitTermination(10, TimeUnit.SECONDS)) {
                boundedPool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!boundedPool.awaitTermination(10, TimeUnit.SECONDS))
                    System.err.println("Pool did not terminate");
            }
        } catch (InterruptedException ie) {
             // (Re-)Cancel if current thread also interrupted
            boundedPool.shutdownNow();
            Thread.currentThread().interrupt(); // Preserve interrupt status
        }
    }

    /**
     * Same steps as shutdownPool for any executor. A pool with the default policy throws on later
     * submissions instead.
     */
    public static void shutdownAndAwait(ExecutorService pool) {
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(10, TimeUnit.SECONDS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(10, TimeUnit.SECONDS))
                    System.err.println("Pool did not terminate");
            }
        } catch (InterruptedException ie) {
             // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            Thread.currentThread().interrupt(); // Preserve interrupt status
        }
    }
}
