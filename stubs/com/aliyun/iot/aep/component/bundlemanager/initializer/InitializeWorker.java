// Stand-in for the bundle manager's start-up worker contract: one piece of work run when plugins are set up.
package com.aliyun.iot.aep.component.bundlemanager.initializer;

public interface InitializeWorker {
    void onInitialize();
}
