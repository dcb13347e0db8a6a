/*
 * Shows one institution's details from the "detail" extra that TestingInstitutionActivity puts on
 * its intent. initView finds the views and routes the back button and the phone number to onClick.
 * initData then fills every text view from the extra, so it needs initView to have run. Tapping
 * the phone number opens the dialer with the number shown.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.adapter.ImageBigAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.homepager.TestingInstitutionEntity;
import com.solvolia.zhenwang.widgetview.MyGridView;

import java.util.ArrayList;
import java.util.List;

/***************************************************************************************
 * desc   检测机构详情
 **************************************************************************************/
public class TestingInstitutionDetailActivity extends BaseActivity implements View.OnClickListener {
    
    private ImageView iv_back;
    private TextView tv_insti_name,tv_insti_capital,tv_insti_time,tv_insti_confirm,tv_insti_manage;
    private TextView tv_insti_industry,tv_intro,tv_classti,tv_web,tv_addr,tv_linkname,tv_linkphone;
    private MyGridView gv_list;
    private List<String> imgList;
    private ImageBigAdapter imageAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_institution_detail);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_insti_name = (TextView) findViewById(R.id.tv_insti_name);
        tv_insti_capital = (TextView) findViewById(R.id.tv_insti_capital);
        tv_insti_time = (TextView) findViewById(R.id.tv_insti_time);
        tv_insti_confirm = (TextView) findViewById(R.id.tv_insti_confirm);
        tv_insti_manage = (TextView) findViewById(R.id.tv_insti_manage);
        tv_insti_industry = (TextView) findViewById(R.id.tv_insti_industry);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_classti = (TextView) findViewById(R.id.tv_classti);
        gv_list = (MyGridView)findViewById(R.id.gv_list);
        tv_web = (TextView) findViewById(R.id.tv_web);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_linkname = (TextView) findViewById(R.id.tv_linkname);
        tv_linkphone = (TextView) findViewById(R.id.tv_linkphone);
        iv_back.setOnClickListener(this);
        tv_linkphone.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Without the extra, no text is set and the grid gets no adapter, so the screen keeps its
        // layout defaults.
        if(getIntent().getSerializableExtra("detail")!=null){
            // The extra is read a second time here; the cast throws if it holds any type other
            // than TestingInstitutionEntity.TestingDetail.
            TestingInstitutionEntity.TestingDetail deteail =  (TestingInstitutionEntity.TestingDetail) getIntent().getSerializableExtra("detail");
            tv_insti_name.setText(deteail.companyName);
            tv_insti_capital.setText(deteail.regCapital);
            tv_insti_time.setText(deteail.regTime);
            tv_insti_confirm.setText(deteail.certification);
            tv_insti_manage.setText(deteail.buzScope);
            tv_insti_industry.setText(deteail.buzMian);
            tv_intro.setText(deteail.companyDesc);
            tv_classti.setText(deteail.productType);
            tv_web.setText(deteail.companyUrl);
            tv_addr.setText(deteail.address);
            tv_linkname.setText(deteail.linkman);
            tv_linkphone.setText(deteail.phone);
            
            
            imgList = new ArrayList<String>();
            imageAdapter = new ImageBigAdapter(mContext,imgList);
            gv_list.setAdapter(imageAdapter);
        }
        
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_linkphone:
                // The number comes from the view's current text: whatever initData set from
                // deteail.phone, or the layout's text when there was no extra.
                Uri uri = Uri.parse("tel:"+tv_linkphone.getText().toString());  
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // has to place the call, so no call permission is needed.
                Intent intent_phone = new  Intent(Intent.ACTION_DIAL, uri);
                // Starts the dialer in a new task instead of this screen's task.
                intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_phone);
                break;
            default:
                    break;
        }
    }

}
