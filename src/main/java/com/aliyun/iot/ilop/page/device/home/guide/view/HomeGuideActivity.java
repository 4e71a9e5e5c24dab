/*
 * First guide screen. On creation it asks the presenter whether a home exists; if one does, it
 * jumps straight to the home page. Otherwise the presenter creates a home, and this screen reveals
 * the content area so the user can rename it. As the presenter's view, it receives every outcome,
 * and it also handles clicks on the edit row and the next and skip buttons. Network errors open a
 * dialog whose retry repeats the whole lookup. The back key is disabled, so the only way out is
 * through routing.
 */
package com.aliyun.iot.ilop.page.device.home.guide.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.guide.presenter.HomeGuidePresenter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.utils.GuideUtil;
import com.aliyun.iot.utils.StatusBarUtil;

import android.support.v4.content.ContextCompat;

public class HomeGuideActivity extends BaseActivity implements IHomeGuideView,View.OnClickListener {


    public HomeGuidePresenter homeGuidePresenter;
    public LinearLayout mEditHomeLl;
    public TextView mNextTv;
    public TextView mSkipTv;
    public LinearLayout mContextLl;
    public TextView mHomeNameTv;
    /**
     * Id of the home created during this guide. It stays null until addHomeSuccess runs and is
     * later passed to the rename call.
     */
    public String mHomeId;
    public TextView mGuideTipTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_home_guide);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this,true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        mEditHomeLl = (LinearLayout) findViewById(R.id.ll_guide_home_edit);
        mNextTv = (TextView) findViewById(R.id.tv_guide_next);
        mSkipTv = (TextView) findViewById(R.id.tv_guide_skip);
        mContextLl = (LinearLayout) findViewById(R.id.ll_guide_context);
        mHomeNameTv = (TextView) findViewById(R.id.tv_home_name);
        mGuideTipTv = (TextView) findViewById(R.id.tv_guide_tip);
        //设置icon
        String format = String.format(getResources().getString(R.string.device_home_guide_tip1), "\ue689");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "bundle_configs/iconfont.ttf");
        mGuideTipTv.setTypeface(typeface);
        mGuideTipTv.setText(format);
        mEditHomeLl.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mSkipTv.setOnClickListener(this);
        //自动创建新的家庭
        homeGuidePresenter = new HomeGuidePresenter();
        // The view is attached before getHomeNum so that the presenter's callbacks have a view to
        // update.
        homeGuidePresenter.attachView(this);
        homeGuidePresenter.getHomeNum();
    }

    @Override
    public void addHomeSuccess(String homeId) {
        mHomeId = homeId;
        // The content area becomes visible only once a home exists to edit.
        mContextLl.setVisibility(View.VISIBLE);
        // Both success paths, this one and showHomeInfo, mark the home as created through
        // GuideUtil before the user moves on.
        GuideUtil.setHomeCreated(this);
    }

    @Override
    public void updateNameSuccess(String newName) {
        mHomeNameTv.setText(newName);
    }

    @Override
    public void showHomeInfo() {
        GuideUtil.setHomeCreated(this);
        // An existing home means there is nothing to set up, so the rest of the guide is skipped.
        Router.getInstance().toUrl(this, "page/home");
        finish();
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showErrorView() {
        // A network callback can arrive after the activity has started finishing, and showing a
        // dialog on a finishing activity can fail, so nothing is shown then.
        if (isFinishing()) {
            return;
        }
        // Touching outside the dialog does not close it, so retry is the way forward from here.
        new LinkAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(getResources().getString(R.string.component_network_exception))
                .setNegativeButton(getResources().getString(R.string.component_retry),
                        ContextCompat.getColor(this, R.color.color_custom_action),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                                // Retry restarts from the home-list query rather than from the
                                // failed step. A failed list query and a failed create therefore
                                // recover the same way.
                                homeGuidePresenter.getHomeNum();
                            }
                        })
                .setCanceledOnTouchOutside(false)
                .create().show();
    }

    @Override
    public void showToast(String message) {
        LinkToast.makeText(this,message).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_guide_home_edit){
            // The label's current text becomes the dialog's starting input.
            showUpdateHomeDialog(mHomeNameTv.getText().toString());
        }else if (v.getId() == R.id.tv_guide_next){
            // Next opens the second guide screen by its route and drops this one from the stack.
            Router.getInstance().toUrl(HomeGuideActivity.this,"ilop://guide2_home");
            finish();
        }else if (v.getId() == R.id.tv_guide_skip){
            Router.getInstance().toUrl(HomeGuideActivity.this,"page/home");
            finish();
        }
    }

    /**
     * desc :修改家庭名字
     */
    private void showUpdateHomeDialog(String name){
        LinkAlertDialog dialog = new LinkAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.device_home_name))
                .setInput(name)
                .setType(2)
                .setNegativeButton(getResources().getString(R.string.component_cancel),
                        ContextCompat.getColor(this, R.color.color_custom_action),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.component_save),
                        ContextCompat.getColor(this, R.color.color_custom_action),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                // Empty input keeps the dialog open and shows a centered toast.
                                // Only a non-empty name dismisses the dialog and is sent along
                                // with mHomeId.
                                String textName = dialog.getInputText();
                                if (TextUtils.isEmpty(textName)) {
                                    LinkToast.makeText(HomeGuideActivity.this,
                                            R.string.scene_input_cannot_be_empty)
                                            .setGravity(Gravity.CENTER).show();
                                    return;
                                }
                                dialog.dismiss();
                                homeGuidePresenter.updateHomeName(mHomeId, textName);
                            }
                        }).create();

        // The length cap is applied to the dialog's input field after create() and before show(),
        // limiting names to 40 characters.
        InputFilter inputFilter = new InputFilter.LengthFilter(40);
        dialog.getInputEt().setFilters(new InputFilter[]{inputFilter});
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // 禁止返回键
    }
}
