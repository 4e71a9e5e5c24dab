/*
 * Shows the device cards and scene cards already added to the desktop, each list in a grid inside
 * its own card frame. On creation it asks the presenter for both lists, and the contract callbacks
 * set a loading flag per list and store each result as a snapshot. Only when neither load is
 * pending does tryToRender size both frames and hand the snapshots to the adapters. Later changes
 * arrive as results from the device and scene widget pages or as broadcasts. Each adapter's
 * data-set observer then switches between its grid and its empty-state text and resizes its frame.
 * onDestroy unregisters the receiver and clears the presenter.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.adapter.DeviceWidgetAdapter;
import com.aliyun.iot.ilop.page.mine.appwidget.adapter.SceneWidgetAdapter;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetDevice;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;

/**
 * 桌面卡片
 *
 */
@SuppressLint({"InlinedApi", "NewApi"})
public class AppWidgetActivity extends BaseActivity
		implements AppWidgetContract.DeviceWidgetCollectionUsecase,
		AppWidgetContract.SceneWidgetCollectionUsecase {

	public static final String TAG = "AppWidgetActivity";

	public final float mCoefficientOne = 0.57f;
	public final float mCoefficientTwo = 0.88f;

	// A list with more items than this gets the large card height. For example, 5 items gives
	// large and 4 gives small.
	public static int GRID_ROW_COUNT = 4;

	public UINavigationBar navigationBar;
	public FrameLayout cardIntelligence;
	public FrameLayout cardDevice;
	public TextView tvNoScene;
	public TextView tvNoDevice;
	public GridView gridScene;
	public GridView gridDevice;

	public AppWidgetContract.Presenter presenter = null;

	public SceneWidgetAdapter sceneAdapter;
	public DeviceWidgetAdapter deviceAdapter;

	public BroadcastReceiver broadcastReceiver;

	// Each flag is true while its load is pending, and rendering waits until both are false.
	public boolean isSceneLoading = false;
	public boolean isDeviceLoading = false;
	// Hold the latest loaded lists until tryToRender passes them to the adapters. A callback may
	// store null here, and tryToRender swaps null for an empty list.
	public List<AppWidgetDevice> devicesSnapshot = new ArrayList<>();
	public List<AppWidgetScene> scenesSnapshot = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The result stays canceled; nothing in this class sets another result.
		setResult(Activity.RESULT_CANCELED);
		setPresenter(new AppWidgetPresenter(this, this));
		setContentView(R.layout.ilop_mine_app_widget_activity);
		setAppBarColorWhite();
		assignViews();

		setNavigationBar();

		setListeners();

		// Runs after assignViews so that presenter callbacks find the adapters, grids and frames
		// already in place.
		loadData();

		// Registered last and unregistered in onDestroy, so the receiver only lives as long as the
		// activity.
		registerBroadcastReceiver();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results from either page leave the current lists as they are.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			// The device widget page brings the device list back, and the scene widget page the
			// scene list.
			case DeviceWidgetActivity.REQUEST_CODE_DEVICE_WIDGET_UPDATED:
				// A result replaces the snapshot only if it carries the list. It is shown at once
				// only when the scene load is not still pending, because tryToRender waits for
				// both loads.
				if (data != null && data.hasExtra("ARGS_DEVICES")) {
					ArrayList<AppWidgetDevice> devices = data.getParcelableArrayListExtra("ARGS_DEVICES");
					showDeviceWidgets(devices);
				}
				break;
			case SceneWidgetActivity.REQUEST_CODE_SCENE_WIDGET_UPDATED:
				if (data != null && data.hasExtra("ARGS_SCENES")) {
					ArrayList<AppWidgetScene> scenes = data.getParcelableArrayListExtra("ARGS_SCENES");
					showSceneWidgets(scenes);
				}
				break;
			default:
				break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}

		// Tells the presenter the view is going away before the activity itself is destroyed.
		if (presenter != null) {
			presenter.onCleared();
		}
		super.onDestroy();
	}

	private void assignViews() {
		navigationBar = (UINavigationBar) findViewById(R.id.navigation_bar);
		cardIntelligence = (FrameLayout) findViewById(R.id.card_intelligence);
		cardDevice = (FrameLayout) findViewById(R.id.card_device);
		tvNoScene = (TextView) findViewById(R.id.tv_no_scene);
		tvNoDevice = (TextView) findViewById(R.id.tv_no_device);
		gridScene = (GridView) findViewById(R.id.grid_scene);
		gridDevice = (GridView) findViewById(R.id.grid_device);

		sceneAdapter = new SceneWidgetAdapter();
		gridScene.setAdapter(sceneAdapter);

		deviceAdapter = new DeviceWidgetAdapter();
		gridDevice.setAdapter(deviceAdapter);

		// Runs whenever the adapter reports a data change, keeping the empty-state text, grid
		// visibility and card height in step with the list.
		deviceAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				ILog.d(TAG, "deviceAdapter#onChanged()");

				// 显示/隐藏提示信息
				if (deviceAdapter.getData().isEmpty()) {
					tvNoDevice.setVisibility(View.VISIBLE);
					gridDevice.setVisibility(View.GONE);
				} else {
					tvNoDevice.setVisibility(View.GONE);
					gridDevice.setVisibility(View.VISIBLE);
				}

				// For example, 6 devices switches the card to the large height and 2 devices to
				// the small one.
				onDeviceCardSizeChanged(deviceAdapter.getData());
			}

			@Override
			public void onInvalidated() {
				ILog.d(TAG, "deviceAdapter#onInvalidated()");
			}
		});

		sceneAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				ILog.d(TAG, "sceneAdapter#onChanged()");

				// 显示/隐藏提示信息
				if (sceneAdapter.getData().isEmpty()) {
					tvNoScene.setVisibility(View.VISIBLE);
					gridScene.setVisibility(View.GONE);
				} else {
					tvNoScene.setVisibility(View.GONE);
					gridScene.setVisibility(View.VISIBLE);
				}

				onSceneCardSizeChanged(sceneAdapter.getData());
			}

			@Override
			public void onInvalidated() {
				ILog.d(TAG, "sceneAdapter#onInvalidated()");
			}
		});
	}

	private void onBackClicked(View v) {
		finish();
	}

	private void loadData() {
		// Both lists are requested together, page 1 with 8 items each. The shared loading
		// indicator stays up until both report back.
		presenter.loadDeviceWidgets(1, 8);
		presenter.loadSceneWidgets(1, 8);
	}

	// The list must not be null. The new height is applied only when it differs from the current
	// one, which avoids a needless layout pass when the observer fires after tryToRender has
	// already sized the card.
	private void onDeviceCardSizeChanged(List<AppWidgetDevice> data) {
		int height;
		if (data.size() > GRID_ROW_COUNT) {
			height = getResources().getDimensionPixelSize(R.dimen.card_large_dimen);
		} else {
			height = getResources().getDimensionPixelSize(R.dimen.card_small_dimen);
		}

		if (cardDevice.getLayoutParams().height == height) return;

		ViewGroup.LayoutParams layoutParams = cardDevice.getLayoutParams();
		layoutParams.height = height;
		cardDevice.setLayoutParams(layoutParams);
	}

	// Same height rule as the device card, applied to the scene card frame.
	private void onSceneCardSizeChanged(List<AppWidgetScene> data) {
		int height;
		if (data.size() > GRID_ROW_COUNT) {
			height = getResources().getDimensionPixelSize(R.dimen.card_large_dimen);
		} else {
			height = getResources().getDimensionPixelSize(R.dimen.card_small_dimen);
		}

		if (cardIntelligence.getLayoutParams().height == height) return;

		ViewGroup.LayoutParams layoutParams = cardIntelligence.getLayoutParams();
		layoutParams.height = height;
		cardIntelligence.setLayoutParams(layoutParams);
	}

	// The filter takes its action names from string resources, while the switch below compares
	// literal strings. An action is therefore handled only when the resource value equals the
	// literal.
	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(getString(R.string.ACTION_SCENE_WIDGET_UPDATE));
		intentFilter.addAction(getString(R.string.ACTION_DEVICE_WIDGET_UPDATE));
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null || intent.getAction() == null) {
					return;
				}
				ILog.d(TAG, "onReceive: " + intent.getAction());
				switch (intent.getAction()) {
					case "com.aliyun.iot.ilop.appwidget.device.action.UPDATE": // 设备卡片更新
						// The broadcast list goes straight to the adapter, skipping the snapshots.
						// Resizing and the empty-state text then follow from the adapter's
						// observer.
						ArrayList<AppWidgetDevice> devices = intent.getParcelableArrayListExtra(getString(R.string.ARGS_DEVICE_COLLECTION));
						if (deviceAdapter != null) {
							deviceAdapter.setData(devices);
						}
						break;
					case "com.aliyun.iot.ilop.appwidget.scene.action.UPDATE": // 场景卡片更新

						ArrayList<AppWidgetScene> scenes = intent.getParcelableArrayListExtra(getString(R.string.ARGS_SCENE_COLLECTION));
						if (sceneAdapter != null) {
							sceneAdapter.setData(scenes);
						}
						break;
					default:
						break;
				}
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
	}

	private void setListeners() {
		findViewById(R.id.tv_add_device).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The next page gets its own copy of the current list, or null when there is no
				// adapter.
				ArrayList<AppWidgetDevice> devices = null;
				if (deviceAdapter != null) {
					devices = new ArrayList<> (deviceAdapter.getData());
				}
				DeviceWidgetActivity.start(AppWidgetActivity.this, devices);
			}
		});

		findViewById(R.id.tv_add_scene).setOnClickListener(this::openSceneWidgetPage);

		findViewById(R.id.tv_guide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	private void openSceneWidgetPage(View view) {
		ArrayList<AppWidgetScene> scenes = null;
		if (sceneAdapter != null) {
			scenes = new ArrayList<> (sceneAdapter.getData());
		}
		SceneWidgetActivity.start(AppWidgetActivity.this, scenes);
	}

	private void setNavigationBar() {
		navigationBar.setTitle(R.string.appExtension_home);
		navigationBar.setNavigationBackAction(this::onBackClicked);
	}

	private void toastError(String message) {
		LinkToast.makeText(this, R.string.mine_network_error)
				.setGravity(Gravity.CENTER)
				.show();
	}

	// One indicator covers both loads. If devices are done but scenes are still loading, it stays
	// shown.
	private void toggleLoadingView() {
		if (isDeviceLoading || isSceneLoading) {
			LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
		} else {
			LoadingCompact.dismissLoading(this, true);
		}
	}

	// Returns early while either load is pending, so the first render shows both lists together.
	// The frames are sized before the data is set, so the observer's later resize finds the height
	// already matching.
	private void tryToRender() {
		if (isDeviceLoading || isSceneLoading) {
			return;
		}

		if (devicesSnapshot == null) {
			devicesSnapshot = new ArrayList<>();
		}

		if (scenesSnapshot == null) {
			scenesSnapshot = new ArrayList<>();
		}

		onDeviceCardSizeChanged(devicesSnapshot);
		onSceneCardSizeChanged(scenesSnapshot);

		deviceAdapter.setData(devicesSnapshot);
		sceneAdapter.setData(scenesSnapshot);
	}

	@Override
	public void setPresenter(AppWidgetContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void loadingDeviceWidgets(boolean isActive) {
		isDeviceLoading = isActive;
		toggleLoadingView();
	}

	@Override
	public void showDeviceWidgets(List<AppWidgetDevice> list) {
		// The flag is cleared before tryToRender so the check there sees this load as finished.
		loadingDeviceWidgets(false);
		this.devicesSnapshot = list;

		tryToRender();
	}

	@Override
	public void showDeviceWidgetsLoadingResult(String message) {
		// On failure the previous snapshot is kept and still rendered once the other load is done.
		loadingDeviceWidgets(false);
		toastError(message);

		tryToRender();
	}

	@Override
	public void loadingSceneWidgets(boolean isActive) {
		isSceneLoading = isActive;
		toggleLoadingView();
	}

	@Override
	@SuppressLint("NewApi")
	public void showSceneWidgets(List<AppWidgetScene> list) {
		// Same order as the device path: clear the flag, store the list, then try to render.
		loadingSceneWidgets(false);
		this.scenesSnapshot = list;

		tryToRender();
	}

	@Override
	public void showSceneWidgetsLoadingResult(String message) {
		loadingSceneWidgets(false);
		toastError(message);

		tryToRender();
	}
}
