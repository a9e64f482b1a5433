/*
 * Lazily created singleton that owns the voice WorkerThread and tracks channel membership.
 * initWorkerThread has to run before joinChannel, quitChannel or the mute and music calls. It
 * starts the thread, registers this object for the thread's events, waits for it and leaves any
 * room recorded from earlier. joinChannel records the room and the listener. When
 * onJoinChannelSuccess arrives, the manager marks itself as in the channel, mutes the local
 * microphone and forwards the callback. deInitWorkerThread stops, joins and drops the thread,
 * after which initWorkerThread can create a fresh one.
 */
package com.lornenix.games.werewolf.agora;

import android.text.TextUtils;

import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.utils.LogUtils;

/**
 *@ClassName: AgoraManager
 *@Description: 声网的管理器
 */

public class AgoraManager implements AGEventHandler {

    /** 声网管理器 */
    private static AgoraManager mAgoraManager;
    /** 当前用户的设置项目 */
    private static final CurrentUserSettings mAudioSettings = new CurrentUserSettings();
    /** 工作线程 */
    private WorkerThread mWorkerThread;
    /** 声网是否在频道中 */
    private boolean isInChannel = false;
    /** 成功加入频道的监听 */
    private OnJoinChannelSuccess mJoinSuccessListener;
    /** 当前房间号 */
    private String mCurrentRoomId;

    /**
     * Created on first call and then kept for the life of the process.
     */
    public static AgoraManager getInstance() {
        if (mAgoraManager == null) {
            mAgoraManager = new AgoraManager();
        }
        return mAgoraManager;
    }

    /**
     * Static and separate from the singleton instance, so it exists even before getInstance is
     * called.
     */
    public static CurrentUserSettings getAudioSettings() {
        return mAudioSettings;
    }

    /**
     * 创建工作线程
     */
    public synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(BaseApplication.appContext);
            mWorkerThread.start();
            mWorkerThread.eventHandler().addEventHandler(this);
            // Waits on the worker before quitChannel sends its first request to it.
            mWorkerThread.waitForReady();
            // Leaves the room still held in mCurrentRoomId so a newly created thread does not
            // start with a stale membership; when no room is recorded this does nothing.
            quitChannel();
        }
    }

    /**
     * 获取 工作线程
     * @return
     */
    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    /**
     * 删除工作线程
     */
    public synchronized void deInitWorkerThread() {
        // Requires a prior initWorkerThread. The join makes sure the thread has finished before
        // the reference is cleared.
        mWorkerThread.exit();
        try {
            mWorkerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mWorkerThread = null;
    }

    /**
     * 加入某个频道
     * @param roomId    房间号
     * @param listener  加入频道的监听
     */
    public void joinChannel(String roomId, OnJoinChannelSuccess listener) {
        // Ignored when the worker is absent or roomId is null or empty. A later join replaces the
        // stored listener, so only the most recent caller is notified.
        if(mWorkerThread != null && !TextUtils.isEmpty(roomId)){
            mCurrentRoomId = roomId;
            mWorkerThread.joinChannel(roomId, mWorkerThread.getEngineConfig().mUid);
            mJoinSuccessListener = listener;
        }
    }

    /**
     * 退出频道
     */
    public void quitChannel() {
        // Clears only the in-channel flag; mCurrentRoomId is kept, so a later call leaves the same
        // room again.
        if(mWorkerThread != null && !TextUtils.isEmpty(mCurrentRoomId)){
            mWorkerThread.leaveChannel(mCurrentRoomId);
            isInChannel = false;
        }
    }

    /**
     * 禁麦
     */
    public void getOffVoice() {
        // Calls straight through getWorkerThread, so the worker must exist; this applies to every
        // engine call in this class.
        getWorkerThread().getRtcEngine().muteLocalAudioStream(true);
    }

    /**
     * 解禁
     */
    public void uptoVoice() {
        getWorkerThread().getRtcEngine().muteLocalAudioStream(false);
    }

    /**
     * 加入频道成功的监听
     * @param channel
     * @param uid
     * @param elapsed
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The flag is set and the microphone muted before the listener runs, so the listener
        // already sees a joined, muted state.
        isInChannel = true;
        /*设置初始化为禁麦*/
        getOffVoice();
        if (mJoinSuccessListener != null) {
            mJoinSuccessListener.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onExtraCallback(int type, Object... data) {

    }

    /**
     * 停止背景音乐的使用
     */
    public void stopBackgroundMusic() {
        getWorkerThread().getRtcEngine().stopAudioMixing();
    }

    /**
     * 启动背景音乐
     * @param filePath
     * @param loopTimes
     */
    public void startBackgroundMusic(String filePath, int loopTimes) {
        // The engine returns 0 on success, and only that success test is logged; loopTimes goes to
        // the engine unchanged.
        int isSuccess = getWorkerThread().getRtcEngine().startAudioMixing(filePath, true, false, loopTimes);
        LogUtils.d("yh_test", "play result is "+(isSuccess == 0));
    }

    /**
     * 声网是否在频道中
     * @return
     */
    public boolean isInChannel() {
        return isInChannel;
    }

    public int playEffect(String path, boolean isLoop) {
        return -1;
    }

    public interface OnJoinChannelSuccess {
        /**
         * 加入频道成功
         * @param channel
         * @param uid
         * @param elapsed
         */
        void onJoinChannelSuccess(String channel, int uid, int elapsed);
    }
}
