/*
 * Collects a title, an introduction, an industry, a region and one image, then posts them as form
 * fields to the publish endpoint. initView attaches a MyOnClickListener to each clickable view,
 * and each listener's int index picks its action. initData first sets fileData and fileType to a
 * Base64 copy of the bundled logo, so a post without a picked image still carries image data. The
 * image, industry and region pickers are child activities whose results come back through
 * onActivityResult, which updates the labels, fileData and fileType. The publish button validates
 * the inputs, shows the shared progress dialog and posts the fields; MyAsyncHttpListener then
 * closes that dialog and finishes with result code 18 when the server reports success.
 */
package com.solvolia.zhenwang.activity.publish;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.BitmapZoomUtil;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.ConstantUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToBase64Util;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.ProvinceAndCityActivity;
import com.solvolia.zhenwang.activity.SingleMetalActivity;
import com.solvolia.zhenwang.adapter.publish.SelectMarketListAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.MetalIndustryBean;
import com.solvolia.zhenwang.model.UserInfoObj;
import com.solvolia.zhenwang.widgetview.ClearEditText;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;

public class PublishActivity extends BaseActivity {
	private ImageView toBack;
	private Button btnPublish;// 发布按钮
	private ImageView iv_publishBigImg;// 发布图片
	private ClearEditText et_publishTitle;// 发布标题
	private EditText et_publicIntroduction;// 发布简介
	private ClearEditText et_area;

	private Button cancel_imageSelect;
	String publishTitle;
	String publicIntroduction;
	/**
	 * Request code for the image selector; onActivityResult matches only this request code, while
	 * the region and industry results are recognised by their result codes.
	 */
	private static final int REQUEST_IMAGE = 2;

	private AlertDialog dialogPublish;// 下方发布照片选择
	private LinearLayout gallery;// 相册
	private LinearLayout camera;// 相机

	private ImageView iv_addpic;

	private AlertDialog dialogMetal;// 右侧市场选择
	private LinearLayout ll_area;
	private ListView marketListView;
	private SelectMarketListAdapter marketListAdapter;
	private List<MetalIndustryBean> mList = new ArrayList<MetalIndustryBean>();

	private LinearLayout publishMarket;// 发布行业
	private TextView tvMarket;
	private TextView tv_area;

	/**
	 * The values from SELECT_IMG to PUBLISH_MARKET are click indexes for MyOnClickListener; they
	 * sit above the literal indexes 0, 1 and 2 so the switch cases cannot collide.
	 */
	private static final int SELECT_IMG = 0x36;
	private static final int GALLERY = 0x37;
	private static final int CAMERA = 0x38;
	private static final int CANCEL_HEAD_PORTRZIT = 0x39;
	private static final int PUBLISH_MARKET = 0x3a;
	private static final int METAL_INDUSTRY = 0x03;
	/**
	 * Tag passed to HttpUtil.AHandler with the publish request and matched again in
	 * onRequestSuccess to route the response.
	 */
	private static final int GET_PUBLISHER_TAG = 0x000001;
	private static final int CITY_PROVINCE = 0x3b;
	/**
	 * Progress dialog for the publish request; both network callbacks cancel it, and so does each
	 * new publish before it creates a fresh one.
	 */
	private ProgressDialog dialog;
	/**
	 * fileType and fileData are sent unchanged as the image fields; initData replaces their empty
	 * values with the logo defaults, and a picked image replaces them again.
	 */
	private String fileType = "";
	private String fileData = "";

	private String introduce;
	/**
	 * Sent as itemType; it stays 0 when the launching intent carries no extras, and Bundle.getInt
	 * also returns 0 when the key is absent.
	 */
	private int styleType = 0;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publish);

		toBack = (ImageView) findViewById(R.id.iv_back);
		toBack.setOnClickListener(new MyOnClickListener(0));
		btnPublish = (Button) findViewById(R.id.btn_publish);
		btnPublish.setOnClickListener(new MyOnClickListener(1));
		iv_publishBigImg = (ImageView) findViewById(R.id.iv_publish_bigImg);
		iv_publishBigImg.setOnClickListener(new MyOnClickListener(SELECT_IMG));
		et_publishTitle = (ClearEditText) findViewById(R.id.et_publish_title);
		et_publicIntroduction = (EditText) findViewById(R.id.et_publish_introduction);
		tv_area = (TextView) findViewById(R.id.tv_area);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
		tvMarket = (TextView) findViewById(R.id.tv_publish_industry);
		publishMarket = (LinearLayout) findViewById(R.id.ll_publish_market);
		publishMarket.setOnClickListener(new MyOnClickListener(PUBLISH_MARKET));
		ll_area.setOnClickListener(new MyOnClickListener(2));

	}

	@Override // 初始化数据
	public void initData() {

		if (getIntent().getExtras() != null) {
			styleType = getIntent().getExtras().getInt("styleType");
			introduce = getIntent().getExtras().getString("introduce");
			et_publicIntroduction.setHint(introduce);
		}

		Bitmap bmp;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so the decoded 108x108 logo
		// needs about 23 KB rather than about 46 KB.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		InputStream logo = getResources().openRawResource(R.drawable.logo_108x108);
		bmp = BitmapFactory.decodeStream(logo, null, opts);
		// The raw resource stream is closed once decoding ends; a close failure is only logged and
		// does not stop the defaults from being set.
		try {
			logo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Default image data, so that publishing without choosing a picture still sends a fileData
		// and fileType pair.
		fileData = ToBase64Util.imgToBase64(bmp);
		fileType = "jpg";
	}

	public void publishDialog() { // 从底部弹出的图片选择dialog
		// The dialog is built afresh on each call, and its content view is set after show() so
		// that it replaces the layout the AlertDialog installs when shown; the child views are
		// found only after that.
		dialogPublish = new AlertDialog.Builder(mContext, R.style.dialog)
				.create();
		dialogPublish.show();
		Window window = dialogPublish.getWindow();
		window.setContentView(R.layout.dialog_image_select);
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.DialogAnimBottom); // 添加动画
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		gallery = (LinearLayout) window.findViewById(R.id.ll_gallery);
		camera = (LinearLayout) window.findViewById(R.id.ll_camera);
		cancel_imageSelect = (Button) window
				.findViewById(R.id.btn_image_select_cancel);
		cancel_imageSelect.setOnClickListener(new MyOnClickListener(
				CANCEL_HEAD_PORTRZIT));
		gallery.setOnClickListener(new MyOnClickListener(GALLERY)); // 添加点击事件
		camera.setOnClickListener(new MyOnClickListener(CAMERA));
	}

	public void marketDialog() {
		// Builds the industry list as a panel half the screen wide on the right edge, filled from
		// mList.
		dialogMetal = new AlertDialog.Builder(mContext, R.style.dialog)
				.create();
		dialogMetal.show();
		Window window = dialogMetal.getWindow();
		window.setContentView(R.layout.dialog_publish_market);
		window.setWindowAnimations(R.style.DialogAnimRight); // 添加动画
		window.setGravity(Gravity.RIGHT); // 此处可以设置dialog显示的位置
		window.setLayout(ConstantUtils.screenWidth / 2,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		marketListView = (ListView) window.findViewById(R.id.listview_market);
		marketListAdapter = new SelectMarketListAdapter(mContext, mList);
		marketListView.setAdapter(marketListAdapter);
		marketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The label is set and the panel dismissed only when the tapped position is a key
				// in the adapter's selection map; with a map holding key 3, tapping row 3 selects
				// it and tapping row 2 does nothing.
				for (Map.Entry<Integer, Integer> entry : marketListAdapter
						.getSelectMap().entrySet()) {
					if (position == entry.getKey()) {
						tvMarket.setText((String) marketListAdapter
								.getItem(position));
						dialogMetal.dismiss();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The image branch and the result-code switch below are separate checks, so one result can
		// pass through both.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			ArrayList<String> mSelectPath = data
					.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			// Only the first path is read, because the selector is launched in single mode with a
			// count of 1.
			Bitmap smallBitmap = BitmapZoomUtil.loadbit(mSelectPath.get(0),
					PublishActivity.this);
			iv_publishBigImg.setImageBitmap(smallBitmap);
			iv_addpic.setVisibility(View.GONE);
			// The type comes from the original path, while the data is the Base64 form of the
			// scaled bitmap loaded from that path.
			fileType = getFileType(mSelectPath.get(0));
			fileData = ToBase64Util.imgToBase64(smallBitmap);
		}

		switch (resultCode) {
		case 15: // 地区选择返回
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			// Joins province and city with a hyphen, so "Guangdong" and "Shenzhen" give
			// "Guangdong-Shenzhen".
			tv_area.setText(province + "-" + city);
			break;
		case 16: // 行业选择返回
			String metal = data.getStringExtra("metal");
			tvMarket.setText(metal);
			break;
		}
	}

	/**
	 * Returns the text after the last dot: "/sdcard/a/photo.png" gives "png" and "archive.tar.gz"
	 * gives "gz"; a path without a dot gives null.
	 */
	public String getFileType(String pathname) {
		int start = pathname.lastIndexOf(".");
		int end = pathname.length();
		if (start != -1) {
			return pathname.substring(start + 1, end);
		} else {
			return null;
		}
	}

	/*
	 * 用于回调
	 */

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			// Only the publish tag is handled; responses with any other tag are ignored.
			switch (TAG) {
			case GET_PUBLISHER_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					// The body is parsed into UserInfoObj, and its message is shown whatever the
					// status; parse errors are only printed, after the progress dialog has already
					// been cancelled.
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "登录返回" + resoultData);
					UserInfoObj userObj = GsonParser.getJsonToBean(
							resoultData, UserInfoObj.class);
					ToastUtil.showShort(mContext, userObj.resultMessage);
					// Status 1000 returns result code 18 to the caller and closes the screen; any
					// other status leaves the form open for another attempt.
					if (userObj.resultStatus == 1000) {
						Intent intent = new Intent();
						setResult(18, intent);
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
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

	/**
	 * One listener class serves every clickable view; the index given at construction decides
	 * which branch of onClick runs.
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

			case 1:

				// The texts are trimmed before the checks, so whitespace-only input is refused.
				if (et_publishTitle.getText().toString().trim().length() == 0) {
					ToastUtil.showShort(mContext, "标题不能为空！");
					return;
				}
				if (et_publicIntroduction.getText().toString().trim().length() == 0) {
					ToastUtil.showShort(mContext, "简介不能为空！");
					return;
				}
				// The label still holding its placeholder text means no industry has been chosen
				// yet.
				if (tvMarket.getText().equals("请选择行业")) {
					ToastUtil.showShort(mContext, "请选择行业!");
					return;
				}

				if (tv_area.getText().equals("请选择地区")) {
					ToastUtil.showShort(mContext, "地址不能为空");
					return;
				}
				String title = et_publishTitle.getText().toString().trim();
				String content = et_publicIntroduction.getText().toString()
						.trim();
				String select = tvMarket.getText().toString();
				String area = tv_area.getText().toString();
				// Connectivity is checked only after every field has passed validation, and before
				// any dialog is shown.
				if (!CommonUtils.isNetWorkConnected(mContext)) {
					ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
					return;
				}
				// Any earlier progress dialog is cancelled first, so only one is ever on screen.
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();

				// The user id and token come from the stored preferences; the image fields come
				// from either the logo defaults or the picked image.
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemName", title);
				params.put("fileData", fileData);
				params.put("fileType", fileType);
				params.put("itemType", String.valueOf(styleType));
				params.put("metalScope", select);
				params.put("productInfo", content);
				params.put("area", area);
				params.put("token", preference.getToken());
				System.out.println("参数:" + HttpApi.postInfo());
				// The response goes to MyAsyncHttpListener, tagged with GET_PUBLISHER_TAG.
				HttpUtil.post(HttpApi.postInfo(), params, new HttpUtil.AHandler(
						GET_PUBLISHER_TAG, null, new MyAsyncHttpListener()));

				break;
			// Opens the picker in single-selection mode with the camera option shown; the chosen
			// path comes back under REQUEST_IMAGE.
			case SELECT_IMG:
				Intent intent_s = new Intent(mContext,
						MultiImageSelectorActivity.class);
				intent_s.putExtra(
						MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
				intent_s.putExtra(
						MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
				intent_s.putExtra(
						MultiImageSelectorActivity.EXTRA_SELECT_MODE,
						MultiImageSelectorActivity.MODE_SINGLE);
				startActivityForResult(intent_s, REQUEST_IMAGE);

				break;

			case PUBLISH_MARKET: // 行业选择

				// The industry picker's answer is recognised in onActivityResult by result code
				// 16, not by this request code.
				Intent toMetalIndustry = new Intent(mContext,
						SingleMetalActivity.class);
				startActivityForResult(toMetalIndustry, METAL_INDUSTRY);

				break;
			case 2: // 地区选择

				// The region picker's answer is recognised in onActivityResult by result code 15,
				// carrying "province" and "city" extras.
				Intent toCitySelect = new Intent(mContext,
						ProvinceAndCityActivity.class);
				startActivityForResult(toCitySelect, CITY_PROVINCE);

				break;
			}
		}
	}

}
