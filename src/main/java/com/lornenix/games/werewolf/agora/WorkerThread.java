/*
 * Every engine call goes through one queue consumed by this thread, so joins, leaves and exit run
 * in the order they were posted. run() builds the engine on this thread and then signals
 * waitForReady; callers wait for that before using getRtcEngine, which is null until then. Engine
 * callbacks fan out through the single EventHandler to every AGEventHandler added to it.
 */
package com.lornenix.games.werewolf.agora;

import android.content.Context;

import com.lornenix.games.werewolf.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import standin.voice.VoiceEngine;

/**
 * Owns the voice engine and runs channel joins and leaves in order on its own thread; the
 * engine's callbacks go to the handlers registered on eventHandler().
 */
public class WorkerThread extends Thread {

    private static final String TAG = "WorkerThread";
    /** onExtraCallback type: the channel was left */
    public static final int EVENT_LEAVE_CHANNEL = 1;

    private final EngineConfig mEngineConfig = new EngineConfig();
    private final EventHandler mEventHandler = new EventHandler();
    private final LinkedBlockingQueue<Runnable> mJobs = new LinkedBlockingQueue<>();
    private VoiceEngine mRtcEngine;
    private boolean mReady;
    private volatile boolean mExit;

    public WorkerThread(Context context) {
        super(TAG);
        // A daemon thread does not keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        mRtcEngine = new VoiceEngine(mEventHandler);
        // mReady is set and announced under the same lock waitForReady holds, so the waiter sees
        // the new engine.
        synchronized (this) {
            mReady = true;
            notifyAll();
        }
        while (!mExit) {
            try {
                // take() blocks while the queue is empty; an interrupt ends the loop even with
                // jobs left.
                mJobs.take().run();
            } catch (InterruptedException e) {
                break;
            }
        }
        LogUtils.d(TAG, "exit");
    }

    /** Blocks until run() has created the engine. */
    public synchronized void waitForReady() {
        // wait(50) releases the lock while waiting and re-checks every 50 ms, so a missed notify
        // costs at most that long; an interrupt returns before the engine exists.
        while (!mReady) {
            try {
                wait(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void joinChannel(final String channel, final int uid) {
        mJobs.add(new Runnable() {
            @Override
            public void run() {
                // The channel is recorded before the join is requested; leaveChannel's job clears
                // it after leaving.
                mEngineConfig.mChannel = channel;
                mRtcEngine.joinChannel(channel, uid);
            }
        });
    }

    public void leaveChannel(final String channel) {
        mJobs.add(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "leave " + channel);
                mRtcEngine.leaveChannel();
                mEngineConfig.reset();
            }
        });
    }

    /** Ends the thread after the jobs already posted. */
    public void exit() {
        mJobs.add(new Runnable() {
            @Override
            public void run() {
                // Set inside a job so every job queued before exit() runs first; jobs added after
                // it are never run.
                mExit = true;
            }
        });
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public VoiceEngine getRtcEngine() {
        return mRtcEngine;
    }

    public EventHandler eventHandler() {
        return mEventHandler;
    }

    /**
     * Passes the engine's callbacks to every registered handler.
     */
    public static class EventHandler implements VoiceEngine.Callback {

        private final CopyOnWriteArrayList<AGEventHandler> mHandlers = new CopyOnWriteArrayList<>();

        public void addEventHandler(AGEventHandler handler) {
            // Adding the same handler twice keeps one entry; the copy-on-write list lets handlers
            // be added while callbacks iterate.
            mHandlers.addIfAbsent(handler);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AGEventHandler handler : mHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel() {
            for (AGEventHandler handler : mHandlers) {
                // A left channel reaches handlers as onExtraCallback with EVENT_LEAVE_CHANNEL and
                // no data.
                handler.onExtraCallback(EVENT_LEAVE_CHANNEL);
            }
        }
    }
}
