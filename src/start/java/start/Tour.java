/*
 * Robolectric walkthrough of the app's first and second start against a local BackendServer,
 * printing each screen's visible texts and saving a numbered PNG of each screen. The first pass
 * goes from the splash screen through the guide and welcome screens to registration. It registers
 * with a phone number and the SMS code read back from the server's store, fills in the profile
 * step, and taps through every main tab. The second pass clears the in-memory member, runs the
 * application's private initLoginParams by reflection, and starts the splash again, following it
 * through to the main tabs. show keeps current pointing at the latest screen so later clicks can
 * use it.
 */
package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvirix.login.RegisteerActivity_end;
import com.zalvirix.login.RegisterActivity_new;
import com.zalvirix.login.SplashActivity;
import com.zalvirix.login.SplashStartActivity;
import com.zalvirix.login.YinDaoActivity;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.MainTabActivity;
import com.zalvirix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The app's first and second start, screen by screen, against the backend stand-in at base_url. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Tour {
	/**
	 * The same number is used for both registration steps and for reading the SMS code back.
	 */
	private static final String MOBILE = "13912345678";
	private BackendServer server;
	private Activity current;
	/**
	 * Counter behind the two-digit prefix of each PNG, so the files sort in the order the screens
	 * were visited.
	 */
	private int shots;

	@Test
	public void run() throws Exception {
		String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.base_url);
		// The greedy .* means the port is taken from the last colon that is followed by digits in
		// base_url, so the app and the server use the same port.
		server = BackendServer.start(Integer.parseInt(baseUrl.replaceAll(".*:(\\d+).*", "$1")));
		System.out.println("Backend stand-in at " + baseUrl);
		AppTestBase.launch(SplashStartActivity.class, null);
		show(AppTestBase.follow(YinDaoActivity.class));
		// click acts on current, which show has just set to the guide screen.
		AppTestBase.click(current, R.id.yindao_enter);
		show(AppTestBase.follow(SplashActivity.class));

		AppTestBase.click(current, R.id.splash_register);
		final Activity register = show(AppTestBase.follow(RegisterActivity_new.class));
		AppTestBase.type(register, R.id.phone, MOBILE);
		AppTestBase.type(register, R.id.userPwd, "abc123");
		AppTestBase.click(register, R.id.codebtn);
		// Read after codebtn has been clicked, so the server has already issued a code for this
		// number.
		String code = server.store().smsCode(MOBILE);
		AppTestBase.type(register, R.id.code, code);
		((CheckBox) register.findViewById(R.id.register_check)).setChecked(true);
		show(register);
		AppTestBase.click(register, R.id.registbtn);
		final Activity end = show(AppTestBase.follow(RegisteerActivity_end.class));
		AppTestBase.type(end, R.id.name_zuce, "王一");
		AppTestBase.type(end, R.id.company_zuce, "一号商行");
		AppTestBase.type(end, R.id.duty_zuce, "经理");
		AppTestBase.type(end, R.id.phone_zuce, MOBILE);
		show(end);
		AppTestBase.click(end, R.id.registbtn);
		// Waits for the profile screen to finish before following to the main activity.
		AppTestBase.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return end.isFinishing();
			}
		});
		AppTestBase.settle();
		Activity main = AppTestBase.follow(MainTabActivity.class);
		Thread.sleep(2500); // the events tab waits two seconds before its first load
		AppTestBase.settle();
		show(main);
		// Each tab is found by its visible label and clicked, and the main screen is captured
		// again afterwards.
		for (String tab : new String[] {"活动", "社交", "易物", "我", "资讯"}) {
			find(main.getWindow().getDecorView(), tab).performClick();
			AppTestBase.settle();
			show(main);
		}

		System.out.println("-- second start, the member remembered --");
		com.lorsavex.gjdw.global.MyApplication app = com.lorsavex.gjdw.global.MyApplication.getInstance();
		// member is cleared and the private initLoginParams is run by reflection, so the second
		// start depends on whatever that method restores.
		app.member = null;
		Method restore = app.getClass().getDeclaredMethod("initLoginParams");
		restore.setAccessible(true);
		restore.invoke(app);
		show(AppTestBase.launch(SplashStartActivity.class, null));
		// Gives the splash time to move on before following to the next screen.
		Thread.sleep(2500);
		AppTestBase.settle();
		show(AppTestBase.follow(SplashActivity.class));
		show(AppTestBase.follow(MainTabActivity.class));
		server.stop();
	}

	/** Prints the screen's name and texts and writes a PNG of it. */
	private Activity show(Activity activity) throws Exception {
		// Later click calls on current act on this screen.
		current = activity;
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + ":" + texts);
		// The max with 1 keeps createBitmap from throwing when the view has not been laid out and
		// has size 0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// For example, the third capture, if it is of SplashActivity, is written as
		// 03-SplashActivity.png.
		FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return activity;
	}

	private static void collect(View view, StringBuilder texts) {
		// Views that are hidden or fully off-screen are skipped together with their subtrees.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// A TextView that has text, including buttons and edit fields, is recorded as [text] and
		// not descended into; empty TextViews add nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static View find(View view, String text) {
		// Depth-first search where the first exact text match wins; it returns null when no view
		// carries the text.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
