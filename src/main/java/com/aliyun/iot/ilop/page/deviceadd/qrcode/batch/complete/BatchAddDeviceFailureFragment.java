/*
 * Shows the outcome of a batch with failures. A header row gives the failure count and the
 * success/total ratio. Below it comes one row for each device in the JSON argument whose bind type
 * is not 2. Tapping a row opens a dialog with that device's error. Retry hands control to the
 * hosting ProvisionActivity. Exit routes by how many iot IDs were bound: one goes to the
 * single-device guide, several go to the group guide, and none goes to home.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.complete;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.BaseFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.ProvisionActivity;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.add.BatchDeviceInfo;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;

//添加设备失败 显示错的页面
public class BatchAddDeviceFailureFragment extends BaseFragment {

    public View rootView;
    public RecyclerView recyclerView;
    public Button retryBtn;
    public Button outBtn;
    public int successCount;
    public int failureCount;
    public int deviceCount;
    public BatchFailureAdapter adapter;
    public List<BatchFailureData> listData;
    public static final String LIST_DATA_KEY="LIST_DATA_KEY";
    public String mianDeviceName;
    public static final String TAG = "provision-BatchAddDeviceFailureFragment";
    public static final String SUCCESS_COUNT_KEY = "SUCCESS_COUNT_KEY";

    /**
     * IoT IDs of the devices bound successfully. The argument read in onViewCreated can replace
     * this list with null, and the exit button checks for that.
     */
    public ArrayList<String> mSuccessBindDeviceIots=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_add_sdk_batch_network_failure_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTopBar.setTopBar(getActivity(),getString(R.string.end_batch), getString(R.string.please_make_sure));
        listData=new ArrayList<>();
        // This name is copied into every device row, so the adapter shows it as the title and the
        // device name as the subtitle.
        mianDeviceName= SimpleModel.getInstance().name;
        ILog.d(TAG, "mianDeviceName="+mianDeviceName);
        if (getArguments()!=null){
            // A missing count defaults to 1.
            successCount=getArguments().getInt(SUCCESS_COUNT_KEY,1);
            //拿到添加成功的数据返回
            mSuccessBindDeviceIots=getArguments().getStringArrayList("DEVICE_BIND_SUCCESS");
            if (mSuccessBindDeviceIots!=null){
                ILog.e(TAG,mSuccessBindDeviceIots.toString());
            }else {
                ILog.e(TAG,""+mSuccessBindDeviceIots);
            }
            String listJson=getArguments().getString(LIST_DATA_KEY);
            // If parsing yields null, no rows are added and deviceCount and failureCount stay 0.
            List<BatchDeviceInfo> list= JSON.parseArray(listJson, BatchDeviceInfo.class);
            if (list!=null){
                // The total is the list size plus one. Example: 4 entries with successCount 2 give
                // deviceCount 5, failureCount 3 and a header ratio of "2/5".
                deviceCount=list.size()+1;
                failureCount=deviceCount-successCount;
                // Type 1 makes the adapter render this entry with its header holder. The name
                // field carries the formatted failure text and the mac field carries the ratio.
                BatchFailureData titleData=new BatchFailureData();
                titleData.setType(1);
                titleData.setDviceName(String.format(getString(R.string.device_batch_failed_add),failureCount));
                titleData.setMac(successCount+"/"+deviceCount);
                listData.add(titleData);

                for (BatchDeviceInfo info:list){
                    // Entries with bind type 2 are skipped. Every other entry becomes a row
                    // carrying its error code and message.
                    if (info.getBindType() != 2) {
                        BatchFailureData data = new BatchFailureData();
                        data.setDviceName(info.getDeviceInfo().deviceName);
                        data.setMac(info.getDeviceInfo().mac);
                        data.setErrorCode(info.getDcErrorCode());
                        data.setErrorMessage(info.getErrorMessage());
                        data.setName(mianDeviceName);
                        listData.add(data);
                    }
                }
            }
        }
        retryBtn=view.findViewById(R.id.batch_network_retry_btn);
        outBtn=view.findViewById(R.id.batch_network_out_btn);
        recyclerView=view.findViewById(R.id.batch_network_data_rv);
        adapter=new BatchFailureAdapter();
        adapter.setList(listData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setFailureItemClickListener(new BatchFailureAdapter.FailureItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // The header holder sets no click listener, so only device rows reach this
                // handler. An empty code or "101617" shows the message alone; any other code adds
                // a title that begins with the error code.
                if (TextUtils.isEmpty(listData.get(position).getErrorCode()) || listData.get(position).getErrorCode().equals("101617")) {
                    LinkAlertDialog dialog = new LinkAlertDialog.Builder(getActivity())
                            .setMessage(listData.get(position).getErrorMessage())
                            .setPositiveButton(AApplication.getInstance().getResources().getString(R.string.ali_sdk_openaccount_dynamic_text_iknow),
                                    ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(LinkAlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                    // This dialog has no title, so its message is enlarged to 17dp and drawn in
                    // fake bold.
                    dialog.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                    dialog.getMessageView().getPaint().setFakeBoldText(true);
                    dialog.show();
                    return;
                }
                LinkAlertDialog dialog = new LinkAlertDialog.Builder(getActivity()).setTitle(getString(R.string.native_device_error_code)+listData.get(position).getErrorCode()).setMessage(listData.get(position).getErrorMessage()).setPositiveButton(AApplication.getInstance().getResources().getString(R.string.ali_sdk_openaccount_dynamic_text_iknow), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).create();
                dialog.show();
            }
        });

        // The host activity must be a ProvisionActivity; any other host makes the cast throw.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProvisionActivity)getActivity()).onRetry();
            }
        });

        outBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Exactly one ID routes to the single-device guide with IOTID. More than one
                // routes to the group guide with the whole list. A null or empty list falls back
                // to home.
                if (mSuccessBindDeviceIots !=null && mSuccessBindDeviceIots.size() == 1){
                    bundle.putString("IOTID", mSuccessBindDeviceIots.get(0));
                    Router.getInstance().toUrl(getActivity().getApplicationContext(), "https://com.aliyun.iot.ilop/page/device/deploy/guide", bundle);
                    getActivity().finish();
                }else if(mSuccessBindDeviceIots!=null&&mSuccessBindDeviceIots.size()>1){
                    bundle.putStringArrayList("DEVICE_BIND_SUCCESS", mSuccessBindDeviceIots);
                    Router.getInstance().toUrl(getActivity().getApplicationContext(), "https://com.aliyun.iot.ilop/page/device/group/deploy/guide", bundle);
                    getActivity().finish();
                }
                else{
                    gotToHome();
                }

            }
        });

        mTopBar.setBackVisibility(View.INVISIBLE);
        mTopBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Routes to home, then finishes the activity so back does not return here.
     */
    private void gotToHome() {
        Router.getInstance().toUrl(getActivity(), "page/home");
        getActivity().finish();
    }

}
