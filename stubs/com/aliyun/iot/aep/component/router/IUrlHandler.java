// Stand-in for the SDK router's URL handler: opens the URLs that match the regex it was registered with.
package com.aliyun.iot.aep.component.router;

import android.content.Context;
import android.os.Bundle;

public interface IUrlHandler {
    void onUrlHandle(Context context, String url, Bundle bundle, boolean isForResult, int requestCode);
}
