/*
 * Decodes, scales, rotates and saves bitmaps, keeping decoded images near a target size to bound
 * memory. Decoding from a resource or file first reads only the bounds, then calculateInSampleSize
 * picks a power-of-two factor that a second decode applies. scaleBitmap repeats that factor rule
 * on an already decoded bitmap. loadImage decodes on a background Task and posts the result back
 * to the UI thread, where a view tag check drops stale results.
 */
package com.lornenix.games.werewolf.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.config.DeviceConfig;
import com.lornenix.games.werewolf.config.SDCardConfig;
import com.lornenix.games.werewolf.tools.task.ITaskHandler;
import com.lornenix.games.werewolf.tools.task.Task;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

/**
 * Bitmap工具类
 * 
 */
public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	private static long startTime = 0;
	private static long endTime = 0;


	/**
	 * 计算取样大小
	 *
	 * @param options 参数
	 * @param reqWidth  目标宽度
	 * @param reqHeight 目标高度
	 * @return 取样大小
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 获取图片的原始宽度与高度
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Ratios use integer division and the loop starts at 2^1, so any image larger than the
		// target gets a factor of at least 2. For 4000x3000 into 1080x1920, the ratios are 3 and
		// 1, so zoom is 3; 2 is below 3, so the factor becomes 4. For 1200x1000 into the same
		// target, zoom is 1 but the factor is still 2.
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算宽高与目标宽高的最大比例
			final int widthRatio = width / reqWidth;
			final int heightRatio = height / reqHeight;
			final int zoom = widthRatio > heightRatio ? widthRatio : heightRatio;

			// 计算不小于该比例的最小2的幂（至少为2）
			int square = 1;
			while ((Math.pow(2, square)) < zoom) {
				square++;
			}

			inSampleSize = (int) Math.pow(2, square);
		}

		return inSampleSize;
	}



	/**
	 * 根据资源的ID和目标宽高取样
	 * 
	 * @param res
	 *            资源对象
	 * @param resId
	 *            资源ID
	 * @param maxWidth
	 *            目标宽度
	 * @param maxHeight
	 *            目标高度
	 * @return 取样后的Bitmap，参数异常时为null
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int maxWidth, int maxHeight) {
		Bitmap bmp = null;
		// A null Resources or a non-positive bound skips decoding and returns null, which also
		// keeps calculateInSampleSize from dividing by zero.
		if (res != null && maxWidth > 0 && maxHeight > 0) {
			// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call only fills outWidth and outHeight and
			// allocates no pixels; the same options object is then reused for the real decode.
			BitmapFactory.decodeResource(res, resId, options);
			// 调用上面定义的方法计算inSampleSize值
			options.inSampleSize = calculateInSampleSize(options, maxWidth,
					maxHeight);
			// 使用获取到的inSampleSize值再次解析图片
			options.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeResource(res, resId, options);
		} else {
			Log.e(TAG, "参数异常");
		}
		return bmp;
	}


	/**
	 * Uses the same two-pass decode as the resource variant but makes no argument checks, so
	 * maxWidth and maxHeight must be positive whenever the image exceeds them. A missing or
	 * unreadable file makes the second decode return null.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String imageAbsPath,
			int maxWidth, int maxHeight) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageAbsPath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, maxWidth,
				maxHeight);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imageAbsPath, options);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		Bitmap bmp = null;
		// Returns null for a null bitmap or a non-positive bound; the source bitmap is not
		// recycled here.
		if (bitmap != null && maxWidth > 0 && maxHeight > 0) {
			final int height = bitmap.getHeight();
			final int width = bitmap.getWidth();

			// 计算缩放比例
			int inSampleSize = 1;
			// The result may still exceed the bounds: 2000x1000 into 800x800 gives ratios 2 and 1,
			// zoom 2, factor 2, and a 1000x500 bitmap.
			if (height > maxHeight || width > maxWidth) {
				// 计算宽高与目标宽高的最大比例
				final int widthRatio = width / maxWidth;
				final int heightRatio = height / maxHeight;
				final int zoom = widthRatio > heightRatio ? widthRatio : heightRatio;

				// 计算不小于该比例的最小2的幂（至少为2）
				int square = 1;
				while ((Math.pow(2, square)) < zoom) {
					square++;
				}

				inSampleSize = (int) Math.pow(2, square);
			}

			// 缩放
			bmp = Bitmap.createScaledBitmap(bitmap, width / inSampleSize,
					height / inSampleSize, false);
		}
		return bmp;
	}


	/**
	 * Returns {width, height} as BitmapFactory reports them from a bounds-only decode, without
	 * allocating pixels.
	 */
	public static int[] decodeBitmapBounds(String imageAbsPath) {
		int[] size = new int[2];
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageAbsPath, options);

		int outHeight = options.outHeight;
		int outWidth = options.outWidth;

		size[0] = outWidth;
		size[1] = outHeight;

		return size;
	}

	public static boolean saveBitmapToFile(Bitmap bitmap, String absPath) {
		return saveBitmapToFile(bitmap, absPath, -1);
	}

	/**
	 * Encodes the whole bitmap as JPEG at quality 70 into memory first, then writes the bytes to
	 * absPath, creating missing parent folders. True means the write returned without an I/O
	 * exception.
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, String absPath, int maxBytes) {
		boolean success = false;
		if (bitmap != null && !TextUtils.isEmpty(absPath)) {
			File file = new File(absPath);
			File parentFile = file.getParentFile();
			if (parentFile != null && !parentFile.exists()) {
				parentFile.mkdirs();
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			try {
				baos.writeTo(new FileOutputStream(file));
				success = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	/**
	 * 获取解码bitmap的参数
	 */
	public static BitmapFactory.Options setBitmapOption(String file, int w, int h) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opt);

		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;

		opt.inDither = false;
		// RGB_565 uses two bytes per pixel instead of four and drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;

		// The factor is the mean of the two integer ratios: 4000x3000 for 1000x1000 gives (4+3)/2
		// = 3. An image smaller than the target gives 0, which BitmapFactory treats like 1. Zero
		// sizes keep the factor at 1 and avoid dividing by zero.
		if (outWidth != 0 && outHeight != 0 && w != 0 && h != 0) {
			int sampleSize = (outWidth / w + outHeight / h) / 2;
			opt.inSampleSize = sampleSize;
		}

		opt.inJustDecodeBounds = false;
		return opt;
	}

	/***
	 * 读取图片的旋转角度
	 *
	 * @param path 图片路径
	 * @return 旋转角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees. Normal, mirrored and transposed
			// orientations, and a file that cannot be read, all yield 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 *
	 * @param angle 旋转角度
	 * @param bitmap 原图
	 * @return 旋转后的图片，原图为null时返回null
	 */
	public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
		if(bitmap == null){
			return null;
		}
		//旋转图片 动作
		Matrix matrix = new Matrix();;
		// createBitmap fits the output to the rotated bounds, so a 90 or 270 degree turn swaps
		// width and height; filtering is on for smoother edges.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	public static void loadImage(final String path, final ImageView view, final int placeholderRes) {
		if (view != null) {
			// The placeholder is set synchronously, so it shows until the background decode
			// finishes or fails.
			view.setImageResource(placeholderRes);
			// 在后台线程解码图片，再回到UI线程显示
			Task task = new Task(1, new ITaskHandler() {

				@Override
				public void handler(Task task, int msg, final Object[] args) {
					// Arguments arrive in the order passed to the Task constructor below: path,
					// view, placeholder.
					String path = (String) args[0];
					ImageView view = (ImageView) args[1];
                    int placeholderRes = (Integer) args[2];
					if (!TextUtils.isEmpty(path)) {
						final File file = new File(path);
						if (file != null && file.exists() && file.isFile()) {
							Bitmap imageBitmap = decodeSampledBitmapFromFile(path,
									DeviceConfig.displayWidthPixels(), DeviceConfig.displayHeightPixels());
							// A failed decode restores the placeholder on the UI thread; a missing
							// file posts nothing, leaving the placeholder already shown.
							if (imageBitmap == null) {
								new Task(2, new ITaskHandler() {

									@Override
									public void handler(Task task, int msg, Object[] args) {
										ImageView iv = (ImageView) args[0];
                                        int placeholderRes = (Integer) args[1];
										iv.setImageResource(placeholderRes);
									}
								}, view, placeholderRes).postToUI();
							} else {
								new Task(3, new ITaskHandler() {

									@Override
									public void handler(Task task, int msg, Object[] args) {
										ImageView iv = (ImageView) args[0];
										Bitmap bitmap = (Bitmap) args[1];
										String bitmapAbsPath = (String) args[2];
										String iconAbsPathInTag = (String) iv.getTag(R.id.tag_item_view);
										// The view's tag under R.id.tag_item_view must hold this
										// path for the bitmap to show. If the view was rebound to
										// another path or never tagged, the late result is
										// dropped.
										if (bitmapAbsPath.equalsIgnoreCase(iconAbsPathInTag)) {
											iv.setImageBitmap(bitmap);
										}
									}
								}, view, imageBitmap, path).postToUI();
							}
						}
					}
				}
			}, path, view, placeholderRes);
			task.postToBackground();
		}
	}

	/**
	 * compress image if size overstep maxSize
	 *
	 * @param formFile image file to be compressed
	 * @param maxSize  maximum of image size
	 * @return image file compressed
	 */
	public static String compressBitmapIfOverstep(String formFile, int maxSize) {
		String toFile = formFile;
		Bitmap bitmap = null;
		BufferedOutputStream bos = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			long filelength = new File(formFile).length();
			// The sample size is the ceiling of the byte ratio: a 3,000,000-byte file with maxSize
			// 1,000,000 gives 3. A file within the limit decodes at full size and is still
			// re-encoded to a new file.
			if (filelength > maxSize) {
				options.inSampleSize = (int) (Math.ceil(new File(formFile).length() * 1.0f / maxSize));
			}
			bitmap = BitmapFactory.decodeFile(formFile, options);

			// The name combines the user id, the current millisecond time and a random number from
			// 1000 to 9999, so repeated calls write distinct files rather than overwriting one.
			String fileName = String.format(Locale.ENGLISH, "%s_%d_%d%d.%s", "AM", UserBaseInfo.getUserId(),
					System.currentTimeMillis(), new Random().nextInt(9000) + 1000, "jpg");
			toFile = String.format(Locale.ENGLISH, "%s%s", SDCardConfig.CAMERA_ALBUM_TEMP_PATH, fileName);

			File file = new File(toFile);
			File parentFile = file.getParentFile();
			if (parentFile != null && !parentFile.exists()) {
				parentFile.mkdirs();
			}
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (Exception e) {
			// Any failure, including a null bitmap from decoding, falls back to returning the
			// original path.
			toFile = formFile;
			e.printStackTrace();
		} finally {
			// The decoded bitmap is recycled on both success and failure, so callers get only the
			// path, never the bitmap.
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return toFile;
	}

}
