// Stand-in for the cloud storage SDK's upload answer: the status of one put of the local
// upload stand-in (com.qiniu.android.storage.UploadManager).
package com.qiniu.android.http;

public final class ResponseInfo {
    public static final int Cancelled = -2;
    public static final int NetworkError = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }
}
