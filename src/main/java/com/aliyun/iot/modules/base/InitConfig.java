/*
 * Plain config object with defaults: a module that sets nothing is initialized at once, on the
 * main thread, with no dependencies.
 */
package com.aliyun.iot.modules.base;

import java.util.List;

/**
 * How ModuleManager initializes a module: when (policy), after which modules (dependencies,
 * initialized first) and on which thread.
 */
public class InitConfig {

    public enum InitPolicy {
        /** Initialized as soon as ModuleManager.init() has registered the modules. */
        INIT_NOW,
        /** Initialized on ModuleManager.initModulesAfterHomePage(). */
        INIT_AFTER_HOMEPAGE
    }

    public InitPolicy initPolicy = InitPolicy.INIT_NOW;

    /** Module interfaces to initialize before this module; they must not form a cycle. */
    public List<Class> dependencies;

    /**
     * Defaults to true. dependencies defaults to null, which is no list at all rather than an
     * empty one.
     */
    public boolean isInitInMainThread = true;
}
