/*
 * Calls the download presenter makes to its page as a firmware download starts, fails or succeeds.
 */
package com.aliyun.iot.ilop.page.ota.interfaces;

/**
 * Firmware download page.
 */
public interface IOTADownContract {

    interface view {
        void startDown();

        void downFail();

        void downSuccess();
    }
}
