/*
 * Uploads one file described by an UploadInfo with the Qiniu UploadManager, using that info's key
 * and token, and reports the outcome to an ITaskListener. run() first passes the path through
 * BitmapUtils with a 512000-byte argument and uploads whatever path comes back. The completion
 * handler maps the ResponseInfo to success or failure, and progress reaches the listener scaled to
 * 0 to 100. cancel() sets mIsCancelled, which the cancellation signal handed to the SDK returns
 * when queried.
 */
package com.lornenix.games.werewolf.common.upload;

import com.lornenix.games.werewolf.info.upload.UploadInfo;
import com.lornenix.games.werewolf.utils.BitmapUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class UploadTask implements Runnable{
    private ITaskListener mTaskListener;
    private UploadInfo mUploadInfo;
    private UploadManager mUploadManager;
    private boolean mIsCancelled = false;

    public UploadTask(UploadInfo uploadInfo) {
        mUploadInfo = uploadInfo;
        mUploadManager = new UploadManager();
    }

    public void setTaskListener(ITaskListener taskListener) {
        mTaskListener = taskListener;
    }

    public void cancel() {
        mIsCancelled = true;
    }

    @Override
    public void run() {
        if (mUploadInfo == null) {
            if (mTaskListener != null) {
                // An empty key is reported because there is no info to take one from.
                mTaskListener.onFailure("", -1, "uploadInfo is null");
            }

        } else {
           String filePath = mUploadInfo.getFilePath();
           // 500 * 1024 = 512000; the upload uses the returned path, not the original one.
           String realPath = BitmapUtils.compressBitmapIfOverstep(filePath, (500 * 1024));
           mUploadManager.put(realPath,
                   mUploadInfo.getKey(),
                   mUploadInfo.getToken(),
                   new UpCompletionHandler() {
                       @Override
                       public void complete(String key, ResponseInfo info, JSONObject response) {

                           if (mTaskListener != null) {
                               // A non-OK response passes on its status code and error text; a
                               // missing ResponseInfo is reported as -1.
                               if (info != null) {
                                   if (info.isOK()) {
                                       mTaskListener.onSuccess(key);

                                   } else {
                                       mTaskListener.onFailure(key, info.statusCode, info.error);
                                   }

                               } else {
                                   mTaskListener.onFailure(key, -1, "ResponseInfo is null");
                               }
                           }
                       }
                   },
                   new UploadOptions(null, null, false,
                           new UpProgressHandler(){
                               public void progress(String key, double percent){
                                   if (mTaskListener != null) {
                                       // The SDK reports 0 to 1, so 0.25 becomes 25, the range
                                       // that getPercent averages.
                                       mTaskListener.onPercent(key, 100 * percent);
                                   }
                               }
                           }, new UpCancellationSignal(){
                               public boolean isCancelled(){
                                   return mIsCancelled;
                               }
                           })
           );
        }
    }

    public interface ITaskListener {
        void onSuccess(String key);
        void onPercent(String key, double percent);
        void onFailure(String key, int errCode, String errMsg);
    }
}
