/*
 * Finds concrete subtypes of a given type by listing class names from the running app and loading
 * those that match. getAllClassByInterface takes the package from the interface and calls
 * getClasses. getClasses cuts the search down to the first three package segments, then either
 * walks the dex files or falls back to getClassesFromClassPath, whose directory walk is done by
 * listClassFiles. Nested and anonymous classes, whose names contain '$', are always skipped, and
 * the type itself is never returned.
 */
package com.aliyun.iot.utils;

import android.text.TextUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Scans the app's dex files by reflection over the context class loader's pathList, dexElements
 * and dexFile fields. If any field lookup fails, the scan stops and returns what it has collected.
 * A loader without dex files (the JVM) has its class path scanned instead.
 */
public class ClassUtils {
    /**
     * <p>
     * 根据接口获取实现类的所有对象
     * </p>
     *
     * @param cls
     * @return
     */
    public static List<Class> getAllClassByInterface(Class cls) {
        // Non-interface types fall straight through and get this empty list.
        List<Class> returnClassList = new ArrayList<>();
        if (cls.isInterface()) {
            // The type must belong to a named package: this line sits outside the try, so a null
            // package throws NullPointerException to the caller.
            String packageName = Objects.requireNonNull(cls.getPackage()).getName();
            try {
                List<Class> allClass = getClasses(packageName, cls);

                // getClasses returns null when the thread has no context class loader.
                if (allClass == null)
                    return returnClassList;
                for (int i = 0; i < allClass.size(); i++) {
                    // Keeps only types assignable to cls and drops cls itself.
                    if (cls.isAssignableFrom(allClass.get(i))) {
                        if (!cls.equals(allClass.get(i))) {
                            returnClassList.add(allClass.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnClassList;
    }

    /**
     * <p>
     * 背景描述:从包package中获取所有的Class
     *
     * @param packName
     * @param cls
     * @return
     */
    public static List<Class> getClasses(String packName, Class<?> cls) {
        // allClasses包含了包下的所有的类
        ArrayList<Class> allClasses = new ArrayList<>();

        // A null type or an empty package name yields an empty list, not null.
        if (cls == null || TextUtils.isEmpty(packName)) {
            return allClasses;
        }

        // dexFile包含了所有的类
        List<DexFile> dexFiles = new ArrayList<>();

        try {
            //获取到Dex结构的数组
            ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
            // Any loader that is not dex-based, such as a plain JVM application loader, switches
            // to the class-path scan, using the loader that defined cls rather than the context
            // loader.
            if (contextLoader != null && !(contextLoader instanceof BaseDexClassLoader)) {
                return getClassesFromClassPath(packName, cls, cls.getClassLoader());
            }
            BaseDexClassLoader loader = (BaseDexClassLoader) contextLoader;
            // Reached only when the context loader is null; this returns null rather than an empty
            // list.
            if (loader == null) {
                return null;
            }
            //从加载器中获取Field为pathList的属性对象
            Field pathListField = Objects.requireNonNull(loader.getClass().getSuperclass()).getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object pathListField1 = pathListField.get(loader);
            //获取到pathList中dexElements这个数组(Dex结构对象)
            Field dexElementsField = pathListField1.getClass().getDeclaredField("dexElements");
            dexElementsField.setAccessible(true);
            Object dexElementsField1 = dexElementsField.get(pathListField1);


            //拿出Element数组中的DexFile,加载到dexFiles
            int len = Array.getLength(dexElementsField1);
            Field dexFileField = null;
            for (int i = 0; i < len; i++) {
                //拿到一个dexElement对象
                Object dexElement = Array.get(dexElementsField1, i);
                // The field is looked up once, on the first element, and reused for the rest,
                // which relies on every element having the same class.
                if (dexFileField == null) {
                    //从dexElement对象中拿到dexFile对象
                    dexFileField = dexElement.getClass().getDeclaredField("dexFile");
                    dexFileField.setAccessible(true);
                }
                DexFile dex = (DexFile) dexFileField.get(dexElement);
                // Elements whose dexFile field is null are skipped.
                if (dex != null) {
                    dexFiles.add(dex);
                }
            }

            //循环迭代所有dexFile下的所有class类,过滤指定包名为packagename下的所有类
            for (DexFile dexfile : dexFiles) {
                Enumeration<String> dexEntries = dexfile.entries();
                while (dexEntries.hasMoreElements()) {
                    String className = dexEntries.nextElement();
                    String []packageSplit = packName.split("\\.");
                    // The prefix is cut to three segments, so com.aliyun.iot.utils becomes
                    // com.aliyun.iot and classes in sibling packages under that prefix are checked
                    // too.
                    if (packageSplit.length>=3){
                        packName=packageSplit[0]+"."+packageSplit[1]+"."+packageSplit[2];
                    }
                    if (className.startsWith(packName)) {
                        if (!className.contains("$")) {
                            // Throwable is caught so that a class which fails to load or
                            // initialize, for instance with NoClassDefFoundError or
                            // ExceptionInInitializerError, is skipped instead of aborting the
                            // scan.
                            try {
                                // 只过滤出要找类；no inner class, no anonymous class.
                                Class OurJavaClass = Class.forName(className);
                                if ((cls == OurJavaClass)) {
                                    continue;
                                }
                                if (cls.isAssignableFrom(OurJavaClass)) {
                                    allClasses.add(OurJavaClass);
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException | IOException | URISyntaxException e) {
            // Only these four exception types are caught here; the list collected so far is still
            // returned.
            e.printStackTrace();
        }

        return allClasses;
    }

    /**
     * The same scan over the class path of the loader that defined cls: the class files under the
     * first three package segments, in directories and jars. Classes are loaded without being
     * initialized.
     */
    private static ArrayList<Class> getClassesFromClassPath(String packName, Class<?> cls, ClassLoader loader)
            throws IOException, URISyntaxException {
        String[] packageSplit = packName.split("\\.");
        // Example: com.aliyun.iot.utils gives the resource path com/aliyun/iot; a name with fewer
        // than three segments is used whole, with dots turned into slashes.
        String prefix = packageSplit.length >= 3 ? packageSplit[0] + "/" + packageSplit[1] + "/" + packageSplit[2]
                : packName.replace('.', '/');
        // The TreeSet drops names found in more than one root and visits them in sorted order.
        TreeSet<String> classFiles = new TreeSet<>();
        // getResources returns one URL for each class-path root that contains this directory, so
        // directories and jars are both covered.
        Enumeration<URL> roots = loader.getResources(prefix);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            // file URLs are walked on disk and jar URLs have every entry under the prefix listed;
            // other protocols are ignored.
            if ("file".equals(root.getProtocol())) {
                listClassFiles(new File(root.toURI()), prefix, classFiles);
            } else if ("jar".equals(root.getProtocol())) {
                JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(prefix + "/") && name.endsWith(".class")) {
                        classFiles.add(name);
                    }
                }
            }
        }
        ArrayList<Class> allClasses = new ArrayList<>();
        for (String classFile : classFiles) {
            // Example: com/aliyun/iot/utils/Foo.class becomes com.aliyun.iot.utils.Foo.
            String className = classFile.substring(0, classFile.length() - ".class".length()).replace('/', '.');
            if (className.contains("$")) {
                continue;
            }
            try {
                // initialize=false loads the class without running its static initializer, unlike
                // the dex branch.
                Class found = Class.forName(className, false, loader);
                if (cls != found && cls.isAssignableFrom(found)) {
                    allClasses.add(found);
                }
            } catch (Throwable e) {
            }
        }
        return allClasses;
    }

    /**
     * Recursively collects the relative path of every .class file under dir, with path holding the
     * slash-separated name built so far; a null from listFiles (unreadable, or not a directory)
     * ends that branch quietly.
     */
    private static void listClassFiles(File dir, String path, TreeSet<String> classFiles) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listClassFiles(file, path + "/" + file.getName(), classFiles);
            } else if (file.getName().endsWith(".class")) {
                classFiles.add(path + "/" + file.getName());
            }
        }
    }



}
