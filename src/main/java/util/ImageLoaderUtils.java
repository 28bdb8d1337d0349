/*
 * Static helpers that display network images through Universal Image Loader. Each helper builds
 * its options from a shared starting point with memory and disk caching turned on. The overloads
 * differ only in their extra options: resetting the view first, a placeholder for loading, empty
 * and failed urls, a rounded-corner displayer, or a circular displayer with a placeholder.
 */
package util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 网络图片显示（Universal Image Loader，已在MyApplication里初始化），内存与磁盘缓存
 */
public class ImageLoaderUtils {

	/**
	 * Returns a new builder on every call, so one helper's extra options never leak into
	 * another's.
	 */
	private static DisplayImageOptions.Builder cached() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	/** 加载前清空，加载失败的行不会留着复用行原来的图片 */
	public static void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, cached().resetViewBeforeLoading(true).build());
	}

	/** defaultRes：加载中、地址为空、加载失败时显示的图片 */
	public static void displayImage(String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView, cached()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.build());
	}

	/** 圆角显示：cornerRadius圆角半径，margin边距（像素） */
	public static void displayImage(String url, ImageView imageView, int cornerRadius, int margin) {
		// Unlike the other overloads, this one sets no placeholder and does not reset the view
		// before loading.
		ImageLoader.getInstance().displayImage(url, imageView, cached()
				.displayer(new RoundedBitmapDisplayer(cornerRadius, margin))
				.build());
	}

	/** 头像：圆形显示，defaultRes为加载中、地址为空、加载失败时的图片 */
	public static void displayHeadIcon(String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView, cached()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.displayer(new CircleBitmapDisplayer())
				.build());
	}
}
