/*
 * Fetches enrollee devices from the IoT API when run, building request parameters from the held ax
 * object and handing the reply to an EnrolleeListRequestCallback built around this fetcher. Device
 * lists reach onDevicesFound, directly or through the static notifyDevicesFound, which wraps them
 * with this fetcher in an EnrolleeListNotifyTask passed to z.a().
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.ax;
import com.aliyun.alink.business.devicecenter.t;
import com.aliyun.alink.business.devicecenter.z;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.List;

public class DeviceListFetcher implements Runnable {

    public final ax discoveryManager;
    public final IDeviceDiscoveryListener listener;

    public DeviceListFetcher(ax discoveryManager, IDeviceDiscoveryListener listener) {
        this.discoveryManager = discoveryManager;
        this.listener = listener;
    }

    /**
     * Static entry that forwards to the fetcher's onDevicesFound; the raw List is passed on
     * unchecked.
     */
    public static void notifyDevicesFound(DeviceListFetcher fetcher, List deviceList) {
        fetcher.onDevicesFound(deviceList);
    }

    @Override
    public void run() {
        // Only page 1 with a page size of 100 is requested, so one run lists at most 100
        // enrollees.
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/awss/enrollee/list/get")
                .setApiVersion("1.0.7")
                .setAuthType("iotAuth")
                .setParams(ax.a(this.discoveryManager))
                .addParam("pageSize", 100)
                .addParam("pageNum", 1)
                .build();
        t.a().a(request, new EnrolleeListRequestCallback(this));
    }

    public final void onDevicesFound(List<DeviceInfo> deviceList) {
        z.a().a(new EnrolleeListNotifyTask(this, deviceList));
    }
}
