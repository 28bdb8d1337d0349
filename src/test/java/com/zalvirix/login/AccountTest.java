/*
 * Exercises the login and registration screens against the Store backend: password login checks,
 * code login and its remembering across a reload, password reset, two-step registration with the
 * agreement, and plain registration. SMS codes are read from the Store once sent, and wrong
 * produces a code that cannot match.
 */
package com.zalvirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.MainTabActivity;
import com.zalvirix.ui.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import backend.Store;

public class AccountTest extends AppTestBase {

	@Test
	public void passwordLoginRefusesEmptyFieldsAndWrongPassword() {
		store().addMember("13903000001", "abc123", "李四");
		Activity login = fromWelcome(R.id.splash_login, LoginActivity.class);
		click(login, R.id.loginBtn);
		assertEquals("请输入手机号", lastToast());
		type(login, R.id.phone, "13903000001");
		click(login, R.id.loginBtn);
		assertEquals("请输入密码", lastToast());
		type(login, R.id.userPwd, "ab#cd");
		// The password field drops the '#' character, so typing "ab#cd" leaves "abcd".
		assertEquals("abcd", text(login, R.id.userPwd));
		logIn(login, "13903000001", "abc999");
		waitToast("手机号或密码错误");
		// A wrong password keeps the login screen open and sets no member on the app.
		assertFalse(login.isFinishing());
		assertNull(app().member);
	}

	@Test
	public void codeLoginRefusesWrongCodeThenLogsInAndIsRemembered() throws Exception {
		store().addMember("13903000002", "abc123", "王五");
		// Code login is reached through the password screen, which remembers the member.
		Activity welcome = launch(SplashActivity.class, null);
		// The welcome screen offers password login and register but not code login, which is
		// reached through the password screen's switch button.
		List<String> offered = texts(welcome.findViewById(R.id.splash_login).getRootView());
		assertTrue(offered.containsAll(Arrays.asList("密码登录", "注册")));
		assertFalse(offered.contains("验证码登录"));
		click(welcome, R.id.splash_login);
		Activity login = follow(LoginActivity.class);
		click(login, R.id.changeBtn);
		final Activity codeLogin = follow(CodeLoginActivity.class);
		type(codeLogin, R.id.phone, "13903000002");
		click(codeLogin, R.id.codebtn);
		String code = waitCode("13903000002");
		type(codeLogin, R.id.userPwd, wrong(code));
		click(codeLogin, R.id.loginBtn);
		waitToast("验证码错误或已失效");
		type(codeLogin, R.id.userPwd, code);
		click(codeLogin, R.id.loginBtn);
		waitUntil(codeLogin::isFinishing);
		settle();
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());

		// cookieRemember, set by the password screen, is read back by a new process.
		app().userPasswordRemember = false;
		reloadLogin();
		assertEquals("13903000002", app().member.getMobile());
		assertTrue(app().userPasswordRemember);
	}

	@Test
	public void forgottenPasswordSetsNewOneAndOldOneIsRefused() {
		store().addMember("13903000003", "old123", "赵六");
		final Activity login = fromWelcome(R.id.splash_login, LoginActivity.class);
		click(login, R.id.pwdBtn);
		final Activity reset = follow(RegisterActivity.class);
		// Opened from forgot password, the screen is in reset mode with a submit label.
		assertEquals("提交", text(reset, R.id.registbtn));
		type(reset, R.id.phone, "13903000003");
		click(reset, R.id.codebtn);
		String code = waitCode("13903000003");
		type(reset, R.id.userPwd, "new456");
		type(reset, R.id.code, wrong(code));
		click(reset, R.id.registbtn);
		waitToast("验证码错误或已失效");
		type(reset, R.id.code, code);
		click(reset, R.id.registbtn);
		waitUntil(reset::isFinishing);
		settle();
		assertEquals("提交成功！请登录", lastToast());

		// The login screen stays open after the refused old password, and the new password then
		// logs in from it.
		logIn(login, "13903000003", "old123");
		waitToast("手机号或密码错误");
		logIn(login, "13903000003", "new456");
		waitUntil(login::isFinishing);
		assertEquals("13903000003", app().member.getMobile());
	}

	@Test
	public void registerInTwoStepsWithAgreementThenWelcomeOpensTabs() {
		Activity step1 = fromWelcome(R.id.splash_register, RegisterActivity_new.class);
		click(step1, R.id.agree);
		Activity agreement = follow(AgreementActivity.class);
		assertTrue(text(agreement, R.id.result).startsWith("用户协议"));
		type(step1, R.id.phone, "13903000004");
		type(step1, R.id.userPwd, "abc123");
		click(step1, R.id.codebtn);
		type(step1, R.id.code, waitCode("13903000004"));
		click(step1, R.id.registbtn);
		// A valid code is not enough without ticking the agreement checkbox, and opening the
		// agreement screen does not tick it.
		assertEquals("请先阅读并同意用户协议", lastToast());
		click(step1, R.id.register_check);
		click(step1, R.id.registbtn);

		final Activity step2 = follow(RegisteerActivity_end.class);
		final Spinner industry = (Spinner) step2.findViewById(R.id.hangye_type_zuce);
		final Spinner type = (Spinner) step2.findViewById(R.id.shenfen_type_zuce);
		// Both spinners load asynchronously and must be filled before items can be selected.
		waitUntil(() -> industry.getCount() > 0 && type.getCount() > 0);
		click(step2, R.id.registbtn);
		assertEquals("请输入姓名！", lastToast());
		type(step2, R.id.name_zuce, "孙七");
		type(step2, R.id.company_zuce, "七星公司");
		type(step2, R.id.duty_zuce, "经理");
		type(step2, R.id.phone_zuce, "0531-1234567");
		// Positions 1 and 2 are saved as industry "2" and type "3", as the assertion on the stored
		// member shows.
		industry.setSelection(1);
		type.setSelection(2);
		settle();
		click(step2, R.id.registbtn);
		waitUntil(step2::isFinishing);
		settle();
		assertEquals("注册成功！", lastToast());
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		JsonObject m = store().memberByMobile("13903000004");
		assertEquals("孙七 七星公司 2 3", Store.str(m, "realname") + " " + Store.str(m, "companyName") + " "
				+ Store.str(m, "industry") + " " + Store.str(m, "type"));
		assertEquals(Store.str(m, "id"), app().member.getId());
	}

	@Test
	public void registerScreenWithoutIsUpdateRegisters() {
		final Activity reg = launch(RegisterActivity.class, null);
		type(reg, R.id.phone, "13903000005");
		type(reg, R.id.userPwd, "abc123");
		click(reg, R.id.codebtn);
		String code = waitCode("13903000005");
		click(reg, R.id.register_check);
		click(reg, R.id.registbtn);
		// The code is still required after the checkbox is ticked, and the registered member's pwd
		// is the password as typed.
		assertEquals("请输入验证码", lastToast());
		type(reg, R.id.code, code);
		click(reg, R.id.registbtn);
		waitUntil(reg::isFinishing);
		settle();
		assertEquals("提交成功！请登录", lastToast());
		assertEquals("abc123", Store.str(store().memberByMobile("13903000005"), "pwd"));
	}

	/** Opens the welcome screen as a first start leaves it and presses one of its buttons. */
	private static <T extends Activity> T fromWelcome(int button, Class<T> type) {
		click(launch(SplashActivity.class, null), button);
		return follow(type);
	}

	private static String waitCode(final String mobile) {
		// smsCode stays null until the send request reaches the Store, and settle lets pending UI
		// work run before the code is read.
		waitUntil(() -> store().smsCode(mobile) != null);
		settle();
		return store().smsCode(mobile);
	}

	private static String wrong(String code) {
		// Returns "000000" unless the real code is exactly that, then "111111", so the result
		// never equals code.
		return code.equals("000000") ? "111111" : "000000";
	}
}
