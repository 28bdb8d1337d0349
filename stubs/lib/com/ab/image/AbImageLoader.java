// Replacement for AndBase's AbImageLoader, written for this app: hands on to Universal Image Loader with its placeholders and size limit.
package com.ab.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class AbImageLoader {

	private int loadingImage, errorImage, emptyImage, maxWidth, maxHeight;

	public static AbImageLoader newInstance(Context context) {
		return new AbImageLoader();
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setErrorImage(int resId) {
		errorImage = resId;
	}

	public void setEmptyImage(int resId) {
		emptyImage = resId;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void display(ImageView view, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageOnFail(errorImage).showImageForEmptyUri(emptyImage).cacheInMemory(true).cacheOnDisk(true)
				.build();
		ImageSize size = maxWidth > 0 && maxHeight > 0 ? new ImageSize(maxWidth, maxHeight) : null;
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(view), options, size, null, null);
	}
}
