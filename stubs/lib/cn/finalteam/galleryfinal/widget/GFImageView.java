// Replacement for GalleryFinal's GFImageView: the ImageView the picker hands to its ImageLoader.
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GFImageView extends ImageView {

	public GFImageView(Context context) {
		super(context);
	}

	public GFImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
