/*
 * Runnable that reports a token failure with a fixed error code, subcode and message to a
 * listener, at most once across everything sharing the same flag.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.api.discovery.IOnTokenGetListerner;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

import java.util.concurrent.atomic.AtomicBoolean;

public class TokenFailNotifier implements Runnable {
  public final LocalDeviceMgr deviceMgr;
  public final IOnTokenGetListerner listener;
  public final AtomicBoolean hasTokenFlag;

  public TokenFailNotifier(LocalDeviceMgr deviceMgr, IOnTokenGetListerner listener, AtomicBoolean hasTokenFlag) {
    this.deviceMgr = deviceMgr;
    this.listener = listener;
    this.hasTokenFlag = hasTokenFlag;
  }

  @Override
  public void run() {
    a.c("LocalDeviceMgr", "getDeviceTokenL onFail listener=" + this.listener + ", hasGetDeviceToken=" + this.hasTokenFlag.get());
    // compareAndSet(false, true) lets only the first run that finds the flag false report; later
    // runs, or runs after a token was obtained, only log. A null listener leaves the flag
    // unchanged.
    if (this.listener != null && this.hasTokenFlag.compareAndSet(false, true)) {
      DCErrorCode error = new DCErrorCode("USER_FAIL", 101608);
      error.setSubcode(60802);
      error.setMsg("paramsInvalid");
      this.listener.onFail(error);
    }
  }
}
