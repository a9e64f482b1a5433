/*
 * Wraps a message id, a handler and arguments into a Runnable. postToBackground and postToUI hand
 * it to TaskManager's singleton, whose worker thread or main looper later calls run, and run
 * forwards the stored id and arguments to the handler.
 */
package com.lornenix.games.werewolf.tools.task;

/**
 * One piece of work for the task queue: a message id and arguments handed to the handler.
 */
public class Task implements Runnable {

    private final int mMsg;
    private final ITaskHandler mHandler;
    private final Object[] mArgs;

    public Task(int msg, ITaskHandler handler, Object... args) {
        mMsg = msg;
        mHandler = handler;
        // The varargs array is stored as given, so a caller that keeps and changes it changes what
        // the handler sees.
        mArgs = args;
    }

    /** Queues the task on the background worker. */
    public void postToBackground() {
        TaskManager.getInstance().postToBackground(this);
    }

    /** Queues the task on the main thread. */
    public void postToUI() {
        postToUI(0);
    }

    /** Queues the task on the main thread after delayMillis milliseconds. */
    public void postToUI(long delayMillis) {
        TaskManager.getInstance().postToUI(this, delayMillis);
    }

    @Override
    public void run() {
        // A null handler makes run do nothing, so a task built without one can still be posted.
        if (mHandler != null) {
            mHandler.handler(this, mMsg, mArgs);
        }
    }
}
