/*
 * Lists the device products of one category with an A–Z letter sidebar, and starts adding a device
 * that is picked from the list, scanned, or found nearby. onCreate reads the category and network
 * extras from the intent, then asks the presenter to run its init view, adapter and data steps in
 * that order. initAdapter and initData use the views that initView looks up, so that order
 * matters. Results come back through the IDeviceListView callbacks: onSuccess, onFailed, onScan
 * and the bind methods. The isNetWork flag turns off the discovery-scan subscription and its
 * timer, and changes how the page leaves, which is by returning a result instead of just
 * finishing.
 */
package com.aliyun.iot.ilop.module.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.find.service.ILopScanEventMessage;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.component.find.service.ILopScanUtils;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.module.base.DeviceAddBaseActivity;
import com.aliyun.iot.ilop.module.device.adapter.DeviceListAdapter;
import com.aliyun.iot.ilop.module.device.presenter.DeviceListPresenterImpl;
import com.aliyun.iot.ilop.module.device.view.IDeviceListView;
import com.aliyun.iot.ilop.module.utils.DeviceFindUtil;
import com.aliyun.iot.ilop.module.utils.PinyinComparator;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.aliyun.iot.widget.LetterListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;
import unnamed.PinyinUtil;

public class DeviceListActivity extends DeviceAddBaseActivity implements IDeviceListView, 
DeviceListAdapter.OnItemClickListener{

	public static final String CODE = "page/deviceList";
	
	public static final String TAG  = "provision-DeviceListActivity";
	
	public DeviceListPresenterImpl presenter;
	
	public RecyclerView mDeviceList;
	
	public String categoryName;
	
	public UINavigationBar mDeviceListTopBar;
	 
	public LinkStatusView linkStatusView;
	
	public DeviceListAdapter adapter;
	
	public String categoryKey;
	
	public String defCategoryKey;
	
	/**
	 * Guards the scan-message subscription so it is registered at most once between cleanEventBus
	 * calls. initEventBus clears it and cleanEventBus sets it back.
	 */
	public boolean isNeedInitEventBus = true;
	
	public LetterListView letterListView;
	
	public RelativeLayout rlLetter;
	
	public WindowManager windowManager;
	
	public TextView overlay;
	
	/**
	 * A plain Runnable, not a thread. It is posted on handler to hide the overlay letter after a
	 * delay.
	 */
	public OverlayThread overlayThread;
	
	public Handler handler = new Handler();
	
	public PinyinComparator pinyinComparator;
	
	/**
	 * Read once from NET_WORK_KEY. When true, onResume and onPause skip scanning and back()
	 * returns a result instead of just finishing.
	 */
	public boolean isNetWork = false;
	
	public String ssid;
	
	public String password;
	
	/**
	 * Non-null only while a delayed scan start is scheduled. stopResumeTimer cancels it and clears
	 * it.
	 */
	public Timer resumeTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved fragment state is dropped before super.onCreate, so the support library does not
		// restore fragments from an earlier instance.
		if (savedInstanceState != null) {
			try {
				savedInstanceState.remove("android:support:fragments");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		super.onCreate(savedInstanceState);
		// These subscriptions are by method name and last until onDestroy. They are not tied to
		// the scan subscription that is toggled in onResume and onPause.
		EventBus.getDefault().register(this, "onDistributionResult");
		EventBus.getDefault().register(this, "onFinishActivity");
		categoryName = getIntent().getStringExtra("categoryName");
		categoryKey = getIntent().getStringExtra("categoryKey");
		// When this default key is non-empty, initData uses it instead of categoryKey.
		defCategoryKey = getIntent().getStringExtra("KEY_DEF_CATEGORY_KEY");
		isNetWork = getIntent().getBooleanExtra("NET_WORK_KEY",false);
		ssid = getIntent().getStringExtra("NET_WORK_SSID_KEY");
		password = getIntent().getStringExtra("NET_WORK_PASSWORD_KEY");
		setContentView(R.layout.deviceadd_activity_device_list);

		initAppBar();
		setAppBarColorWhite();
		
		presenter = new DeviceListPresenterImpl(this);
		
		// The view is attached before the init calls, so the presenter can reach this activity
		// during them.
		presenter.attachView(this);
		presenter.initView();
		presenter.initAdapter();
		presenter.initData();

	}
	
	@Override
	public void initAdapter() {
		adapter = new DeviceListAdapter();
		// Needs mDeviceList from initView. The layout manager set here is cast back in
		// LetterListViewListener to scroll by position.
		mDeviceList.setLayoutManager(new LinearLayoutManager(this));
		mDeviceList.setAdapter(adapter);
		adapter.setOnItemClick(this);
	}

	@Override
	public void initData() {
		mDeviceList.setVisibility(View.VISIBLE);
		// The letter bar stays hidden until onSuccess shows it. onFailed hides it again.
		letterListView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(defCategoryKey)){
			presenter.initDeviceList(defCategoryKey);
		}else{
			presenter.initDeviceList(categoryKey);
		}
		pinyinComparator = new PinyinComparator();
	}

	@Override
	public void initView() {
		linkStatusView = (LinkStatusView) findViewById(R.id.linkStatusView);
		initStatusView(linkStatusView);
		mDeviceListTopBar = (UINavigationBar) findViewById(R.id.device_add_top_bar);
		mDeviceList = (RecyclerView) findViewById(R.id.device_list);
		letterListView = (LetterListView) findViewById(R.id.letterList);
		rlLetter = (RelativeLayout) findViewById(R.id.rl_letter);
		// Falls back to the generic list title when the intent carries no category name.
		if(TextUtils.isEmpty(categoryName)) {
			mDeviceListTopBar.setTitle(AApplication.getInstance().getString(R.string.deviceadd_category_list_activity_name));
		}
		else {
			mDeviceListTopBar.setTitle(categoryName);
		}

		// The toolbar back arrow takes the same path as the hardware back key, so network mode
		// still returns its result.
		mDeviceListTopBar.setNavigationBackAction(new UIBarItem.Action() {

			@Override
			public void invoke(View view) {
                back();
			}
			
		});
        initOverlay();
        letterListView.setTextColor(R.color.color_custom_action);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        overlayThread = new OverlayThread();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for 1111 passes its intent straight to the presenter. A result for 2222 leaves
		// this page only when the returned intent sets NET_WORK_KEY to true.
		if (requestCode == 1111) {
			presenter.onScan(data);
		} else if (requestCode == 2222 && data != null) {
			boolean isOtherNetWork = data.getBooleanExtra("NET_WORK_KEY", false);
			ALog.d(TAG, "REQUEST_DISTRIBUTION isOtherNetWork->" + isOtherNetWork);
			if (isOtherNetWork) {
				back();
			}
		}
	}

    /**
     * Turns a touched sidebar letter into a list position, scrolls that row to the top, and
     * flashes the letter in the overlay.
     */
    public class LetterListViewListener implements com.aliyun.iot.widget.LetterListView.OnTouchingLetterChangedListener {

        private LetterListViewListener() {}

        @Override
        public void onTouchingLetterChanged(String s) {
            if(TextUtils.isEmpty(s)){
                return;
            }
            if (adapter == null) {
                return;
            }
            // Only the first character of the touched text is used. A result of -1 means no row
            // has that letter, and then nothing scrolls and no overlay appears.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                // 使 RecyclerView 滚动到指定的位置
                LinearLayoutManager manager = (LinearLayoutManager) mDeviceList.getLayoutManager();
                manager.scrollToPositionWithOffset(position, 0);  // 第二个参数是距离置顶的偏移量
                overlay.setTextColor(getResources().getColor(R.color.color_custom_action));
                overlay.setText(s );
                overlay.setVisibility(View.VISIBLE);
                // Any pending hide is removed before a new one is posted. Fast letter changes then
                // keep the overlay visible until 700 ms after the last change.
                handler.removeCallbacks(overlayThread);
                // 延迟后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 700);
            }
        }
    }

	public class OverlayThread implements Runnable {
		private OverlayThread() {}

		@Override
		public void run() {
			// Runs on the thread of handler, which was created with the activity and so on its
			// main thread.
			overlay.setVisibility(View.GONE);
		}
	}

	private void initOverlay() {
		// The overlay is inflated with no parent and added straight to the window, not to the
		// layout. It starts INVISIBLE.
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.deviceadd_device_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The added view stays in the window until removeOverlay runs in onDestroy.
		windowManager.addView(overlay, lp);
	}
	
	
	@Override
	public void onItemClick(DeviceData deviceData, int position) {
		// Hands the tapped device, and the network-mode Wi-Fi details, to the shared add flow.
		// This activity is passed in weak references.
		DeviceFindUtil.onDeviceDataItemClick(new WeakReference<>(this),new WeakReference<>(this), deviceData,"2",isNetWork,ssid,password);
	}

	@Override
	public void onSuccess(List<DeviceData> deviceDatas) {
		// The content view and the letter bar are shown even for a null or empty list. In that
		// case nothing is sorted or added.
		linkStatusView.showContentView();
		letterListView.setVisibility(View.VISIBLE);
		if(null != deviceDatas && !deviceDatas.isEmpty()) {
            for (int i=0;i<deviceDatas.size();i++){
                // Takes the pinyin of the first character of the product name, keeps its first
                // letter and upper-cases it. For example, a name starting with "L" gives "L".
                String pinyin = PinyinUtil.toPinyin(deviceDatas.get(i).productName.charAt(0)).substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (pinyin.matches("[A-Z]")) {
                    deviceDatas.get(i).sortLetters = pinyin.toUpperCase();
                } else {
                    deviceDatas.get(i).sortLetters = "#";
                }
            }
            // Sorting happens before the sidebar is built and before the adapter gets the list, so
            // both see the same order.
            Collections.sort(deviceDatas, pinyinComparator);
            changeHeight(deviceDatas);
            adapter.addDevice(deviceDatas);
		}

	}
	
	/**
	 * 动态调整字母列表的高度
	 * @param devices
	 */
	private void changeHeight(List<DeviceData> devices){
		// The sidebar letters come from the list that removeDuplicateUser returns, taking its
		// sortLetters in that list's order.
		ArrayList<DeviceData> users = LetterListView.removeDuplicateUser(devices);
        String list[] = new String[users.size()];
		for(int i=0;i<users.size();i++){
			list[i] = users.get(i).sortLetters;
		}
		android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) letterListView.getLayoutParams();
		// The bar is 18 dp tall per letter. For example, 5 letters on a screen with density 2.0
		// give 5 × 36 = 180 px.
		int height = list.length * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, this.getResources().getDisplayMetrics());
		params.height = height;
		letterListView.setLayoutParams(params);
		letterListView.setSortLetter(list);
	}
	
	@Override
	public void onFailed(String msg) {
		// The list and sidebar are hidden on error. The status text is replaced only when msg is
		// non-empty, otherwise the view keeps its current text.
		mDeviceList.setVisibility(View.GONE);
		letterListView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(msg)){
			upDataStatusView(linkStatusView,msg);
		}
		linkStatusView.showErrorView();
	}

	@Override
	public void retry() {
		super.retry();
		// Reruns initData, which makes the list visible again and requests the same category
		// again.
		initData();
	}

    public void onDistributionResult(String from){
        // A success event always closes the page.
        if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("distributionSuccess")){
			finish();
		}
        if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("distributionFail")){
        	// A failure event closes the page only in network mode, with RESULT_OK and categoryKey
        	// set to "distributionFail". Otherwise the page stays open.
        	if(isNetWork){
				ALog.d(DeviceListActivity.TAG,"isNetWork->" + isNetWork);
				Intent intent = new Intent();
				intent.putExtra("categoryKey", "distributionFail");
				setResult(RESULT_OK, intent);
				finish();
			}
        }
    }

	public void onFinishActivity(String from) {
		if (!TextUtils.isEmpty(from) && "finish_activity".equals(from)) {
			finish();
		}
	}
	
	@Override
	public void onDestroy() {
		// Removes the overlay's window view and every EventBus subscription of this activity.
		super.onDestroy();
		removeOverlay();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and routed through back(), so network mode returns its
		// result.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	///////////////////扫描配网/////////////////////
	
	/**
	 * 响应扫描事件的搜索结果
	 * @param message
	 */
	public void onILopScanEventMessage(ILopScanEventMessage message) {
		// Only events of type 1 that carry data are handled. The data is copied into a new list,
		// which is also passed to the popup.
		ALog.d(DeviceListActivity.TAG,"onILopScanEventMessage type->" + message.eventType);
		if (message.eventType == 1 && message.data != null) {
			List<DeviceFindData> deviceCFinds = new ArrayList<DeviceFindData>();
			deviceCFinds.addAll((List<DeviceFindData> )message.data);
			if (deviceCFinds.size() > 0) {
				for (DeviceFindData deviceFind : deviceCFinds) {
					// Picks the first device of combo subtype 0x03 or 0x04 whose MAC macIsShow
					// does not already report. It shows one popup for that device, so each event
					// opens at most one popup.
					if ((deviceFind.getType() == DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType()
							|| deviceFind.getType() == DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType())) {
						if(DeviceFindUISDKHelper.getInstance().macIsShow(deviceFind.getMac())){
							continue;
						}
						ALog.d(DeviceListActivity.TAG,"find COMBO_SUBTYPE_0X03_DEVICE");
						showFindDeviceView(deviceFind,deviceCFinds);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * 显示弹窗
	 * @param model
	 * @param list
	 */
	private void showFindDeviceView(DeviceFindData model, List<DeviceFindData> list){
		DeviceFindUISDKHelper.getInstance().showFindDeviceView(model,list,this);
	}
	
	@Override
	public void onPause() {
		// In network mode no scan subscription or timer was set up, so there is nothing to undo.
		if(!isNetWork){
			cleanEventBus();
			stopResumeTimer();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Scan messages are subscribed again on every resume, and a scan is scheduled to start
		// later.
		if(!isNetWork){
			initEventBus();
			startResumeTimer();
		}
	}
	
	private void initEventBus() {
		if (isNeedInitEventBus) {
			isNeedInitEventBus = false;
			// Subscribes only onILopScanEventMessage, for the ILopScanEventMessage type.
			EventBus.getDefault().register(DeviceListActivity.this, "onILopScanEventMessage", ILopScanEventMessage.class, new Class[0]);
		}
	}
	
	private void cleanEventBus() {
		isNeedInitEventBus = true;
		// Unsubscribes only the scan-message type. The two subscriptions made in onCreate stay in
		// place until onDestroy.
		EventBus.getDefault().unregister(DeviceListActivity.this, new Class[]{ILopScanEventMessage.class});
	}
	
	public void removeOverlay() {
		// The null checks cover a destroy that happens before initView has added the overlay.
		if (windowManager != null && overlay != null) {
			windowManager.removeViewImmediate(overlay);
		}
	}

	//返回
	private void back(){
		// In network mode the page closes by returning the category keys as its result. Otherwise
		// it just finishes.
		if(isNetWork){
			ALog.d(TAG,"back ck network");
			backProvis();
			return;
		}
		finish();
	}
	
	private void backProvis(){
		Intent intent = new Intent();
		// Both category keys are returned as the result. defCategoryKey may be null when the
		// intent had none.
		intent.putExtra("categoryKey", categoryKey);
		intent.putExtra("KEY_DEF_CATEGORY_KEY", defCategoryKey);
		ALog.d(TAG,"backProvis ck->"+categoryKey + " defCategoryKey->"+ defCategoryKey);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onScan(DistributionData data) {
		// A null scan result is ignored without a message.
		if(null != data){
			DeviceFindUtil.onDeviceFindScanItemClick(new WeakReference<>(this),new WeakReference<>(this), data,isNetWork,ssid,password);
		}
	} 

	@Override
	public void onScanFail(String msg) {
		// Shows the given message, or a default "could not identify QR code" text when msg is
		// empty.
		showToast(TextUtils.isEmpty(msg)? getResources().getString(R.string.deviceadd_qrcode_fail_identify):msg);//解析二维码不对
	}

	@Override
	public void onBindSuccess(String iotId,String productKey,String iotTitle,String netType,String route) {
		// The toast is posted to the main-thread handler, so it runs on the UI thread whatever
		// thread calls this.
		ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				showToast(R.string.deviceadd_bind_bt_success);//绑定成功
			}
		});
		
		RefreshMyDeviceEvent event = new RefreshMyDeviceEvent();
		event.iotID = iotId;
		// The refresh event is posted before navigation and carries only the new device's iotId.
		EventBus.getDefault().post(event);

		if (!TextUtils.isEmpty(route)) {
			// 跳转子设备配网模块
			Intent intent = new Intent("com.aliyun.iot.ilop.ipc.action.navigation",Uri.parse("https" + "://" + "com.aliyun.iot.ilop" + "/" + route.toLowerCase()));
			intent.putExtra("iotId", iotId);
			intent.putExtra("iotTitle",iotTitle);
			intent.putExtra("productKey",productKey);
			startActivity(intent);
		} else {
			// 跳转TL设备面板
			Bundle mBundle = new Bundle();
			mBundle.putString("iotId",iotId);
			// Without a route, the device panel opens through a router URL built from the product
			// key, and this page then finishes.
			gotoDevicePanel("link://router/" + productKey,mBundle,iotId);
			finish();
		}
	}

	/**
	 * 绑定失败
	 */
	@Override
	public void onBindFailed(String action,String msg) {
		ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				// Only these three actions show a toast. Any other action fails with no message.
				if("breezeSubDevLogin".equalsIgnoreCase(action)){
					showToast(R.string.deviceadd_bind_bt_failed);// 绑定失败,请检查您的蓝牙模块
				}else if("getToken".equalsIgnoreCase(action)){
					showToast(R.string.deviceadd_error_add_fail);// 绑定失败,请检查您的互联网模块
				}else if("bindDeviceInternal".equalsIgnoreCase(action)){//TL 网关绑定
					showToast(R.string.deviceadd_error_add_fail);// 绑定失败,请检查您的互联网模块
				}
			}
		});
	}

	@Override
	public void isDistribution(boolean isDistribution) {
		
	}


	/**
	 * mProductKey receives the full router URL, not a bare key. The shadow refresh only logs its
	 * outcome and does not delay the panel launch.
	 */
	private void gotoDevicePanel(final String mProductKey, Bundle mBundle, String iotId) {
		UpdateParam param = new UpdateParam();
		param.updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
		DeviceShadowMgr.getInstance().refreshDeviceShadow(iotId,param, new IProcessListener() {
			@Override
			public void onFail(ErrorInfo errorInfo) {
				ILog.d(TAG,"DeviceShadowMgr.getInstance().refreshDeviceShadow ErrorInfo: " + GsonUtils.toJson(errorInfo));
			}

			@Override
			public void onSuccess(Object o) {
				ILog.d(TAG,"DeviceShadowMgr.getInstance().refreshDeviceShadow Object: " + GsonUtils.toJson(o));
			}
		});
		// Opens the panel with request code 1005 and a caller tag, passing a bundle that holds the
		// iotId.
		PluginUnitUtils.OpenDevicePanel(this,iotId,mProductKey,1005,mBundle,"device-bind-activity");

		ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// The panel properties are cached on a pool thread, preferring the local channel.
				// The completion callback ignores its result.
				final PanelDevice nowPanelDevice = new PanelDevice(iotId);
				PanelMethodExtraData panelMethodExtraData = new PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_FIRST);
				nowPanelDevice.cacheProperties(new IPanelCallback() {
					@Override
					public void onComplete(boolean success, Object o) {

					}
				}, panelMethodExtraData);
			}
		});
	}


	private void startILopScan(){
		ALog.d(TAG,"startAndBindILopScanService");
		// A scan starts only when the find setting is on and no loop scan is already running, so
		// another screen's scan is left as it is.
		if(ILopScanUtils.querFindSetting()){
			if (!ILopScanHelper.getHelper().isStartLoopScan()) {
				ILopScanHelper.getHelper().startLoopScan(null, true);
			}else{
				ALog.d(TAG,"other view start");
			}
		}else{
			ALog.d(TAG,"querFindSetting -> false");
		}
	}

	private void startResumeTimer(){
		// Any earlier timer is cancelled first, so repeated resumes never stack scan starts.
		stopResumeTimer();
		if(ILopScanUtils.querFindSetting()){
			resumeTimer = new Timer();
			// After 5000 ms the timer thread hops to the UI thread to start the scan. A pause
			// within those 5 s cancels it through stopResumeTimer.
			resumeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					ThreadTools.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ALog.d(TAG,"delay time start");
							startILopScan();
						}
					});

				}
			},5000);
		}
	}

	private void stopResumeTimer(){
		if(resumeTimer != null){
			// A cancelled Timer cannot be reused, which is why startResumeTimer always creates a
			// new one.
			resumeTimer.cancel();
			resumeTimer = null;
		}
	}
}
