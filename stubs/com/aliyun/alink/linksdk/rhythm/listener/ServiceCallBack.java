// Stand-in for the rhythm SDK's service-call observer: each light service result, and a count tick
// for every attempt.
package com.aliyun.alink.linksdk.rhythm.listener;

public interface ServiceCallBack {
    void serviceCallBack(boolean success, Object data);

    void serviceTotal();
}
