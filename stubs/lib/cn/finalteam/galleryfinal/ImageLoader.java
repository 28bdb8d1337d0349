// Replacement for GalleryFinal's ImageLoader: how the picker shows a local image file.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

public interface ImageLoader {

	/** Shows the image file at path (a plain file path) in imageView, sized about width x height. */
	void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

	void clearMemoryCache();
}
