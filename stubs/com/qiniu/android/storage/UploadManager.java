// Stand-in for the cloud storage SDK's upload manager. There is no cloud here: put() copies the
// file to <werewolf.uploadDir>/<key> on this machine (default java.io.tmpdir/werewolf-upload, the
// folder the API stand-in serves at /files/<key>), reporting progress as it goes, and answers the
// key with {"key": key}. Handlers run on the calling thread.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class UploadManager {

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        put(filePath == null ? null : new File(filePath), key, token, completionHandler, options);
    }

    /**
     * Unlike Qiniu's UploadManager.put, which returns at once and answers later, this put returns
     * only after the whole copy has finished and the handler has run.
     */
    public void put(File file, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        ResponseInfo info;
        JSONObject response = null;
        if (file == null || !file.isFile()) {
            info = new ResponseInfo(-3, "file not found");
        } else if (key == null || key.isEmpty() || key.contains("..") || token == null || token.isEmpty()) {
            info = new ResponseInfo(401, "bad key or token");
        } else {
            File target = new File(System.getProperty("werewolf.uploadDir",
                    System.getProperty("java.io.tmpdir") + "/werewolf-upload"), key);
            info = copy(file, target, key, options);
            if (info.isOK()) {
                try {
                    response = new JSONObject().put("key", key);
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (completionHandler != null) {
            completionHandler.complete(key, info, response);
        }
    }

    private static ResponseInfo copy(File file, File target, String key, UploadOptions options) {
        long total = file.length(), done = 0;
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    out.close();
                    target.delete();
                    return new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user");
                }
                out.write(buffer, 0, n);
                done += n;
                if (options != null && options.progressHandler != null) {
                    options.progressHandler.progress(key, (double) done / total);
                }
            }
        } catch (java.io.IOException e) {
            return new ResponseInfo(ResponseInfo.NetworkError, e.toString());
        }
        return new ResponseInfo(200, null);
    }
}
