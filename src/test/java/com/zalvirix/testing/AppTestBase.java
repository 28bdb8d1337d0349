package com.zalvirix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.R;
import com.zalvirix.yw.TagActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

import backend.BackendServer;
import backend.Store;

/** Runs the app on Robolectric against the in-process backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static BackendServer server;
	private static JsonObject keptVersion;

	@Before
	public void pointAppAtBackend() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		app().getPreferenceDao().writeBaseUrl("http://127.0.0.1:" + server.getPort());
	}

	/** Points the app at a closed loopback port, so each request fails; pointAppAtBackend() undoes it. */
	protected static void offline() {
		app().getPreferenceDao().writeBaseUrl("http://127.0.0.1:1");
	}

	@After
	public void restoreVersion() {
		if (keptVersion != null) {
			store().version = keptVersion;
			keptVersion = null;
		}
	}

	protected static Store store() {
		return server.store();
	}

	protected static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, with time for the app's worker threads, until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets pending requests and their updates finish. */
	public static void settle() {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), type);
		}
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** The next screen the app asked to start, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the screen the app asked for, checking it is of the given type. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Class<T> type) {
		Intent intent = nextStarted();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return launch(type, intent);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		settle();
	}

	/** Types a mobile and password into the login screen and presses its login button. */
	public static void logIn(Activity login, String mobile, String password) {
		type(login, R.id.phone, mobile);
		type(login, R.id.userPwd, password);
		click(login, R.id.loginBtn);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A member in the backend, logged in in the app as a login would leave it. */
	protected static UserInfo loggedIn(String mobile, String name) {
		JsonObject row = store().addMember(mobile, "abc123", name);
		UserInfo member = new com.google.gson.Gson().fromJson(row, UserInfo.class);
		app().updateMember(member);
		return member;
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Every text shown under root, in view order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		if (root instanceof TextView) {
			out.add(((TextView) root).getText().toString());
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) root).getChildAt(i)));
		}
		return out;
	}

	/** The first text view under root showing this text, or null. */
	public static View find(View root, String text) {
		return find(root, text, TextView.class);
	}

	/** The first view under root of this type, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		return find(root, null, type);
	}

	private static <T extends View> T find(View root, String text, Class<T> type) {
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), text, type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the row, page or button showing this text. */
	public static void tap(View root, String text) {
		View v = find(root, text);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
		settle();
	}

	/** A row as the list's adapter draws it. */
	public static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String baseUrl() {
		return app().getPreferenceDao().readBaseUrl();
	}

	public static <T extends Fragment> T fragment(FragmentActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	public static void waitToast(final String text) {
		waitUntil(() -> text.equals(lastToast()));
	}

	/** Waits for the app's alert dialog to show. */
	public static AlertDialog awaitDialog() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The popup window shown last, after pending work. */
	public static PopupWindow popup() {
		settle();
		return shadowOf(app()).getLatestPopupWindow();
	}

	public static void popupClick(int id) {
		popup().getContentView().findViewById(id).performClick();
		settle();
	}

	/** Taps a cell of the latest popup's grid. */
	public static void tapGrid(PopupWindow popup, int position) {
		tapGrid((AdapterView<?>) popup.getContentView().findViewById(R.id.nryyGridView), position);
	}

	/** Taps the button of a grid cell made by the grid's adapter. */
	public static void tapGrid(AdapterView<?> grid, int position) {
		grid.getAdapter().getView(position, null, (ViewGroup) grid).findViewById(R.id.nzyyRelativeLayout).performClick();
		settle();
	}

	/** Scrolls a pull view's content to its top (dy > 0, refresh) or end (dy < 0, more), then drags by dy. */
	public static void pull(View pullView, int dy) {
		View content = ((ViewGroup) pullView).getChildAt(1);
		if (content instanceof ListView) {
			ListView list = (ListView) content;
			list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
			settle();
			for (int i = 0; i < 200 && list.canScrollVertically(dy > 0 ? -1 : 1); i++) {
				list.scrollListBy(dy > 0 ? -5 : 5);
			}
		} else {
			content.scrollTo(0, dy > 0 ? 0 : Integer.MAX_VALUE >> 4);
		}
		settle();
		long t = SystemClock.uptimeMillis();
		float x = pullView.getWidth() / 2f, y = pullView.getHeight() / 2f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { y, y + dy / 10f, y + dy, y + dy };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			pullView.dispatchTouchEvent(e);
			e.recycle();
		}
		settle();
	}

	/** Opens a row's swipe menu and taps its delete button. */
	public static void swipeDelete(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		((SwipeMenuListView) list).smoothOpenMenu(position);
		find(list.getChildAt(position), "删除").performClick();
		settle();
	}

	/** Taps a date field and confirms its dialog moved on by the given days. */
	public static void pickDate(Activity form, int id, int days) {
		click(form, id);
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		DatePicker picker = find(root, DatePicker.class);
		Calendar c = Calendar.getInstance();
		c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		c.add(Calendar.DAY_OF_MONTH, days);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		find(root, "确定").performClick();
		settle();
	}

	/** Taps a tag field, picks one tag in the tag screen and brings it back. */
	public static void pickTag(Activity form, int id, int position) {
		click(form, id);
		Intent started = shadowOf(form).peekNextStartedActivity();
		final TagActivity tag = follow(TagActivity.class);
		final AdapterView<?> grid = (AdapterView<?>) tag.findViewById(R.id.nryyGridView);
		waitUntil(() -> grid.getAdapter() != null && grid.getCount() > 0);
		tapGrid(grid, position);
		tag.onBackPressed();
		answer(form, started, tag);
	}

	/** Hands the finished screen's result to the screen that started it. */
	public static void answer(Activity to, Intent started, Activity from) {
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	/** A small PNG, alone in the device's pictures folder where the photo picker looks. */
	public static void putPicture(String name) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		for (File old : dir.listFiles()) {
			old.delete();
		}
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Picks the first picture in the photo picker the app opened. */
	public static void pickPhoto() {
		PhotoSelectActivity picker = follow(PhotoSelectActivity.class);
		ViewGroup column = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) column.getChildAt(0)).performItemClick(null, 0, 0);
		column.getChildAt(1).performClick();
		settle();
	}

	/** Certifies the member in the backend and in the app (also its member read back on start). */
	protected static void certify(UserInfo member) {
		store().setVip(member.getId(), "1");
		member.setIsVip("1");
		app().member.setIsVip("1");
	}

	/** A friend request from one member to another, in the given state ("2" accepted). */
	protected static void request(String from, String to, String state) {
		synchronized (store()) {
			JsonObject q = new JsonObject();
			q.addProperty("id", store().newId());
			q.addProperty("applyId", from);
			q.addProperty("friendId", to);
			q.addProperty("friendRequest", "你好");
			q.addProperty("state", state);
			store().friendRequests.add(q);
		}
	}

	protected static void befriend(String a, String b) {
		JsonObject pair = new JsonObject();
		pair.addProperty("a", a);
		pair.addProperty("b", b);
		synchronized (store()) {
			store().friendships.add(pair);
		}
	}

	/** The backend offers a version 2 with this file until the test ends; returns the file id. */
	protected static String newerVersion(byte[] apk) {
		if (keptVersion == null) {
			keptVersion = store().version;
		}
		JsonObject v = new JsonObject();
		v.addProperty("versionNo", "2");
		v.addProperty("fileId", store().addFile("app-2.apk", "application/vnd.android.package-archive", apk));
		v.addProperty("updateLog", "2.0 新功能");
		store().version = v;
		return v.get("fileId").getAsString();
	}

	/** Reads the member back from the preferences, as a new process does. */
	protected static void reloadLogin() throws Exception {
		app().member = null;
		Method restore = app().getClass().getDeclaredMethod("initLoginParams");
		restore.setAccessible(true);
		restore.invoke(app());
	}
}
