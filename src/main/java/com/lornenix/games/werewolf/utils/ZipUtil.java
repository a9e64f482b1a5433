/*
 * Checks the arguments and opens the archive on the caller's thread. A new thread named unzip then
 * makes two passes over the entries: the first adds up the uncompressed sizes, and the second
 * writes each entry under the destination while reporting whole-percent progress. The archive is
 * closed before the listener hears onSuccess or onFailure on that worker thread, and files written
 * before a failure stay on disk.
 */
package com.lornenix.games.werewolf.utils;

import android.text.TextUtils;

import com.lornenix.games.werewolf.tools.zip.exception.ZipException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具: unpacks a zip archive into a folder on a worker thread.
 */
public class ZipUtil {

	private static final String TAG = "ZipUtil";

	/**
	 * Called on the worker thread: the percent of bytes written so far, then success or failure.
	 */
	public interface ZipProgressListener {
		void onProgressChanged(int percentValue);

		void onFailure();

		void onSuccess();
	}

	/**
	 * The archive is opened here, so a missing or unreadable file throws at once; the entries are
	 * written on a worker thread. The password is for encrypted archives, which
	 * java.util.zip can't read: such an archive fails to open.
	 */
	public static void unzip(File zipFile, String destDir, String password, final ZipProgressListener listener)
			throws ZipException {
		// A missing file, a directory, or a null or empty destDir fails before any thread starts.
		if (zipFile == null || !zipFile.isFile() || TextUtils.isEmpty(destDir)) {
			throw new ZipException("no zip file or destination");
		}
		final ZipFile zip;
		try {
			// Open errors become a ZipException with the IOException as its cause. After this
			// point, failures reach the caller only through onFailure.
			zip = new ZipFile(zipFile);
		} catch (IOException e) {
			throw new ZipException(e);
		}
		final File dest = new File(destDir);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					long total = 0;
					for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
						// getSize returns -1 when the size is unknown, and Math.max counts those
						// entries as 0, so total can undercount; the percent below is therefore
						// capped at 100.
						total += Math.max(0, e.nextElement().getSize());
					}
					long done = 0;
					int percent = 0;
					byte[] buffer = new byte[8192];
					for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
						ZipEntry entry = e.nextElement();
						File out = new File(dest, entry.getName());
						// Canonical paths resolve .. and links, so an entry such as ../x that
						// lands outside dest aborts the whole unpack as a failure. The separator
						// in the check keeps a sibling such as dest2 from matching the prefix
						// dest.
						String base = dest.getCanonicalPath();
						String path = out.getCanonicalPath();
						if (!path.equals(base) && !path.startsWith(base + File.separator)) {
							throw new IOException("entry outside destination: " + entry.getName());
						}
						if (entry.isDirectory()) {
							out.mkdirs();
							continue;
						}
						// Parent folders are created here for files whose directory entries are
						// missing or come later in the archive.
						out.getParentFile().mkdirs();
						try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
							for (int n; (n = in.read(buffer)) > 0; ) {
								os.write(buffer, 0, n);
								done += n;
								// Example: with total 200000 and done 50000 the result is 25. The
								// listener hears only when the whole percent changes, and never
								// when total is 0.
								int now = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
								if (now != percent && listener != null) {
									percent = now;
									listener.onProgressChanged(percent);
								}
							}
						}
					}
					success = true;
				} catch (IOException e) {
					LogUtils.e(TAG, "unzip failed: " + e);
				} finally {
					// The close runs on success and failure alike. Its own error is ignored so
					// that it can't change the reported result.
					try {
						zip.close();
					} catch (IOException ignored) {
					}
				}
				// Only IOException is caught, so a runtime error from a listener call ends the
				// thread after the close without onSuccess or onFailure.
				if (listener != null) {
					if (success) {
						listener.onSuccess();
					} else {
						listener.onFailure();
					}
				}
			}
		}, "unzip").start();
	}
}
