/*
 * Prepares a picture for upload in two steps. getimage decodes a local file reduced by a power of
 * two, and saveTimeBitmapFile writes a bitmap as a JPEG into the app cache directory, named after
 * the current time in milliseconds. saveTimeBitmapFile needs MyApplication.APP_CONTEXT to be set.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorsavex.gjdw.global.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片处理：按比例缩小读入，压缩后存为以时间命名的jpg文件
 */
public class ImageUtil {

	/** 缩小后的最长边（像素） */
	private static final int MAX_SIDE = 1280;
	/** jpg压缩质量 */
	private static final int QUALITY = 80;

	/**
	 * 读入本地图片，按2的倍数缩小到最长边不超过MAX_SIDE；路径为空或不是图片时返回null
	 */
	public static Bitmap getimage(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only reads the bounds into opts, so no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// For example, a 4000-pixel long side is checked at sample 1, 2 and 4 (4000, 2000, 1000),
		// so sample ends at 4. If the file is not an image, outWidth and outHeight are -1, sample
		// stays 1, and the second decode returns null.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 把图片压缩成jpg存入缓存目录，文件名为当前时间；bitmap为null或写入失败时返回null
	 */
	public static File saveTimeBitmapFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(MyApplication.APP_CONTEXT.getCacheDir(), System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing in finally runs on both the success and failure paths; a close error is only
			// printed, and the file is still returned.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
