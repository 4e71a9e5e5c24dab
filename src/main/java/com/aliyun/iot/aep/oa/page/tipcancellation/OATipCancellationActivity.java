/*
 * Shows a two-row region choice that comes before account deregistration. Row one stands for the
 * region code passed in the intent, and its label is switched to US, Singapore or Germany for
 * those codes. Row two always stands for CHINA_CODE. Tapping a row toggles it, unchecks the other
 * row and enables or disables the deregister button. Deregister starts OACancellationActivity with
 * the chosen code and the account. When that page returns RESULTCODE for REQUESTCODE, this page
 * closes too.
 */
package com.aliyun.iot.aep.oa.page.tipcancellation;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.oa.ui.R;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.utils.StatusBarUtil;

public class OATipCancellationActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "OATipCancellationActivity";

    /**
     * Intent extra keys used both to read this page's input and to pass the choice on to
     * OACancellationActivity.
     */
    public static final String TIP_CANCELLATE_COUNTRYCODE = "TIP_CANCELLATE_COUNTRYCODE";
    public static final String ACCOUNT_CANCELLATE = "ACCOUNT_CANCELLATE";
    public static final String ACCOUNTCODE_CANCELLATE = "ACCOUNTCODE_CANCELLATE";
    //中国大陆
    public static final int CHINA_CODE = 28000;
    //新加坡
    public static final int SINGAPORE_CODE = 28609;
    //德国
    public static final int GERMANY_CODE = 28610;
    //美国
    public static final int US_CODE = 28611;

    /**
     * onActivityResult checks this pair together: only RESULTCODE on REQUESTCODE closes this page.
     */
    public static final int RESULTCODE = 200;
    public static final int REQUESTCODE = 201;

    public LinearLayout mCountryLl1;
    public LinearLayout mCountryLl2;

    public ImageView mCheckIv1;
    public ImageView mCheckIv2;

    public TextView mCheckTv1;
    public TextView mCHeckTv2;

    public TextView mDeregisterTv;
    public ImageView mBackIv;

    //传递过来的国家编号
    public int mCountryCode = CHINA_CODE;

    //传递过来的账号
    public String mAccount = "";
    //传递过来的账号编号
    public String mAccountCode = "";

    //当前选中的国家编号，0为未选中
    public int mChooseCountryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ali_sdk_openaccount_tip_cancellation);
        StatusBarUtil.setTranslucentStatus(this);
        // Must run after setContentView, because initEvent looks up views in that layout.
        initEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this tip page as well once the cancellation page reports RESULTCODE, so going
        // back does not return here.
        if(requestCode == REQUESTCODE && RESULTCODE == resultCode) {
            finish();
        }
    }

    private void initEvent() {
        mCountryLl1 = findViewById(R.id.ll_country1);
        mCountryLl2 = findViewById(R.id.ll_country2);
        mCheckIv1 = findViewById(R.id.iv_check1);
        mCheckIv2 = findViewById(R.id.iv_check2);
        mCheckTv1 = findViewById(R.id.tv_check1);
        mCHeckTv2 = findViewById(R.id.tv_check2);
        mDeregisterTv = findViewById(R.id.tv_deregister);
        mBackIv = findViewById(R.id.imageview_account_back);
        mCountryLl1.setOnClickListener(this);
        mCountryLl2.setOnClickListener(this);
        mDeregisterTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        // Falls back to 0 when the extra is absent, replacing the CHINA_CODE initial value.
        mCountryCode = getIntent().getIntExtra(TIP_CANCELLATE_COUNTRYCODE, 0);
        // getStringExtra gives null when the extra is missing, replacing the "" initial value.
        mAccount = getIntent().getStringExtra(ACCOUNT_CANCELLATE);
        mAccountCode = getIntent().getStringExtra(ACCOUNTCODE_CANCELLATE);
        // Only row one's label changes; any other code keeps the text from the layout.
        if (US_CODE == mCountryCode) {
            mCheckTv1.setText(getResources().getString(R.string.US));
        } else if (SINGAPORE_CODE == mCountryCode) {
            mCheckTv1.setText(getResources().getString(R.string.Singapore));
        } else if (GERMANY_CODE == mCountryCode) {
            mCheckTv1.setText(getResources().getString(R.string.Germany));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_country1) {
            //当前选中的是第一个item
            if (mChooseCountryCode == mCountryCode) {
                // 0 marks "nothing chosen", so deregistering is disabled again.
                mChooseCountryCode = 0;
                mCheckIv1.setImageResource(R.drawable.unchecked);
                // setImageTintList exists from API 21; on older devices the icon stays untinted.
                if (Build.VERSION.SDK_INT >= 21) {
                    mCheckIv1.setImageTintList(null);
                }
                mDeregisterTv.setEnabled(false);
            } else {
                // Selecting row one also unchecks row two, so at most one icon shows as checked.
                mChooseCountryCode = mCountryCode;
                mCheckIv1.setImageResource(R.drawable.checked);
                mCheckIv2.setImageResource(R.drawable.unchecked);
                if (Build.VERSION.SDK_INT >= 21) {
                    mCheckIv1.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources()
                            .getColor(R.color.color_custom_account_login_button_enabled)));

                    mCheckIv2.setImageTintList(null);
                }
                mDeregisterTv.setEnabled(true);
            }
        } else if (v.getId() == R.id.ll_country2) {
            // Row two is tied to CHINA_CODE whatever region was passed in.
            if (mChooseCountryCode == CHINA_CODE) {
                mChooseCountryCode = 0;
                mCheckIv2.setImageResource(R.drawable.unchecked);
                if (Build.VERSION.SDK_INT >= 21) {
                    mCheckIv2.setImageTintList(null);
                }
                mDeregisterTv.setEnabled(false);
            } else {
                mChooseCountryCode = CHINA_CODE;
                mCheckIv2.setImageResource(R.drawable.checked);
                mCheckIv1.setImageResource(R.drawable.unchecked);
                if (Build.VERSION.SDK_INT >= 21) {
                    mCheckIv2.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources()
                            .getColor(R.color.color_custom_account_login_button_enabled)));
                    mCheckIv1.setImageTintList(null);
                }
                mDeregisterTv.setEnabled(true);
            }
        }
        else if(v.getId() == R.id.tv_deregister) {
            Intent intent = new Intent(OATipCancellationActivity.this, OACancellationActivity.class);
            intent.putExtra(TIP_CANCELLATE_COUNTRYCODE, mChooseCountryCode);
            intent.putExtra(ACCOUNT_CANCELLATE, mAccount);
            // Started for result with REQUESTCODE so that onActivityResult can close this page
            // afterwards.
            startActivityForResult(intent, REQUESTCODE);
        } else if (v.getId() == R.id.imageview_account_back) {
            finish();
        }
    }
}
