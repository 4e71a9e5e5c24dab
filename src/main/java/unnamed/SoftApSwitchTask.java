/*
 * Builds and sends the CoAP method "awss.device.softap.switchap" with Wi-Fi credentials, a token
 * and optional region data, for the provisioning object it wraps. run tests conditions in a fixed
 * order: the ao.J flag, then Wi-Fi state, then the location check. Only when none applies does it
 * build the payload, replace the task's request object and send it. The reply goes to a
 * SwitchApResponseHandler built around this runnable.
 */
package unnamed;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.aj;
import com.aliyun.alink.business.devicecenter.ao;
import com.aliyun.alink.business.devicecenter.api.add.ProtocolVersion;
import com.aliyun.alink.business.devicecenter.api.add.RegionInfo;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigCenter;
import com.aliyun.alink.business.devicecenter.bk;
import com.aliyun.alink.business.devicecenter.bn;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.business.devicecenter.p;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPConstant;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;

import java.util.Map;

public class SoftApSwitchTask implements Runnable {
    public final ao provisionTask;

    public SoftApSwitchTask(ao aoVar) {
        this.provisionTask = aoVar;
    }

    @Override
    public void run() {
        // The password stays empty when field r is empty. Otherwise aj.a derives it from r and the
        // ao.t and ao.u values. The ao.t value is also sent as "random".
        String passwd = "";
        if (!TextUtils.isEmpty(ao.H(this.provisionTask).r)) {
            passwd = aj.a(ao.I(this.provisionTask).r, ao.t(this.provisionTask), ao.u(this.provisionTask));
        }
        // Because this check comes first, the ao.J flag takes priority even when Wi-Fi is down.
        if (ao.J(this.provisionTask).get()) {
            ao.a(this.provisionTask, ao.K(this.provisionTask), ao.L(this.provisionTask));
            ao.M(this.provisionTask);
        } else if (ao.N(this.provisionTask) != NetworkInfo.State.CONNECTED) {
            a.a(ao.i, "WiFi disconnected, ignore send.");
        } else if (ao.O(this.provisionTask) && !ProvisionConfigCenter.getInstance().ignoreLocationPermissionCheck() && bn.d(ao.P(this.provisionTask))) {
            ao.Q(this.provisionTask).set(false);
            ao.b(this.provisionTask, ao.K(this.provisionTask), ao.L(this.provisionTask));
            ao.M(this.provisionTask);
        } else {
            // regionType "1" carries a full MQTT url, "0" a short region id
            String regionType;
            String regionContent;
            // A non-empty mqttUrl takes priority over shortRegionId. For example, an empty mqttUrl
            // with shortRegionId 3 gives regionType "0" and regionContent "3".
            RegionInfo regionInfo = ao.R(this.provisionTask).m;
            if (regionInfo != null) {
                if (TextUtils.isEmpty(regionInfo.mqttUrl)) {
                    a.a(ao.i, "provision with region id: " + regionInfo.shortRegionId);
                    // A negative id, like missing region info, leaves both region values null.
                    if (regionInfo.shortRegionId > -1) {
                        regionContent = String.valueOf(regionInfo.shortRegionId);
                        regionType = "0";
                    } else {
                        regionContent = null;
                        regionType = null;
                    }
                } else {
                    a.a(ao.i, "provision with full url " + regionInfo.mqttUrl);
                    regionContent = regionInfo.mqttUrl;
                    regionType = "1";
                }
            } else {
                regionContent = null;
                regionType = null;
            }
            if (regionType == null) {
                a.a(ao.i, "provision with no region info.");
            }
            // The "security" entry is the NO_PRODUCT version string only when the task's s field
            // equals it, and null otherwise. "tokenType" is "0" when the ao.D flag is set and "1"
            // when it is not.
            Map params = new bk(2).a("ssid", ao.V(this.provisionTask).q).a("passwd", passwd).a("random", ao.t(this.provisionTask)).b("bssid", ao.U(this.provisionTask)).b("security", ProtocolVersion.NO_PRODUCT.getVersion().equals(ao.T(this.provisionTask).s) ? ProtocolVersion.NO_PRODUCT.getVersion() : null).a("token", ao.S(this.provisionTask).j).a("tokenType", String.valueOf(!ao.D(this.provisionTask).get() ? 1 : 0)).b("regionType", regionType).b("regionContent", regionContent).a();
            CoapRequestPayload coapRequestPayload = new CoapRequestPayload().new a()
                    .a(ao.W(this.provisionTask).s).a(params).b("awss.device.softap.switchap").a();
            // ao.c receives the current ao.K request before ao.a installs a fresh non-confirmable
            // GET, which the following lines configure.
            ao.c(this.provisionTask, ao.K(this.provisionTask), ao.L(this.provisionTask));
            ao.a(this.provisionTask, new AlcsCoAPRequest(AlcsCoAPConstant.Code.GET, AlcsCoAPConstant.Type.NON));
            ao.K(this.provisionTask).setPayload(coapRequestPayload.toString());
            ao.K(this.provisionTask).setMulticast(1);
            // The URI joins the ao.X value, the default CoAP port 5683 and the switchap path.
            String uri = ao.X(this.provisionTask) + ":5683/sys/awss/device/softap/switchap";
            ao.K(this.provisionTask).setURI(uri);
            a.a(ao.i, "coap uri=" + uri);
            // The result of p.a().a for this request is handed back to the task through ao.a.
            ao.a(this.provisionTask, p.a().a(ao.K(this.provisionTask), new SwitchApResponseHandler(this)));
        }
    }
}
