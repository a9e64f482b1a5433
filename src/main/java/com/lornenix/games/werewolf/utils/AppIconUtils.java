/*
 * Produces a JPEG copy of the app's launcher icon in the temporary album folder and returns its
 * path. An existing file at that path is reused. Otherwise the icon is drawn over a white
 * background and encoded.
 */
package com.lornenix.games.werewolf.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.config.SDCardConfig;
import com.lornenix.ui.utils.SDCardUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AppIconUtils {

	
	/**
	 * get application launcher image absolute path
	 *
	 * @return null or absolute path
	 */
	public static String getAppLauncherImagePath() {
		String path = SDCardConfig.CAMERA_ALBUM_TEMP_PATH + "AM_LR_LAUNCHER.jpg";
		File launcherFile = new File(path);
		// An existing file is returned as is, so the icon is rendered once per file; deleting the
		// file forces a fresh render on the next call.
		if (launcherFile.exists()) {
			path = launcherFile.getAbsolutePath();
		} else {
			File parentFile = launcherFile.getParentFile();
			if (parentFile != null && !parentFile.exists()) {
				parentFile.mkdirs();
			}
			SDCardUtils.createFile(launcherFile);

			OutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(path);
				Bitmap selfBitmap = BitmapFactory.decodeResource(BaseApplication.appContext.getResources(),
						R.mipmap.ic_launcher);
				Bitmap newBitmap = Bitmap.createBitmap(selfBitmap.getWidth(),
						selfBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas cv = new Canvas(newBitmap);
				// JPEG has no alpha channel, so transparent icon pixels are filled white here
				// rather than left to the encoder.
				cv.drawColor(Color.WHITE);
				cv.drawBitmap(selfBitmap, 0, 0, new Paint());
				selfBitmap.recycle();
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
			} catch (FileNotFoundException e) {
				// Only a failure to open the file yields null; other exceptions from decoding or
				// drawing are not caught here.
				path = null;
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return path;
	}

}
