// Replacement for AndBase's AbTaskItem, written for this app: carries the listener an AbTask runs.
package com.ab.task;

public class AbTaskItem {

	AbTaskListListener listener;

	public void setListener(AbTaskListListener listener) {
		this.listener = listener;
	}
}
