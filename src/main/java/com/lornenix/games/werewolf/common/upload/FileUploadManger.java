/*
 * Uploads one avatar file or a batch of post files in two stages: it first posts the file names to
 * /api/upload/transaction, then uploads each file the server lists on a pool thread through
 * UploadTask. putFileMap names each existing local file by a hash of its path plus its suffix and
 * remembers the real path under that name, so that server entries can be matched back to files on
 * disk. The uploadInfos list is shared by the parse step, the task callbacks and the progress
 * queries. Task results reach IUploadListener through a main-looper Handler: one success with the
 * transaction id once every file completes, running progress averages, or a failure that cancels
 * the rest.
 */
package com.lornenix.games.werewolf.common.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lornenix.games.werewolf.info.upload.UploadInfo;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;
import com.lornenix.ui.utils.CollectionUtils;
import com.lornenix.ui.utils.HashUtils;
import com.lornenix.ui.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件上传管理类
 *
 */

public class FileUploadManger {
    private final Context mContext;
    private IUploadListener mUploadListener;
    private final ArrayList<UploadInfo> uploadInfos = new ArrayList<>();
    /**
     * Transaction id from the last token response, handed to onSuccess.
     */
    private int mTranId;

    /**
     * Maps the name sent to the server (hash plus suffix) to the file's absolute path; entries are
     * added on each upload call and not removed here.
     */
    private final HashMap<String ,String> mFileMap = new HashMap<>();
    private final HashUtils mHashUtils;
    /**
     * One Future per submitted task, so that cancel() can interrupt them all.
     */
    private final List<Future<?>> mFutureList = new LinkedList<>();
    /**
     * Each UploadTask is submitted to this pool, so at most nine uploads run at once. Its threads
     * end after 30 s without work, so a manager left by its screen holds none.
     */
    private final ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(9, 9, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Bound to the context's main looper, so listener calls posted from task callbacks run on the
     * main thread.
     */
    private final Handler mHandler;

    public FileUploadManger(Context context) {
        mContext = context;
        mHashUtils = new HashUtils();
        mHandler = new Handler(context.getMainLooper());
        mThreadPool.allowCoreThreadTimeOut(true);
    }

    public void setUploadListener(IUploadListener mUploadListener) {
        this.mUploadListener = mUploadListener;
    }

    /**
     * Cancels each stored Future with interruption, skipping ones already cancelled; the futures
     * stay in the list afterwards.
     */
    public void cancel() {
        for (Future future : mFutureList) {
            if (future != null && !future.isCancelled()) {
                future.cancel(true);
            }
        }
    }

    /**
     * Returns null for an empty path, a file that does not exist, or a name without a dot.
     * Example: "/sdcard/a.b.jpg" gives the hash of that string plus ".jpg", since the suffix
     * starts at the last dot. The same path given twice yields the same key and overwrites its
     * entry.
     */
    private String putFileMap(String file) {
        String key = null;
        if (!TextUtils.isEmpty(file)) {
            File  realFile = new File(Uri.parse("file://" + file).getPath());

            if (realFile != null && realFile.exists()) {
                String filename = realFile.getName();

                if (filename != null && filename.lastIndexOf(".") != -1) {
                    String suffix = filename.substring(filename.lastIndexOf("."));
                    key = mHashUtils.md5String(file) + suffix;
                    mFileMap.put(key, realFile.getAbsolutePath());

                }
            }
        }

        return key;
    }

    /**
     * 单个文件上传，一般是头像那类
     * @param file
     */
    public void upload(String file) {
        upload(file, null);
    }

    /**
     * A path that putFileMap rejects is reported as a failure at once, with no network request.
     */
    public void upload(String file, String token) {
        String filename = putFileMap(file);
        if (TextUtils.isEmpty(filename)) {
            if (mUploadListener != null) {
                mUploadListener.onFailure(-1, "file is null");
            }

        } else {
            requestUploadToken(UploadType.avatar, JsonUtils.toArray(filename), token);
        }
    }

    /**
     * 多文件上传，主要是发动态文件上传那类
     * @param files
     */
    public void upload(ArrayList<String> files) {
        upload(files, null);
    }

    /**
     * Paths that putFileMap rejects are dropped without a report; the remaining names go out in
     * one request.
     */
    public void upload(ArrayList<String> files, String token) {
        if (CollectionUtils.isEmpty(files)) {
            if (mUploadListener != null) {
                mUploadListener.onFailure(-1, "files is null");
            }

        } else {
            ArrayList<String> fileList = new ArrayList<>();
            String filename;
            for (int i = 0, n = files.size(); i < n; i++) {
                filename = putFileMap(files.get(i));
                if (!TextUtils.isEmpty(filename)) {
                    fileList.add(filename);
                }
            }

            requestUploadToken(UploadType.posts, JsonUtils.toArray(fileList), token);
        }

    }

    /**
     * The server receives the type name and the file names as a JSON array string. Its success
     * response drives onAfterTokenSuccess, while a request error goes straight to the listener
     * without the Handler.
     */
    private void requestUploadToken(UploadType type, JSONArray files, String access_token) {
        if (type != null && files != null) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("type", type.name);
            paramMap.put("files", files.toString());

            new HttpRequestBuilder(mContext)
                    .interfaceName("/api/upload/transaction")
                    .httpMethodEnum(HttpMethodEnum.POST)
                    .param(paramMap)
                    .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                    .setToken(access_token)
                    .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                        @Override
                        public void onResponseSuccess(JSONObject jsonObject) {
                            onAfterTokenSuccess(jsonObject);
                        }
                    })
                    .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            if (mUploadListener != null) {
                                mUploadListener.onFailure(errorCode, errorMessage);
                            }
                        }
                    }).build().execute();
        } else {
            if (mUploadListener != null) {
                mUploadListener.onFailure(-1, "param  Is error");
            }
        }
    }

    /**
     * Each server entry is matched back to its local path by file name through mFileMap and then
     * submitted. With a null response and no listener set, parseToken returns an empty list and
     * nothing is uploaded.
     */
    private void onAfterTokenSuccess(JSONObject jsonObject) {
        if (jsonObject == null && mUploadListener != null) {
            mUploadListener.onFailure(-1, "token is null");

        } else {
            ArrayList<UploadInfo> infos = parseToken(jsonObject);
            String filePath;
            for (UploadInfo info : infos) {
                filePath = mFileMap.get(info.getFileName());
                info.setFilePath(filePath);

                uploadFile(info);
            }
        }
    }

    private void uploadFile(UploadInfo uploadInfo) {
        if (uploadInfo != null) {
            UploadTask task = new UploadTask(uploadInfo);
            task.setTaskListener(mTaskListener);
            mFutureList.add(mThreadPool.submit(task));
        }

    }

    /**
     * Clears and refills the shared uploadInfos list and returns that same list.
     * mTranId becomes 0 when "tranId" is absent.
     */
    private ArrayList<UploadInfo> parseToken(JSONObject jsonObject) {
        uploadInfos.clear();
        if (jsonObject != null) {
            mTranId = jsonObject.optInt("tranId");
            JSONArray filesArray = jsonObject.optJSONArray("files");
            if (filesArray != null) {
                int len = filesArray.length();
                JSONObject currentObj;
                for (int i = 0; i < len; i++) {
                    currentObj = filesArray.optJSONObject(i);
                    uploadInfos.add(new UploadInfo(currentObj));
                }
            }
        }

        return uploadInfos;
    }

    /**
     * Averages the per-file percents, each 0 to 100 as scaled by UploadTask; files at 40 and 100
     * give 70. Returns 0 before any token response has filled the list.
     */
    public double getPercent() {
        double count = 0;
        for (UploadInfo info : uploadInfos) {
            count += info.getPercent();
        }

        int size = uploadInfos.size();

        return size == 0 ? 0 : (count / size);
    }

    /**
     * Only the first entry with a matching key is updated; an unknown or empty key changes
     * nothing.
     */
    private void setPercent(String key, double percent) {
        if (!TextUtils.isEmpty(key)) {
            for (UploadInfo info : uploadInfos) {
                if (key.equals(info.getKey())) {
                    info.setPercent(percent);

                    return;
                }
            }
        }
    }

    /**
     * Uses the same key matching as setPercent.
     */
    private void setComplete(String key) {
        if (!TextUtils.isEmpty(key)) {
            for (UploadInfo info : uploadInfos) {
                if (key.equals(info.getKey())) {
                    info.setComplete();

                    return;
                }
            }
        }
    }

    /**
     * An empty list counts as complete.
     */
    public boolean isComplete() {
        for (UploadInfo info : uploadInfos) {
            if (!info.isComplete()) {

                return false;
            }
        }

        return true;

    }

    /**
     * Called from every UploadTask's callbacks; each call updates uploadInfos first and then posts
     * to the main thread.
     */
    private UploadTask.ITaskListener mTaskListener = new UploadTask.ITaskListener() {
        @Override
        public void onSuccess(final String key) {
            // Each success marks its own file; only once all files are marked is onSuccess posted
            // with the transaction id.
            setComplete(key);
            if (mUploadListener != null && isComplete()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the listener may change between posting and
                        // running.
                        if (mUploadListener != null) {
                            mUploadListener.onSuccess(mTranId);
                        }
                    }
                });
            }
        }

        @Override
        public void onPercent(String key, double percent) {
            setPercent(key, percent);

            if (mUploadListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUploadListener != null) {
                            // getPercent is read when the Runnable runs, so it reports the overall
                            // average at that moment, not this file's own value.
                            mUploadListener.onPercent(getPercent());
                        }
                    }
                });
            }

        }

        @Override
        public void onFailure(final String key, final int errorCode, final String errorMessage) {

            Log.e("===onFailure===", String.format("file upload failure：errCode=%1$d,key=%2$s,errMsg=%3$s",
                    errorCode,
                    key,
                    errorMessage));

            // One file's failure cancels every submitted upload before the listener hears of it.
            cancel();

            if (mUploadListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUploadListener != null) {
                            mUploadListener.onFailure(errorCode, String.format("file upload failure：key=%1$s,errMsg=%2$s",
                                    key,
                                    errorMessage));
                        }
                    }
                });
            }

        }
    };

    /**
     * onSuccess receives mTranId.
     */
    public interface IUploadListener {
        void onSuccess(int time);
        void onPercent(double percent);
        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * name is the value sent as the "type" parameter.
     */
    public enum UploadType {
        avatar("avatar"),
        posts("posts");

        String name;

        UploadType(String name) {
            this.name = name;
        }
    }
}
