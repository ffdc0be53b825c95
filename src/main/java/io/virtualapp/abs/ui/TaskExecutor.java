/*
 * A single shared holder of a cached thread pool and a jdeferred manager built on that pool:
 * runAsync and execute both run on the pool, and defer hands out the manager.
 */
package io.virtualapp.abs.ui;

import android.content.Context;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread; promise callbacks come back on the main thread.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * A cached pool makes threads as needed and reuses idle ones, so concurrent tasks have no cap.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AndroidDeferredManager deferredManager = new AndroidDeferredManager(executor);

    public static TaskExecutor getInstance() {
        return instance;
    }

    public AndroidDeferredManager defer() {
        return deferredManager;
    }

    /**
     * The promise resolves with no value when the runnable returns and rejects with the Throwable
     * it throws.
     */
    public Promise<Void, Throwable, Void> runAsync(Runnable runnable) {
        return deferredManager.when(runnable);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Scales dp by screen density and rounds, e.g. 8 dp at density 2.75 gives 22 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
