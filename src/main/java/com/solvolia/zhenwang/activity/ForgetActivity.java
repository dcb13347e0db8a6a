/*
 * Resets a password using a phone number and an SMS code. Requesting a code checks the number,
 * starts a 60-second countdown that disables the code button, and posts the number with an MD5 of
 * its last four characters. Submitting checks the number, password length and code, then posts
 * them with the MD5 of the password and the same last-four hash. Replies reach MyAsyncHttpListener
 * by tag: a failed code request stops the countdown and re-enables the button, and a successful
 * reset closes the screen. The Timer thread never touches views; it sends messages to handler,
 * which updates the button on the main thread.
 */
package com.solvolia.zhenwang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.MD5Util;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.BaseHttpModel;
import com.solvolia.zhenwang.widgetview.ClearEditText;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class ForgetActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView bt_commit;
	private Button bt_code;
	private ClearEditText ce_phone,ce_pwd,ce_code;
	
	private static final int GET_CODE_TAG = 1;
	private static final int RESET_PASSWORD_TAG = 2;
	
	/**
	 * Seconds left in the countdown; display sets it to 60 and each tick decrements it.
	 */
	private int time;
	/**
	 * Created by display just before the code request; the listener and onDestroy cancel it.
	 */
	private Timer timer;
	private ProgressDialog dialog;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forgetpwd);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		bt_commit = (TextView) findViewById(R.id.bt_commit);
		bt_code = (Button) findViewById(R.id.bt_code);
		ce_phone  = (ClearEditText) findViewById(R.id.ce_phone);
		ce_pwd = (ClearEditText) findViewById(R.id.ce_pwd);
		ce_code = (ClearEditText) findViewById(R.id.ce_code);
		
		iv_back.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		bt_code.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.bt_commit:
			String phone = ce_phone.getText().toString().trim();
			String password = ce_pwd.getText().toString().trim();
			String code = ce_code.getText().toString().trim();
			if ("".equals(phone)) {
				ToastUtil.showShort(getApplicationContext(), "请输入手机号");
				return;
			}
			// Only the length is checked: exactly 11 characters passes, whatever they are.
			if (11 != phone.length()) {
				ToastUtil.showShort(getApplicationContext(), "手机位数不正确");
				return;
			}
			if ("".equals(password)) {
				ToastUtil.showShort(getApplicationContext(), "密码不能为空");
				return;
			}
			// Trimmed length must be 3 to 18 inclusive, so 2 or 19 characters are rejected.
			if (password.length() < 3 || password.length() > 18) {
				ToastUtil.showShort(getApplicationContext(), "密码长度为3-18位");
				return;
			}
			if (code.equals("")) {
				ToastUtil.showShort(getApplicationContext(), "验证码不能为空");
				return;
			}
			if (!CommonUtils.isNetWorkConnected(this)) {
				ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
				return;
			}
			if (null != dialog) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();

			// For an 11-character number, substring(7, 11) takes the last four characters, and
			// their MD5 is sent as verifyData.
			String md5Ver = MD5Util.encode(phone.substring(phone.length() - 4, phone.length()));
			String md5Pwd = MD5Util.encode(password);

			RequestParams params = new RequestParams();
			params.put("custMobile", phone);
			params.put("custPasswd", md5Pwd);
			params.put("verifyCode", code);
			params.put("verifyData", md5Ver);
			HttpUtil.post(HttpApi.modiPasswd(), params, new HttpUtil.AHandler(RESET_PASSWORD_TAG, null, new MyAsyncHttpListener()));
			break;
			
		case R.id.bt_code:
			String mobile = ce_phone.getText().toString().trim();
			if ("".equals(mobile)) {
				ToastUtil.showShort(getApplicationContext(), "请输入手机号");
				return;
			}
			if (11 != mobile.length()) {
				ToastUtil.showShort(getApplicationContext(), "手机位数不正确");
				return;
			}
			if (!CommonUtils.isNetWorkConnected(this)) {
				ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
				return;
			}
			// Countdown starts before the request is sent, so the button is disabled while
			// waiting; the failure paths in the listener undo it.
			display();
			if (null != dialog) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();

			String md5Ve = MD5Util.encode(mobile.substring(mobile.length() - 4, mobile.length()));

			RequestParams params1 = new RequestParams();
			params1.put("mobileNo", mobile);
			params1.put("verifyData", md5Ve);
			System.out.println("参数:" + params1 + "_" + HttpApi.getSmsCode());
			HttpUtil.post(HttpApi.getSmsCode(), params1, new HttpUtil.AHandler(GET_CODE_TAG, null, new MyAsyncHttpListener()));
			break;
		}
	}
	
	/**
	 * 验证码更新
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Only message 0 is handled. Each tick shows time and then decrements it, so the text
			// counts from 60 to 0. On the tick that shows 0, time falls to -1, the timer stops and
			// the text is replaced at once by the resend label.
			switch (msg.what) {
			case 0:
				bt_code.setText("重新发送" + time + "秒");
				time--;
				if (time < 0) {
					timer.cancel();
					bt_code.setBackgroundResource(R.color.title_top);
					bt_code.setText("重发验证码");
					bt_code.setFocusable(true);
					bt_code.setEnabled(true);
				} else {
					bt_code.setBackgroundResource(R.color.gray_color);
					bt_code.setFocusable(false);
					bt_code.setEnabled(false);
				}
				break;
			}
		}
	};
	
	public void display(){
		time = 60;
		timer = new Timer();
		// Zero initial delay and a 1000 ms period. The task runs on the Timer thread, hence the
		// message to handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0); // 在Timer中无法直接操作UI，利用handler.sendMessage将需要更新的数据传递给handler更新
			} 
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown ends with the screen.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] responseBody, int TAG, Object object) {
			switch (TAG) {
			case GET_CODE_TAG://获取验证码
				if (null != dialog) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(responseBody);
					System.out.println(resoultData);
					BaseHttpModel baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpModel.class);
					// The server message is shown whatever the status.
					ToastUtil.showShort(mContext, baseHttp.resultMessage);
					// Any status other than 1000 stops the countdown and re-enables the button at
					// once, so the user can retry.
					if (baseHttp.resultStatus != 1000) {
						timer.cancel();
						bt_code.setBackgroundResource(R.color.title_top);
						bt_code.setText("重发验证码");
						bt_code.setFocusable(true);
						bt_code.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case RESET_PASSWORD_TAG://修改密码
				if (null != dialog) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(responseBody);
					System.out.println(resoultData);
					BaseHttpModel baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpModel.class);
					ToastUtil.showShort(mContext, baseHttp.resultMessage);
					// Only status 1000 closes the screen; otherwise the entered values stay for
					// another try.
					if (baseHttp.resultStatus == 1000) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error, int TAG, Object obj) {
			switch (TAG) {
			case GET_CODE_TAG://获取验证码失败
				if (null != dialog) {
					dialog.cancel();
				}
				ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
				// timer is non-null here because display ran before this request was posted.
				timer.cancel();
				bt_code.setBackgroundResource(R.color.title_top);
				bt_code.setText("重发验证码");
				bt_code.setFocusable(true);
				bt_code.setEnabled(true);
				break;
			// A failed reset only closes the dialog and shows a toast; the countdown is left
			// running.
			default:
				if (null != dialog) {
					dialog.cancel();
				}
				ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
				break;
			}
		}
	}
}
