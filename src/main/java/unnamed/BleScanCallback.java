/*
 * Filters Breeze BLE scan results against the target stored in the provisioner and, on the first
 * match, hands the device back to it. Each scan passes a chain of early returns in this order: a
 * null descriptor or record, a false flag from ae.l, null params from ae.m, an empty product id,
 * subType 4, a version and subtype mismatch, a device-type mismatch, a MAC mismatch, a product id
 * mismatch and a device id suffix mismatch. Only a scan that passes all of them while the ae.G
 * flag is still true goes on. It clears that flag, fills in a missing product id, reports
 * BLE_DEVICE_SCAN_SUCCESS and then either calls ae.R or stops for subtype 3.
 */
package unnamed;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.ae;
import com.aliyun.alink.business.devicecenter.bd;
import com.aliyun.alink.business.devicecenter.bp;
import com.aliyun.alink.business.devicecenter.n;
import com.aliyun.alink.business.devicecenter.api.add.ProtocolVersion;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.IBreeze;

public class BleScanCallback implements IBreeze.LeScanCallBack {

    /**
     * Every check and update below reads or writes this provisioner's state through ae's static
     * accessors, so the callback holds no state of its own.
     */
    public final ae provisioner;
    public BleScanCallback(ae provisioner) {
        this.provisioner = provisioner;
    }

    @Override
    public void onLeScan(final BreezeDeviceDescriptor device, int rssi, byte[] scanRecord) {
        a.a(ae.i, "onLeScan() called with: device = [" + device + "], rssi = [" + rssi + "], scanRecord = " + bp.a(scanRecord));
        if (device == null) {
            a.c(ae.i, "onLeScan device=null ");
            return;
        }

        if (device.getBreezeScanRecord() == null) {
            a.c(ae.i, "onLeScan device.getBreezeScanRecord()=null ");
            return;
        }

        // This flag is read again on every callback, so scans that arrive after it turns false are
        // dropped here.
        if (!ae.l(provisioner).get()) {
            a.c(ae.i, "provision finished, return. waitForResult = false");
            return;
        }

        if (ae.m(provisioner) == null) {
            a.c(ae.i, "provision finished, return. params = null.");
            return;
        }

        String foundPI = null;
        if (device.getBreezeScanRecord() != null) {
            a.a(ae.i, "onLeScan device.getBreezeScanRecord().getModelIdHexStr()="
                    + device.getBreezeScanRecord().getModelIdHexStr()
                    + ", getModelId()=" + device.getBreezeScanRecord().getModelId()
                    + "， getMac()" + device.getBreezeScanRecord().getMac());
            // The model id is turned into text by concatenating it with the empty string, for
            // example 42 becomes "42".
            foundPI = device.getBreezeScanRecord().getModelId() + "";
        } else {
            a.c(ae.i, "device.getBreezeScanRecord() is null.");
        }

        if (TextUtils.isEmpty(foundPI)) {
            a.c(ae.i, "foundPI is null, return.");
            return;
        }

        int foundSubType = device.getBreezeScanRecord().getSubType();
        // SubType 4 is never provisioned, whatever the other fields hold.
        if (foundSubType == 4) {
            a.a(ae.i, "found a provisioned combo device, subType=4.");
            return;
        }

        // When the provision version equals NO_PRODUCT, only subtypes 2 and 3 can continue.
        if (ProtocolVersion.NO_PRODUCT.getVersion().equals(ae.n(provisioner).s)
                && foundSubType != 2 && foundSubType != 3) {
            a.c(ae.i, "no product provision version, not a valid ble&wifi device, ignore.");
            return;
        }

        // An empty k is filled from the first scan that reaches this point: 2 gives ble_subtype_2,
        // 3 gives ble_subtype_3, and any other value, such as 1 or 0, gives ble_subtype_1. Later
        // scans are then judged against it. For example, if the first scan has subtype 3, a later
        // subtype-2 device fails the check below.
        if (TextUtils.isEmpty(ae.o(provisioner).k)) {
            a.b(ae.i, "ble foundSubType = " + foundSubType);
            if (foundSubType == 2) {
                ae.p(provisioner).k = "ble_subtype_2";
            } else if (foundSubType == 3) {
                ae.q(provisioner).k = "ble_subtype_3";
            } else {
                ae.r(provisioner).k = "ble_subtype_1";
            }
        }

        // The two checks only reject subtype 2 or 3 devices whose k does not match. A subtype 1
        // device passes both even when k is ble_subtype_3.
        if (!"ble_subtype_3".equals(ae.s(provisioner).k) && foundSubType == 3) {
            a.c(ae.i, "devType & subType3 not match, toProvisionDevType=" +
                    ae.t(provisioner).k + ", foundSubType=" + foundSubType);
            return;
        }

        if (!"ble_subtype_2".equals(ae.u(provisioner).k) && foundSubType == 2) {
            a.c(ae.i, "devType & subType2 not match, toProvisionDevType=" +
                    ae.v(provisioner).k + ", foundSubType=" + foundSubType);
            return;
        }

        String foundSimpleMac = device.getBreezeScanRecord().getMac();
        String foundMacWithColon = device.getBreezeScanRecord().getMacWithColon();
        // The MAC filter applies only when l is set, and it needs an exact match on the colon
        // form.
        if (!TextUtils.isEmpty(ae.w(provisioner).l)) {
            if (!ae.x(provisioner).l.equals(foundMacWithColon)) {
                a.c(ae.i, "mac not match, toProvisionMac=" +
                        ae.y(provisioner).l + ",foundMacWithColon=" + foundMacWithColon);
                return;
            }
        }

        if (!TextUtils.isEmpty(ae.z(provisioner).c)){
            if (!ae.A(provisioner).c.equals(foundPI)){
                a.c(ae.i, "1.0 productId not match, toProvisionPI=" +
                        ae.B(provisioner).c + ",foundPI=" + foundPI);
                return;
            }
        }

        // The device id has to be a suffix of the MAC without colons, for example d "A1B2" matches
        // "0011A1B2". The check is skipped if either value is empty.
        if (!TextUtils.isEmpty(ae.C(provisioner).d) && !TextUtils.isEmpty(foundSimpleMac)) {
            if (!foundSimpleMac.endsWith(ae.D(provisioner).d)) {
                a.c(ae.i, "productId match, but deviceId not match. toProvisionMac=" +
                        ae.E(provisioner).d + ", foundSimpleMac=" + foundSimpleMac);
                return;
            }
        }

        // This runs for every scan that passes the filters, including scans after the one-shot
        // flag below has been cleared.
        bd.a("pi", ae.F(provisioner).c);
        a.a(ae.i, "needBreezeScan=" + ae.G(provisioner));

        // Only the first matching scan gets past here, because the flag is cleared straight away
        // and later matches fall through.
        if (ae.G(provisioner).get()) {
            a.b(ae.i, "onLeScan find match device, breeze state=onLeScanMatch.");
            ae.G(provisioner).set(false);
            // With NO_PRODUCT the found id always replaces the stored one. Otherwise it only fills
            // an empty one.
            if (ProtocolVersion.NO_PRODUCT.getVersion().equals((ae.H(provisioner).s))) {// 无法指定具体productKey的情况下
                a.b(ae.i, "No product version. set productId = " + foundPI);
                ae.I(provisioner).c = foundPI;
            }

            if (TextUtils.isEmpty(ae.J(provisioner).c)) {
                a.b(ae.i, "1.0 product version. mac equal, set productId = " + foundPI);
                ae.K(provisioner).c = foundPI;
            }

            ae.L(provisioner);
            ae.a(provisioner, foundMacWithColon);
            // The status is built after the product id fill-ins, so productId reports the value
            // just stored.
            ProvisionStatus status = ProvisionStatus.BLE_DEVICE_SCAN_SUCCESS;
            status.setMessage("scan target ble device success.");
            status.addExtraParams("devType", ae.M(provisioner).k);
            status.addExtraParams("ble_mac", ae.N(provisioner));
            status.addExtraParams("productId", ae.O(provisioner).c);
            ae.b(provisioner, status);
            bd.a("endTime-scan", String.valueOf(System.currentTimeMillis()));
            a.b(ae.i, "onLeScan breeze state=stopLeScan.");
            n.a().b(ae.P(provisioner));
            ae.a(provisioner, device);
            // Subtype 3 stops here, and the log line says it waits for continueConfig. Every other
            // type goes straight on to ae.R.
            if ("ble_subtype_3".equals(ae.Q(provisioner).k)){
                a.b(ae.i, "wait for user to call continueConfig interface.");
            } else {
                ae.R(provisioner);
            }
        }
    }
}
