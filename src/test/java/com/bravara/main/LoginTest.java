/*
 * Reaches the login screen the way the app does, by opening the repair form with empty preferences
 * and following its redirect. It then types into both fields, taps the button, and checks where
 * the app goes and what the preferences hold.
 */
package com.bravara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravara.AppTest;
import com.bravara.woyao.WY_BaoXiu;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

	/** Opens the launcher with no one logged in, which sends the user to the login screen. */
	private static YDHQ_Login loginScreen() {
		// There is no logIn() here, so the form finds no user and starts YDHQ_Login.
		return follow(Robolectric.buildActivity(WY_BaoXiu.class).setup().get(), YDHQ_Login.class);
	}

	private static void logInAs(YDHQ_Login login, String userName, String password) {
		type(login, R.id.et_login_username, userName);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void rightPairReachesFormWithPhoneFromProfile() {
		YDHQ_Login login = loginScreen();
		logInAs(login, "zhangsan", "123456");
		// The answer arrives from a background thread, and finish runs only on the success path,
		// so this waits for it.
		waitFor(login::isFinishing);
		WY_BaoXiu form = follow(login, WY_BaoXiu.class);
		assertFalse(form.isFinishing());
		// This phone number comes from the login answer that loginDone saved, not from logIn(),
		// which this test never calls.
		assertEquals("13800138000", text(form, R.id.woyao_baoxiu_tel));
	}

	@Test
	public void emptyOrWrongPairStaysAndStoresNothing() {
		YDHQ_Login login = loginScreen();
		// An empty password is refused before any request, so the toast is there without waiting
		// and the button stays enabled for the next try.
		logInAs(login, "zhangsan", "");
		assertEquals("请输入用户名和密码", lastToast());
		logInAs(login, "zhangsan", "654321");
		// The server refuses this pair, and the test expects the toast from loginDone's
		// null-result branch.
		waitFor(() -> "登录失败，用户名或密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());
		// Neither failure writes anything, since loginDone opens the editor only once a result has
		// arrived.
		assertTrue(context().getSharedPreferences("passwordFile", Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
