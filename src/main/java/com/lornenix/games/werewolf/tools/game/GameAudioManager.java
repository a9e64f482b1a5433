/*
 * Loads numbered .m4a clips from a game/sound folder beside the app's files directory into
 * SoundPools, and plays them by id alone, looped or in timed sequences. init must run before
 * loadSource. loadSource runs on a background task: it reads clip lengths, spreads the loads over
 * pools of about 1 MiB each and files every clip in the waiting map. A pool's load callback either
 * moves a clip to the complete map or retries it. The play methods act only on completed clips;
 * they post delayed messages to a Handler that starts playback and keeps the stream id for
 * stopEffect.
 */
package com.lornenix.games.werewolf.tools.game;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.lornenix.games.werewolf.tools.task.ITaskHandler;
import com.lornenix.games.werewolf.tools.task.Task;
import com.lornenix.games.werewolf.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class GameAudioManager {

    /**
     * Created lazily by getInstance and cleared by release.
     */
    private static GameAudioManager mManger;

    private String sourcePath;

    /**
     * Only files ending in this suffix are loaded as clips; it is also used to build the fixed
     * paths below.
     */
    private final String suffix = ".m4a";
    /**
     * Name of the text file in the sound folder that lists one "id,duration" pair per line.
     */
    private final String durationFileName = "audioDuring";

    /**
     * Load states kept in AudioLoadStatus.loadStatus; only SUCCESS lets a clip be played or
     * stopped.
     */
    private final int LOAD_STATUS_BEGIN = -1;
    private final int LOAD_STATUS_SUCCESS = 0;
    private final int LOAD_STATUS_FAIL = 1;

    /**
     * Loop count that playEffect(id, true) passes to SoundPool.play; SoundPool repeats that many
     * extra times, so 5 gives six plays in total.
     */
    private final int LOOP_TIMES = 5;

    private boolean isInit = false;

    /**
     * Running byte total of the files counted for the current pool during loadSource; it keeps its
     * value between calls.
     */
    private int mCurrentPoolLength = 0;
    /**
     * Size in bytes (1024 × 1024 = 1048576) that a pool's file total may reach before loadSource
     * starts a new pool.
     */
    private int MAX_SINGLE_POOL_SIZE = 1024 * 1024;

    /**
     * Clips whose load succeeded, keyed by audio id; only these are played. Both maps are shared
     * by the background loading task, the pool callbacks and the play methods.
     */
    private ConcurrentHashMap<Integer, AudioLoadStatus> mAudioLoadCompleteMap;
    /**
     * Clips queued for loading or being retried, keyed by audio id; getTargetStatus scans it to
     * match a load callback.
     */
    private ConcurrentHashMap<Integer, AudioLoadStatus> mAudioLoadWaitingMap;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that first
     * calls getInstance. Each message carries the audio id in arg1 and the loop count in arg2.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A clip missing from the complete map when the message arrives is ignored.
            AudioLoadStatus status = mAudioLoadCompleteMap.get(msg.arg1);
            if (status != null) {
                int loopTime = msg.arg2;
                // Plays at volume 0.6 on both channels, priority 1 and rate 1; the returned stream
                // id is kept so stopEffect can stop this playback.
                status.steamId = getTargetSoundPool(status.targetSoundPoolId).play(status.soundPoolFileId, 0.6f, 0.6f, 1, loopTime, 1);
            }
        }
    };

    /**
     * Pools keyed by index from 0 upward, in the order loadSource creates them.
     */
    private SparseArray<SoundPool> mSoundPoolList = new SparseArray<>();

    public static GameAudioManager getInstance() {
        if (mManger == null) {
            mManger = new GameAudioManager();
        }
        return mManger;
    }

    private GameAudioManager() {
    }

    private SoundPool getTargetSoundPool(int targetSoundPoolId) {
        return mSoundPoolList.get(targetSoundPoolId);
    }

    /**
     * Builds the path <parent of files dir>/game/sound/ and creates fresh maps, so calling it
     * again discards every loaded status. Also sets isInit, without which loadSource does nothing.
     */
    public void init(Context context) {
        isInit = true;
        sourcePath = context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + "game" +
                File.separator + "sound" + File.separator;
        mAudioLoadCompleteMap = new ConcurrentHashMap<>();
        mAudioLoadWaitingMap = new ConcurrentHashMap<>();
    }

    /**
     * Loading runs only when the folder exists and the duration file has exactly one entry per
     * other file in it; otherwise nothing is queued and no clip becomes playable.
     */
    public void loadSource() {
        if (isInit) {
            Task task = new Task(1, new ITaskHandler() {
                @Override
                public void handler(Task task, int msg, Object[] args) {
                    File loadFile = new File(sourcePath);
                    if (loadFile.isDirectory()) {
                        LogUtils.d("yh_test", "load start");

                        int currentPoolIndex = 0;

                        // Pool 0 is created as soon as the folder exists, even if no clip is
                        // loaded; a second call replaces the earlier pool 0.
                        mSoundPoolList.put(currentPoolIndex, createSoundPool());
                        File[] fileList = loadFile.listFiles();

                        HashMap<Integer, Integer> audioDuringList = resolveAudioDuring();
                        // the directory holds every audio file plus the duration file
                        if (fileList != null && fileList.length > 0 && audioDuringList.size() == fileList.length - 1) {
                            for (int i = 0; i < fileList.length; i++) {
                                String fileName = fileList[i].getName();
                                if (fileName.endsWith(suffix)) {
                                    // Example: with 900 KB already counted, a 200 KB file would
                                    // pass the 1 MiB limit, so a new pool is started and that file
                                    // is loaded into it.
                                    if (mCurrentPoolLength + fileList[i].length() > MAX_SINGLE_POOL_SIZE) {
                                        mCurrentPoolLength = 0;
                                        currentPoolIndex++;
                                        mSoundPoolList.put(currentPoolIndex, createSoundPool());
                                    } else {
                                        mCurrentPoolLength += fileList[i].length();
                                    }

                                    String audioPath = fileList[i].getAbsolutePath();
                                    // The id is the part of the name before the first dot, so
                                    // 12.m4a gives 12; a non-numeric name throws
                                    // NumberFormatException.
                                    int audioId = Integer.valueOf(fileName.split("\\.")[0]);
                                    // load returns a sample id that the pool's load callback later
                                    // reports; the status is stored with this pool index and
                                    // sample id so getTargetStatus can match it.
                                    int soundFilePoolId = getTargetSoundPool(currentPoolIndex).load(audioPath, 1);
                                    // The duration is unboxed to int, so an id with no line in the
                                    // duration file throws here.
                                    mAudioLoadWaitingMap.put(audioId, new AudioLoadStatus(audioPath, audioId,
                                            soundFilePoolId, audioDuringList.get(audioId), currentPoolIndex));
                                }
                            }
                        }
                    }
                }
            }
            );
            task.postToBackground();
        }
    }

    /**
     * Only drops the singleton; the next getInstance returns a new instance that needs init and
     * loadSource again.
     */
    public void release() {
        mManger = null;
    }

    /**
     * A loop request uses LOOP_TIMES repeats; otherwise the clip plays once.
     */
    public int playEffect(int audioId, boolean isLoop) {
        return playEffect(audioId, isLoop, isLoop ? LOOP_TIMES : 0);
    }


    /**
     * Returns the clip's duration from the duration file, or 0 when the id is not loaded, so
     * callers can time what comes next; playback itself starts 100 ms later. A clip marked as
     * playing is stopped first. loopTimes is ignored unless isLoop is true.
     */
    public int playEffect(int audioId, boolean isLoop, int loopTimes) {
        int resultTime = 0;
        if (mAudioLoadCompleteMap != null && mAudioLoadCompleteMap.containsKey(audioId)) {
            AudioLoadStatus status = mAudioLoadCompleteMap.get(audioId);
            if (status.isLoadSuccess()) {
                if (status.isPlaying) {
                    stopEffect(audioId);
                }
                mHandler.sendMessageDelayed(mHandler.obtainMessage(status.soundPoolFileId, audioId, isLoop ? loopTimes : 0), 100);
                resultTime += status.audioDuring;
            }
        }
        return resultTime;
    }

    /**
     * Queues the clips one after another starting at beginTime ms, each one 50 ms after the end of
     * the previous clip's duration, and returns the time just past the last. Example: beginTime 0
     * with clips of 1000 and 500 ms posts them at 0 and 1050 and returns 1600. Unloaded ids are
     * skipped and add no time. A null or empty array returns 0, not beginTime.
     */
    public int playEffect(int[] audioId, int beginTime) {
        int delayTime = 0;
        if (audioId != null && audioId.length != 0) {
            delayTime = beginTime;
            if (mAudioLoadCompleteMap != null) {
                for (int id : audioId) {
                    if (mAudioLoadCompleteMap.containsKey(id)) {
                        AudioLoadStatus status = mAudioLoadCompleteMap.get(id);
                        if (status.isLoadSuccess()) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(status.soundPoolFileId, id, 0), delayTime);
                            delayTime += (status.audioDuring + 50);
                        }

                    }
                }
            }
        }
        return delayTime;
    }

    /**
     * Stops the last stream started for this id, through its own pool; it has no effect unless the
     * clip is loaded.
     */
    public void stopEffect(int androidId) {
        if (mAudioLoadCompleteMap != null && mAudioLoadCompleteMap.containsKey(androidId)) {
            if (mAudioLoadCompleteMap.get(androidId).isLoadSuccess()) {
                AudioLoadStatus status = mAudioLoadCompleteMap.get(androidId);
                getTargetSoundPool(status.targetSoundPoolId).stop(status.steamId);
            }
        }
    }

    /**
     * Each row is a sequence for playEffect(int[], int), and rows play one after another; null
     * rows are skipped.
     */
    public void playEffect(int[][] soundInfo) {
        if (soundInfo != null) {
            int delayTime = 0;
            for (int[] playSound : soundInfo) {
                if (playSound != null) {
                    // The inner call returns its start plus its length, which becomes the next
                    // row's start. Rows of one 1000 ms clip then one 500 ms clip start at 0 and
                    // 1050, and delayTime ends at 1050 + 550 = 1600.
                    delayTime = Math.max(delayTime, playEffect(playSound, delayTime));
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private SoundPool createSoundPool() {
        SoundPool newSoundPool;
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder effectBuilder = new SoundPool.Builder().setMaxStreams(100).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            newSoundPool = effectBuilder.build();
        } else {
            newSoundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
        }

        // Runs for every sample this pool loads; a SoundPool status of 0 means success.
        newSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (mAudioLoadWaitingMap != null) {
                    AudioLoadStatus targetStatus = getTargetStatus(soundPool, sampleId);
                    if (targetStatus != null) {
                        if (status == 0) {
                            // On success the entry moves from the waiting map to the complete map,
                            // which makes the clip playable.
                            targetStatus = mAudioLoadWaitingMap.remove(targetStatus.audioId);
                            targetStatus.updateStatus(LOAD_STATUS_SUCCESS);
                            mAudioLoadCompleteMap.put(targetStatus.audioId, targetStatus);

                        } else {
                            // loading failed, try to load the file again
                            targetStatus = mAudioLoadWaitingMap.get(targetStatus.audioId);
                            // Reloading yields a new sample id, stored so the next callback for
                            // this file still matches. A failure issues another load of the
                            // same path while retries remain.
                            if (targetStatus.retryTime > 0) {
                                targetStatus.retryTime--;
                                targetStatus.soundPoolFileId = getTargetSoundPool(targetStatus.targetSoundPoolId).load(targetStatus.filePath, 1);
                            }
                            // The entry stays in the waiting map marked as failed; once its three
                            // retries are used up, a further failure leaves it there.
                            targetStatus.updateStatus(LOAD_STATUS_FAIL);
                        }
                    }
                }
            }
        });
        return newSoundPool;
    }

    /**
     * Finds the waiting entry for a callback by pool and sample id; returns null when none
     * matches.
     */
    private AudioLoadStatus getTargetStatus(SoundPool soundPool, int soundPoolFileId) {
        AudioLoadStatus targetStatus;
        // indexOfValue returns a position, not a key; the two agree because loadSource puts the
        // keys 0, 1, 2… in order.
        int targetId = mSoundPoolList.indexOfValue(soundPool);
        Iterator<AudioLoadStatus> i = mAudioLoadWaitingMap.values().iterator();
        while (i.hasNext()) {
            targetStatus = i.next();
            if (targetStatus.targetSoundPoolId == targetId && targetStatus.soundPoolFileId == soundPoolFileId) {
                return targetStatus;
            }
        }
        return null;

    }

    /**
     * Reads "id,duration" lines into a map, so "12,3000" maps 12 to 3000, which the play methods
     * use as milliseconds. Any error, including a missing file or a bad line, is logged, and the
     * lines read so far are returned.
     */
    private HashMap<Integer, Integer> resolveAudioDuring() {
        HashMap<Integer, Integer> resultList = new HashMap<>();
        try {
            File file = new File(sourcePath + durationFileName);
            InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file));

            BufferedReader bufferedReader = new BufferedReader(inputReader);

            String line;

            while ((line = bufferedReader.readLine()) != null) {
                String mAudioDuring[] = line.split("\\,");
                resultList.put(Integer.valueOf(mAudioDuring[0]), Integer.valueOf(mAudioDuring[1]));
            }

            bufferedReader.close();
        } catch (Exception e) {
            Log.e("yh_test", "resolveAudioDuring exception  ", e);
        }
        return resultList;
    }

    /**
     * Full path of the enter-room clip, built from the folder that init sets, so init must run
     * first.
     */
    public String getWaitingAudioPath() {
        return sourcePath + GameAudioConfig.AUDIO_ENTER_ROOM + suffix;
    }

    /**
     * Full path of the night background clip, built the same way from the folder that init sets.
     */
    public String getNightAudioPath() {
        return sourcePath + GameAudioConfig.AUDIO_NIGHT_BACKGROUND_SOUND + suffix;
    }

    /**
     * Load and play state for one clip, created by loadSource and moved between the two maps by
     * the pool callback.
     */
    private class AudioLoadStatus {
        String filePath;
        int audioId;
        /**
         * Sample id from SoundPool.load; it is replaced on each retry.
         */
        int soundPoolFileId;
        int loadStatus;
        int audioDuring;
        /**
         * Starts at 3 and drops by one for each failed load that is retried.
         */
        int retryTime;
        /**
         * Stream id from the latest play, used by stopEffect; it is 0 when nothing has played yet.
         */
        int steamId;
        long startLoadTime;
        /**
         * Key in mSoundPoolList of the pool that loads and plays this clip.
         */
        int targetSoundPoolId;
        boolean isPlaying = false;//是否正在播放
        boolean isPlayInAgora = false;//是否已经在声网放过

        AudioLoadStatus(String filePath, int audioId, int soundPoolFileId, int audioDuring, int targetSoundPoolId) {
            this.filePath = filePath;
            this.audioId = audioId;
            this.soundPoolFileId = soundPoolFileId;
            this.audioDuring = audioDuring;
            this.loadStatus = LOAD_STATUS_BEGIN;
            this.targetSoundPoolId = targetSoundPoolId;
            this.retryTime = 3;
            this.startLoadTime = System.currentTimeMillis();
        }

        void updateStatus(int status) {
            loadStatus = status;
        }

        boolean isLoadSuccess() {
            return loadStatus == LOAD_STATUS_SUCCESS;
        }

        boolean isLoadFail() {
            return loadStatus == LOAD_STATUS_FAIL;
        }
    }
}
