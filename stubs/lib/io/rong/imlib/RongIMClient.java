// Stand-in for RongCloud's RongIMClient: the connect callback and error codes (the IM service is not rebuilt).
package io.rong.imlib;

public class RongIMClient {

	public static abstract class ConnectCallback {

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	public enum ErrorCode {
		UNKNOWN("unknown error");

		private final String message;

		ErrorCode(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}
}
