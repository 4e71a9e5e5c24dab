/*
 * Chooses how lifecycle events reach an observer object: through a full-observer adapter, the
 * object itself, one or more generated adapter classes, or a reflective fallback. getObserverType
 * memoizes a per-class code in levelCache. Resolving code 2 also stores adapter constructors in
 * constructorCache, which createObserver reads afterwards, so a class's code must be resolved
 * before its constructor list is used. Resolution recurses through superclasses and interfaces and
 * fills both caches for them along the way.
 */
package unnamed;

import android.arch.lifecycle.CompositeGeneratedAdaptersObserver;
import android.arch.lifecycle.FullLifecycleObserver;
import android.arch.lifecycle.FullLifecycleObserverAdapter;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.ReflectiveGenericLifecycleObserver;
import android.arch.lifecycle.SingleGeneratedAdapterObserver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifecycleAdapterRegistry {
    /**
     * Adapter constructors per class, stored only for classes resolved to code 2; each constructor
     * takes the observer instance.
     */
    public static Map<Class, List<Constructor<? extends Dispatcher2>>> constructorCache = new HashMap();
    public static Map<Class, Integer> levelCache = new HashMap();

    public LifecycleAdapterRegistry() {
    }

    public static int getObserverType(Class<?> cls) {
        Integer num = levelCache.get(cls);
        if (num != null) {
            return num.intValue();
        }
        // A cache miss resolves once and stores the code, so later calls for the same class skip
        // reflection.
        num = Integer.valueOf(resolveObserverType(cls));
        levelCache.put(cls, num);
        return num.intValue();
    }

    // 1: use a reflective observer, 2: use the generated adapters cached in constructorCache
    public static int resolveObserverType(Class<?> cls) {
        // Anonymous and local classes have no canonical name, so no adapter name can be derived
        // and reflection is used.
        if (cls.getCanonicalName() == null) {
            return 1;
        }
        Constructor constructor = findGeneratedConstructor(cls);
        if (constructor != null) {
            // A generated adapter for the class itself takes precedence over anything inherited.
            constructorCache.put(cls, Collections.singletonList(constructor));
            return 2;
        } else if (ClassInspector.instance.requiresReflection(cls)) {
            return 1;
        } else {
            Class superclass = cls.getSuperclass();
            List list = null;
            // If an observer superclass needs reflection, this class does too. Otherwise the
            // superclass's constructors are copied into a new list, so the additions below leave
            // the cached list unchanged.
            if (isLifecycleObserverClass(superclass)) {
                if (getObserverType(superclass) == 1) {
                    return 1;
                }
                list = new ArrayList(constructorCache.get(superclass));
            }
            // Each observer interface appends its constructors after the superclass ones; a single
            // reflective interface makes the whole class reflective.
            for (Class intrface : cls.getInterfaces()) {
                if (isLifecycleObserverClass(intrface)) {
                    if (getObserverType(intrface) == 1) {
                        return 1;
                    }
                    if (list == null) {
                        list = new ArrayList();
                    }
                    list.addAll(constructorCache.get(intrface));
                }
            }
            if (list != null) {
                constructorCache.put(cls, list);
                return 2;
            }
            return 1;
        }
    }

    public static boolean isLifecycleObserverClass(Class<?> cls) {
        return cls != null && LifecycleObserver.class.isAssignableFrom(cls);
    }

    public static Constructor<? extends Dispatcher2> findGeneratedConstructor(Class<?> cls) {
        // Builds the adapter name from the class name relative to its package, e.g.
        // com.app.Outer.Inner becomes com.app.Outer_Inner_LifecycleAdapter. An absent adapter
        // class yields null, while an adapter lacking a constructor that takes this class is an
        // error.
        try {
            String name;
            Package pkg = cls.getPackage();
            String canonicalName = cls.getCanonicalName();
            if (pkg != null) {
                name = pkg.getName();
            } else {
                name = "";
            }
            if (!name.isEmpty()) {
                canonicalName = canonicalName.substring(name.length() + 1);
            }
            String adapterName = getAdapterName(canonicalName);
            String fullName = adapterName;
            if (!name.isEmpty()) {
                fullName = name + "." + adapterName;
            }
            Class adapterClass = Class.forName(fullName);
            Constructor declaredConstructor = adapterClass.getDeclaredConstructor(cls);
            // The constructor may be non-public, so access is opened before it is cached and
            // invoked.
            if (!declaredConstructor.isAccessible()) {
                declaredConstructor.setAccessible(true);
            }
            return declaredConstructor;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getAdapterName(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str.replace(".", "_"));
        stringBuilder.append("_LifecycleAdapter");
        return stringBuilder.toString();
    }

    public static GenericLifecycleObserver createObserver(Object obj) {
        // Full observers are checked first, so an object that is both kinds gets wrapped rather
        // than returned as is.
        if (obj instanceof FullLifecycleObserver) {
            return new FullLifecycleObserverAdapter((FullLifecycleObserver) obj);
        }
        if (obj instanceof GenericLifecycleObserver) {
            return (GenericLifecycleObserver) obj;
        }
        Class cls = obj.getClass();
        if (getObserverType(cls) != 2) {
            return new ReflectiveGenericLifecycleObserver(obj);
        }
        List list = constructorCache.get(cls);
        // A single constructor uses the single-adapter wrapper; otherwise every adapter is created
        // in list order and combined.
        if (list.size() == 1) {
            return new SingleGeneratedAdapterObserver(newAdapter((Constructor) list.get(0), obj));
        }
        Dispatcher2[] adapters = new Dispatcher2[list.size()];
        for (int i = 0; i < list.size(); i++) {
            adapters[i] = newAdapter((Constructor) list.get(i), obj);
        }
        return new CompositeGeneratedAdaptersObserver(adapters);
    }

    public static Dispatcher2 newAdapter(Constructor<? extends Dispatcher2> constructor, Object obj) {
        // Checked reflection failures, including exceptions thrown by the adapter constructor, are
        // rethrown unchecked.
        try {
            return constructor.newInstance(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
