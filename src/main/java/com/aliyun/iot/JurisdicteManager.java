/*
 * Shows at most one dialog that lists location permission, location services and Bluetooth, with a
 * row for each one that is off, and keeps the Bluetooth and location-services rows current while
 * the dialog is up. checkJurisdict first asks the stored throttle in isCheck whether to check at
 * all. It then reads the three states, opens showDialogJursidict when any is off, and updates the
 * stored count and time. showDialogJursidict inflates the layout into the shared view fields, sets
 * each row on or off, shows the dialog and registers mReceiver on the activity, whose broadcasts
 * then flip rows through the open and close helpers. clearView runs on an exit click or when the
 * view detaches; it nulls the fields and unregisters the receiver, which lets the next dialog be
 * built.
 */
package com.aliyun.iot;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkAlertBlankDialog;
import com.aliyun.iot.utils.AppUtils;
import com.aliyun.iot.utils.BreezeUtil;
import com.aliyun.iot.utils.LocationUtil;
import com.aliyun.iot.utils.PermissionPageUtils;
import com.aliyun.iot.utils.SpUtil;

import java.lang.ref.WeakReference;

public class JurisdicteManager {

    public final String TAG = "JurisdicteManager";

    /**
     * Created on the first getIntance call and reused after that; because the view fields and the
     * receiver live on this instance, every caller shares one dialog state.
     */
    public static JurisdicteManager jurisdicteManager = null;

    /**
     * Request code passed to requestPermissions in requesLocation; the result comes back to the
     * activity's onRequestPermissionsResult with this code.
     */
    public static final int REQUEST_PERMISSION = 2;


    /**
     * Number of counted checks after which isCheck switches from the daily interval to the weekly
     * one.
     */
    public final int SHOWCOUNT = 3;

    /**
     * Views of the location-permission row, set by showDialogJursidict and nulled by clearView;
     * every helper null-checks them, so calls made while no dialog is open change nothing.
     */
    public RelativeLayout mLocationImageBack;

    public ImageView mExitImg;

    public TextView mLocationTip;

    public ImageView mLoactionArrow;

    public ImageView mLocationOpen;

    public   LinearLayout  mLocation;

    /**
     * Views of the location-services row, with the same life cycle as the permission-row fields.
     */
    public RelativeLayout mLocationServerImageBack;

    public TextView mLocationServerTip;

    public ImageView mLocationServerArrow;

    public ImageView mLocationServerOpen;

    /**
     * Views of the Bluetooth row, with the same life cycle as the other row fields.
     */
    public RelativeLayout mBleImageBack;

    public LinearLayout mLocationServer ;

    public TextView mBleTip;

    public ImageView mBleArrow;

    public ImageView mBleOpen;

    public LinearLayout mBle ;

    /**
     * Preference keys for how many checks have passed and when the last one passed; checkJurisdict
     * writes both and isCheck reads them.
     */
    public final String SHOW_COUNT = "SHOW_COUNT";

    public final String SHOW_TIME = "SHOW_TIME";

    /**
     * The two throttle intervals used by isCheck: 86,400,000 ms for a day and 604,800,000 ms for a
     * week.
     */
    public final long MAX_TIME_DAY = 1000 * 60 * 60 * 24L;

    public final long MAX_TIME_WEEK = 1000 * 60 * 60 * 24 * 7L;

    /**
     * Non-null while a dialog is open; showDialogJursidict uses it to refuse a second dialog.
     */
    public LinkAlertBlankDialog mLinkAlertBlankDialog;


    public JurisdicteManager(){

    }

    /**
     * True from registerReceiver until clearView unregisters, so a second clearView call (exit
     * click followed by detach) doesn't unregister again, which the platform rejects with an
     * exception.
     */
    public boolean mIsRegiste = false;

    public static JurisdicteManager getIntance(){

        if(jurisdicteManager == null)
            jurisdicteManager = new JurisdicteManager();

        return  jurisdicteManager;
    }


    /**
     * Marks the permission row as granted: tip and arrow hidden, check mark shown, green
     * background. mReceiver never updates this row; it changes only through this public method.
     */
    public void openLocationPermiss(){
        if(mLocationTip != null)
            mLocationTip.setVisibility(View.GONE);

        if(mLoactionArrow != null)
            mLoactionArrow.setVisibility(View.GONE);

        if(mLocationOpen != null)
            mLocationOpen.setVisibility(View.VISIBLE);


        if(mLocationImageBack != null)
            mLocationImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_green_back);
    }

    /**
     * Shows the permission row in its off state and makes the whole row a button that runs
     * requesLocation for this activity. A null activity returns early and leaves the row as it
     * was.
     */
    public void closeLocationPermiss(final Activity activity){

        if(activity == null)
            return;

        if(this.mLocation != null){
            this.mLocation.setVisibility(View.VISIBLE);
            this.mLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requesLocation(activity);
                }
            });
        }

        if(mLocationTip != null)
            mLocationTip.setVisibility(View.VISIBLE);

        if(mLoactionArrow != null){
            mLoactionArrow.setVisibility(View.VISIBLE);
        }

        if(mLocationOpen != null)
            mLocationOpen.setVisibility(View.GONE);

        if(mLocationImageBack != null)
            mLocationImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_back);

    }

    /**
     * Called by mReceiver when location services turn on; it sets the services row the same way
     * openLocationPermiss sets the permission row.
     */
    private void openLocationServer(){
        if(mLocationServerTip != null)
            mLocationServerTip.setVisibility(View.GONE);

        if(mLocationServerArrow != null){
            mLocationServerArrow.setVisibility(View.GONE);
        }

        if(mLocationServerOpen != null)
            mLocationServerOpen.setVisibility(View.VISIBLE);

        if(mLocationServerImageBack != null)
            mLocationServerImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_green_back);
    }

    /**
     * Shows the services row as off and wires a click to the system location settings. The context
     * captured here is whichever one was passed in: the activity when the dialog is built, or the
     * receiver's context on a broadcast.
     */
    private void closeLocationServer(final Context context){

        if(context == null)
            return;

        if(this.mLocationServer != null){
            this.mLocationServer .setVisibility(View.VISIBLE);
            this.mLocationServer .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLocationSetting(context);
                }
            });
        }

        if(mLocationServerTip != null)
            mLocationServerTip.setVisibility(View.VISIBLE);

        if(mLocationServerArrow != null){
            mLocationServerArrow.setVisibility(View.VISIBLE);
        }

        if(mLocationServerOpen != null)
            mLocationServerOpen.setVisibility(View.GONE);

        if(mLocationServerImageBack != null)
            mLocationServerImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_back);


    }


    /**
     * The Bluetooth on state uses the blue background instead of the green one the location rows
     * use.
     */
    private void openBleFunction(){
        if(mBleTip != null)
            mBleTip.setVisibility(View.GONE);

        if(mBleArrow != null){
            mBleArrow.setVisibility(View.GONE);
        }

        if(mBleOpen != null)
            mBleOpen.setVisibility(View.VISIBLE);

        if(mBleImageBack != null)
            mBleImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_blue_back);

    }

    /**
     * The row click goes to openBlue, which opens Bluetooth settings only when BreezeUtil.enable()
     * returns false.
     */
    private void closeBleFunction(final Context context){

        if(context == null)
            return;

        if(mBle != null){
            mBle .setVisibility(View.VISIBLE);
            mBle .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBlue(context);
                }
            });
        }

        if(mBleTip != null)
            mBleTip.setVisibility(View.VISIBLE);

        if(mBleArrow != null){
            mBleArrow.setVisibility(View.VISIBLE);
        }

        if(mBleOpen != null)
            mBleOpen.setVisibility(View.GONE);

        if(mBleImageBack != null)
            mBleImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_back);
    }

    /**
     * Exceptions from starting the settings screen are printed and otherwise ignored.
     */
    private void openBlue(Context context){
        if(!BreezeUtil.enable()){
            try{
                AppUtils.startSystemAction(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS),context);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * A null reference, a collected activity or a throttled period returns before any state is
     * read or stored.
     */
    public void checkJurisdict(WeakReference<Activity> activity){
        if(activity == null || activity.get() == null || !isCheck())
            return;

        boolean locationServer = false;

        boolean locationPermiss = false;

        boolean ble = false;

        locationServer = LocationUtil.isLocationEnabled(activity.get());

        locationPermiss =LocationUtil.checkLocationCompetence(activity.get());

        ble = checkBlue();

        // The dialog opens only when at least one of the three is off, and showDialogJursidict
        // still skips if a dialog is already open.
        if(!locationPermiss || !locationServer || !ble)
            showDialogJursidict(activity.get(), locationServer, locationPermiss , ble );

        // The count and time are updated whenever the throttle lets the check through, even when
        // everything was on and no dialog appeared. Example: on the third pass the count goes from
        // 2 to 3, and from then on isCheck waits a week instead of a day.
        int showCount = SpUtil.getInt(AApplication.getInstance().getApplicationContext(),SHOW_COUNT,0);

        SpUtil.putInt( AApplication.getInstance().getApplicationContext(),SHOW_COUNT, ++showCount);

        SpUtil.putLong(AApplication.getInstance().getApplicationContext(),SHOW_TIME,System.currentTimeMillis());
    }

    /**
     * Returns false when there is no adapter, because blueResult stays 0, which matches no case.
     */
    public static  boolean checkBlue(){

        boolean isOpen = false;
        int blueResult = 0;
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();

        if (blueadapter != null) {
            blueResult = blueadapter.getState();
        }

        // 只有蓝牙关闭（10）时视为未开启
        switch (blueResult) {
            case BluetoothAdapter.STATE_OFF://10
                isOpen = false;
                break;
            case 11://正在开
                isOpen = true;
                break;
            case BluetoothAdapter.STATE_ON://12
                isOpen = true;
                break;
            case 13://正在关
                isOpen = true;
                break;
        }

        return isOpen;
    }



    /**
     * With fewer than SHOWCOUNT passes, more than a day must have elapsed since the last one;
     * after that, more than a week. Example: count 1 and last pass 25 h ago gives 90,000,000 >
     * 86,400,000, so true; count 3 and last pass 3 days ago gives 259,200,000 < 604,800,000, so
     * false. With nothing stored, a time of 0 makes the elapsed time huge, so the first check
     * passes.
     */
    public boolean isCheck(){

        boolean isCheck = false;

        int showCount = SpUtil.getInt(AApplication.getInstance().getApplicationContext(),SHOW_COUNT,0);
        Long showTime = SpUtil.getLong(AApplication.getInstance().getApplicationContext(),SHOW_TIME,0L); //上次弹框时间

        if(showCount < SHOWCOUNT){
            if(System.currentTimeMillis() - showTime > MAX_TIME_DAY)
                isCheck =true;
        }else{
            if(System.currentTimeMillis() - showTime > MAX_TIME_WEEK){
                isCheck =true;
            }
        }

        return  isCheck;

    }

    public void showDialogJursidict(final Activity activity,final boolean isOpenLocationServer , final boolean isOpenLocationPermiss , final boolean isOpenBleFunction){

        if(activity ==null )
            return;

        // Only one dialog at a time. The field is reset by clearView when the dialog's view leaves
        // its window, so until then every later call returns here.
        if(mLinkAlertBlankDialog != null)
            return;

        // The row views go into the shared fields so the open and close helpers and mReceiver can
        // change them after the dialog is shown.
        View view = View.inflate(activity, R.layout.ilop_component_jurisdicte_dialog, null);

        mExitImg = (ImageView) view.findViewById(R.id.iv_exit);

        mLocationImageBack = (RelativeLayout) view.findViewById(R.id.rl_location);
        mLocationTip = (TextView) view.findViewById(R.id.tv_location_tip);
        mLoactionArrow = (ImageView) view.findViewById(R.id.iv_location_arrow);
        mLocationOpen = (ImageView) view.findViewById(R.id.iv_location_open);
        mLocation = (LinearLayout) view.findViewById(R.id.ll_location);

        mLocationServerImageBack = (RelativeLayout) view.findViewById(R.id.rl_location_server);
        mLocationServerTip = (TextView) view.findViewById(R.id.tv_location_server_tip);
        mLocationServerArrow = (ImageView) view.findViewById(R.id.iv_location_server_arrow);
        mLocationServerOpen = (ImageView) view.findViewById(R.id.iv_location_server_open);
        mLocationServer =(LinearLayout) view.findViewById(R.id.ll_location_server);

        mBleImageBack = (RelativeLayout) view.findViewById(R.id.rl_ble);
        mBleTip = (TextView) view.findViewById(R.id.tv_ble_tip);
        mBleArrow = (ImageView) view.findViewById(R.id.iv_ble_arrow);
        mBleOpen = (ImageView) view.findViewById(R.id.iv_ble_open);
        mBle = (LinearLayout) view.findViewById(R.id.ll_ble);


        // Tints the three check-mark icons with the action color; below API 21 they keep the
        // drawable's own color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //兼容5.0以上下
            mLocationOpen.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(com.aliyun.iot.ilop.component.R.color.color_custom_action)));
            mLocationServerOpen.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(com.aliyun.iot.ilop.component.R.color.color_custom_action)));
            mBleOpen.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(com.aliyun.iot.ilop.component.R.color.color_custom_action)));
        }


        // A satisfied item hides its whole row; an unsatisfied one goes through its close helper,
        // which also attaches the row's click action.
        if(isOpenLocationPermiss){
            if(mLocation  != null)
                mLocation.setVisibility(View.GONE);
        }
        else{
            closeLocationPermiss(activity);
        }

        if(isOpenLocationServer){
            if (mLocationServer != null)
                mLocationServer.setVisibility(View.GONE);
        }
        else{
            closeLocationServer(activity);
        }

        if(isOpenBleFunction){
            if (mBle != null)
                mBle.setVisibility(View.GONE);
        }
        else{
            closeBleFunction(activity);
        }




        mLinkAlertBlankDialog = new LinkAlertBlankDialog.Builder(activity)
                .setCanceledOnTouchOutside(false)
                .setView(view)
                .create();

        // Converts 32 dp to pixels for the current density, e.g. 96 px at density 3.0.
        int marginLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, AApplication.getInstance().getResources().getDisplayMetrics());

        mLinkAlertBlankDialog.show(marginLeftRight);

        // Exit dismisses and clears at once. The detach listener then calls clearView again, which
        // does no harm because the fields are already null and mIsRegiste guards the unregister.
        mExitImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLinkAlertBlankDialog != null){
                    mLinkAlertBlankDialog.dismiss();
                    clearView(activity);
                }
            }
        });

        // Registered on the activity. clearView unregisters it with the same activity when the
        // dialog's view is detached, however the dialog goes away.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                clearView(activity);
            }
        });
        // Registered after the dialog is shown, on the same activity that clearView later
        // unregisters it from.
        registerReceiver(activity);

    }

    /**
     * Listens for location-provider, Wi-Fi state and Bluetooth state broadcasts; mReceiver acts
     * only on the Bluetooth and location actions.
     */
    private void registerReceiver(final Context context){
        IntentFilter filter = new IntentFilter();
        //位置改变的广播
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        //wifi连接的广播
        filter.addAction("android.net.wifi.STATE_CHANGE");
        //蓝牙开关改变广播
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(mReceiver,filter);

        mIsRegiste =true;
    }

    /**
     * After this the helpers find null fields and do nothing, and showDialogJursidict can build a
     * new dialog. A null context skips the unregister and leaves mIsRegiste true.
     */
    private void clearView(Context context){

        mLocationImageBack = null;

        mLocationTip = null;

        mLoactionArrow = null;

        mLocationOpen = null;

        mLocation =null;

        mLocationServerImageBack = null;

        mLocationServerTip = null;

        mLocationServerArrow = null;

        mLocationServerOpen = null;

        mLocationServer = null;

        mBleImageBack = null;

        mBleTip = null;

        mBleArrow = null;

        mBleOpen = null;

        mBle = null;

        mLinkAlertBlankDialog = null;

        if(context != null && mIsRegiste) {
            context.unregisterReceiver(mReceiver);
            mIsRegiste=false;
        }
    }


    /**
     * Does nothing for a null or finishing activity.
     */
    private void requesLocation(Activity activity){

        if(activity == null || activity.isFinishing())
            return;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0才用动态权限
            // Asks for fine and coarse location in one request; the outcome comes back through the
            // activity, not through this class.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PERMISSION);

        }else{
            // Below API 23, location permissions are granted at install, so the user is sent to a
            // permission page instead; failures are only printed.
            try{
                PermissionPageUtils permissionPageUtils =  new PermissionPageUtils(activity);

                permissionPageUtils.jumpPermissionPage();

            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    private void openLocationSetting(Context context){

        if(context != null)
            AppUtils.startLocaionSourceSetting(context);


    }


    /**
     * Acts only while a dialog is open. Every update goes through the null-checked helpers, and
     * any exception, including a null action in the string switch, is printed and logged instead
     * of thrown.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String action = intent.getAction();
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED://监听蓝牙开关状态改变的广播
                        // A missing extra reads as 0, which matches no case and changes nothing;
                        // the transitional states are ignored too, so the row flips only on the
                        // final on or off.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        switch (state) {
                            case BluetoothAdapter.STATE_OFF:
                                closeBleFunction(context);
                                break;
                            case BluetoothAdapter.STATE_ON:
                                openBleFunction();
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                break;
                        }
                        break;
                    case LocationManager.PROVIDERS_CHANGED_ACTION://位置改变的广播
                        // The location state is read afresh instead of from the intent, so any
                        // provider change brings the row back in line.
                        boolean enable = LocationUtil.isLocationEnabled(AApplication.getInstance());
                        if (!enable) {
                            closeLocationServer(context);
                        } else {
                            openLocationServer();
                        }
                        break;

                }
            }catch (Exception e){
                e.printStackTrace();
                ALog.e(TAG,"mReceiver error");
            }


        }
    };
}
