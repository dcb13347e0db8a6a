/*
 * Shows one message's title, creation time and body, taken from the serialized PushMsg that
 * LetterActivity puts under the "push" extra; the back icon finishes the screen.
 */
package com.solvolia.zhenwang.activity.personcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.personcenter.LetterEntity;
import com.solvolia.zhenwang.model.PushMsgObj;

/**
 * 具体短信
 *
 */
public class LetterInfoActivity extends BaseActivity {

    private Context mContext;
    private ImageView toBack;
    private LetterEntity letterEntity;

    private TextView letterTitle;
    private TextView letterTime;
    private TextView letterContent;

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_letter_info);
        mContext = this;

        toBack = (ImageView) findViewById(R.id.iv_back);
        toBack.setOnClickListener(new MyOnClickListener(0));

        letterTitle = (TextView) findViewById(R.id.tv_letter_info_title);
        letterTime = (TextView) findViewById(R.id.tv_letter_info_time);
        letterContent = (TextView) findViewById(R.id.tv_letter_info_content);


    }

    /**
     * Uses the text views found in initView, so it must run after it; nothing is fetched from the
     * server.
     */
    @Override
    public void initData() {
        // 从intent取得短信数据
        PushMsgObj.PushMsg push = (PushMsgObj.PushMsg) getIntent()
                .getSerializableExtra("push");

        // The fields are shown as they were when the row was tapped in LetterActivity.
        letterTitle.setText(push.title);
        letterTime.setText(push.createtime);
        letterContent.setText(push.context);

    }


    public class MyOnClickListener implements View.OnClickListener {

        int index = -1;

        public MyOnClickListener(int mIndex) {
            index = mIndex;
        }

        @Override
        public void onClick(View v) {
            // Index 0 is the only case, set by the back icon; other values do nothing.
            switch (index) {

                case 0:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}
