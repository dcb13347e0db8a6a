/*
 * Shows the current user's message list, lets the user select messages to mark as read or delete,
 * and opens a tapped message after marking it read. Every server call is posted through HttpUtil
 * with an integer tag, and one MyAsyncHttpListener switches on that tag to choose the next step.
 * List loads rebuild the adapter, successful mark or delete calls trigger a reload, and a tapped
 * row goes through mark-read, reload and then the detail screen. A single ProgressDialog field is
 * shared by these chains: each new request cancels the previous dialog, and the step that ends a
 * chain closes it.
 */
package com.solvolia.zhenwang.activity.personcenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.adapter.PushMsgAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.personcenter.LetterEntity;
import com.solvolia.zhenwang.model.BaseHttpModel;
import com.solvolia.zhenwang.model.PushMsgObj;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 短信
 *
 */
public class LetterActivity extends BaseActivity {

    /**
     * Set in initView and used by the dialogs, toasts, adapters and intents, so initData and every
     * callback rely on initView having run first.
     */
    private Context mContext;
    //返回
    private ImageView toBack;
    //标为已读
    private Button btnMakeRead;
    //删除
    private Button btnItemDelete;
    //短信
    private List<PushMsgObj.PushMsg> mList;
    //消息
    private LetterEntity letterEntity;
    private ListView mListView;
    private PushMsgAdapter mAdapter;
    /**
     * Tracks the select-all toggle: true after a tap marks every row and shows 取消, false after the
     * next tap clears them and shows 全选.
     */
    private boolean singIsCheck = false;
    boolean check = false;
    private TextView tvAllSelect;
    boolean bool = false;
    boolean isRead = false;
    /**
     * SELECT, MAKE_READ and ITEM_DELETE are indexes for MyOnClickListener; index 0, used by the
     * back icon, has no constant.
     */
    private static final int SELECT = 0x01;
    private static final int MAKE_READ = 0x02;
    private static final int ITEM_DELETE = 0x03;
    /**
     * Request tags, passed to HttpUtil.AHandler and handed back as TAG to onRequestSuccess, which
     * decides the follow-up from them.
     */
    private static final int GET_DATA_TAG = 0x04;
    private static final int READ_SIGN_DATA_TAG = 0x05;
    private static final int DELETE_DATA_TAG = 0x06;
    private static final int TODETIAL_DATA_TAG = 0x07;
    private static final int DETAIL_DATA_TAG = 0x08;
    /**
     * Holds only the tapped message's dataId and is rebuilt on every item click.
     */
    private List<Integer> idList;
    /**
     * The one progress dialog for all requests; it is replaced, never reused, so each request
     * first cancels whatever dialog is still showing.
     */
    private ProgressDialog dialog;
    private String time;
    /**
     * The tapped message, kept from the click until the DETAIL_DATA_TAG response passes it to
     * LetterInfoActivity; it is the object from the list as it stood at tap time.
     */
    private PushMsgObj.PushMsg pushbase;

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_letter);
        mContext = this;

        toBack = (ImageView) findViewById(R.id.iv_back);
        toBack.setOnClickListener(new MyOnClickListener(0));

        btnMakeRead = (Button) findViewById(R.id.btn_letter_mark_read);
        btnMakeRead.setOnClickListener(new MyOnClickListener(MAKE_READ));

        btnItemDelete = (Button) findViewById(R.id.btn_letter_delete);
        btnItemDelete.setOnClickListener(new MyOnClickListener(ITEM_DELETE));

        mList = new ArrayList<>();

        tvAllSelect = (TextView) findViewById(R.id.tv_all_select);
        tvAllSelect.setOnClickListener(new MyOnClickListener(SELECT));
        mListView = (ListView) findViewById(R.id.listview_letter);
        // An empty list until the first load arrives, so the buttons find an adapter.
        mAdapter = new PushMsgAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        // A tap starts a three-step chain: readMessage for this one id (TODETIAL_DATA_TAG), a list
        // reload (DETAIL_DATA_TAG), then the detail screen, with one dialog kept up across all
        // three.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pushbase = (PushMsgObj.PushMsg) mAdapter.getItem(position);
                int dataId = pushbase.dataId;
                idList = new ArrayList<>();
                idList.add(dataId);
                Gson gson = new Gson();
                // A dataId of 42 gives idList [42] and the JSON "[42]", the same array format the
                // batch mark-read sends.
                String idsJson = gson.toJson(idList);
                Log.d("weixun", "数组id" + idsJson);
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = new ProgressDialog(mContext);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("请等候...");
                dialog.show();
                RequestParams p = new RequestParams();
                p.put("dataId", idsJson);
                HttpUtil.post(HttpApi.readMessage(), p,
                        new HttpUtil.AHandler(TODETIAL_DATA_TAG, null, new MyAsyncHttpListener()));


            }
        });
    }

    @Override
    public void initData() {

        // Uses mContext, so this must run after initView.
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请等候...");
        dialog.show();
        RequestParams p = new RequestParams();
        // The list is queried by the user id from preference; the response comes back under
        // GET_DATA_TAG, which closes the dialog.
        p.put("custId", preference.getUserId());
        System.out.println("参数:" + HttpApi.msgquerryList() + p);
        HttpUtil.post(HttpApi.msgquerryList(), p,
                new HttpUtil.AHandler(GET_DATA_TAG, null,
                        new MyAsyncHttpListener()));


    }

    public class MyOnClickListener implements View.OnClickListener {

        /**
         * The index picks the branch in onClick; any value without a case does nothing.
         */
        int index = -1;

        public MyOnClickListener(int mIndex) {
            index = mIndex;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    finish();
                    break;
                case SELECT:
                    //全选 反选
                    if (mList.size() > 0) {
                        singIsCheck = singIsCheck ? false : true;
                        if (singIsCheck) {
                            tvAllSelect.setText("取消");
                            // polist is cleared before refilling so repeated select-all taps don't
                            // duplicate ids; with dataIds 5, 7, 9 it ends as [5, 7, 9] and rows 0
                            // to 2 are flagged true.
                            mAdapter.polist.clear();
                            for (int i = 0; i < mList.size(); i++) {
                                // getIsSelected is a static accessor on the adapter class and is
                                // keyed by row position, while polist holds the rows' dataIds.
                                PushMsgAdapter.getIsSelected().put(i, true);
                                int dataid = mList.get(i).dataId;
                                mAdapter.polist.add(dataid);

                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            tvAllSelect.setText("全选");
                            singIsCheck = false;
                            mAdapter.polist.clear();
                            for (int i = 0; i < mList.size(); i++) {
                                PushMsgAdapter.getIsSelected().put(i, false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case MAKE_READ:
                    // Posts only when at least one id is selected; polist [5, 9] is sent as the
                    // JSON "[5,9]".
                    if (mAdapter.polist.size() > 0) {
                        Gson gson = new Gson();
                        String idsJson = gson.toJson(mAdapter.polist);
                        Log.d("weixun", "数组id" + idsJson);
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        dialog = new ProgressDialog(mContext);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setMessage("请等候...");
                        dialog.show();
                        RequestParams p = new RequestParams();
                        p.put("dataId", idsJson);
                        HttpUtil.post(HttpApi.readMessage(), p,
                                new HttpUtil.AHandler(READ_SIGN_DATA_TAG, null, new MyAsyncHttpListener()));
                    }
                    //设为已读
                    break;
                case ITEM_DELETE:
                    //批量删除
                    if (mAdapter.polist.size() > 0) {
                        Gson gson = new Gson();
                        String idsJson = gson.toJson(mAdapter.polist);
                        Log.d("weixun", "数组id" + idsJson);
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        dialog = new ProgressDialog(mContext);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setMessage("请等候...");
                        dialog.show();
                        RequestParams p = new RequestParams();
                        p.put("dataId", idsJson);
                        HttpUtil.post(HttpApi.deleteMessage(), p,
                                new HttpUtil.AHandler(READ_SIGN_DATA_TAG, null, new MyAsyncHttpListener()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only defers to the superclass; the list is loaded in initData, not on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers,
                                     byte[] responseBody, int TAG, Object obj) {
            // TAG is the value given to the AHandler when the request was posted, which links each
            // response to its step.
            switch (TAG) {
                case GET_DATA_TAG:
                    // A list load ends its chain, so the dialog closes before parsing, whatever
                    // the outcome.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String s = StringTool.getString(responseBody);
                        Log.d("weixun", "返回" + s);
                        PushMsgObj push = GsonParser.getJsonToBean(s, PushMsgObj.class);
                        // Only resultStatus 1000 replaces the list; any other status, or null
                        // listData, leaves the old adapter on screen.
                        if (push.resultStatus == 1000) {
                            mList = push.listData;
                            if (mList != null) {
                                // A fresh adapter replaces the old one rather than refreshing it,
                                // so ids held in the old adapter's polist go with it, and SELECT
                                // then works on the reassigned mList.
                                mAdapter = new PushMsgAdapter(mContext,
                                        mList);
                                mListView.setAdapter(mAdapter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TODETIAL_DATA_TAG:
                    try {
                        String s = StringTool.getString(responseBody);
                        Log.d("weixun", "返回" + s);

                        BaseHttpModel push = GsonParser.getJsonToBean(s, BaseHttpModel.class);
                        // The server's message is toasted whatever the status.
                        ToastUtil.showShort(mContext, push.resultMessage);
                        // On success the dialog stays open, because the reload below continues the
                        // chain and closes it.
                        if (push.resultStatus == 1000) {

                            RequestParams p = new RequestParams();
                            p.put("custId", preference.getUserId());
                            System.out.println("参数:" + HttpApi.msgquerryList() + p);
                            // DETAIL_DATA_TAG rather than GET_DATA_TAG makes this reload finish by
                            // opening the tapped message.
                            HttpUtil.post(HttpApi.msgquerryList(), p,
                                    new HttpUtil.AHandler(DETAIL_DATA_TAG, null,
                                            new MyAsyncHttpListener()));


                        } else {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    } catch (Exception e) {
                        // The chain stops here, so its dialog is closed.
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        e.printStackTrace();
                    }
                    break;
                case DETAIL_DATA_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String s = StringTool.getString(responseBody);
                        Log.d("weixun", "返回" + s);
                        PushMsgObj push = GsonParser.getJsonToBean(s, PushMsgObj.class);
                        if (push.resultStatus == 1000) {
                            mList = push.listData;
                            if (mList != null) {
                                mAdapter = new PushMsgAdapter(mContext,
                                        mList);
                                mListView.setAdapter(mAdapter);
                            }

                            // The detail screen opens only when the reload returns 1000, so a
                            // message can be marked read without being shown.
                            Intent intent = new Intent(mContext,
                                    LetterInfoActivity.class);
                            // 传递所点击的短信
                            Bundle bundle = new Bundle();
                            // The key "push" must match the one LetterInfoActivity reads.
                            bundle.putSerializable("push", pushbase);
                            intent.putExtras(bundle);
                            startActivity(intent);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case READ_SIGN_DATA_TAG:
                    try {
                        String s = StringTool.getString(responseBody);
                        Log.d("weixun", "返回" + s);
                        BaseHttpModel push = GsonParser.getJsonToBean(s, BaseHttpModel.class);
                        ToastUtil.showShort(mContext, push.resultMessage);
                        if (push.resultStatus == 1000) {
                            // Selected ids are cleared before the reload, so another mark or
                            // delete tap can't resend them while it is pending.
                            if (mAdapter.polist.size() > 0) {
                                mAdapter.polist.clear();
                            }
                            RequestParams p = new RequestParams();
                            p.put("custId", preference.getUserId());
                            System.out.println("参数:" + HttpApi.msgquerryList() + p);
                            // Reloads under GET_DATA_TAG, which closes the dialog kept open by
                            // this branch.
                            HttpUtil.post(HttpApi.msgquerryList(), p,
                                    new HttpUtil.AHandler(GET_DATA_TAG, null,
                                            new MyAsyncHttpListener()));
                        } else {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    } catch (Exception e) {
                        // No reload follows, so the dialog is closed here.
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        e.printStackTrace();
                    }
                    break;

                // Handled like READ_SIGN_DATA_TAG: toast, clear selected ids on 1000 and reload,
                // otherwise close the dialog.
                case DELETE_DATA_TAG:
                    try {
                        String s = StringTool.getString(responseBody);
                        Log.d("weixun", "返回" + s);
                        BaseHttpModel push = GsonParser.getJsonToBean(s, BaseHttpModel.class);
                        ToastUtil.showShort(mContext, push.resultMessage);
                        if (push.resultStatus == 1000) {
                            if (mAdapter.polist.size() > 0) {
                                mAdapter.polist.clear();
                            }
                            RequestParams p = new RequestParams();
                            p.put("custId", preference.getUserId());
                            System.out.println("参数:" + HttpApi.msgquerryList() + p);
                            HttpUtil.post(HttpApi.msgquerryList(), p,
                                    new HttpUtil.AHandler(GET_DATA_TAG, null,
                                            new MyAsyncHttpListener()));
                        } else {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    } catch (Exception e) {
                        // No reload follows, so the dialog is closed here.
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers,
                                     byte[] responseBody, Throwable error, int TAG,
                                     Object obj) {
            // Any failed request, under any tag, closes the dialog and shows one generic toast;
            // the chain stops with no retry, and selected ids are kept.
            if (dialog != null) {
                dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }
    }
}
