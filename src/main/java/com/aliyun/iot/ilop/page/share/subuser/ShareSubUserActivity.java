/*
 * Screen listing the users a device is shared with, for the device named by its launch intent.
 * onCreate registers itself as the business object's callback, reads the "deviceName" and "iotId"
 * extras, builds the list, shows a loading spinner and starts the fetch; each list or removal
 * callback then updates the adapter or shows a toast. Long-pressing a user row asks for
 * confirmation and then asks the business object to unbind that user. A successful removal reloads
 * the whole list, while a successful add from the add-user screen closes this screen.
 */
package com.aliyun.iot.ilop.page.share.subuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.share.pojo.SubUser;
import com.aliyun.iot.ilop.page.share.view.ConfirmDialog;
import com.aliyun.iot.ilop.share.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.List;

import android.support.v4.content.ContextCompat;

public class ShareSubUserActivity extends BaseActivity implements ShareSubUserBusiness.ShareSubUserBusinessCallback {

    public static final String TAG = "ShareSubUserActivity";
    /**
     * Request code used when the add row starts the add-user screen; onActivityResult matches it.
     */
    public static final int INTENT_ADD_SHARE_USER_REQUEST_CODE = 101;
    public RefreshRecycleViewLayout refreshLayout;
    public ShareSubUserAdapter adapter;
    public ShareSubUserBusiness business;

    /**
     * initIntent overwrites these with the intent extras, so they become null when an extra is
     * absent.
     */
    public String deviceName = "";
    public String deviceId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_subuser_activity);
        setAppBarColorWhite();

        // The callback must be set before initData runs so that the first fetch's result reaches
        // this activity.
        business = new ShareSubUserBusiness();
        business.setCallback(this);

        // initIntent runs before initView because the title uses deviceName and the adapter is
        // built with deviceId.
        initIntent();
        initView();
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
        initData();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the add screen, leaves this screen
        // open.
        if (resultCode == Activity.RESULT_OK && requestCode == INTENT_ADD_SHARE_USER_REQUEST_CODE) {
            finish();
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("deviceName");
        deviceId = intent.getStringExtra("iotId");
    }

    private void initView() {
        UINavigationBar bar = (UINavigationBar) findViewById(R.id.navigation_bar);
        bar.setDisplayDividerEnable(false);
        bar.setTitle(deviceName);
        bar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                ActivityCompat.finishAfterTransition(ShareSubUserActivity.this);
            }
        });

        refreshLayout = (RefreshRecycleViewLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh and load-more are both turned off, so reloads happen only from code,
        // after a removal.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(null);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(null);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        refreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));

        initRecyclerView();
    }

    private void initData() {
        business.getSubUserList(deviceId);
    }

    private void initRecyclerView() {
        adapter = new ShareSubUserAdapter(this,deviceId);
        adapter.setOnItemLongClickListener(new ShareSubUserAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position) {
                final ConfirmDialog dialog = new ConfirmDialog(ShareSubUserActivity.this);
                dialog.setTitle(R.string.share_confirm_dialog_delete_shared_user);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured when the row was bound; the instanceof
                        // check skips the trailing add entry, which is not a SubUser.
                        if(adapter.getList() != null && adapter.getList().get(position) instanceof SubUser){
                            SubUser user = (SubUser)adapter.getList().get(position);
                            business.removeSharedUser(user.getIotId(),user.getIdentityID());
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.getRecyclerView().setLayoutManager(manager);
        refreshLayout.setAdapter(adapter);
    }

    @Override
    public void onReceiveList(List<SubUser> list) {
        // Guards against callbacks that arrive after the screen has started finishing.
        if (isFinishing()) {
            return;
        }
        LoadingCompact.dismissLoading(this, true);
        adapter.setList(list);
    }

    @Override
    public void onReceiveListFailed(String msg) {
        if (isFinishing()) {
            return;
        }
        LoadingCompact.dismissLoading(this, true);
        // Passing null still leaves the adapter with its add entry, so the user can add someone
        // even after a failed load.
        adapter.setList(null);
        // Falls back to the generic network error text when the server gives no message.
        LinkToast.makeText(this, msg != null ? msg : getString(R.string.component_network_error))
                .setGravity(Gravity.CENTER).show();
    }

    @Override
    public void onRemoveUserFailed(String msg) {
        if(isFinishing()){
            return;
        }
        // No loading spinner was shown for the removal, so none is dismissed here.
        LinkToast.makeText(this,!TextUtils.isEmpty(msg) ? msg : getString(R.string.component_network_error))
                .setGravity(Gravity.CENTER).show();
    }

    @Override
    public void onSharedUserRemovedSuccess() {
        if(isFinishing()){
            return;
        }
        // Shows the spinner again; onReceiveList or onReceiveListFailed dismisses it when the
        // refetch ends.
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
        initData();
    }
}
