/*
 * Runnable that starts backup checks on the held service when b_3 and v.a(service) both hold. It
 * logs both flags and the check-type set, then, holding that set's lock, reads which of
 * CHECK_APP_TOKEN, CHECK_CLOUD_TOKEN and CHECK_COAP_GET the set contains and calls the matching
 * static helper on v for each. The CoAP check needs only its type. Both token checks also need
 * service.e to be non-null with a non-empty j, and they receive e.a, e.b and e.j.
 */
package unnamed;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.config.model.BackupCheckType;

public class BackupCheckTask implements Runnable {

    public final com.aliyun.alink.business.devicecenter.v service;

    public BackupCheckTask(com.aliyun.alink.business.devicecenter.v configEventServiceV2) {
        service = configEventServiceV2;
    }

    @Override
    public void run() {
        a.a(com.aliyun.alink.business.devicecenter.v.a_3, "run waitForResult="
                  + service.b_3.get() + ",needBackupCheck="
                  + com.aliyun.alink.business.devicecenter.v.a(service).get() + ", mCheckTypeEnumSet="
                  + com.aliyun.alink.business.devicecenter.v.b(service));

        if (service.b_3.get() && com.aliyun.alink.business.devicecenter.v.a(service).get()) {
            // The lock on the type set is held while every triggered check runs, so other code
            // locking the same set waits until they return.
            synchronized (com.aliyun.alink.business.devicecenter.v.b(service)) {

                if (com.aliyun.alink.business.devicecenter.v.b(service) == null
                    || com.aliyun.alink.business.devicecenter.v.b(service).isEmpty()) {
                    // An empty set means there is nothing to check, so the task ends without
                    // calling any helper.
                    return;
                }

                boolean checkToken = com.aliyun.alink.business.devicecenter.v.b(service).contains(BackupCheckType.CHECK_APP_TOKEN);
                boolean checkILopToken = com.aliyun.alink.business.devicecenter.v.b(service).contains(BackupCheckType.CHECK_CLOUD_TOKEN);
                boolean checkCoAPGet = com.aliyun.alink.business.devicecenter.v.b(service).contains(BackupCheckType.CHECK_COAP_GET);

                a.a(com.aliyun.alink.business.devicecenter.v.a_3, "startBackupCheck checkToken="
                          + checkToken + ", checkILopToken="
                          + checkILopToken + ", checkCoAPGet=" + checkCoAPGet);

                if (checkCoAPGet) {
                    com.aliyun.alink.business.devicecenter.v.c(service);
                }

                // If e is missing or j is empty, both token checks are skipped without logging.
                if (null != service.e
                    && !TextUtils.isEmpty(service.e.j)) {
                    if (checkToken) {
                        com.aliyun.alink.business.devicecenter.v.a(service, service.e.a, service.e.b,
                                                                   service.e.j);
                    }

                    if (checkILopToken) {
                        com.aliyun.alink.business.devicecenter.v
                            .b(service, service.e.a, service.e.b,
                               service.e.j);
                    }
                }
            }
        }
    }
}
