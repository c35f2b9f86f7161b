/*
 * Checks the two fields, then posts them as one JSON object to Constants.APP_LOGIN from a new
 * thread through WY_BaoXiu.postData. The answer string is handed back to the UI thread, where
 * loginDone either reports a failure or stores the user and moves on to the repair form. The login
 * button stays disabled from the post until loginDone runs, so one tap leads to one request.
 */
package com.bravara.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.Constants;
import com.bravara.utils.ToastUtil;
import com.bravara.woyao.WY_BaoXiu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面：登录成功后保存用户信息到 "passwordFile"，再打开报修界面。
 */
public class YDHQ_Login extends Activity {
	private EditText et_username;
	private EditText et_password;
	private Button btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydhq_login);
		et_username = findViewById(R.id.et_login_username);
		et_password = findViewById(R.id.et_login_password);
		btn_login = findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// The name is trimmed but the password is sent as typed, so a name of only spaces counts
		// as empty while a password of spaces does not.
		String userName = et_username.getText().toString().trim();
		String password = et_password.getText().toString();
		if (userName.equals("") || password.equals("")) {
			ToastUtil.show(this, "请输入用户名和密码");
			return;
		}
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserName", userName);
			jsonObject.put("Password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Re-enabled only in loginDone, which runs for every finished request, whether it
		// succeeded or not.
		btn_login.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = WY_BaoXiu.postData(Constants.APP_LOGIN, jsonObject);
				// Views and toasts must be touched on the main thread, so the result crosses back
				// here.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginDone(result);
					}
				});
			}
		}).start();
	}

	private void loginDone(String result) {
		btn_login.setEnabled(true);
		// 服务器拒绝（用户名或密码错误）或连不上时没有结果
		if (result == null) {
			ToastUtil.show(this, "登录失败，用户名或密码错误");
			return;
		}
		try {
			// getString throws when id or UserName is absent, which lands in the catch below
			// before anything is committed, so a partial answer stores nothing; NickName and
			// Mobile fall back to empty text through optString.
			JSONObject user = new JSONObject(result);
			Editor editor = getSharedPreferences("passwordFile", MODE_PRIVATE).edit();
			// Stored as the text "true", not as a boolean.
			editor.putString("loginState", "true");
			editor.putString("id", user.getString("id"));
			editor.putString("UserName", user.getString("UserName"));
			editor.putString("NickName", user.optString("NickName"));
			editor.putString("Mobile", user.optString("Mobile"));
			// commit runs before the form starts, so the form reads this user from the file.
			editor.commit();
			startActivity(new Intent(this, WY_BaoXiu.class));
			// Finished so that back from the form does not return to the login screen.
			finish();
		} catch (JSONException e) {
			ToastUtil.show(this, "登录失败");
		}
	}
}
