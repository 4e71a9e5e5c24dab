/*
 * Every module meets this contract: a name and URL it is known by, how and when to initialize it,
 * the initModule call itself, and a flag reporting whether that has run.
 */
package com.aliyun.iot.modules.api;

import com.aliyun.iot.modules.base.InitConfig;

/**
 * A module the ModuleManager finds by class scan: each module interface extends this one, and its
 * implementation is built through a no-arg constructor and initialized as its InitConfig says.
 */
public interface IBaseModule {
    String getModuleName();

    String getModuleUrl();

    /**
     * Null means: initialize right away on the main thread, with no dependencies.
     */
    InitConfig getModuleInitConfig();

    void initModule();

    boolean isModuleInitialized();
}
