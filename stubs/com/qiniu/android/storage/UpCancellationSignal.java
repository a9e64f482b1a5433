// Stand-in for the cloud storage SDK's cancellation signal (see UploadManager), polled while a
// file is stored.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
