// Replacement for GalleryFinal: opens the photo picker (PhotoSelectActivity) and holds its pending callback.
package cn.finalteam.galleryfinal;

import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
	private static CoreConfig coreConfig;
	static FunctionConfig functionConfig;
	static int requestCode;
	static OnHanlderResultCallback callback;

	public interface OnHanlderResultCallback {

		void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

		void onHanlderFailure(int requestCode, String errorMsg);
	}

	public static void init(CoreConfig config) {
		coreConfig = config;
	}

	public static CoreConfig getCoreConfig() {
		return coreConfig;
	}

	/** Lets the user choose up to config's maximum of photos; the answer goes to callback. */
	public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
		GalleryFinal.requestCode = requestCode;
		GalleryFinal.functionConfig = config;
		GalleryFinal.callback = callback;
		Intent intent = new Intent(coreConfig.getContext(), PhotoSelectActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		coreConfig.getContext().startActivity(intent);
	}

	/** Hands the answer to the pending callback once. Null photos means failure with message. */
	static void deliver(List<PhotoInfo> photos, String message) {
		OnHanlderResultCallback cb = callback;
		callback = null;
		if (cb == null) {
			return;
		}
		if (photos != null) {
			cb.onHanlderSuccess(requestCode, photos);
		} else {
			cb.onHanlderFailure(requestCode, message);
		}
	}
}
