// Stand-in for the SDK router's base URL handler class; subclasses open the URLs registered for them.
package com.aliyun.iot.aep.component.router;

public abstract class BaseUrlHandler implements IUrlHandler {
}
