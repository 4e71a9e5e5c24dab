// Stand-in for the log library's cipher contract for cached log text.
package com.aliyun.alink.linksdk.logextra.encrypt;

public interface IStaticDataEncrypt {
    String staticSafeEncrypt(String plain);

    String staticSafeDecrypt(String encrypted);
}
