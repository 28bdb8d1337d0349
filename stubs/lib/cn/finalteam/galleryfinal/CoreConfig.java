// Replacement for GalleryFinal's CoreConfig: the context, image loader and default options of the picker.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {
	private final Context context;
	private final ImageLoader imageLoader;
	/**
	 * This is stored but never read in this stub, whose picker has one look; GalleryFinal's
	 * ThemeConfig styles its picker screens.
	 */
	private final ThemeConfig themeConfig;
	private final FunctionConfig functionConfig;

	private CoreConfig(Builder builder) {
		context = builder.context;
		imageLoader = builder.imageLoader;
		themeConfig = builder.themeConfig;
		functionConfig = builder.functionConfig;
	}

	public Context getContext() {
		return context;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static class Builder {
		private final Context context;
		private final ImageLoader imageLoader;
		private final ThemeConfig themeConfig;
		private FunctionConfig functionConfig;

		public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
			this.context = context;
			this.imageLoader = imageLoader;
			this.themeConfig = themeConfig;
		}

		public Builder setFunctionConfig(FunctionConfig functionConfig) {
			this.functionConfig = functionConfig;
			return this;
		}

		public CoreConfig build() {
			return new CoreConfig(this);
		}
	}
}
