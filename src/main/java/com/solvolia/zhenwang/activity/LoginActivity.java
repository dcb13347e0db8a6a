/*
 * Signs a user in with mobile number and password. It checks the fields and the network first,
 * shows a progress dialog and posts the number with the password's MD5. On a status of 1000 it
 * copies the returned profile and token into preference, then opens MainActivity and closes.
 * Registration screens are started for a result, and when one returns with result code 11 the
 * fields are refilled from what registration saved.
 */
package com.solvolia.zhenwang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.MD5Util;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.UserInfoObj;
import com.solvolia.zhenwang.widgetview.ClearEditText;

import org.apache.http.Header;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText cet_account_number, cet_pwd;
	private ProgressDialog dialog;

	private static final int LOGIN_TAG = 1;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		cet_account_number = (ClearEditText) findViewById(R.id.cet_account_number);
		cet_pwd = (ClearEditText) findViewById(R.id.cet_pwd);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		findViewById(R.id.tv_regist_person).setOnClickListener(this);
		findViewById(R.id.tv_regist_company).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
	}

	/**
	 * Reads cet_account_number and cet_pwd, so it depends on initView having run first.
	 */
	@Override
	public void initData() {
		// 注册成功后保存的账号和密码
		cet_account_number.setText(preference.getLoginName());
		cet_pwd.setText(preference.getPwd());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_regist:
		case R.id.tv_regist_person:
			startActivityForResult(new Intent(mContext, PersonRegActivity.class), 11);
			break;
		case R.id.tv_regist_company:
			startActivityForResult(new Intent(mContext, CompanyRegisterActivity.class), 11);
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(mContext, ForgetActivity.class));
			break;
		}
	}

	/**
	 * Only the result code is checked, so any child screen finishing with 11 refills the fields.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 11) {
			initData();
		}
	}

	private void login() {
		String phone = cet_account_number.getText().toString().trim();
		String pwd = cet_pwd.getText().toString().trim();
		// Checks run in order (empty number, empty password, no network). Each shows a toast and
		// returns before the dialog opens, so no dialog is left showing.
		if ("".equals(phone)) {
			ToastUtil.showShort(mContext, "请输入手机号");
			return;
		}
		if ("".equals(pwd)) {
			ToastUtil.showShort(mContext, "请输入密码");
			return;
		}
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(mContext, "当前网络不可用");
			return;
		}
		// Kept as a field so both listener callbacks can cancel it. Outside touches cannot dismiss
		// it while the request runs.
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请等候...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("mobileNo", phone);
		// Only the MD5 hex of the trimmed password is sent.
		params.put("custPasswd", MD5Util.encode(pwd));
		HttpUtil.post(HttpApi.customLogin(), params, new HttpUtil.AHandler(LOGIN_TAG, null, new MyAsyncHttpListener()));
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody, int TAG, Object obj) {
			dialog.cancel();
			UserInfoObj user = GsonParser.getJsonToBean(StringTool.getString(responseBody), UserInfoObj.class);
			// A body that parses to null shows a generic failure. Any status other than 1000 shows
			// the server's own message. Either way the screen stays open with its fields intact.
			if (user == null || user.resultStatus != 1000) {
				ToastUtil.showShort(mContext, user == null ? "登录失败" : user.resultMessage);
				return;
			}
			// This step expects customInfo to be present whenever the status is 1000.
			UserInfoObj.UserInfo info = user.customInfo;
			preference.saveUserId(info.custId);
			preference.saveToken(user.customToken);
			preference.saveCompanyId(info.companyId);
			preference.savecustName(info.custName);
			preference.savecustPic(info.portraitUrl);
			preference.saveIsMember(info.isMember);
			preference.saveTrust(info.auth1);
			preference.saveAuth2(info.auth2);
			preference.saveAuth3(info.auth3);
			preference.savecustType(info.custType);
			preference.savecustSex(info.custSex);
			preference.savecustEmail(info.custEmail);
			preference.savebuzScope(info.buzScope);
			preference.saveCustArea(info.custArea);
			preference.saveCustAccount(info.custAccount);
			// The login name is re-read from the field, not taken from the response.
			preference.saveLoginName(cet_account_number.getText().toString().trim());
			startActivity(new Intent(mContext, MainActivity.class));
			// Finishing removes the login screen, so back from the main screen does not return
			// here.
			finish();
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// The dialog is closed before the toast, and the fields are kept so the user can
			// retry.
			dialog.cancel();
			ToastUtil.showShort(mContext, "网络连接失败");
		}
	}
}
