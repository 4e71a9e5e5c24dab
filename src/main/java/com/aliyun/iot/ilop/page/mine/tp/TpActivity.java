/*
 * Shows a page with a titled navigation bar whose back action closes it. The layout, title and
 * back action are set through the base class's hook order, and no data is loaded.
 */
package com.aliyun.iot.ilop.page.mine.tp;

import android.os.Bundle;
import android.view.View;

import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.base.MineBaseActivity;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

/**
 * Third-party platforms (page/me/tp): its title only; nothing in the app says what the page lists.
 */
public class TpActivity extends MineBaseActivity {
    public UINavigationBar navigationBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilop_mine_tp_activity);
        setAppBarColorWhite();
    }

    @Override
    public void initView() {
        navigationBar = (UINavigationBar) findViewById(R.id.navigation_bar);
    }

    @Override
    public void initData() {
        // The title is set here because the base class calls initData after initView has found the
        // bar.
        navigationBar.setTitle(R.string.thirdparty_access);
    }

    @Override
    public void initEvent() {
        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
    }

    @Override
    public void initHandler() {
    }
}
