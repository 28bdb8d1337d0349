/*
 * Downloads an APK from the down_url extra into the app's files folder as ydxy.apk, shows progress
 * in a notification, then hands the file to the system installer. onStartCommand checks external
 * storage, reads the extras, and calls createNotification before createThread. That order matters
 * because the download loop and the result handler reuse the notification, contentView and
 * pendingIntent that createNotification sets up. The worker thread runs downloadUpdateFile and
 * reports through a Handler on the main thread, which replaces the notification under the single
 * id 0 and stops the service.
 */
package com.lorsavex.gjdw.global;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ab.R;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.zalvirix.ui.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeService extends Service {

	private NotificationManager notificationManager;
	private Notification notification;
	private Intent updateIntent;
	private PendingIntent pendingIntent;
	private int notification_id = 0;
	private RemoteViews contentView;
	private String app_name;
	private String down_url;
	private String storePath;

	PreferenceDao mPreferenceDao;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getApplicationContext(), "SD卡未插好或不存在！", Toast.LENGTH_LONG).show();
			// Returns early without building a notification or starting a download.
			return 0;
		}
		mPreferenceDao = new PreferenceDao();
		down_url = intent.getStringExtra("down_url");
		storePath = getFileStreamPath("ydxy.apk").getAbsolutePath();
		app_name = intent.getStringExtra("app_name");
		createNotification();
		createThread();
		// If the process is killed mid-download, the system restarts the service with the same
		// intent, so the download starts over from the beginning.
		return START_REDELIVER_INTENT;
	}

	public void createNotification() {
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// This first Notification only carries the icon and ticker text into the builder below;
		// later rebuilds read them back from whichever notification is current.
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "开始下载";
		updateIntent = new Intent(this, MainTabActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification = new Notification.Builder(this).setSmallIcon(notification.icon).setTicker(notification.tickerText).setContentTitle(app_name).setContentText("").setContentIntent(pendingIntent).build();
		notification.flags = Notification.FLAG_NO_CLEAR;
		notificationManager.notify(notification_id, notification);
		// The custom layout starts its bar at 0 of 100, and downloadUpdateFile advances it on this
		// same RemoteViews.
		contentView = new RemoteViews(getPackageName(), com.zalvirix.ui.R.layout.update_view_notification);
		contentView.setTextViewText(com.zalvirix.ui.R.id.notificationTitle, "正在下载");
		contentView.setTextViewText(com.zalvirix.ui.R.id.notificationPercent, "");
		contentView.setProgressBar(com.zalvirix.ui.R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;
		updateIntent = new Intent(this, MainTabActivity.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notification_id, notification);
	}

	@SuppressLint("HandlerLeak")
	public void createThread() {
		// Created on the thread running onStartCommand, which is the main thread, so handleMessage
		// can post notifications and start activities there. The value 100 means success, 101
		// means failure, and any other value just stops the service.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					Uri uri = Uri.fromFile(new File(storePath));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,"application/vnd.android.package-archive");
					pendingIntent = PendingIntent.getActivity(UpgradeService.this, 0, intent, 0);
					notification = new Notification.Builder(UpgradeService.this).setSmallIcon(notification.icon).setTicker(notification.tickerText).setContentTitle(app_name).setContentText("下载成功，点击安装").setContentIntent(pendingIntent).build();
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(notification_id, notification);
					// NEW_TASK is needed because a Service has no activity task to launch into.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					stopSelf();
					break;
				case 101:
					notification = new Notification.Builder(UpgradeService.this).setSmallIcon(notification.icon).setTicker(notification.tickerText).setContentTitle(app_name).setContentText("下载失败").setContentIntent(pendingIntent).build();
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(notification_id, notification);
					stopSelf();
					break;
				default:
					stopSelf();
				}
			}
		};
		// A single Message suffices because the worker sends at most one: 100 after more than zero
		// bytes arrive, or 101 on any exception.
		final Message message = new Message();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long downloadSize = downloadUpdateFile(down_url, storePath);
					if (downloadSize > 0) {
						message.what = 100;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 101;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * In milliseconds, applied to both connecting and each read wait.
	 */
	private int TIMEOUT = 5 * 1000;

	public long downloadUpdateFile(String down_url, String file) throws Exception {
		int downloadCount = 0;
		int updateCount = 0;
		int down_step = 5;
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		int totalSize = httpURLConnection.getContentLength();
		// Only 404 is treated as failure here; the thrown exception reaches the worker's catch and
		// becomes message 101.
		if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			throw new Exception("fail!");
		}
		InputStream is = httpURLConnection.getInputStream();
		// Passing false truncates any earlier ydxy.apk, so a retry overwrites the file instead of
		// appending to it.
		OutputStream os = new FileOutputStream(file, false);
		System.err.println(file);
		byte buffer[] = new byte[1024];
		int readsize = 0;
		while ((readsize = is.read(buffer)) != -1) {
			os.write(buffer, 0, readsize);
			downloadCount += readsize;
			// Advances the bar in 5% steps once the percentage is at least 5 above the last step.
			// Example with totalSize 1000: the first read sets the bar to 5; at 100 bytes,
			// 100*100/1000 - 5 = 5 >= 5 gives 10; at 140 bytes, 14 - 5 = 9 < 10, so there is no
			// update.
			if (updateCount == 0 || (downloadCount * 100 / totalSize - down_step) >= updateCount) {
				updateCount += down_step;
				System.err.println(updateCount);
				notification = new Notification.Builder(UpgradeService.this).setSmallIcon(notification.icon).setTicker(notification.tickerText).setContentTitle("正在下载...").setContentText("").setContentIntent(pendingIntent).build();
				contentView.setTextViewText(com.zalvirix.ui.R.id.notificationPercent, "");
				contentView.setProgressBar(com.zalvirix.ui.R.id.notificationProgress,100, updateCount, false);
				notificationManager.notify(notification_id, notification);
			}
		}
		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
		is.close();
		os.close();
		// Only this app can write its files folder; the installer may read the file.
		new File(file).setReadable(true, false);
		// Returns the total bytes read, which the worker compares with zero to decide on success.
		return downloadCount;
	}

}
