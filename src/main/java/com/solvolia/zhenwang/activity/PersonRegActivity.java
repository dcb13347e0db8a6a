/*
 * Collects a personal registration form, validates it field by field and posts it to a
 * registration endpoint; a separate SMS code request is guarded by a 60-second countdown. Every
 * click goes through one listener class keyed by an integer index. Region and metal-industry
 * choices come back from child screens through onActivityResult and set the WHICH_CITY and
 * WHICH_INDUSTRY flags, and a bottom dialog sets WHICH_SEX; the submit check reads all three.
 * Requesting a code starts a Timer whose ticks reach the handler, which counts down and later
 * re-enables the button. Network replies are routed by tag to the registration or code branch, and
 * onDestroy cancels the timer.
 */
package com.solvolia.zhenwang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CheckUtil;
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

/**
 * 注册
 */
public class PersonRegActivity extends BaseActivity {
	/**
	 * Click indexes for MyOnClickListener; they only need to differ from each other and from 0, 1,
	 * 110 and 111, which onClick also uses as literal cases.
	 */
	private static final int FEMALE = 106;
	private static final int MALE = 105;
	private static final int CANCEL_SEX = 107;
	private static final int REGION = 108;
	private static final int METAL_INDUSTRY = 109;
	private static final int SEX_SELECT = 104;
	private TextView tv_male, tv_female, tv_region, tv_metalIndustry;
	private ImageView toBack, iv_male, iv_female;
	private LinearLayout companyInformation;
	private Button btnOk, cancel_Sex;
	private Button bt_getcode;
	private AlertDialog dialogSex;
	private LinearLayout male, female;
	private TextView tvSexSelect,tv_protocol;
	private ClearEditText cetPwd, cetConfirmPwd, cetRealName, cetEmail,
			cet_phone, cet_code;
	private CheckBox checkbox;
	private LinearLayout sexSelect;
	private LinearLayout regionSelect;
	private LinearLayout metalIndustry;
	/**
	 * Seconds left in the code countdown; display() sets it to 60 and the handler decrements it
	 * once per tick.
	 */
	private int time;

	/**
	 * A new Timer is made on each display() call; it is cancelled when the countdown ends, when a
	 * code request is refused or fails, and in onDestroy.
	 */
	private Timer timer;

	/**
	 * 1 男 2 女
	 */
	private int WHICH_SEX = 0;
	/**** 地区选择 ****/
	private String province;
	private String city;
	/**
	 * Set to 1 once a region comes back from the city picker; while it is 0 the submit check stops
	 * with a prompt.
	 */
	private int WHICH_CITY = 0;

	/**** 金属行业 ****/
	String metalStr;
	/**
	 * Set to 1 once the industry picker returns a value; while it is 0 the submit check stops with
	 * a prompt.
	 */
	private int WHICH_INDUSTRY = 0;

	/**
	 * One progress dialog shared by both requests: each new request cancels any previous dialog
	 * before replacing it, and each response callback cancels it.
	 */
	private ProgressDialog dialog;
	/**
	 * Passed to HttpUtil.AHandler and handed back as TAG in MyAsyncHttpListener, where they select
	 * which response branch runs.
	 */
	private static final int GET_REGIST_DATA_TAG = 1,GET_CODE_TAG=2;

	/**
	 * Created on the activity's thread, so messages posted from the timer thread are handled on
	 * the thread that owns the button.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The label shows the value before the decrement. With time at 60, the first tick
				// shows 60 and leaves 59; the 61st tick shows 0, passes the check and ends the
				// countdown.
				bt_getcode.setText("重新发送" + time + "秒");
				// 比较的是递减前的值
				if (time-- <= 0) {
					timer.cancel();
					bt_getcode.setBackgroundResource(R.color.title_top);
					bt_getcode.setText("重发验证码");
					bt_getcode.setFocusable(true);//设置为可获得焦点
					bt_getcode.setEnabled(true);//设置此组件是否可用。false 表示组件不可用，true表示组件可用
				} else {
					// While counting, the button stays disabled, so a second tap cannot start
					// another timer.
					bt_getcode.setBackgroundResource(R.color.red_btn_nor);
					bt_getcode.setFocusable(false);//设置为不可获得焦点
					bt_getcode.setEnabled(false);//设置此组件是否可用。false 表示组件不可用，true表示组件可用
				}
				break;

		
			}
		}
	};

	@Override
	public void initView(Bundle savedInstanceState) {
		// Binds the form views and gives each click target a listener index: 0 goes back, 1
		// submits, 110 requests a code and 111 opens the protocol page, while the named constants
		// cover sex, region and industry.
		setContentView(R.layout.activity_register);
		companyInformation = (LinearLayout) findViewById(R.id.ll_company_information);
		toBack = (ImageView) findViewById(R.id.iv_back);
		btnOk = (Button) findViewById(R.id.btn_register_ok);
		toBack.setOnClickListener(new MyOnClickListener(0));
		btnOk.setOnClickListener(new MyOnClickListener(1));

		sexSelect = (LinearLayout) findViewById(R.id.ll_register_sex);
		sexSelect.setOnClickListener(new MyOnClickListener(SEX_SELECT));
		tvSexSelect = (TextView) findViewById(R.id.tv_register_sex);

		regionSelect = (LinearLayout) findViewById(R.id.ll_register_region);
		regionSelect.setOnClickListener(new MyOnClickListener(REGION));
		tv_region = (TextView) findViewById(R.id.tv_register_region);

		metalIndustry = (LinearLayout) findViewById(R.id.ll_metal_industry);
		metalIndustry.setOnClickListener(new MyOnClickListener(METAL_INDUSTRY));
		tv_metalIndustry = (TextView) findViewById(R.id.tv_metal_industry);

		cetPwd = (ClearEditText) findViewById(R.id.cet_register_pwd);
		cetConfirmPwd = (ClearEditText) findViewById(R.id.cet_register_confirm_pwd);
		cetRealName = (ClearEditText) findViewById(R.id.cet_register_name);
		cetEmail = (ClearEditText) findViewById(R.id.cet_register_email);
		cet_phone = (ClearEditText) findViewById(R.id.cet_phone);
		cet_code = (ClearEditText) findViewById(R.id.cet_code);
		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		bt_getcode.setOnClickListener(new MyOnClickListener(110));
		tv_protocol.setOnClickListener(new MyOnClickListener(111));

	}

	@Override
	public void initData() {

	}

	/**
	 * Branches on resultCode, not requestCode: 15 carries province and city, and 16 carries the
	 * industry string. Any other code, including a cancelled pick, leaves the fields unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 15:
			// data返回数据
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			WHICH_CITY = 1;
			tv_region.setText(province + "-" + city);
			break;
		case 16:
			// data返回数据
			String metal = data.getStringExtra("metal");
			// Drops the last character of the returned string, so "a,b," becomes "a,b"; this
			// trimmed text is what the form shows and later sends as buzScope.
			metalStr = metal.substring(0, metal.length() - 1);
			WHICH_INDUSTRY = 1;
			tv_metalIndustry.setText(metalStr);
			break;

		}

	}

	/*************** 选择性别 **********************/
	public void sexSelectDialog() {
		// Builds a new dialog on each call and shows it before setting its content view, so the
		// dialog's views are looked up through its window afterwards.
		dialogSex = new AlertDialog.Builder(mContext, R.style.dialog).create();
		dialogSex.show();
		Window window = dialogSex.getWindow();
		window.setContentView(R.layout.dialog_sex);
		window.setGravity(Gravity.BOTTOM); // 底部
		window.setWindowAnimations(R.style.DialogAnimBottom);
		window.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		male = (LinearLayout) window.findViewById(R.id.ll_male);
		female = (LinearLayout) window.findViewById(R.id.ll_female);
		iv_male = (ImageView) window.findViewById(R.id.iv_male);
		iv_female = (ImageView) window.findViewById(R.id.iv_female);
		cancel_Sex = (Button) window.findViewById(R.id.btn_sex_cancel);

		tv_male = (TextView) window.findViewById(R.id.tv_male);
		tv_female = (TextView) window.findViewById(R.id.tv_female);
		iv_male.setVisibility(View.INVISIBLE);
		iv_female.setVisibility(View.INVISIBLE);
		// Only the mark matching the stored choice is shown; if nothing has been picked yet, both
		// marks stay hidden.
		if (WHICH_SEX == 1) {
			iv_male.setVisibility(View.VISIBLE);
			iv_female.setVisibility(View.INVISIBLE);
		} else if (WHICH_SEX == 2) {
			iv_male.setVisibility(View.INVISIBLE);
			iv_female.setVisibility(View.VISIBLE);
		}

		// The dialog's buttons reuse the same listener class, whose MALE and FEMALE cases write
		// WHICH_SEX, copy the label into the form and close the dialog.
		cancel_Sex.setOnClickListener(new MyOnClickListener(CANCEL_SEX));
		male.setOnClickListener(new MyOnClickListener(MALE));
		female.setOnClickListener(new MyOnClickListener(FEMALE));
	}

	/**
	 * The index fixed at construction picks the branch that onClick runs, so one class serves
	 * every clickable view here.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		int index;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				finish();
				break;
			case SEX_SELECT:
				sexSelectDialog();
				break;
			case MALE:
				// Copies the dialog's own label, so the form shows whatever text the dialog layout
				// holds.
				tvSexSelect.setText(tv_male.getText());
				iv_male.setVisibility(View.VISIBLE);
				iv_female.setVisibility(View.INVISIBLE);
				WHICH_SEX = 1;
				dialogSex.dismiss();
				break;
			case FEMALE:
				tvSexSelect.setText(tv_female.getText());
				iv_female.setVisibility(View.VISIBLE);
				iv_male.setVisibility(View.INVISIBLE);
				WHICH_SEX = 2;
				dialogSex.dismiss();
				break;
			case CANCEL_SEX:
				dialogSex.dismiss();
				break;
			case REGION:
				Intent toCitySelect = new Intent(mContext,
						ProvinceAndCityActivity.class);
				startActivityForResult(toCitySelect, 15);
				break;
			case METAL_INDUSTRY:
				Intent toMetalIndustry= new Intent(mContext,
						MetalIndustryActivity.class);
				startActivityForResult(toMetalIndustry, 16);
				break;
			// Submit runs the checks in order, and the first one that fails shows a toast and
			// breaks, so only one problem is reported per tap.
			case 1:
				if (cetPwd.length() == 0 || cetConfirmPwd.length() == 0) {
					ToastUtil.showLong(mContext, "密码不能为空！");
					break;
				}
				// The length is counted on the raw text, before the trim applied when the password
				// is sent.
				if (cetPwd.length()<3||cetPwd.length()>18) {
					ToastUtil.showLong(mContext, "密码长度应在3-18之间！");
					break;
				}
				if (!cetPwd.getText().toString()
						.equals(cetConfirmPwd.getText().toString())) {
					ToastUtil.showLong(mContext, "两次密码不一致！");
					break;
				}

				if (cetRealName.length() == 0) {
					ToastUtil.showLong(mContext, "真实姓名不能为空！");
					break;
				}
				if (WHICH_SEX==0) {
					ToastUtil.showLong(mContext, "请选择性别！");
					break;
				}
				if (cetEmail.length() == 0) {
					ToastUtil.showLong(mContext, "邮箱不能为空！");
					break;
				}
				if(!CheckUtil.checkEmail(cetEmail.getText().toString().trim())){
					ToastUtil.showLong(mContext, "邮箱格式不正确！");
					break;
				}
				if (cet_phone.length() == 0) {
					ToastUtil.showLong(mContext, "手机号不能为空！");
					break;
				}
				// Only the length is checked: digits are not verified here.
				if (cet_phone.length() != 11) {
					ToastUtil.showLong(mContext, "手机号输入错误！");
					break;
				}
				if (cet_code.length() == 0) {
					ToastUtil.showLong(mContext, "验证码不能为空！");
					break;
				}
				if (WHICH_CITY == 0) {
					ToastUtil.showLong(mContext, "请选择地区！");
					break;
				}
				if (WHICH_INDUSTRY == 0) {
					ToastUtil.showLong(mContext, "请选择金属行情！");
					break;
				}
				if (!checkbox.isChecked()) {
					ToastUtil.showLong(mContext, "亲，你还没同意协议！");
					break;
				}
				// Returns instead of breaking; either way onClick does no further work.
				if (!CommonUtils.isNetWorkConnected(mContext)) {// 判断当前网络是否可用
					ToastUtil.showShort(mContext, "当前网络不可用");
					return;
				}
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				String pwd = cetPwd.getText().toString().trim();
				// Only the MD5 of the trimmed password is sent. The account and company fields go
				// out empty, and custType is fixed at "2".
				String md5Pwd = MD5Util.encode(pwd);
				RequestParams params = new RequestParams();
				params.put("mobileNo", cet_phone.getText().toString().trim());
				params.put("custName", cetRealName.getText().toString().trim());
				params.put("custAccount", "");
				params.put("custPasswd", md5Pwd);
				params.put("custType", "2");
				// This is 1 or 2 from the dialog choice, since 0 was rejected above.
				params.put("custSex", String.valueOf(WHICH_SEX));
				// The region is sent as the displayed text, so province A and city B go out as
				// "A-B".
				params.put("custArea", tv_region.getText().toString());
				params.put("email", cetEmail.getText().toString().trim());
				params.put("buzScope", tv_metalIndustry.getText().toString());
				params.put("companyName", "");
				params.put("companyPhone", "");
				params.put("verifyCode", cet_code.getText().toString().trim());
				System.out.println("参数:"+HttpApi.customRegist());

				HttpUtil.post(HttpApi.customRegist(), params, new HttpUtil.AHandler(
						GET_REGIST_DATA_TAG, null, new MyAsyncHttpListener()));
				break;
			// Validates only the phone number, then starts the countdown before posting, so the
			// button is already disabled while the request is in flight.
			case 110: {
				String mobile = cet_phone.getText().toString().trim();
				if (cet_phone.length() == 0) {
					ToastUtil.showLong(mContext, "手机号不能为空！");
					break;
				}
				if (cet_phone.length() != 11) {
					ToastUtil.showLong(mContext, "手机号输入错误！");
					break;
				}
				if (!CommonUtils.isNetWorkConnected(mContext)) {// 判断当前网络是否可用
					ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
					break;
				}
				display();
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				// 校验数据为手机号后四位的MD5
				String md5ver = MD5Util.encode(mobile.substring(mobile.length() - 4, mobile.length()));
				RequestParams params_s = new RequestParams();
				params_s.put("mobileNo", mobile);
				params_s.put("verifyData", md5ver);
				System.out.println("参数:"+HttpApi.getSmsCode()+"_"+params_s);
				HttpUtil.post(HttpApi.getSmsCode(), params_s, new HttpUtil.AHandler(
						GET_CODE_TAG, null, new MyAsyncHttpListener()));
				break;
			}
			case 111: {
				Intent intent_s = new Intent(mContext, PotrolActivity.class);
				startActivity(intent_s);
				break;
			}
			}
		}
	}

	/********************* 注册网络 **********************/
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		/**
		 * Both branches cancel the progress dialog, decode the body into a BaseHttpModel and toast
		 * its resultMessage, with resultStatus 1000 meaning success. Parse errors are caught and
		 * printed, leaving the form open.
		 */
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_REGIST_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					BaseHttpModel baseHttp = GsonParser.getJsonToBean(
							resoultData, BaseHttpModel.class);
					ToastUtil.showShort(mContext,
							baseHttp.resultMessage);
					if (baseHttp.resultStatus == 1000) {// 注册成功
						// On success the phone number and the trimmed typed password are saved,
						// result code 11 is set for the calling screen, and this screen closes.
						preference.saveLoginName(cet_phone.getText().toString().trim());				
						preference.savePwd(cetPwd.getText().toString().trim());
						Intent intent = new Intent();
						setResult(11, intent);
						finish();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_CODE_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					BaseHttpModel baseHttp = GsonParser.getJsonToBean(
							resoultData, BaseHttpModel.class);
					ToastUtil.showShort(mContext,baseHttp.resultMessage);
					// A refused code request stops the countdown and re-enables the button at
					// once, so the user can retry without waiting out the 60 seconds.
					if (baseHttp.resultStatus != 1000) {// 获取验证码失败
						timer.cancel();
						bt_getcode.setBackgroundResource(R.color.red_btn_nor);
						bt_getcode.setText("重发验证码");
						bt_getcode.setFocusable(true);//设置为可获得焦点
						bt_getcode.setEnabled(true);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}

		/**
		 * A failed code request also resets the countdown button; any other tag, which here means
		 * only registration, just closes the dialog and shows a toast.
		 */
		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			switch (TAG) {
			case GET_CODE_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
				timer.cancel();
				bt_getcode.setBackgroundResource(R.color.red_btn_nor);
				bt_getcode.setText("重发验证码");
				bt_getcode.setFocusable(true);//设置为可获得焦点
				bt_getcode.setEnabled(true);
				break;
			default:
				if (dialog != null) {
					dialog.cancel();
				}
				ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
				break;
			}

		}

	}

	/***************** 获取手机验证码 **********************/
	public void display() {
		// Starts at 60 and fires at once (delay 0), then every 1000 ms. Each tick only posts
		// message 0 and leaves all view changes to the handler.
		time = 60;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 需要做的事:发送消息
				handler.sendEmptyMessage(0);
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


}
