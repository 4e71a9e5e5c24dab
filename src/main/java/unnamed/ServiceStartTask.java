/*
 * Runnable that, when run, passes the value of q.a(service) to the a method of the object returned
 * by p.a().
 */
package unnamed;

public class ServiceStartTask implements Runnable {

    public final com.aliyun.alink.business.devicecenter.q service;
    public ServiceStartTask(com.aliyun.alink.business.devicecenter.q service) {
        this.service = service;
    }

    @Override
    public void run() {
        com.aliyun.alink.business.devicecenter.p.a().a(com.aliyun.alink.business.devicecenter.q.a(service));
    }
}
