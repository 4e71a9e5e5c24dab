/*
 * The removal handler calls back on this pair; onFailed can receive a null message.
 */
package com.aliyun.iot.ilop.page.mine.user.interfaces;

/**
 * View of the account removal page: told when the removal failed (with the server's message) or succeeded.
 */
public interface IMineOARemoveAccountActivityImp {
    void onFailed(String message);

    void onRemoveSuccess();
}
