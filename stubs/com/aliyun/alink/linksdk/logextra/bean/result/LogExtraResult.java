// Stand-in for the log library's result base type, handed to ILogExtraListener.onSuccess.
package com.aliyun.alink.linksdk.logextra.bean.result;

public class LogExtraResult {
}
