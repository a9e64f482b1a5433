/*
 * Downloads one URL to a file on whichever thread runs it, reporting through an optional
 * ITaskListener whose callbacks run on that same thread. run opens a connection with
 * getConnection, follows up to three redirects, then on a 2xx status streams the body into the
 * target file in 10240-byte chunks, reporting a percentage after each chunk. Another thread may
 * call cancel, which sets a volatile flag that the read loop checks. A cancelled, empty, non-2xx
 * or failed download reports onFailure with code -1, and its file is deleted.
 */
package com.lornenix.games.werewolf.common.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lornenix.games.werewolf.utils.FileUtils;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.lornenix.ui.tools.network.https.TrustManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask implements Runnable {
	private String mToFile;
	private String mDownUrl;
	private ITaskListener mTaskListener;
	/**
	 * volatile so a cancel made on another thread is seen by the read loop.
	 */
	private volatile boolean mIsCancel;
	
	/**
	 * In milliseconds, and applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 10 * 1000;
    protected static final int MAX_REDIRECT_COUNT = 3; // Maximum redirect count
	
	/**
	 * Leaves url and file null; run on such a task reports "downUrl is null", so it is of use only
	 * for getConnection.
	 */
	DownloadTask() {
		mIsCancel = false;
	}
	
	public DownloadTask(String toFile, String downUrl) {
		this();
		mToFile = toFile;
		mDownUrl = downUrl;
	}
	
	public void cancel() {
		mIsCancel = true;
	}
	
	public void setTaskListener(ITaskListener listener) {
		mTaskListener = listener;
	}
	
	/**
	 * Returns null when the URL cannot be parsed or opened, after printing the stack trace; HTTPS
	 * connections get their socket factory from TrustManager.
	 */
	HttpURLConnection getConnection(String downUrl) {
		HttpURLConnection conn = null; 
		try {
			conn = (HttpURLConnection) new URL(downUrl).openConnection();
    		if (conn instanceof HttpsURLConnection) {
    			((HttpsURLConnection)conn).setSSLSocketFactory(TrustManager.createSslContextForTrustedCertificates().getSocketFactory());
    		}
    		conn.setConnectTimeout(TIMEOUT);
    		conn.setReadTimeout(TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}
	
	
	@Override
	public void run() {
		if (TextUtils.isEmpty(mDownUrl)) {
			if (mTaskListener != null) {
				mTaskListener.onFailure(-1, "downUrl is null");
			}
		} else {
			HttpURLConnection conn = getConnection(mDownUrl); 
			if (conn == null) {
				if (mTaskListener != null) {
					mTaskListener.onFailure(-1, "URLException:" + mDownUrl);
				}
			} else {
				InputStream input = null;
				FileOutputStream fos = null;
				File toFile = null;
				boolean isFailed = true;
				
				try {
                    // Handle redirects
                    int redirectCount = 0;
                    // Each 3xx response is followed through its Location header for at most
                    // MAX_REDIRECT_COUNT hops; a response still 3xx after the third hop falls into
                    // the non-2xx branch below.
                    while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
                        String transferUrl = conn.getHeaderField("Location");
                        conn.disconnect();
                        conn = getConnection(transferUrl);
                        redirectCount++;
                    }
                    
                    // Read after the redirects, so it belongs to the final response; it is -1 when
                    // the server sends no length.
                    int totalLength = conn.getContentLength();
                    int statuscode = conn.getResponseCode();
                    if (statuscode >= 200 && statuscode < 300) {
            			int len = 0;
            			int length = 0;
            			byte[] buf = new byte[10240];
            			
            			File targetFile = new File(mToFile);
            			// A directory target gets a temp_<uptime>.zip name inside it; any other
            			// path is used as the file itself once missing parent folders are made.
            			if (targetFile.isDirectory()) {
            				if (!targetFile.exists()) {
            					targetFile.mkdirs();
            				}
            				toFile = new File(targetFile, String.format("temp_%1$d.zip", SystemClock.uptimeMillis()));
            			} else {
	            			File file = targetFile.getParentFile();
	            			if (file != null && !file.exists()) {
	            				file.mkdirs();
	            			}
	            			toFile = targetFile;
            			}
            			// 获取到输入流, 创建输出
            			input = conn.getInputStream();
            			fos = new FileOutputStream(toFile);
            			// 开始接受数据流
            			while (!mIsCancel && (len = input.read(buf)) != -1) {// 当输入流没有接收完毕时循环
            				fos.write(buf, 0, len);// 向文件存储器写入数据
            				length += len;// 记录下载的大小
            				if (mTaskListener != null) {
            					// Progress as a percentage of the reported length, e.g. 20480 of
            					// 102400 bytes gives 20.0.
            					mTaskListener.onPercent(length * 100F / totalLength);
            				}
            			}
            			// Success needs no cancel and at least one byte; an empty body reports
            			// failure with the content length in its message.
            			if (!mIsCancel && length > 0) {
            				isFailed = false;
            				if (mTaskListener != null) {
                				mTaskListener.onSuccess(toFile);
                			}
            			} else {
            				if (mTaskListener != null) {
                				mTaskListener.onFailure(-1, mIsCancel ? "download been cancel" : "totalLength=" + totalLength);
                			}
            			}
                    } else {
                    	int responseCode = conn.getResponseCode();
            			if (mTaskListener != null) {
            				mTaskListener.onFailure(-1, "responseCode=" + responseCode);
            			}
                    }
				} catch (Exception e) {
					if (mTaskListener != null) {
						mTaskListener.onFailure(-1, e.getMessage());
					}
				} finally {
					// Runs on every path: closes the output, disconnects the last connection and
					// deletes the file unless success was reported; toFile is still null if the
					// failure came before a file was chosen.
					IoUtils.closeSilently(fos);
					if (conn != null) {
						conn.disconnect();
					}
					if (isFailed) {
						FileUtils.deleteFile(toFile);
					}
				}
				
			}
		}
	}
	
	public interface ITaskListener {
		
		/**
		 * 下载成功回调
		 */
		void onSuccess(File file);
		
		/**
		 * 下载内容百分比回调
		 * 
		 * @param percent
		 */
		void onPercent(double percent);

		/**
		 * 下载失败回调
		 */
		void onFailure(int errCode, String errMsg);
		
	}
}
