// Stand-in for RongCloud's RongIM: connect answers at once; startConversation opens the app's conversation screen by its rong:// URI.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongIM {
	private static final RongIM instance = new RongIM();
	private static Context context;

	public static void init(Context context) {
		RongIM.context = context.getApplicationContext();
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** No IM server: a non-empty token is taken as the user id, an empty one is refused. */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onTokenIncorrect();
				} else {
					callback.onSuccess(token);
				}
			}
		});
	}

	/** Opens rong://<package>/conversation/<type>?targetId=<id>&title=<UTF-8 URL-encoded title>. */
	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		String encoded;
		try {
			encoded = URLEncoder.encode(title == null ? "" : title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		Uri uri = Uri.parse("rong://" + context.getPackageName() + "/conversation/" + type.name().toLowerCase()
				+ "?targetId=" + targetId + "&title=" + encoded);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(context.getPackageName());
		context.startActivity(intent);
	}
}
