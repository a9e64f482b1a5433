/*
 * Queues downloads on one background thread and hands their results back on a Handler thread.
 * download wraps each request in a DownloadTask whose listener is mTaskListener, and that listener
 * reposts each callback to mHandler for the caller's mDownloadListener. checkContentLength runs a
 * length probe on the same queue, so it waits behind earlier downloads. cancel walks every future
 * and task this manager has submitted.
 */
package com.lornenix.games.werewolf.common.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lornenix.games.werewolf.common.download.DownloadTask.ITaskListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FileDownloadManger {

	private final ArrayList<Future> mFutureList = new ArrayList<>();
	private final ArrayList<DownloadTask> mTaskList = new ArrayList<>();
	/**
	 * One worker thread, so downloads and length checks run one after another in submission order.
	 */
	private final ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
	private ITaskListener mDownloadListener;
	private final Handler mHandler;

	public FileDownloadManger(Looper looper) {
		super();
		// A null looper falls back to new Handler(), which binds to the calling thread's looper,
		// so the constructor must then run on a looper thread.
		mHandler = looper == null ? new Handler() : new Handler(looper);
	}

	public void setDownloadListener(ITaskListener listener) {
		mDownloadListener = listener;
	}

	public void cancel() {
		for (Future future : mFutureList) {
			if (future != null && !future.isCancelled()) {
				// Drops tasks still queued and interrupts the worker running one.
				future.cancel(true);
			}
		}
		// A running download's read loop stops only on its task's own flag.
		for (DownloadTask task : mTaskList) {
			task.cancel();
		}
	}

	public void checkContentLength(final String downUrl, final IContentListener listener) {
		if (listener != null && !TextUtils.isEmpty(downUrl)) {
			mThreadPool.submit(new Runnable() {// 获取内容长度
						// Stays -1 if no connection could be opened; getContentLength also gives
						// -1 when the server sends no length.
						private int contentLength = -1;

						@Override
						public void run() {
							// A blank task is built only for its connection helper; nothing is
							// downloaded.
							DownloadTask task = new DownloadTask();
							final HttpURLConnection conn = task.getConnection(downUrl);
							if (conn != null) {
								contentLength = conn.getContentLength();
								conn.disconnect();
							}
							// The result is posted so the listener runs on the handler's looper,
							// not on the worker.
							mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (listener != null) {
												listener.onContentLength(contentLength);
											}
										}
									});
						}
					});
		}
	}

	public void download(String downUrl, String toFile) {
		DownloadTask task = new DownloadTask(toFile, downUrl);
		// The internal listener is attached, so results reach mDownloadListener through the
		// handler.
		task.setTaskListener(mTaskListener);
		mTaskList.add(task);
		mFutureList.add(mThreadPool.submit(task));
	}

	private ITaskListener mTaskListener = new ITaskListener() {

		@Override
		public void onSuccess(final File file) {
			if (mDownloadListener != null) {
				// Success is delivered after 50 ms, while progress and failure are posted at once.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Checked again at delivery because the listener may be replaced or
						// cleared between posting and running.
						if (mDownloadListener != null) {
							mDownloadListener.onSuccess(file);
						}
					}
				}, 50);
			}
		}

		@Override
		public void onPercent(final double percent) {
			if (mDownloadListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mDownloadListener != null) {
							mDownloadListener.onPercent(percent);
						}
					}
				});
			}
		}

		@Override
		public void onFailure(final int errCode, final String errMsg) {
			if (mDownloadListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mDownloadListener != null) {
							mDownloadListener.onFailure(errCode, errMsg);
						}
					}
				});
			}
		}
	};

	public interface IContentListener {
		void onContentLength(int contentLength);
	}
}
