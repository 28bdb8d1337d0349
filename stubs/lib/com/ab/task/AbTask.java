// Replacement for AndBase's AbTask, written for this app: getList() on a worker thread, then update() with its result on the main thread.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class AbTask {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void execute(final AbTaskItem item) {
		final AbTaskListListener listener = item.listener;
		if (listener == null) {
			return;
		}
		new Thread("AbTask") {
			@Override
			public void run() {
				List<?> result = null;
				try {
					result = listener.getList();
				} catch (Exception e) {
					Log.e("AbTask", "getList failed", e);
				}
				final List<?> list = result;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						listener.update(list);
					}
				});
			}
		}.start();
	}
}
