/*
 * Holds one lazily created singleton with two Handlers: one on a dedicated HandlerThread that runs
 * background tasks one at a time in posting order, and one on the main looper. Task's post methods
 * reach the package-private post calls through getInstance.
 */
package com.lornenix.games.werewolf.tools.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The task queue: one background worker that runs tasks in order, and the main thread.
 */
public class TaskManager {

    private static TaskManager mInstance;

    private final Handler mBackgroundHandler;
    private final Handler mUIHandler;

    private TaskManager() {
        HandlerThread worker = new HandlerThread("TaskManager");
        // The thread must be started before getLooper, which waits for its looper. The worker is
        // never quit, so it lives as long as the process.
        worker.start();
        mBackgroundHandler = new Handler(worker.getLooper());
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    /** Starts the worker when the application starts. */
    public static void init(Context context) {
        // The context is not used; calling getInstance here only creates the worker early instead
        // of on the first post.
        getInstance();
    }

    public static synchronized TaskManager getInstance() {
        if (mInstance == null) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }

    void postToBackground(Task task) {
        mBackgroundHandler.post(task);
    }

    void postToUI(Task task, long delayMillis) {
        // A delay of 0 still queues the task behind messages already on the main looper instead of
        // running it inline.
        mUIHandler.postDelayed(task, delayMillis);
    }
}
