/*
 * Discovers, instantiates and starts pluggable modules. init() runs on a pool thread and calls
 * three steps in order. scanModules splits every IBaseModule subtype that ClassUtils returns into
 * interfaces and concrete classes. registerModules builds each class with its no-argument
 * constructor and stores it under the first scanned interface it implements. initModulesNow then
 * starts the modules whose policy is INIT_NOW. initModulesAfterHomePage, called from outside,
 * starts the INIT_AFTER_HOMEPAGE group, but only once the first group has been queued. Lookups go
 * through getModule, which shares the synchronized module map with registration.
 */
package com.aliyun.iot.modules.base;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.modules.api.IBaseModule;
import com.aliyun.iot.utils.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ModuleManager {

    /**
     * Created lazily and declared volatile, so the double-checked locking in getInstance cannot
     * publish a half-built instance to another thread.
     */
    public static volatile ModuleManager mInstance;

    public static ModuleManager getInstance() {
        if (mInstance == null) {
            synchronized (ModuleManager.class) {
                if (mInstance == null) {
                    mInstance = new ModuleManager();
                }
            }
        }
        return mInstance;
    }

    public static final String TAG = "ModuleManager";

    public List<Class> ALL_CLASSES = new ArrayList<>();

    public List<Class> ALL_INTERFACES = new ArrayList<>();

    /**
     * Maps a service interface to its one registered implementation, so a second registration
     * under the same interface replaces the first. The shown methods touch it only while holding
     * this instance's lock.
     */
    public LinkedHashMap<Class, Object> ALL_MODULES = new LinkedHashMap<>();

    /**
     * Set once the INIT_NOW modules have been queued, not once they have finished; their
     * initModule calls may still be pending on the main thread or the pool.
     */
    public volatile boolean isInitNow;

    public volatile boolean isInitAfterHomePage;

    /**
     * Walks ALL_INTERFACES in scan order and skips interfaces with nothing registered. A module
     * with no InitConfig counts as INIT_NOW, so it is never returned for INIT_AFTER_HOMEPAGE.
     */
    private List<IBaseModule> getModulesForPolicy(InitConfig.InitPolicy policy) {
        List<IBaseModule> result = new ArrayList<>();
        if (isEmpty(ALL_INTERFACES)) {
            return result;
        }
        for (Class c : ALL_INTERFACES) {
            IBaseModule module = (IBaseModule) getModule(c);
            if (module == null) {
                continue;
            }
            InitConfig config = module.getModuleInitConfig();
            if (config != null && policy.equals(config.initPolicy)) {
                result.add(module);
            } else if (config == null && policy.equals(InitConfig.InitPolicy.INIT_NOW)) {
                // Modules without a config are initialized right away
                result.add(module);
            }
        }
        return result;
    }

    /**
     * Returns the first scanned interface the class implements. A class implementing two scanned
     * interfaces is therefore registered only under whichever came first in the scan, and null
     * means the class is not registered at all.
     */
    private Class getRightInterface(Class c) {
        if (c == null) {
            return null;
        }
        if (isEmpty(ALL_INTERFACES)) {
            return null;
        }
        for (Class i : ALL_INTERFACES) {
            if (i.isAssignableFrom(c)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Handles the module's declared dependencies first, depth first, then the module itself, so
     * each dependency's task is queued before the dependent's. A dependency with no registered
     * module resolves to null and is skipped.
     */
    private void initModule(IBaseModule module) {
        ILog.d(TAG, "initModule:" + module);
        if (module == null) {
            return;
        }
        InitConfig config = module.getModuleInitConfig();
        if (config != null) {
            List<Class> dependencies = config.dependencies;
            if (dependencies != null && !dependencies.isEmpty()) {
                for (Class clazz : dependencies) {
                    initModule((IBaseModule) getModule(clazz));
                }
            }
        }
        initModuleOneNow(module);
    }

    /**
     * Queues initModule on the thread pool when the config asks for another thread, and otherwise
     * on the main thread, which includes the no-config case. The initialized check runs at queue
     * time, not when the task runs.
     */
    private void initModuleOneNow(final IBaseModule module) {
        ILog.d(TAG, "initModuleOneNow:" + module);
        if (module == null) {
            return;
        }
        if (module.isModuleInitialized()) {
            return;
        }
        InitConfig config = module.getModuleInitConfig();
        if (config != null && !config.isInitInMainThread) {
            ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    ILog.d(TAG, "init in other:" + module);
                    module.initModule();
                }
            });
        } else {
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    module.initModule();
                    ILog.d(TAG, "init in main:" + module);
                }
            });
        }
    }

    private void initModules(List<IBaseModule> modules) {
        ILog.d(TAG, "initModules:" + modules);
        if (isEmpty(modules)) {
            return;
        }
        for (IBaseModule module : modules) {
            initModule(module);
        }
    }

    private void initModulesNow() {
        ILog.d(TAG, "initModulesNow");
        if (!isInitNow) {
            initModules(getModulesForPolicy(InitConfig.InitPolicy.INIT_NOW));
        }
        isInitNow = true;
    }

    /**
     * Re-posts itself every 1000 ms on the main thread until initModulesNow has run, then queues
     * the INIT_AFTER_HOMEPAGE group. Later calls do nothing because isInitAfterHomePage stays
     * true.
     */
    public void initModulesAfterHomePage() {
        ILog.d(TAG, "initModulesAfterHomePage ready");
        if (!isInitNow) {
            // Retry later until the immediate modules have been initialized
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    initModulesAfterHomePage();
                }
            }, 1000);
            return;
        }
        if (!isInitAfterHomePage) {
            ILog.d(TAG, "initModulesAfterHomePage go");
            initModules(getModulesForPolicy(InitConfig.InitPolicy.INIT_AFTER_HOMEPAGE));
        }
        isInitAfterHomePage = true;
    }

    private boolean isEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Must run before registerModules, which reads only ALL_CLASSES. IBaseModule itself is left
     * out of both lists.
     */
    public void scanModules() {
        ILog.d(TAG, "scanModules");
        List<Class> classReses = ClassUtils.getAllClassByInterface(IBaseModule.class);
        if (classReses.isEmpty()) {
            return;
        }
        for (Class clazz : classReses) {
            if (clazz == IBaseModule.class) {
                continue;
            }
            if (clazz.isInterface()) {
                ALL_INTERFACES.add(clazz);
            } else {
                ALL_CLASSES.add(clazz);
            }
        }
    }

    /**
     * A null interface or null module is ignored, so the null that getRightInterface returns for
     * an unmatched class drops that instance silently.
     */
    public synchronized <T> void registerModule(Class<T> serviceInterface, T module) {
        if (serviceInterface == null || module == null) {
            return;
        }
        ALL_MODULES.put(serviceInterface, module);
    }

    /**
     * A class without a no-argument constructor, an abstract class, or a constructor that throws
     * is printed and left unregistered, and the loop moves on to the next class.
     */
    public void registerModules() {
        ILog.d(TAG, "registerModules");
        if (isEmpty(ALL_CLASSES)) {
            return;
        }
        for (Class clazz : ALL_CLASSES) {
            if (clazz.isInterface()) {
                continue;
            }
            try {
                registerModule(getRightInterface(clazz), clazz.getDeclaredConstructor().newInstance());
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized <T> void UnRegisterModule(Class<T> serviceInterface) {
        if (serviceInterface == null) {
            return;
        }
        ALL_MODULES.remove(serviceInterface);
    }

    /**
     * Returns null when nothing is registered under the class, which callers such as initModule
     * treat as "skip".
     */
    public final synchronized <T> T getModule(Class<T> service) {
        Object obj = ALL_MODULES.get(service);
        if (obj == null) {
            return null;
        }
        return (T) obj;
    }

    /**
     * The order matters: registration needs the scan results, and initialization needs registered
     * instances.
     */
    public void init() {
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                scanModules();
                registerModules();
                initModulesNow();
            }
        });
    }
}
