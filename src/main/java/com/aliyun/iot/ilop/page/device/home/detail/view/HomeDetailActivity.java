/*
 * Shows and edits one home: it reads a HomeData and a home count from the intent, reloads the
 * details through the presenter, and lets the user rename, relocate, manage rooms or delete the
 * home. Edits go through HomeDetailPresenter, which calls back into the IHomeDetailView methods.
 * Each update success callback changes mHomeData and the labels, sets mUpdated and posts a
 * HomeUpdateMessage on EventBus. On leaving, setResult() returns the edited HomeData with
 * HOME_UPDATE_SUCCESS only when mUpdated is set. A delete returns HOME_DELETE_SUCCESS with the
 * home id.
 */
package com.aliyun.iot.ilop.page.device.home.detail.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.data.HomeUpdateMessage;
import com.aliyun.iot.ilop.page.device.home.detail.presenter.HomeDetailPresenter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;
import com.aliyun.iot.utils.LanguageUtils;

import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;

public class HomeDetailActivity extends BaseActivity implements IHomeDetailView,View.OnClickListener {

    /**
     * Router path string for this page.
     */
    public static final String CODE = "device/homeDetail";
    //删除分组成功返回码
    public static final int HOME_DELETE_SUCCESS = 8193;
    //更新分组成功返回码
    public static final int HOME_UPDATE_SUCCESS = 8194;
    //房间管理
    public static final int ROOM_MANAGER_REQUEST = 8195;
    //地址管理
    public static final int HOOM_LOCATION_QUESTION = 17;

    public UINavigationBar mTopBar;
    public TextView mHomeNameTv;
    public TextView mHomeLocationTv;
    public TextView mHomeRoomTv;
    public TextView mHomeDeviceTv;
    public TextView mHomeDelete;
    public LinearLayout mHomeNameLl;
    public LinearLayout mHomeLocationLl;
    public LinearLayout mHomeRoomLl;

    public LinkStatusView mLinkStatus;

    /**
     * Replaced in initView by the "HomeData" extra, which may be null; later replaced again by
     * each server load.
     */
    public HomeData mHomeData = new HomeData();

    /**
     * Overwritten by the "HomeNum" extra, where Bundle.getInt gives 0 if absent; any value of 1 or
     * less blocks deletion.
     */
    public int homeNum = 1;

    /**
     * Set by any successful rename, location change or room-manager return; decides whether
     * leaving the page reports HOME_UPDATE_SUCCESS.
     */
    public boolean mUpdated = false;
    public HomeDetailPresenter homeDetailPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_home_detail);
        initAppBar();
        setAppBarColorWhite();

        // The presenter must be attached before initView, because initView already starts a load
        // that calls showLoading on this view.
        homeDetailPresenter = new HomeDetailPresenter();
        homeDetailPresenter.initPresenter();
        homeDetailPresenter.attachView(this);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching clears the view, so callbacks that arrive late skip all UI work.
        homeDetailPresenter.detachView();
        homeDetailPresenter.uninitPresenter();
    }


    private void initView() {
        // Requires the intent to carry extras.
        mHomeData = getIntent().getExtras().getParcelable("HomeData");
        homeNum = getIntent().getExtras().getInt("HomeNum");

        mTopBar = findViewById(R.id.top_bar);
        mHomeNameTv = findViewById(R.id.device_home_name);
        mHomeLocationTv = findViewById(R.id.device_home_location);
        mHomeRoomTv = findViewById(R.id.device_home_room_manager);
        mHomeDeviceTv = findViewById(R.id.device_home_device);
        mHomeDelete = findViewById(R.id.device_delete_home_tv);
        mHomeNameLl = findViewById(R.id.ll_home_name);
        mHomeLocationLl = findViewById(R.id.ll_home_location);
        mHomeRoomLl = findViewById(R.id.ll_home_room);
        mLinkStatus = findViewById(R.id.link_status_view);

        // The listeners, the retry handler and the first load are all set up only when a HomeData
        // came in; otherwise the page stays inert.
        if(null != mHomeData) {
            mTopBar.setTitle(mHomeData.getName());
            mHomeNameTv.setText(mHomeData.getName());

            // The name from the intent is shown at once, and this call then refreshes every field
            // from the server.
            homeDetailPresenter.getHomeDetailInfo(mHomeData.getHomeId());

            mTopBar.setNavigationBackAction(new UIBarItem.Action(){
                @Override
                public void invoke(View view){
                    setResult();
                }
            });

            //设置页面引导异常页面的资源文件
            mLinkStatus.setErrorRetryTint( ContextCompat.getColor(this, R.color.color_custom_action));
            // Retry reloads using the same home id.
            mLinkStatus.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, new AbstractStatusView.OnRetryListener() {
                @Override
                public void onRetry(View view) {
                    homeDetailPresenter.getHomeDetailInfo(mHomeData.getHomeId());
                }
            });

            mHomeNameLl.setOnClickListener(this);
            mHomeLocationLl.setOnClickListener(this);
            mHomeRoomLl.setOnClickListener(this);
            mHomeDelete.setOnClickListener(this);
        }
    }

    /**
     * Styles dialog messages: 16 sp text, fake bold, and top and bottom padding of 16 dp and 13 dp
     * converted to pixels. For example, at density 2.0 the padding is 32 px and 26 px.
     */
    private void setDialogTextView(TextView textView){
        textView.setTextSize(16);
        textView.getPaint().setFakeBoldText(true);
        textView.setPadding(0, (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0, (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
    }
    /**
     * 点击标题栏返回动作
     */
    private void setResult(){
        // Without an update, no result is set and the caller gets the default cancelled result.
        // Both the back arrow and onBackPressed end here.
        if(mUpdated){
            Intent intent = new Intent();
            intent.putExtra("HomeData", (Parcelable) mHomeData);
            setResult(HOME_UPDATE_SUCCESS,intent);
        }
        finish();
    }

    /**
     * 弹出修改分组名的弹窗
     */
    private void showUpdateHomeDialog(){
        // The input is prefilled with the current name.
        final LinkAlertDialog dialog = new LinkAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.device_home_name))
                .setInput(mHomeData.getName())
                .setType(2)
                .setNegativeButton(getResources().getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.component_save), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        String input = dialog.getInputText();
                        // Empty input leaves the dialog open and shows a centered toast.
                        if (TextUtils.isEmpty(input)) {
                            LinkToast.makeText(HomeDetailActivity.this, R.string.scene_input_cannot_be_empty).setGravity(Gravity.CENTER).show();
                            return;
                        }
                        //判断名称是否修改
                        if(!input.equals(mHomeData.getName())){
                            homeDetailPresenter.updateHomeName( mHomeData.getHomeId(),input);
                        }
                        dialog.dismiss();
                    }
                }).create();
        // Caps input at 40 characters; the filter is set after create() so the input view exists,
        // and before show().
        InputFilter[] filters = {new InputFilter.LengthFilter(40)};
        dialog.getInputEt().setFilters(filters);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_home_name){
             //修改分组名称
            showUpdateHomeDialog();
        }else if(v.getId() == R.id.ll_home_location){
            //修改地理位置
            com.aliyun.iot.aep.component.router.Router.getInstance().toUrlForResult(this,"https://com.aliyun.iot.ilop/page/scene/selectCity",HOOM_LOCATION_QUESTION,null);
        }else if(v.getId() == R.id.ll_home_room){
            //进入房间管理
            Bundle bundle = new Bundle();
            bundle.putString("HomeId", mHomeData.getHomeId());
            bundle.putString("HomeName", mHomeData.getName());
            // Room management is expected to answer with result code ROOM_MANAGER_REQUEST + 1,
            // which is 8196.
            com.aliyun.iot.aep.component.router.Router.getInstance().toUrl(this, "ilop://manage_rome", bundle, ROOM_MANAGER_REQUEST);
        }else if(v.getId() == R.id.device_delete_home_tv){
            //删除分组动作
            if(homeNum <= 1){
                //无法删除唯一分组弹窗
                final LinkAlertDialog dialog = new LinkAlertDialog.Builder(this)
                        .setType(1)
                        .setMessage(getResources().getString(R.string.device_home_unable_delete))
                        .setNegativeButton(getResources().getString(R.string.ali_sdk_openaccount_dynamic_text_iknow), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                setDialogTextView( dialog.getMessageView() );
                dialog.show();
            }else{
                //删除分组弹窗
                if(mHomeData.getDeviceCnt() > 0){
                    final LinkAlertDialog dialog = new LinkAlertDialog.Builder(this)
                            .setType(1)
                            .setMessage(getResources().getString(R.string.device_home_familyanddevice))
                            .setNegativeButton(getResources().getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(getResources().getString(R.string.ali_sdk_openaccount_text_delete), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkAlertDialog dialog) {
                                    dialog.dismiss();
                                    homeDetailPresenter.deleteHomeData(mHomeData.getHomeId());
                                }
                            })
                            .create();
                    setDialogTextView( dialog.getMessageView() );
                    dialog.show();
                }else{
                    //无绑定设备的分组直接删除
                    homeDetailPresenter.deleteHomeData( mHomeData.getHomeId());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches request 8195 with result 8196. Returned data updates the room count locally; no
        // data triggers a full reload. Either way mUpdated is set so the caller refreshes.
        if(requestCode == ROOM_MANAGER_REQUEST && resultCode==ROOM_MANAGER_REQUEST + 1){
            //更新房间数
            if(null != data) {
                Bundle roomBundle = data.getBundleExtra("RoomData");
                if(null != roomBundle) {
                    // Defaults to 0 if the bundle lacks "RoomCnt".
                    int roomNum = roomBundle.getInt("RoomCnt");
                    mHomeData.setRoomCnt(roomNum);
                    mHomeRoomTv.setText(String.format(getResources().getString(R.string.device_home_defaultrooms), mHomeData.getRoomCnt()));
                }
            }else{
                //重新获取房间数
                homeDetailPresenter.getHomeDetailInfo(mHomeData.getHomeId());
            }
            mUpdated = true;
        }else if(requestCode == HOOM_LOCATION_QUESTION && null != data){
            //修改地理位置
            String localationCode = data.getStringExtra("locationId") == null? "" : data.getStringExtra("locationId");
            String country = data.getStringExtra("countryName") == null? "" : data.getStringExtra("countryName");
            String province = data.getStringExtra("administrativeAreaName") == null? "" : data.getStringExtra("administrativeAreaName");
            String city = data.getStringExtra("locationName") == null? "" : data.getStringExtra("locationName");

            // The label and country change here without waiting for the reply;
            // updateLocationSuccess later stores every field.
            homeDetailPresenter.updateHomeLocation(mHomeData.getHomeId(), localationCode, country, province, city,null,null);

            // Chinese order is country, province, city; other languages reverse it. Parts are
            // joined with no separator.
            if (LanguageUtils.isChineseLanguage()) {
                mHomeLocationTv.setText(country + province + city);
            } else {
                mHomeLocationTv.setText(city + province + country);
            }
            mHomeData.setCountry(country);
        }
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
    public void showToast(String msg) {
        LinkToast.makeText(this, msg).show();
    }

    @Override
    public void showErrorView() {
        mLinkStatus.showErrorView();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so setResult() alone sets the result and finishes.
        setResult();
    }


    @Override
    public void getHomeDetailSuccess(HomeData homeData) {
        //在数据加载成功显示内容页面
        mLinkStatus.showContentView();
        // Replaces the whole object with the parsed server copy, dropping any local values not yet
        // saved.
        mHomeData = homeData;
        //填入数据
        mTopBar.setTitle(mHomeData.getName());
        mHomeNameTv.setText(mHomeData.getName());
        // The location label is set only when country, province and city are all non-empty;
        // otherwise it keeps its earlier text.
        if(!TextUtils.isEmpty(mHomeData.getCountry()) && !TextUtils.isEmpty(mHomeData.getProvince()) && !TextUtils.isEmpty(mHomeData.getCity())) {
            if (LanguageUtils.isChineseLanguage()) {
                mHomeLocationTv.setText(mHomeData.getCountry() + mHomeData.getProvince() + mHomeData.getCity());
            } else {
                mHomeLocationTv.setText(mHomeData.getCity() + mHomeData.getProvince() + mHomeData.getCountry());
            }
        }
        // Fills the counts into localized format strings for rooms and devices.
        mHomeRoomTv.setText(String.format(getResources().getString(R.string.device_home_defaultrooms), mHomeData.getRoomCnt()));
        mHomeDeviceTv.setText(String.format(getResources().getString(R.string.device_devices_num), mHomeData.getDeviceCnt()));
    }

    @Override
    public void updateNameSuccess(String newName) {
        // Runs only after the server accepts the rename, so local state and labels follow the
        // saved name.
        mHomeData.setName(newName);

        mTopBar.setTitle(newName);
        mHomeNameTv.setText(newName);

        mUpdated = true;

        //通知分组列表更新
        HomeUpdateMessage message = new HomeUpdateMessage();
        // The NAME message carries the id and new name so list listeners can patch one entry.
        message.setType(HomeUpdateMessage.TYPE.NAME);
        message.setHomeId(mHomeData.getHomeId());
        message.setHomeName(newName);
        // The home list is notified through EventBus as well as through the activity result.
        EventBus.getDefault().post(message);
    }

    @Override
    public void updateLocationSuccess(String localationCode,String country,String province,String city,String district,String address) {
        mHomeData.setLocationId(localationCode);
        mHomeData.setCountry(country);
        mHomeData.setCity(city);
        mHomeData.setProvince(province);
        mHomeData.setDistrict(district);
        mHomeData.setAddress(address);

        if (LanguageUtils.isChineseLanguage()) {
            mHomeLocationTv.setText(country + province + city);
        } else {
            mHomeLocationTv.setText(city + province + country);
        }

        mUpdated = true;

        //通知分组列表更新
        HomeUpdateMessage message = new HomeUpdateMessage();
        // The LOCATION message carries only the id and location code, not the place names.
        message.setType(HomeUpdateMessage.TYPE.LOCATION);
        message.setHomeId(mHomeData.getHomeId());
        message.setLocationId(localationCode);
        EventBus.getDefault().post(message);
    }

    @Override
    public void deleteHomeSuccess(String currentHomeId) {
        //删除分组成功,返回结果并关闭页面
        setResult(HOME_DELETE_SUCCESS, new Intent().putExtra("HomeId", currentHomeId));
        finish();
        showToast(getResources().getString(R.string.home_delete_group_success));

        //通知分组列表更新
        HomeUpdateMessage message = new HomeUpdateMessage();
        // The DELETE message lets EventBus listeners remove the entry by id.
        message.setType(HomeUpdateMessage.TYPE.DELETE);
        message.setHomeId(currentHomeId);
        EventBus.getDefault().post(message);
    }


}
