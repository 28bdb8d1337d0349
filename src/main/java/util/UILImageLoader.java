package util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * GalleryFinal的图片加载器：本地照片交给Universal Image Loader显示
 */
public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
		// Local picker thumbnails: no disk cache, decoded down to the cell size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The explicit ImageSize sets the target decode size; the two trailing nulls mean no
		// loading listener and no progress listener.
		ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView), options,
				new ImageSize(width, height), null, null);
	}

	@Override
	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}
}
