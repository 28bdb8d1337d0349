// Replacement for AndBase's AbTaskListListener, written for this app: getList() runs off the main thread, update() on it.
package com.ab.task;

import java.util.List;

public abstract class AbTaskListListener {

	/** Runs on a worker thread. */
	public List<?> getList() {
		return null;
	}

	/** Runs on the main thread with what getList returned (null too). */
	public void update(List<?> paramList) {
	}
}
