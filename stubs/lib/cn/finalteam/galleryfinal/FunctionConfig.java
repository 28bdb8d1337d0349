// Replacement for GalleryFinal's FunctionConfig: picker options; the picker uses the selection limit.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
	private final Builder builder;

	private FunctionConfig(Builder builder) {
		this.builder = builder;
	}

	public int getMaxSize() {
		return builder.maxSize;
	}

	/** Camera, edit, crop, rotate and preview are not offered by this picker; the flags are kept only. */
	public static class Builder {
		private boolean enableCamera;
		private boolean enableEdit;
		private boolean enableCrop;
		private boolean enableRotate;
		private boolean cropSquare;
		private boolean enablePreview;
		private int maxSize;

		public Builder setEnableCamera(boolean enableCamera) {
			this.enableCamera = enableCamera;
			return this;
		}

		public Builder setEnableEdit(boolean enableEdit) {
			this.enableEdit = enableEdit;
			return this;
		}

		public Builder setEnableCrop(boolean enableCrop) {
			this.enableCrop = enableCrop;
			return this;
		}

		public Builder setEnableRotate(boolean enableRotate) {
			this.enableRotate = enableRotate;
			return this;
		}

		public Builder setCropSquare(boolean cropSquare) {
			this.cropSquare = cropSquare;
			return this;
		}

		public Builder setEnablePreview(boolean enablePreview) {
			this.enablePreview = enablePreview;
			return this;
		}

		public Builder setMutiSelectMaxSize(int maxSize) {
			this.maxSize = maxSize;
			return this;
		}

		public FunctionConfig build() {
			return new FunctionConfig(this);
		}
	}
}
