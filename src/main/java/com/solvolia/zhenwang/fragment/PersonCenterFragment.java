/*
 * Shows the personal-center tab: the user's name, avatar and four status badges read from the
 * inherited preference store, plus rows that open account-related screens. initView inflates the
 * layout and registers this fragment as the click listener for eight rows. initData fills in the
 * name, badges and avatar, and hides the ll_type row for customer type "2". onResume picks up a
 * payment flag shared through ConstantUtils. onActivityResult handles two result codes: 17 opens
 * LoginActivity and finishes the host activity, and 20 refreshes the name and avatar.
 */
package com.solvolia.zhenwang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.ConstantUtils;
import com.solvolia.zhenwang.activity.LoginActivity;
import com.solvolia.zhenwang.activity.homepager.SubscripActivity;
import com.solvolia.zhenwang.activity.personcenter.AoubtUsActivity;
import com.solvolia.zhenwang.activity.personcenter.CompanyDataActivity;
import com.solvolia.zhenwang.activity.personcenter.FeedBackActivity;
import com.solvolia.zhenwang.activity.personcenter.LetterActivity;
import com.solvolia.zhenwang.activity.personcenter.MyCollectionActivity;
import com.solvolia.zhenwang.activity.personcenter.UserInfoActivity;
import com.solvolia.zhenwang.activity.personcenter.VIPAccountActivity;
import com.solvolia.zhenwang.base.BaseFragment;

/**
 * 个人中心
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Clicks on these rows are dispatched by view id in onClick.
     */
    private LinearLayout VIPAccount, ll_type, feedBack, userInfo, letter, ll_about_us, ll_demand_remind, ll_company_homepager, ll_collect;
    private LinearLayout ll_capital_certification, ll_certified_company, ll_trust_insurance_policy;
    private View view;
    private Context mContext;
    private ImageView iv_avatar, iv_trust, iv_certified, iv_capital, iv_member;
    private TextView tv_user_name;
    private static final int VIP_ACCOUNT = 11;
    private static final int FEED_BACK = 12;
    private static final int USER_INFO = 13;
    private static final int LETTER = 14;

    /**
     * Inflates with the activity as context and a null parent, then binds every view; initData and
     * onActivityResult write to the views bound here, so these lookups must have run first.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = LayoutInflater.from(mContext).inflate(R.layout.fragment_person_center, null);

        VIPAccount = (LinearLayout) view.findViewById(R.id.ll_vip_account);
        feedBack = (LinearLayout) view.findViewById(R.id.ll_feedback);
        userInfo = (LinearLayout) view.findViewById(R.id.ll_userinfo);
        letter = (LinearLayout) view.findViewById(R.id.ll_letter);
        ll_about_us = (LinearLayout) view.findViewById(R.id.ll_about_us);
        ll_demand_remind = (LinearLayout) view.findViewById(R.id.ll_demand_remind);
        ll_company_homepager = (LinearLayout) view.findViewById(R.id.ll_company_homepager);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        ll_trust_insurance_policy = (LinearLayout) view.findViewById(R.id.ll_trust_insurance_policy);
        ll_certified_company = (LinearLayout) view.findViewById(R.id.ll_certified_company);
        ll_capital_certification = (LinearLayout) view.findViewById(R.id.ll_capital_certification);
        ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
        iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        iv_trust = (ImageView) view.findViewById(R.id.iv_trust);
        iv_certified = (ImageView) view.findViewById(R.id.iv_certified);
        iv_capital = (ImageView) view.findViewById(R.id.iv_capital);
        iv_member = (ImageView) view.findViewById(R.id.iv_member);
        ll_type= (LinearLayout) view.findViewById(R.id.ll_type);

        // This fragment handles every registered row itself; onClick tells the rows apart by view
        // id.
        VIPAccount.setOnClickListener(this);
        feedBack.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        letter.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_demand_remind.setOnClickListener(this);
        ll_company_homepager.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        return view;
    }

    /**
     * Each flag string equal to "1" selects the lit badge icon and anything else selects the
     * dimmed "andan" one; for example, getTrust() returning "0" shows icon_wd_xrbz_andan. equals
     * is called on each preference value, so none of them may be null here.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        tv_user_name.setText(preference.getcustName());
        if (preference.getIsMember().equals("1")) {
            iv_member.setBackgroundResource(R.drawable.icon_member);
        } else {
            iv_member.setBackgroundResource(R.drawable.icon_member_andan);
        }
        if (preference.getTrust().equals("1")) {
            iv_trust.setBackgroundResource(R.drawable.icon_wd_xrbz);
        } else {
            iv_trust.setBackgroundResource(R.drawable.icon_wd_xrbz_andan);
        }

        if (preference.getAuth2().equals("1")) {
            iv_certified.setBackgroundResource(R.drawable.icon_wd_gsrz);
        } else {
            iv_certified.setBackgroundResource(R.drawable.icon_wd_gsrz_andan);
        }
        if (preference.getAuth3().equals("1")) {
            iv_capital.setBackgroundResource(R.drawable.icon_wd_zj);
        } else {
            iv_capital.setBackgroundResource(R.drawable.icon_wd_zj_andan);
        }

        // The avatar URL is loaded only when it is non-null and non-empty, with the default avatar
        // as placeholder and error image; otherwise the default avatar is set as the background.
        if (preference.getcustPic() != null && !preference.getcustPic().equals("")) {
            Picasso.with(mContext).load(preference.getcustPic()).placeholder(R.drawable.tab_touxiang).error(R.drawable.tab_touxiang).into(iv_avatar);
        } else {
            iv_avatar.setBackgroundResource(R.drawable.tab_touxiang);
        }
        // Customer type "2" hides the ll_type row, and every other type shows it.
        if(preference.getcustType().equals("2")) {
            ll_type.setVisibility(View.GONE);
        }else{
            ll_type.setVisibility(View.VISIBLE);
        }
    }
    /**
     * ConstantUtils.ispayok is a static string shared with other screens; when it reads "payok",
     * the member badge switches to the lit icon and the flag is cleared, so the change is applied
     * only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ConstantUtils.ispayok.equals("payok")) {
            iv_member.setBackgroundResource(R.drawable.icon_member);
            ConstantUtils.ispayok = "";
        }
    }
    /**
     * Only the user-info row waits for a result, using request code 10; the other rows start their
     * screens without one.
     */
    @Override
    public void onClick(View v) {
        Intent turnTo;
        switch (v.getId()) {
            case R.id.ll_userinfo:
                turnTo = new Intent(mContext, UserInfoActivity.class);
                startActivityForResult(turnTo, 10);

                break;
            case R.id.ll_company_homepager://企业主页
                Intent company = new Intent(mContext, CompanyDataActivity.class);
                startActivity(company);
                break;
            case R.id.ll_vip_account:
                Intent toVIP = new Intent(mContext, VIPAccountActivity.class);
                startActivity(toVIP);
                break;
            case R.id.ll_demand_remind:
                Intent toSubscrip = new Intent(mContext, SubscripActivity.class);
                startActivity(toSubscrip);
                break;
            case R.id.ll_letter:
                Intent toLetter = new Intent(mContext, LetterActivity.class);
                startActivity(toLetter);
                break;case R.id.ll_collect:
                Intent intent = new Intent(mContext,MyCollectionActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_feedback:
                Intent toFeedBack = new Intent(mContext, FeedBackActivity.class);
                startActivity(toFeedBack);
                break;
            case R.id.ll_about_us:
                Intent tous = new Intent(mContext, AoubtUsActivity.class);
                startActivity(tous);
                break;
        }
    }

    /**
     * The switch is on the result code alone, not the request code, so any screen started for a
     * result from this fragment that returns 17 or 20 triggers these actions; any other code does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 17:
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                // Finishing the host activity removes it from the back stack, so going back from
                // the login screen does not return here.
                getActivity().finish();
                break;
            case 20:
                // The name and avatar are read again from preference, the same way initData does,
                // so any changes made on the returning screen appear here.
                tv_user_name.setText(preference.getcustName());
                if (preference.getcustPic() != null && !preference.getcustPic().equals("")) {
                    Picasso.with(mContext).load(preference.getcustPic()).placeholder(R.drawable.tab_touxiang).error(R.drawable.tab_touxiang).into(iv_avatar);
                } else {
                    iv_avatar.setBackgroundResource(R.drawable.tab_touxiang);
                }
                break;
        }
    }
}
