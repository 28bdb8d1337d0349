// Replacement for AndBase's AbStringHttpResponseListener, written for this app: callbacks of AbHttpUtil.post, all on the main thread.
package com.ab.http;

public abstract class AbStringHttpResponseListener {

	public abstract void onStart();

	public abstract void onSuccess(int statusCode, String content);

	public abstract void onFailure(int statusCode, String content, Throwable error);

	/** After onSuccess or onFailure. */
	public abstract void onFinish();
}
