/*
 * Shows the signed-in user's profile and lets it be edited and saved back to the server. Fields
 * start from the stored preferences and are changed through small dialogs or child screens, whose
 * results are written straight into this screen's TextViews. The save request reads those same
 * TextViews back, so the visible text is the state shared between editing and saving. Each
 * clickable row and dialog button carries a MyOnClickListener with an integer code, and its
 * onClick switch routes that code to a dialog builder or an action. A cropped avatar arrives
 * through the crop callbacks as Base64 data plus an extension kept in fields for the save request,
 * and a successful save stores the server's copy in preferences before the screen closes.
 */
package com.solvolia.zhenwang.activity.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CheckUtil;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToBase64Util;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.ManyMetalActivity;
import com.solvolia.zhenwang.activity.ProvinceAndCityActivity;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.UserObj;
import com.solvolia.zhenwang.photocropper.CropHandler;
import com.solvolia.zhenwang.photocropper.CropHelper;
import com.solvolia.zhenwang.photocropper.CropParams;
import com.solvolia.zhenwang.widgetview.ClearEditText;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import org.apache.http.Header;

public class UserInfoActivity extends BaseActivity implements CropHandler{

	/**
	 * Codes used as switch keys by MyOnClickListener, MyTextWatcher and the network callback;
	 * their values 40 to 66 never collide with the plain indices 0 to 10 passed in initView.
	 */
	private static final int VIP_NAME = 40;
	private static final int MY_EMAIL = 41;
	private static final int MALE = 42;
	private static final int FEMALE = 43;
	private static final int CANCEL_VIPNAME = 50;
	private static final int OK_VIPNAME = 51;
	private static final int CANCEL_MYEMAIL = 52;
	private static final int OK_MYEMAIL = 53;
	private static final int CANCEL_SEX = 54;
	private static final int GALLERY = 55;
	private static final int CAMERA = 56;
	private static final int CANCEL_HEAD_PORTRZIT = 57;
	
	private static final int REAL_OK = 58;
	private static final int REAL_CANCLE = 59;
	
	private static final int PHONE_OK = 60;
	private static final int PHONE_CANCLE = 61;
	
	private static final int METAL_INDUSTRY = 62;
	/**
	 * Also used as the request code for the city picker, though onActivityResult dispatches on the
	 * result code the child returns, not on this value.
	 */
	private static final int CITY_PROVINCE = 63;
	private static final int EXIT_OK = 64;
	private static final int EXIT_CANCLE = 65;
	/**
	 * Passed to HttpUtil.AHandler and handed back as TAG to MyAsyncHttpListener, which only
	 * handles the response when the TAG matches.
	 */
	private static final int UPDATE_DATA_TAG = 66;//更新用户信息访问网络的标记
	
	private ImageView toBack;
	private LinearLayout headPortrait;
	private LinearLayout ll_real_name;
	private LinearLayout ll_phone_number;
	private LinearLayout ll_position;
	private LinearLayout ll_industry;
	private LinearLayout myEmail;
	private LinearLayout sex;
	/**
	 * Crop settings and output uri shared with CropHelper through getCropParams; its uri is also
	 * where camera captures are written and what onDestroy clears.
	 */
	CropParams mCropParams = new CropParams();
	private Button bt_exit, btn_save;
	private AlertDialog dialogHeadPortrait, dialogSex;//修改头像dialog, 修改性别dialog
	private LinearLayout male, female;
	private ImageView iv_male, iv_female;//选择不同性别对应的imaeView
	private Dialog exitDialog, dialogMyEmail, realDialog, phoneDialog;//退出对话框，修改邮箱对话框，修改真名对话框，修改电话号码对话框
	private Button cancel_VipName, ok_VipName, cancel_MyEmail, ok_MyEmail, cancel_imageSelect, cancel_Sex;
	private TextView tv_myEmail, tv_sex, tvMyemailReal, tv_indutry, tv_position, tv_phone_number, tv_name;
	private ImageView iv_headPortrait;//头像
	private LinearLayout gallery, camera;
	private TextView tv_male, tv_female;//获取男，女性别点击选项
	private ClearEditText et_VipName, et_MyEmail, et_real, et_phone;
	private TextView tvIsNull;
	private boolean isMale = true;//选择性别
	/**
	 * Both stay empty strings until a crop succeeds, so a save without a new photo sends empty
	 * fileData and fileType.
	 */
	private String fileType = "";
	private String fileData = "";
	/**
	 * Progress dialog for the save request; a new one is made per save and either network callback
	 * dismisses it.
	 */
	private ProgressDialog dialog;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_info);
		toBack = (ImageView)findViewById(R.id.iv_back);
		toBack.setOnClickListener(new MyOnClickListener(0));
		headPortrait = (LinearLayout)findViewById(R.id.ll_head_portrait);
		iv_headPortrait = (ImageView)findViewById(R.id.iv_head_portrait);
		headPortrait.setOnClickListener(new MyOnClickListener(1));
		
		myEmail = (LinearLayout)findViewById(R.id.ll_E_mail);
		tv_myEmail = (TextView)findViewById(R.id.tv_my_email);
		myEmail.setOnClickListener(new MyOnClickListener(3));
		
		sex = (LinearLayout)findViewById(R.id.ll_sex);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		sex.setOnClickListener(new MyOnClickListener(4));
		
		bt_exit = (Button)findViewById(R.id.bt_exit);
		bt_exit.setOnClickListener(new MyOnClickListener(5));
		
		btn_save = (Button)findViewById(R.id.btn_save);
		tv_indutry = (TextView)findViewById(R.id.tv_indutry);
		tv_position = (TextView)findViewById(R.id.tv_position);
		tv_phone_number = (TextView)findViewById(R.id.tv_phone_number);
		tv_name = (TextView)findViewById(R.id.tv_name);
		ll_real_name = (LinearLayout)findViewById(R.id.ll_real_name);
		ll_phone_number = (LinearLayout)findViewById(R.id.ll_phone_number);
		ll_position = (LinearLayout)findViewById(R.id.ll_position);
		ll_industry = (LinearLayout)findViewById(R.id.ll_industry);
		ll_real_name.setOnClickListener(new MyOnClickListener(6));
		ll_position.setOnClickListener(new MyOnClickListener(8));
		ll_industry.setOnClickListener(new MyOnClickListener(9));
		// Code 10 is the save action that posts every displayed field in one request.
		btn_save.setOnClickListener(new MyOnClickListener(10));
	}

	@Override
	public void initData() {
		// Prefills every field from preferences; the phone row shows the login name.
		tv_myEmail.setText(preference.getcustEmail());
		tv_indutry.setText(preference.getbuzScope());
		tv_phone_number.setText(preference.getLoginName());
		tv_name.setText(preference.getcustName());
		// Only "1" displays as 先生, any other stored value shows 女士; the save step maps 先生 back to
		// "1" and anything else to "2", so a round trip keeps the value.
		if(preference.getcustSex().equals("1")) {
			tv_sex.setText("先生");
		} else {
			tv_sex.setText("女士");
		}
		tv_position.setText(preference.getCustArea());
		// Only a non-empty URL goes to Picasso, which shows the default avatar while loading and
		// if loading fails.
		if(preference.getcustPic() != null && !preference.getcustPic().equals("")) {
			Picasso.with(mContext).load(preference.getcustPic()).placeholder(R.drawable.tab_touxiang).error(R.drawable.tab_touxiang).into(iv_headPortrait);
		} else{
			iv_headPortrait.setBackgroundResource(R.drawable.tab_touxiang);
		}
	}
	
	/**
	 * 修改头像dialog
	 */
	public void headPortraitDialog() {
		// show() is called before the window's content is set so the custom layout replaces the
		// default one the dialog installs when created; the view lookups below depend on that
		// layout.
		dialogHeadPortrait = new AlertDialog.Builder(mContext, R.style.dialog).create();
		dialogHeadPortrait.show();
		Window window = dialogHeadPortrait.getWindow();
		window.setContentView(R.layout.dialog_image_select);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogAnimBottom);
		LayoutParams params = window.getAttributes();
		// Full width at the bottom of the screen, as tall as its content.
		params.width = LayoutParams.FILL_PARENT;
		params.height =LayoutParams.WRAP_CONTENT;
		window.setLayout(params.width, params.height);
		gallery = (LinearLayout)window.findViewById(R.id.ll_gallery);
		camera = (LinearLayout)window.findViewById(R.id.ll_camera);
		cancel_imageSelect = (Button)window.findViewById(R.id.btn_image_select_cancel);
		cancel_imageSelect.setOnClickListener(new MyOnClickListener(CANCEL_HEAD_PORTRZIT));
		gallery.setOnClickListener(new MyOnClickListener(GALLERY));
		camera.setOnClickListener(new MyOnClickListener(CAMERA));
	}
	
	/**
	 * 获取文件后缀名
	 */
	public String getFileType(String pathname) {
		// Takes the text after the last dot, so "/cache/crop.jpg" gives "jpg"; a path with no dot
		// gives null.
		int start = pathname.lastIndexOf(".");
		int end = pathname.length();
		if(start != -1) {
		   return pathname.substring(start + 1, end);
		} else {
			return null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to CropHelper first so gallery, camera and crop results reach the
		// CropHandler callbacks; the switch then handles the child-screen results by result code.
		CropHelper.handleResult(this, requestCode, resultCode, data);
		switch (resultCode) {
		// Result code 15 carries province and city extras, shown joined by a dash, such as "P-C",
		// and later sent as custArea.
		case 15:
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			tv_position.setText(province + "-" + city);
			break;
        case 16:
        	String metalName = data.getStringExtra("metal");
        	// Drops the final character of the returned string, so "abc," becomes "abc".
        	String metalStr = metalName.substring(0, metalName.length() - 1);
            tv_indutry.setText(metalStr);
            break;          
		}
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// Keeps the extension and Base64 content of the cropped file for the next save, then
		// previews the image decoded from mCropParams.uri.
		fileType = getFileType(uri.getPath());
		fileData = ToBase64Util.imageToBase64(uri.getPath());
		iv_headPortrait.setImageBitmap(CropHelper.decodeUriAsBitmap(this, mCropParams.uri));
	}

	/**
	 * Cancelling or failing a crop changes nothing, so fileData and fileType keep any earlier
	 * crop.
	 */
	@Override
	public void onCropCancel() {
		
	}

	@Override
	public void onCropFailed(String message) {
		
	}

	/**
	 * getContext and getCropParams are the CropHandler hooks CropHelper uses to reach this screen
	 * and its crop settings.
	 */
	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}
	
	@Override
	protected void onDestroy() {
		// Deletes the cached crop file when the screen is destroyed.
		if (getCropParams() != null) {
			CropHelper.clearCachedCropFile(getCropParams().uri);
		}
		super.onDestroy();
	}
	
	/**
	 * 点击退出按钮，出现退出对话框
	 */
	public void exitDialog() {
		// OK closes the screen with result 17; cancel only dismisses the dialog.
		exitDialog = new Dialog(mContext, R.style.dialog);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view  = View.inflate(mContext, R.layout.dialog_exit, null);
		Button btn_dialog_cancel = (Button)view.findViewById(R.id.btn_dialog_cancel);
		Button btn_dialog_ok = (Button)view.findViewById(R.id.btn_dialog_ok);
		btn_dialog_cancel.setOnClickListener(new MyOnClickListener(EXIT_CANCLE));
		btn_dialog_ok.setOnClickListener(new MyOnClickListener(EXIT_OK));
		exitDialog.setContentView(view);
		exitDialog.show();
	}
	
	/**
	 * 点击我的邮箱按钮，出现编辑邮箱对话框
	 */
	public void myEmailDialog() {
		// The box is prefilled from the displayed email, and any typing hides the tvMyemailReal
		// label through MyTextWatcher(MY_EMAIL).
		dialogMyEmail = new Dialog(mContext, R.style.dialog);
		dialogMyEmail.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view  = View.inflate(mContext, R.layout.dialog_my_email, null);
		et_MyEmail = (ClearEditText)view.findViewById(R.id.et_my_email);
		ok_MyEmail = (Button)view.findViewById(R.id.btn_email_ok);
		cancel_MyEmail = (Button)view.findViewById(R.id.btn_email_cancel);
		tvMyemailReal = (TextView)view.findViewById(R.id.tv_myemail_real);
		et_MyEmail.setText(tv_myEmail.getText());
		et_MyEmail.addTextChangedListener(new MyTextWatcher(MY_EMAIL));
		cancel_MyEmail.setOnClickListener(new MyOnClickListener(CANCEL_MYEMAIL));
		ok_MyEmail.setOnClickListener(new MyOnClickListener(OK_MYEMAIL));
		dialogMyEmail.setContentView(view);
		dialogMyEmail.show();
	}
	
	/**
	 * 点击真名编辑按钮
	 */
	public void myRealDialog() {
		// Reuses the dialog_vip_name layout with a new title; OK copies the text to tv_name only
		// when it is non-empty.
		realDialog = new Dialog(mContext, R.style.dialog);
		realDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view  = View.inflate(mContext, R.layout.dialog_vip_name, null);
		et_real = (ClearEditText)view.findViewById(R.id.et_modify_vip_name);
		Button ok_real = (Button)view.findViewById(R.id.btn_vipName_ok);
		Button cancel_real = (Button)view.findViewById(R.id.btn_vipName_cancel);
		TextView tv_yuanming = (TextView)view.findViewById(R.id.tv_yuanming);
		et_real.setText(tv_name.getText());
		tv_yuanming.setText("编辑用户名");
		ok_real.setOnClickListener(new MyOnClickListener(REAL_OK));
		cancel_real.setOnClickListener(new MyOnClickListener(REAL_CANCLE));
		realDialog.setContentView(view);
		realDialog.show();
	}
	
	/**
	 * 点击电话号码编辑按钮
	 */
	public void myPhoneDialog() {
		// Same layout as the name dialog, retitled for the phone number and prefilled from
		// tv_phone_number.
		phoneDialog = new Dialog(mContext, R.style.dialog);
		phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view  = View.inflate(mContext, R.layout.dialog_vip_name, null);
		et_phone = (ClearEditText)view.findViewById(R.id.et_modify_vip_name);
		Button ok_real = (Button)view.findViewById(R.id.btn_vipName_ok);
		Button cancel_real = (Button)view.findViewById(R.id.btn_vipName_cancel);
		TextView tv_yuanming = (TextView)view.findViewById(R.id.tv_yuanming);
		et_phone.setText(tv_phone_number.getText());
		tv_yuanming.setText("编辑手机号码");
		ok_real.setOnClickListener(new MyOnClickListener(PHONE_OK));
		cancel_real.setOnClickListener(new MyOnClickListener(PHONE_CANCLE));
		phoneDialog.setContentView(view);
		phoneDialog.show();
	}
	
	/**
	 * 修改性别dialog
	 */
	public void sexDialog() {
		// Built like headPortraitDialog; the tick follows the current tv_sex text, and if that
		// text is neither label the ticks are left as the layout sets them.
		dialogSex = new AlertDialog.Builder(mContext, R.style.dialog).create();
		dialogSex.show();
		Window window = dialogSex.getWindow();
		window.setContentView(R.layout.dialog_sex);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogAnimBottom);
		LayoutParams params = window.getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		params.height =LayoutParams.WRAP_CONTENT;
		window.setLayout(params.width, params.height);
		male = (LinearLayout)window.findViewById(R.id.ll_male);
		female = (LinearLayout)window.findViewById(R.id.ll_female);
		iv_male = (ImageView)window.findViewById(R.id.iv_male);
		iv_female = (ImageView)window.findViewById(R.id.iv_female);
		cancel_Sex = (Button)window.findViewById(R.id.btn_sex_cancel);
		tv_male = (TextView)window.findViewById(R.id.tv_male);
		tv_female = (TextView)window.findViewById(R.id.tv_female);
		if(tv_sex.getText().toString().equals("先生")) {
			iv_male.setVisibility(View.VISIBLE);
			iv_female.setVisibility(View.INVISIBLE);
		} else if(tv_sex.getText().toString().equals("女士")) {
			iv_male.setVisibility(View.INVISIBLE);
			iv_female.setVisibility(View.VISIBLE);
		}
		cancel_Sex.setOnClickListener(new MyOnClickListener(CANCEL_SEX));
		male.setOnClickListener(new MyOnClickListener(MALE));
		female.setOnClickListener(new MyOnClickListener(FEMALE));
	}

	/**
	 * 点击相应button后的逻辑处理
	 *
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Fixed at construction; selects the branch in onClick, so one class serves every button.
		 */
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
			case 1:
				headPortraitDialog();
				break;
			case 3:
				myEmailDialog();
				break;
			case 4:
				sexDialog();
				break;
			case 5:
				exitDialog();
				break;
			case 6:
				myRealDialog();
				break;
			case 7:
				myPhoneDialog();
				break;
			case 8:
			    Intent toCitySelect = new Intent(mContext, ProvinceAndCityActivity.class);
			    startActivityForResult(toCitySelect, CITY_PROVINCE);
				break;
			case 9:
				// The industry picker opens only for members ("1"); it is started with request
				// code 16, and a result code of 16 fills tv_indutry.
				if(preference.getIsMember().equals("1")) {
					Intent toMetalIndustry = new Intent(mContext, ManyMetalActivity.class);
					startActivityForResult(toMetalIndustry, 16);
				} else {
					ToastUtil.showShort(mContext, "您还不是会员");
				}
				break;
			case EXIT_CANCLE:
				if(exitDialog != null) {
					exitDialog.dismiss();
				}
				break;
			// Result 17 tells the caller the user chose to exit; nothing is cleared here.
			case EXIT_OK:
				if(exitDialog != null) {
					exitDialog.dismiss();
				}
				Intent intent_e = new Intent();
				setResult(17, intent_e);
				finish();
				break;
			
			case CANCEL_MYEMAIL:
				dialogMyEmail.dismiss();
				break;
			case OK_MYEMAIL:
				// Empty text is checked first, then format via CheckUtil; on either error the
				// dialog stays open and tv_myEmail is unchanged.
				if(et_MyEmail.length() == 0) {
					ToastUtil.showLong(mContext, "邮箱不能为空！");
				} else if(!CheckUtil.checkEmail(et_MyEmail.getText().toString())) {
					ToastUtil.showLong(mContext, "邮箱格式不正确！");
				} else {
					dialogMyEmail.dismiss();
					tv_myEmail.setText(et_MyEmail.getText().toString());
				}
				break;
			case CANCEL_SEX:
				dialogSex.dismiss();
				break;
			case MALE:
				// tv_sex takes the option's label, which the save step later compares with "先生" to
				// choose the code sent.
				tv_sex.setText(tv_male.getText());
				iv_male.setVisibility(View.VISIBLE);
				iv_female.setVisibility(View.INVISIBLE);
				isMale = true;
				dialogSex.dismiss();
				break;
			case FEMALE:
				tv_sex.setText(tv_female.getText());
                iv_female.setVisibility(View.VISIBLE);
                iv_male.setVisibility(View.INVISIBLE);
				isMale = false;
				dialogSex.dismiss();
				break;
			case CANCEL_HEAD_PORTRZIT:
				dialogHeadPortrait.dismiss();
				break;
			case GALLERY:
		        dialogHeadPortrait.dismiss();
				// Clears any previous crop file before starting a new gallery crop.
				CropHelper.clearCachedCropFile(mCropParams.uri);
				Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
				startActivityForResult(intent, CropHelper.REQUEST_CROP);
				break;
			case CAMERA:
				dialogHeadPortrait.dismiss();
				// The camera writes its photo to mCropParams.uri, and the result reaches
				// CropHelper.handleResult in onActivityResult.
				Intent captureIntent = CropHelper.buildCaptureIntent(mCropParams.uri);
				startActivityForResult(captureIntent, CropHelper.REQUEST_CAMERA);
				break;
			case REAL_OK:
				if(et_real.length() == 0) {
					ToastUtil.showLong(mContext, "用户名不能为空！");
				} else {
					if(realDialog != null) {
						realDialog.dismiss();
					}
					tv_name.setText(et_real.getText().toString());
				}
				break;
			case REAL_CANCLE:
				if(realDialog != null) {
					realDialog.dismiss();
				}
				break;
			case PHONE_OK:
				if(et_phone.length() == 0) {
					ToastUtil.showLong(mContext, "手机号不能为空！");
				} else if(et_phone.length() != 11) {
					ToastUtil.showLong(mContext, "手机号格式不正确！");
				} else {
					if(phoneDialog != null) {
						phoneDialog.dismiss();
					}
					tv_phone_number.setText(et_phone.getText().toString());
				}
				break;
			case PHONE_CANCLE:
				if(phoneDialog != null) {
					phoneDialog.dismiss();
				}
				break;
			case 10:
				// With no network a toast is shown and no request or progress dialog is created.
				if(!CommonUtils.isNetWorkConnected(mContext)) {
            		ToastUtil.showShort(mContext, "当前网络不可用");
            	} else {
            		// Cancels any earlier progress dialog before making a new one so only one is
            		// on screen.
            		if(dialog != null) {
                        dialog.cancel();
            		}
                	dialog = new ProgressDialog(mContext);
                	// Touching outside does not close it; only the network callbacks dismiss it.
                	dialog.setCanceledOnTouchOutside(false);
                	dialog.setMessage("请等候...");
            		dialog.show();
                	RequestParams params = new  RequestParams();
                	// Values come from the displayed TextViews, so only dialog edits confirmed
                	// with OK are sent.
                	params.put("custName", tv_name.getText().toString());
                	params.put("custId", preference.getUserId());
                	params.put("custArea", tv_position.getText().toString());
                	if(tv_sex.getText().toString().equals("先生")) {
                		params.put("custSex", "1");
                	} else {
                		params.put("custSex", "2");
                	}
                	params.put("email", tv_myEmail.getText().toString());
                	params.put("buzScope", tv_indutry.getText().toString());
                	// Empty strings unless a photo was cropped in this session.
                	params.put("fileData", fileData);
                    params.put("fileType", fileType);
                    params.put("customToken", preference.getToken());
                    System.out.println("参数:" + HttpApi.updateCustom());
                    // UPDATE_DATA_TAG comes back as TAG in MyAsyncHttpListener, which routes the
                    // response to the update handling.
                    HttpUtil.post(HttpApi.updateCustom(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
            	}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 监听edittext改变时的操作
	 *
	 */
	public class MyTextWatcher implements TextWatcher {
		/**
		 * Chooses which field's rule afterTextChanged applies.
		 */
		int index;
		public MyTextWatcher(int index) {
			this.index = index;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			switch (index) {
			case VIP_NAME:
				// More than 30 characters shows the over-limit warning; 30 or fewer hides it.
				if(et_VipName.length() > 30) {
					tvIsNull.setVisibility(View.VISIBLE);
					tvIsNull.setText("*昵称超出限制！");
				} else {
					tvIsNull.setVisibility(View.INVISIBLE);
				}
				break;
			case MY_EMAIL:
				// Any edit hides the tvMyemailReal label.
				tvMyemailReal.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 内部类,用于处理访问网络的返回结果
	 *
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case UPDATE_DATA_TAG:
				// The progress dialog is closed before parsing, so it goes away whatever the
				// outcome.
				if(dialog != null) {
					dialog.dismiss();
				}
                try {
                	String resoultData = StringTool.getString(response);
                	UserObj userObj = GsonParser.getJsonToBean(resoultData, UserObj.class);
                	// Status 1000 means success: the server's copy of each field is stored in
                	// preferences, then the screen closes with result 20; any other status shows
                	// the server's message and keeps the screen open for another try.
                	if(userObj.resultStatus == 1000) {
                		String nickName = userObj.dataInfo.custAccount;
                		String custName = userObj.dataInfo.custName;
                		String area = userObj.dataInfo.custArea;
                		String customUrl = userObj.dataInfo.portraitUrl;
                		String custSex = userObj.dataInfo.custSex;
                		String email = userObj.dataInfo.custEmail;
                		String buzScope = userObj.dataInfo.buzScope;
                		preference.saveCustAccount(nickName);
                		preference.saveCustArea(area);
                		preference.savecustPic(customUrl);
                		preference.savecustSex(custSex);
                		preference.savecustName(custName);
                		preference.savecustEmail(email);
                		preference.savebuzScope(buzScope);
                		Intent intent = new Intent();
                		setResult(20, intent);
                		finish();
                	} else {
                		ToastUtil.showShort(mContext, userObj.resultMessage);
                	}
    			} catch (Exception e) {
    				// Parse errors are only printed; the progress dialog is already gone and the
    				// screen stays open with no message shown.
    				e.printStackTrace();
    			}
				break;
            default:
            	break;
			}
		}
		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// On failure the edits stay on screen, so the user can press save again after the
			// toast.
			if(dialog != null) {
				dialog.dismiss();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
}
