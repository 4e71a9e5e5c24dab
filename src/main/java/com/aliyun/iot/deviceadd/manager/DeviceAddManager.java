/*
 * Holds the state of one device-adding flow in a lazily created shared instance: the device data,
 * the listener bundle and the TransparentDeviceAddActivity that hosts its screens. Callers
 * register that activity through setmTransparentDeviceAddActivity. Each show method checks whether
 * the registered activity is still alive (not null, finishing or destroyed). If it is, the method
 * switches that activity's fragment. If it is not, some show methods launch a new activity with
 * the device data and a window flag in its extras, while others do nothing. close() drops every
 * piece of state, including the shared instance.
 */
package com.aliyun.iot.deviceadd.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aliyun.iot.deviceadd.TransparentDeviceAddActivity;
import com.aliyun.iot.deviceadd.data.DeviceAddInfo;
import com.aliyun.iot.deviceadd.listener.DeviceAddListener;
import com.aliyun.iot.deviceadd.listener.OnClickConnectWIFIListener;

/**
 * 设备添加管理类
 */
public class DeviceAddManager {
    /**
     * Flag values put under DEVICEWINDOWFLAG: 1 by startAddDevice, 2 by showErrorDevice, 3 by
     * showConnectWIFI.
     */
    public static  final  int DEVICEADDWINDOW=1;//单品添加窗口
    public static  final  int DEVICEERRORWINDOW=2;//单品报错窗口
    public static  final  int DEVICECONNECTWIFIWINDOW=3;//混配模式链接手机窗口
    public static final String DEVICEDATA="DEVICEDATA";//设备数据对象
    public static final String DEVICEWINDOWFLAG="DEVICEWINDOWFLAG";//那个窗口显示标识
    public static final String DEVICELISTENER="DEVICELISTENER";//设备监听对象
    /**
     * close() sets this back to null, so the next getInstance builds a new manager with a new
     * DeviceAddListener.
     */
    public static DeviceAddManager mDeviceAddDialog = null;
    public TransparentDeviceAddActivity mTransparentDeviceAddActivity;
    public DeviceAddInfo mDeviceData;
    public static String TAG = "DeviceAddManager";
    /**
     * Every get and set listener method below works on whichever object this field holds at the
     * time.
     */
    public DeviceAddListener deviceAddListener=new DeviceAddListener();

    /**
     * Not synchronized; it returns the same object on every call until close() clears it.
     */
    public static DeviceAddManager getInstance(){
        if(mDeviceAddDialog==null){
            mDeviceAddDialog=new DeviceAddManager();
        }
        return mDeviceAddDialog;
    }

    public TransparentDeviceAddActivity getmTransparentDeviceAddActivity() {
        return mTransparentDeviceAddActivity;
    }

    public void setmTransparentDeviceAddActivity(TransparentDeviceAddActivity mTransparentDeviceAddActivity) {
        this.mTransparentDeviceAddActivity = mTransparentDeviceAddActivity;
    }

    /**
     * 显示单品设备配网主页面
     */
    public void startAddDevice(Context context){
        // Only launches when there is no live activity; if one is already alive, the call does
        // nothing and does not switch its fragment.
        if(mTransparentDeviceAddActivity==null||mTransparentDeviceAddActivity.isFinishing()
                ||mTransparentDeviceAddActivity.isDestroyed()){
            startActivity(context,DEVICEADDWINDOW);

        }

    }
    /**
     * Puts the current mDeviceData, which may be null, into the extras together with the window
     * flag.
     */
    private void startActivity(Context context,int flag){
        Intent intent=new Intent(context, TransparentDeviceAddActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable(DEVICEDATA, mDeviceData);
        bundle.putInt(DEVICEWINDOWFLAG, flag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * Same launch as above, with the two error texts added under "ERROR1" and "ERROR2".
     */
    private void startActivity(Context context,int flag,String error1,String error2){
        Intent intent = new Intent(context, TransparentDeviceAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICEDATA, mDeviceData);
        bundle.putInt(DEVICEWINDOWFLAG, flag);
        bundle.putString("ERROR1",error1);
        bundle.putString("ERROR2",error2);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public DeviceAddInfo getDeviceData() {
        return mDeviceData;
    }

    public void setDeviceData(DeviceAddInfo deviceData) {
        this.mDeviceData = deviceData;
    }



    /**
     * 显示开始配网窗口
     */
    public void showAddDevice() {
        // There is no launch fallback: without a live activity the call does nothing.
        if(mTransparentDeviceAddActivity!=null&&!mTransparentDeviceAddActivity.isFinishing()&&!mTransparentDeviceAddActivity.isDestroyed()) {
            mTransparentDeviceAddActivity.showDeviceStartAddFragment(false);
        }
    }

    /**
     * 显示单品报错页面
     */
    public void showErrorDevice(Context context){
        // A live activity gets empty error texts; a new launch carries no ERROR1 or ERROR2 extras
        // at all.
        if(mTransparentDeviceAddActivity!=null&&!mTransparentDeviceAddActivity.isFinishing()&&!mTransparentDeviceAddActivity.isDestroyed()) {
        mTransparentDeviceAddActivity.showDeviceErrorFragment(false,"","");
        }else{
            startActivity(context,DEVICEERRORWINDOW);
        }
    }
    /**
     * 显示单品报错页面
     */
    public void showErrorDevice(Context context,String error1,String error2){
        // The two texts reach the screen either way: directly for a live activity, or through the
        // launch extras.
        if(mTransparentDeviceAddActivity!=null&&!mTransparentDeviceAddActivity.isFinishing()&&!mTransparentDeviceAddActivity.isDestroyed()) {
            mTransparentDeviceAddActivity.showDeviceErrorFragment(false,error1,error2);
        }else{
            startActivity(context,DEVICEERRORWINDOW,error1,error2);
        }
    }

    /**
     * 显示连接WiFi页面
     */
    public void showConnectWIFI(Context context){
        if(mTransparentDeviceAddActivity!=null&&!mTransparentDeviceAddActivity.isFinishing()&&!mTransparentDeviceAddActivity.isDestroyed()) {
            mTransparentDeviceAddActivity.showDeviceConnectWIFIFragment(false);
        }else{
            startActivity(context,DEVICECONNECTWIFIWINDOW);
        }

    }

    /**
     * 显示添加成功页面
     */
    public void showSuccessAddDevice() {
        // Like showAddDevice, this only acts on a live activity and never launches one.
        if(mTransparentDeviceAddActivity!=null&&!mTransparentDeviceAddActivity.isFinishing()&&!mTransparentDeviceAddActivity.isDestroyed()) {
            mTransparentDeviceAddActivity.showDeviceAddSuccessFragment(false);
        }

    }

    /**
     * 返回按钮监听
     */
    public View.OnClickListener getBackListener(){
        // Returns whatever was last set, which may be null if nothing was registered.
        return deviceAddListener.getmCloseListener();
    }
    /**
     * 意见反馈监听
     */
    public View.OnClickListener getFeedbackListener(){
        return deviceAddListener.getmFeedbackListener();
    }
    /**
     * 搜索更多监听
     */
    public View.OnClickListener getSearchMoreListener(){
        return deviceAddListener.getmSearchMoreListener();
    }
    /**
     * 重试监听
     */
    public View.OnClickListener getRetryListener(){
        return deviceAddListener.getmRetryListener();
    }
    /**
     * 配网添加成功后事件监听
     */
    public View.OnClickListener getAddDeviceSuccessListener(){
        return deviceAddListener.getmAddDeviceSuccessListener();
    }
    /**
     * 开始配网监听
     */
    public View.OnClickListener getStartAddDeviceListener(){
        return deviceAddListener.getmStartAddDeviceListener();
    }
    /**
     * 链接wifi监听
     */
    public OnClickConnectWIFIListener getConnectWIFIListener(){
        return deviceAddListener.getmConnectWIFIListener();
    }
    /**
     * 设置返回按钮监听
     */
    public void setBackListener(View.OnClickListener onClickListener){
        deviceAddListener.setmCloseListener(onClickListener);
    }
    /**
     * 设置反馈按钮监听
     */
    public void setFeedbackListener(View.OnClickListener onClickListener){
        deviceAddListener.setmFeedbackListener(onClickListener);
    }
    /**
     * 设置更多按钮监听
     */
     public void setSearchMoreListener(View.OnClickListener onClickListener){
         deviceAddListener.setmSearchMoreListener(onClickListener);
     }
    /**
     * 设置重试按钮监听
     */
    public void setRetryListener(View.OnClickListener onClickListener){
        deviceAddListener.setmRetryListener(onClickListener);
    }
    /**
     * 设置配网添加成功后事件按钮监听
     */
    public void setAddDeviceSuccessListener(View.OnClickListener onClickListener){
        deviceAddListener.setmAddDeviceSuccessListener(onClickListener);
    }
    /**
     * 设置开始配网按钮监听
     */
    public void setStartAddDeviceListener(View.OnClickListener onClickListener){
        deviceAddListener.setmStartAddDeviceListener(onClickListener);
    }
    /**
     * 设置连接wifi按钮监听
     */
    public void setConnectWIFIListener(OnClickConnectWIFIListener onClickConnectWIFIListener){
        deviceAddListener.setmConnectWIFIListener(onClickConnectWIFIListener);
    }
    /**
     * 获取监听类
    */
    public DeviceAddListener getDeviceAddListener(){
        return deviceAddListener;
    }
    /**
     * 设置监听类
     */
    public void setDeviceAddListener(DeviceAddListener deviceAddListener){
        // Replaces the whole bundle, so listeners set earlier through the set methods are no
        // longer used.
        this.deviceAddListener=deviceAddListener;
    }
    /**
     * 配网关闭操作
     */
    public void closeActivity(){
        // Only asks a live activity to close; the stored references stay until close() is called.
        if(mTransparentDeviceAddActivity!=null&&!mTransparentDeviceAddActivity.isFinishing()&&!mTransparentDeviceAddActivity.isDestroyed()) {
            mTransparentDeviceAddActivity.closeActivity();
        }

    }
    /**
     * 清空操作
     */
    public void close(){
        // Clearing mDeviceAddDialog last means later getInstance calls no longer reach this
        // object.
        mTransparentDeviceAddActivity=null;
        mDeviceData=null;
        deviceAddListener=null;
        mDeviceAddDialog=null;
    }
}
