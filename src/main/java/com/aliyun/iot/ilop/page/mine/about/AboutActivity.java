/*
 * Shows the app's label and version on a page with a back button. onCreate sets the layout and the
 * white app bar. initView finds the views, initData fills them and initEvent sets the back action.
 * initData and initEvent use the fields that initView sets, so initView has to run before them.
 */
package com.aliyun.iot.ilop.page.mine.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.base.MineBaseActivity;
import com.aliyun.iot.ilop.page.mine.utils.MobileUtil;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

/**
 * About (page/me/about): the app's name and version.
 */
public class AboutActivity extends MineBaseActivity {
    public UINavigationBar navigationBar;
    public TextView mName;
    public TextView mVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilop_mine_about_activity);
        setAppBarColorWhite();
    }

    @Override
    public void initView() {
        navigationBar = (UINavigationBar) findViewById(R.id.navigation_bar);
        mName = (TextView) findViewById(R.id.mine_about_name);
        mVersion = (TextView) findViewById(R.id.mine_about_version);
    }

    @Override
    public void initData() {
        navigationBar.setTitle(R.string.mine_about);
        // The name comes from the application label in the package manager, so it matches the
        // label the launcher shows.
        mName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        // The versionName from MobileUtil.getPackageInfo is filled into the mine_about_version
        // string resource.
        mVersion.setText(getString(R.string.mine_about_version, MobileUtil.getPackageInfo(this).versionName));
    }

    @Override
    public void initEvent() {
        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                // Going back only closes this page.
                finish();
            }
        });
    }

    @Override
    public void initHandler() {
    }
}
