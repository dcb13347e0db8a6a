/*
 * Edits the company profile. It loads the stored company data into text fields, lets the user pick
 * up to three images, and posts every field plus the images back to the server. initData puts a
 * placeholder image into the grid and fetches the company by its id; that reply fills the fields.
 * Picking images rebuilds two parallel lists: the bitmaps shown in the grid and their Base64 forms
 * for upload. Saving posts all fields, and a reply with status 1000 closes the screen with result
 * code 23. As in the collection screen, one ProgressDialog field is shared by every request and
 * closed by every reply.
 */
package com.solvolia.zhenwang.activity.personcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.BitmapZoomUtil;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToBase64Util;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.adapter.CompanyGridAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.AttachPic;
import com.solvolia.zhenwang.model.BaseHttpModel;
import com.solvolia.zhenwang.model.CompanyBean;
import com.solvolia.zhenwang.model.CompanyObj;
import com.solvolia.zhenwang.model.ImageBean;
import com.solvolia.zhenwang.widgetview.ClearEditText;
import com.solvolia.zhenwang.widgetview.MyGridView;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;

public class UpdateComDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags passed to HttpUtil.AHandler and read back in onRequestSuccess to tell the load reply
     * from the save reply.
     */
    private static final int GET_DATA_TAG = 1;
    private static final int SAVE_DATA_TAG = 3;

    private ImageView iv_back;
    private Button btn_save;
    private ClearEditText et_consium, et_capital, et_time, et_authent,
            et_range, et_indutry, et_introduce, et_category, et_companyweb,
            et_addr, et_link, et_linkphone;

    /**
     * Grid that shows the bitmaps held in attachlist; tapping any cell opens the image picker.
     */
    private MyGridView gv_list; //图片九宫格控件


    //我的图片
    private List<AttachPic> attachlist;
    //我的文件
    private List<ImageBean> flielist;
    /**
     * Displays attachlist, while flielist holds the matching upload forms; onActivityResult
     * rebuilds both lists in the same loop, so entry i of one matches entry i of the other.
     */
    private CompanyGridAdapter gridAdpater;
    /**
     * Request code for the image picker; onActivityResult acts only on this code.
     */
    private static final int REQUEST_IMAGE = 2;

    /**
     * Shared by the load and save requests; each new request cancels the old dialog before showing
     * its own.
     */
    private ProgressDialog dialog;


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_company);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_save = (Button) findViewById(R.id.btn_save);

        et_consium = (ClearEditText) findViewById(R.id.et_consium);
        et_capital = (ClearEditText) findViewById(R.id.et_capital);
        et_time = (ClearEditText) findViewById(R.id.et_time);
        et_authent = (ClearEditText) findViewById(R.id.et_authent);
        et_range = (ClearEditText) findViewById(R.id.et_range);
        et_indutry = (ClearEditText) findViewById(R.id.et_indutry);
        et_introduce = (ClearEditText) findViewById(R.id.et_introduce);
        et_category = (ClearEditText) findViewById(R.id.et_category);
        et_companyweb = (ClearEditText) findViewById(R.id.et_companyweb);
        et_addr = (ClearEditText) findViewById(R.id.et_addr);
        et_link = (ClearEditText) findViewById(R.id.et_link);
        et_linkphone = (ClearEditText) findViewById(R.id.et_linkphone);

        gv_list = (MyGridView) findViewById(R.id.gv_list);

        iv_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The picker is set to show the camera, allow multiple choices and cap the
                // selection at 3 images.
                Intent intent = new Intent(
                        UpdateComDataActivity.this,
                        MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA,
                        true);
                // max select image amount
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT,
                        3);
                // select mode (MultiImageSelectorActivity.MODE_SINGLE OR
                // MultiImageSelectorActivity.MODE_MULTI)
                intent.putExtra(
                        MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                        MultiImageSelectorActivity.MODE_MULTI);
                startActivityForResult(
                        intent,
                        REQUEST_IMAGE);
            }
        });
    }

    @Override
    public void initData() {
        attachlist = new ArrayList<>();
        flielist = new ArrayList<>();
        // A placeholder bitmap is the grid's only entry until images are picked, giving the user a
        // cell to tap.
        AttachPic attach = new AttachPic();
        attach.aceBitmap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_addpic_unfocused);
        attachlist.add(attach);

        gridAdpater = new CompanyGridAdapter(mContext, attachlist);
        gv_list.setAdapter(gridAdpater);

        // When offline, the grid is still set up but no fetch is sent, so the fields stay empty.
        if (!CommonUtils.isNetWorkConnected(mContext)) {
            ToastUtil.showShort(mContext, "当前网络不可用");
        } else {

            if (dialog != null) {
                dialog.cancel();
            }
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候...");
            dialog.show();

            RequestParams params = new RequestParams();

            // The company is looked up by the stored company id, with itemType "1".
            params.put("dataId", preference.getCompanyId());
            params.put("itemType","1");
            Log.d("weixun", "参数=====" + params);
            HttpUtil.post(HttpApi.getCompanyById(), params,
                    new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                if (!CommonUtils.isNetWorkConnected(mContext)) {
                    ToastUtil.showShort(mContext, "当前网络不可用");
                } else {

                    if (dialog != null) {
                        dialog.cancel();
                    }
                    dialog = new ProgressDialog(mContext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage("请等候...");
                    dialog.show();

                    RequestParams params = new RequestParams();


                    // Every field's current text is sent, including empty ones.
                    params.put("dataId", preference.getCompanyId());
                    params.put("companyName", et_consium.getText().toString());
                    params.put("regCapital", et_capital.getText().toString());
                    params.put("certification", et_authent.getText().toString());
                    params.put("regTime", et_time.getText().toString());
                    params.put("buzMian", et_indutry.getText().toString());
                    params.put("buzScope", et_range.getText().toString());
                    params.put("companyDesc", et_introduce.getText().toString());
                    params.put("productType", et_category.getText().toString());
                    params.put("companyUrl", et_companyweb.getText().toString());
                    params.put("address", et_addr.getText().toString());
                    params.put("linkman", et_link.getText().toString());
                    params.put("phone", et_linkphone.getText().toString());

                    // Picked images are sent as one JSON array of ImageBean objects built by Gson;
                    // if no image was picked on this screen, listImage is sent as an empty string.
                    if (flielist != null && flielist.size() > 0) {
                        Gson gson = new Gson();
                        params.put("listImage", gson.toJson(flielist));
                    } else {
                        params.put("listImage", "");
                    }
                    Log.d("weixun", "参数=====" + params);
                    HttpUtil.post(HttpApi.updateMyCompany(), params,
                            new HttpUtil.AHandler(SAVE_DATA_TAG, null, new MyAsyncHttpListener()));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker returns another result code, so the grid and both lists keep their
        // current contents.
        if ((requestCode == REQUEST_IMAGE) && (resultCode == RESULT_OK)) {
            // Clearing also removes the placeholder, so after a pick the grid shows only the
            // chosen images, and tapping any of them opens the picker again.
            if (attachlist != null) {
                attachlist.clear();
            }
            if (flielist != null) {
                flielist.clear();
            }

            ArrayList<String> mSelectPath = data
                    .getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);

            for (int i = 0; i < mSelectPath.size(); i++) {
                // The same scaled bitmap is both encoded for upload and shown in the grid, so what
                // is displayed matches what is sent.
                Bitmap smallBitmap = BitmapZoomUtil.loadbit(
                        mSelectPath.get(i), this);

                String fileData = ToBase64Util.imgToBase64(smallBitmap);

                String fileType = getFileType(mSelectPath.get(i));

                ImageBean attac = new ImageBean();
                attac.fileType = fileType;
                attac.fileData = fileData;

                flielist.add(attac);

                AttachPic attach = new AttachPic();
                attach.aceBitmap = smallBitmap;
                attachlist.add(attach);
                // The grid is refreshed once per picked image; after the last pass it holds all of
                // them.
                gridAdpater.update(attachlist);
            }
        }
    }

    /**
     * Returns the text after the last dot in the path, for example "/pics/a.b.jpg" gives "jpg"; a
     * path with no dot gives null, and a path ending in a dot gives an empty string.
     */
    public String getFileType(String pathname) {
        // 取出文件名
        String filename = pathname;
        // 获得扩展名
        int start = filename.lastIndexOf(".");
        int end = filename.length();
        if (start != -1) {
            return filename.substring(start + 1, end);
        } else {
            return null;
        }
    }

    /**
     * Handles the load and save replies; the tag given to AHandler when the request was posted
     * chooses the branch.
     */
    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers,
                                     byte[] response, int TAG, Object obj) {
            switch (TAG) {
                case GET_DATA_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        Log.d("weixun", "返回" + resoultData);
                        CompanyBean com = GsonParser.getJsonToBean(resoultData, CompanyBean.class);
                        // With status 1000 and a non-null company, each field is filled from the
                        // reply; a null company leaves the fields as they were, and any other
                        // status shows the server's resultMessage.
                        if (com.resultStatus == 1000) {
                            CompanyObj deteail = com.company;
                            if (deteail != null) {
                                et_consium.setText(deteail.companyName);
                                et_capital.setText(deteail.regCapital);
                                // Only the first 10 characters of the registration time are kept,
                                // for example "2020-01-05 12:00:00" becomes "2020-01-05". A
                                // shorter value is shown as it is.
                                if(deteail.regTime != null && !deteail.regTime.equals("")){
                                    et_time.setText(deteail.regTime.length() > 10 ? deteail.regTime.substring(0,10) : deteail.regTime);
                                }else{
                                    et_time.setText("");
                                }
                                et_authent.setText(deteail.certification);
                                et_range.setText(deteail.buzScope);
                                et_indutry.setText(deteail.buzMian);
                                et_introduce.setText(deteail.companyDesc);
                                et_category.setText(deteail.productType);
                                et_companyweb.setText(deteail.companyUrl);
                                et_addr.setText(deteail.address);
                                et_link.setText(deteail.linkman);
                                et_linkphone.setText(deteail.phone);

                            }
                        } else {
                            ToastUtil.showShort(mContext, com.resultMessage);
                        }

                    } catch (Exception e) {
                        // A reply that fails to parse is only printed; the dialog is already
                        // closed and the fields keep whatever they held.
                        e.printStackTrace();
                    }
                    break;
                case SAVE_DATA_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        Log.d("weixun", "返回" + resoultData);
                        BaseHttpModel com = GsonParser.getJsonToBean(resoultData, BaseHttpModel.class);
                        // Only status 1000 closes the screen; any other status keeps the user's
                        // edits in place and shows the server message.
                        if (com.resultStatus == 1000) {
                            Intent intent = new Intent();
                            // The caller receives result code 23 in its onActivityResult; the
                            // intent carries no extras.
                            setResult(23, intent);
                            finish();
                        } else {
                            ToastUtil.showShort(mContext, com.resultMessage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }


        @Override
        public void onRequestFailure(int statusCode, Header[] headers,
                                     byte[] errorResponse, Throwable throwable, int TAG,
                                     Object obj) {
            // Any failure, whether a load or a save, closes the dialog and shows the same toast,
            // leaving the fields and picked images unchanged so the user can try again.
            if (dialog != null) {
                dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }

    }
}
