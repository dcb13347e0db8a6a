/*
 * Collects a company user's registration form, checks it field by field, and posts it with an SMS
 * verification code to the server. Sex is picked in a bottom dialog, while region and metal
 * industry come back from two picker activities through onActivityResult. Each choice sets a
 * static flag that the submit checks read. One MyOnClickListener class dispatches every tap by the
 * integer index it was built with, and one MyAsyncHttpListener routes both server replies by
 * request tag. Requesting a code starts a one-second Timer whose ticks reach the UI through a
 * Handler, counting the resend button down from 60.
 */
package com.solvolia.zhenwang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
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
 * Title: 公司用户注册界面类
 * Description: CompanyRegisterActivity
 */
public class CompanyRegisterActivity extends BaseActivity {
	// 常量
	private static final int SEX_SELECT = 104, MALE = 105, FEMALE = 106,
			CANCEL_SEX = 107, REGION = 108, METAL_INDUSTRY = 109;

	// 默认参数值为0 != which【1，2，3......】 -- 表示没选性别、地区、金属行情
	private static int WHICH_SEX = 0, WHICH_CITY = 0, WHICH_INDUSTRY = 0;
	/**
	 * Holds the picked metal text shown in tv_metalIndustry; the request itself reads the
	 * TextView, not this field.
	 */
	String metalStr;// 金属行情

	private LinearLayout companyInformation, ll_companyDetail;
	private ImageView toBack;
	private Button btnOk;
	private LinearLayout sexSelect, female, male, metalIndustry, regionSelect;
	private ImageView iv_male, iv_female;
	private TextView tvSexSelect, tv_metalIndustry, tv_region, tv_male,
			tv_female, tv_protocol;
	private CheckBox checkbox;
	private Button cancel_Sex;
	private ClearEditText cetPwd;
	private ClearEditText cetConfirmPwd;
	private ClearEditText cetRealName;
	private ClearEditText cetEmail;
	private ClearEditText cetCompanyName;
	private ClearEditText cetCompanyTel;
	private ClearEditText cet_phone, cet_code;
	private AlertDialog dialogSex;
	private ProgressDialog dialog;
	private Context mContext;
	/**
	 * Set only by the region picker result and shown as "province-city", which is the exact text
	 * later sent as custArea.
	 */
	private String province, city;

	@Override
	public void initView(Bundle savedInstanceState) {
		// The layout must be set before initView(), since every findViewById there needs it.
		setContentView(R.layout.activity_register);
		mContext = this;
		initView();
	}

	private void initView() {
		companyInformation = (LinearLayout) findViewById(R.id.ll_company_information);
		ll_companyDetail = (LinearLayout) findViewById(R.id.ll_companyDetail);
		toBack = (ImageView) findViewById(R.id.iv_back);
		btnOk = (Button) findViewById(R.id.btn_register_ok);

		// Index 0 closes the screen and index 1 runs the submit checks; every listener in this
		// screen is the same class branching on this number.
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
		cetCompanyName = (ClearEditText) findViewById(R.id.cet_register_company_name);
		cetCompanyTel = (ClearEditText) findViewById(R.id.cet_register_company_tel);
		cet_phone = (ClearEditText) findViewById(R.id.cet_phone);
		cet_code = (ClearEditText) findViewById(R.id.cet_code);
		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		// The literal indices 110 and 111 must match the case labels of the same value in
		// MyOnClickListener.onClick.
		bt_getcode.setOnClickListener(new MyOnClickListener(110));// 短信验证码
		tv_protocol.setOnClickListener(new MyOnClickListener(111));// 用户协议
		companyInformation.setVisibility(View.VISIBLE);// 默认先显示公司信息界面
		ll_companyDetail.setVisibility(View.VISIBLE);
	}

	/**
	 * The three flags are static, so they are shared by all instances of this screen; zeroing them
	 * here stops choices from an earlier visit from satisfying the submit checks.
	 */
	@Override
	public void initData() {
		// 初始化默认参数
		WHICH_SEX = 0;
		WHICH_CITY = 0;
		WHICH_INDUSTRY = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 15：地区 16：金属行情

		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode, so a picker must finish with result 15 or 16
		// for its choice to be taken.
		switch (resultCode) {

		// 获取省市区数据并显示
		case 15:
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			// Any non-zero value counts as chosen; only the zero check in the submit path reads
			// this flag.
			WHICH_CITY = 1;// WHICH_CITY = 【0：表示没选地区，；其它各值：都表示选了】
			tv_region.setText(province + "-" + city);
			break;

		// 获取金属行情数据并显示
		case 16:
			String metalResult = data.getStringExtra("metal");
			// Drops the last character of the returned text, e.g. a 5-character string keeps its
			// first 4.
			metalStr = metalResult.substring(0, metalResult.length() - 1);
			WHICH_INDUSTRY = 1;// WHICH_INDUSTRY = 【0：表示没选金属行情，；其它各值：都表示选了】
			tv_metalIndustry.setText(metalStr);
			break;
		}

	}

	/**
	 * 显示性别选择dialog
	 */
	public void sexSelectDialog() {
		// Each call builds a new dialog and rebinds the sex views, so the MALE and FEMALE branches
		// always act on the latest dialog.
		dialogSex = new AlertDialog.Builder(mContext, R.style.dialog).create();
		// The dialog is shown first because AlertDialog installs its own content when shown; a
		// custom content view set before that would be replaced.
		dialogSex.show();
		Window window = dialogSex.getWindow();
		window.setContentView(R.layout.dialog_sex);
		// 设置窗口弹出位置
		window.setGravity(Gravity.BOTTOM);
		// 设置弹出动画
		window.setWindowAnimations(R.style.DialogAnimBottom);
		// 设置对话框大小
		window.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		male = (LinearLayout) window.findViewById(R.id.ll_male);
		female = (LinearLayout) window.findViewById(R.id.ll_female);
		iv_male = (ImageView) window.findViewById(R.id.iv_male);
		iv_female = (ImageView) window.findViewById(R.id.iv_female);
		cancel_Sex = (Button) window.findViewById(R.id.btn_sex_cancel);
		tv_male = (TextView) window.findViewById(R.id.tv_male);
		tv_female = (TextView) window.findViewById(R.id.tv_female);
		// Both marks start hidden, so with WHICH_SEX 0 neither is ticked; 1 ticks male and 2 ticks
		// female.
		iv_male.setVisibility(View.INVISIBLE);
		iv_female.setVisibility(View.INVISIBLE);

		if (WHICH_SEX == 1) {
			iv_male.setVisibility(View.VISIBLE);
			iv_female.setVisibility(View.INVISIBLE);
		} else if (WHICH_SEX == 2) {
			iv_male.setVisibility(View.INVISIBLE);
			iv_female.setVisibility(View.VISIBLE);
		}

		cancel_Sex.setOnClickListener(new MyOnClickListener(CANCEL_SEX));
		male.setOnClickListener(new MyOnClickListener(MALE));
		female.setOnClickListener(new MyOnClickListener(FEMALE));
	}

	/**
	 * The index passed to the constructor picks the branch in onClick; the values used are 0, 1,
	 * 104 to 109, 110 and 111.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				CompanyRegisterActivity.this.finish();
				break;
			// 注册
			case 1:
				// 判断密码是否为空
				if (cetPwd.length() == 0 || cetConfirmPwd.length() == 0) {
					ToastUtil.showLong(mContext, "密码不能为空！");
				}
				// 判断密码长度
				else if (cetPwd.length() < 3 || cetPwd.length() > 18) {
					ToastUtil.showLong(mContext, "密码长度应在3-18之间！");
				}
				// 判断两次密码是否一致
				else if (!(cetPwd.getText().toString()
						.equals(cetConfirmPwd.getText().toString()))) {
					ToastUtil.showLong(mContext, "两次密码不一致！");
				}
				// 判断姓名是否为空
				else if (cetRealName.length() == 0) {
					ToastUtil.showLong(mContext, "真实姓名不能为空！");
				}
				// 判断性别
				else if (WHICH_SEX == 0) {
					ToastUtil.showLong(mContext, "请选择性别！");
				}
				// 判断邮箱是否为空
				else if (cetEmail.length() == 0) {
					ToastUtil.showLong(mContext, "邮箱不能为空！");
				}
				// 判断邮箱格式是否正确
				else if (!CheckUtil.checkEmail(cetEmail.getText().toString()
						.trim())) {
					ToastUtil.showLong(mContext, "邮箱格式不正确！");
				}
				// 判断手机号是否为空
				else if (cet_phone.length() == 0) {
					ToastUtil.showLong(mContext, "手机号不能为空！");
				}
				// 判断手机号长度
				else if (cet_phone.length() != 11) {
					ToastUtil.showLong(mContext, "手机号输入错误！");
				}
				// 判断验证码是否为空
				else if (cet_code.length() == 0) {
					ToastUtil.showLong(mContext, "验证码不能为空！");
				}
				// 判断地区
				else if (WHICH_CITY == 0) {
					ToastUtil.showLong(mContext, "请选择地区！");
				}
				// 判断金属行情
				else if (WHICH_INDUSTRY == 0) {
					ToastUtil.showLong(mContext, "请选择金属行情！");
				}
				// 判断公司名字
				else if (cetCompanyName.length() == 0) {
					ToastUtil.showLong(mContext, "公司名字不能为空！");
				}
				// 判断公司电话
				else if (cetCompanyTel.length() == 0) {
					ToastUtil.showLong(mContext, "公司电话不能为空！");
				}

				else if (!checkbox.isChecked()) {
					ToastUtil.showLong(mContext, "亲，你还没同意协议！");
				} else if (!CommonUtils.isNetWorkConnected(mContext)) {
					ToastUtil.showShort(mContext, "当前网络不可用");
				} else {
					// Cancelling the previous dialog first keeps at most one progress dialog on
					// screen, since the code request uses the same field.
					if (dialog != null) {
						dialog.cancel();
					}
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("请等候...");
					dialog.show();
					String pwd = cetPwd.getText().toString().trim();
					// The trimmed password is hashed, although the length checks above ran on the
					// untrimmed text.
					String md5Pwd = MD5Util.encode(pwd);
					RequestParams params = new RequestParams();
					params.put("mobileNo", cet_phone.getText().toString().trim());
					params.put("custName", cetRealName.getText().toString().trim());
					// custAccount is sent empty and custType is fixed at "1" for this company
					// screen.
					params.put("custAccount", "");
					params.put("custPasswd", md5Pwd);
					params.put("custType", "1");
					// Sends 1 for male or 2 for female; the submit checks have already ruled out
					// 0.
					params.put("custSex", String.valueOf(WHICH_SEX));
					// Sends the displayed "province-city" text, not the separate province and city
					// fields.
					params.put("custArea", tv_region.getText().toString());
					params.put("email", cetEmail.getText().toString().trim());
					params.put("buzScope", tv_metalIndustry.getText().toString());
					params.put("companyName", cetCompanyName.getText().toString().trim());
					params.put("companyPhone", cetCompanyTel.getText().toString().trim());
					params.put("verifyCode", cet_code.getText().toString().trim());
					System.out.println("参数:"+HttpApi.customRegist());
					// 注册成功后在回调中保存账号并返回
					HttpUtil.post(HttpApi.customRegist(), params, new HttpUtil.AHandler(
							GET_REGIST_DATA_TAG, null, new MyAsyncHttpListener()));
				}
				break;// 注册完毕

			// 显示性别对话框
			case SEX_SELECT:
				sexSelectDialog();
				break;

			// 选择地区界面
			case REGION:
				Intent toCitySelect = new Intent(mContext,
						ProvinceAndCityActivity.class);
				startActivityForResult(toCitySelect, 15);
				break;

			case METAL_INDUSTRY:
				Intent toMetalIndustry = new Intent(mContext,
						MetalIndustryActivity.class);
				startActivityForResult(toMetalIndustry, 16);
				break;

			// 选择男
			case MALE:
				// The label is copied from the dialog's own TextView, so the shown text follows
				// the dialog layout.
				tvSexSelect.setText(tv_male.getText());
				iv_male.setVisibility(View.VISIBLE);
				iv_female.setVisibility(View.INVISIBLE);
				WHICH_SEX = 1;
				dialogSex.dismiss();
				break;

			// 选择女
			case FEMALE:
				tvSexSelect.setText(tv_female.getText());
				iv_female.setVisibility(View.VISIBLE);
				iv_male.setVisibility(View.INVISIBLE);
				WHICH_SEX = 2;
				dialogSex.dismiss();
				break;

			// 取消选择性别
			case CANCEL_SEX:
				dialogSex.dismiss();
				break;
			// 点击发送验证码按钮
			case 110:
				// The value is trimmed here, but the length checks below use the untrimmed field.
				String mobile = cet_phone.getText().toString().trim();
				if (cet_phone.length() == 0) {
					ToastUtil.showLong(mContext, "手机号不能为空！");
				} else if (cet_phone.length() != 11) {
					ToastUtil.showLong(mContext, "手机号输入错误！");
				} else {
					if (!CommonUtils.isNetWorkConnected(mContext)) {
						ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
					} else {
						// The countdown starts before the request is sent; a failed or rejected
						// reply cancels it in MyAsyncHttpListener.
						display();// 开启timer
						if (dialog != null) {
							dialog.cancel();
						}
						dialog = new ProgressDialog(mContext);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setMessage("请等候...");
						dialog.show();
						// Passing the length check guarantees 11 characters, so this hashes
						// characters 7 to 10, the last four of the number.
						String md5ver = MD5Util.encode(mobile.substring(
								mobile.length() - 4, mobile.length()));
						RequestParams params_s = new RequestParams();
						params_s.put("mobileNo", mobile);
						params_s.put("verifyData", md5ver);
						System.out.println("参数:"+HttpApi.getSmsCode()+"_"+params_s);
						HttpUtil.post(HttpApi.getSmsCode(), params_s, new HttpUtil.AHandler(
								GET_CODE_TAG, null, new MyAsyncHttpListener()));
					}

				}
				break;
			// 点击用户协议 跳转到用户协议界面
			case 111:
				Intent intent_s = new Intent(mContext, PotrolActivity.class);
				startActivity(intent_s);
				break;
			default:
				break;
			}
		}
	}

	// 验证码倒计Handler
	private Handler handler = new Handler() {
		// The Handler is created with the activity on the main thread, so Timer ticks from the
		// background thread update the button here.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bt_getcode.setText("重新发送" + time + "秒");
				// Post-decrement: the first tick shows 60 and leaves time at 59; the tick that
				// shows 0 finds 0 <= 0, cancels the timer and re-enables the button, about 60
				// seconds after the start.
				if (time-- <= 0) {
					timer.cancel();
					bt_getcode.setBackgroundResource(R.color.title_top);
					bt_getcode.setText("重发验证码");
					bt_getcode.setFocusable(true);
					bt_getcode.setEnabled(true);
				} else {
					bt_getcode.setBackgroundResource(R.color.red_btn_nor);
					bt_getcode.setFocusable(false);
					bt_getcode.setEnabled(false);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Seconds left on the resend countdown, set by display() and decremented once per handler
	 * tick.
	 */
	private int time;

	// 倒计时
	public void display() {
		// Each call restarts at 60 with a fresh Timer; the handler cancels only this latest one.
		time = 60;
		timer = new Timer();
		// Delay 0 and period 1000 ms, so the first tick comes at once and later ones each second.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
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

	private Timer timer;
	private Button bt_getcode;
	/**
	 * These tags tell MyAsyncHttpListener which request a reply belongs to.
	 */
	private static final int GET_REGIST_DATA_TAG = 1;
	private static final int GET_CODE_TAG = 2;

	/**
	 * Both callbacks cancel the shared progress dialog and then branch on the tag given to
	 * HttpUtil.AHandler.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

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
					ToastUtil.showShort(mContext, baseHttp.resultMessage);
				// Status 1000 means success: the phone and trimmed password go to the inherited
				// preference, the result is set to 11 and the screen closes; any other status only
				// toasts the message.
				if(baseHttp.resultStatus==1000){
					preference.saveLoginName(cet_phone.getText().toString().trim());
					preference.savePwd(cetPwd.getText().toString().trim());
					Intent intent = new Intent();
					setResult(11, intent);
					CompanyRegisterActivity.this.finish();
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
					ToastUtil.showShort(mContext, baseHttp.resultMessage);
				
					// Any status other than 1000 stops the countdown and re-enables the button at
					// once, so the user can request again.
					if(baseHttp.resultStatus!=1000){
						timer.cancel();
						bt_getcode.setBackgroundResource(R.color.red_btn_nor);
						bt_getcode.setText("重发验证码");
						bt_getcode.setFocusable(true);
						bt_getcode.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {

			// Only the code request resets the countdown button; a failed registration only closes
			// the dialog and toasts.
			switch (TAG) {
			case GET_CODE_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
				// timer is set here because display() runs before the code request is posted.
				timer.cancel();
				bt_getcode.setBackgroundResource(R.color.red_btn_nor);
				bt_getcode.setText("重发验证码");
				bt_getcode.setFocusable(true);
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
}
