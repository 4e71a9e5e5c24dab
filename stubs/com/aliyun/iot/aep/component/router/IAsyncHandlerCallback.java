// Stand-in for the SDK router's async handler callback: an async URL handler tells whether it opened the URL.
package com.aliyun.iot.aep.component.router;

public interface IAsyncHandlerCallback {
    void asyncHandle(boolean handled);
}
