package com.aliyun.iot.utils;

import android.text.TextUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

/**
 * Scans the app's dex files by reflection over the context class loader's pathList, dexElements
 * and dexFile fields. If any field lookup fails, the scan stops and returns what it has collected.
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
        List<Class> returnClassList = new ArrayList<>();
        if (cls.isInterface()) {
            // This runs outside the try, so a class with no package throws NullPointerException to
            // the caller.
            String packageName = Objects.requireNonNull(cls.getPackage()).getName();
            try {
                List<Class> allClass = getClasses(packageName, cls);

                // getClasses returns null when there is no context class loader.
                if (allClass == null)
                    return returnClassList;
                for (int i = 0; i < allClass.size(); i++) {
                    if (cls.isAssignableFrom(allClass.get(i))) {
                        // The interface itself is excluded, so only implementing types are
                        // returned.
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

        if (cls == null || TextUtils.isEmpty(packName)) {
            return allClasses;
        }

        // dexFile包含了所有的类
        List<DexFile> dexFiles = new ArrayList<>();

        try {
            //获取到Dex结构的数组
            BaseDexClassLoader loader = (BaseDexClassLoader) Thread.currentThread().getContextClassLoader();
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
                // The field is looked up once from the first element and reused for every later
                // element.
                if (dexFileField == null) {
                    //从dexElement对象中拿到dexFile对象
                    dexFileField = dexElement.getClass().getDeclaredField("dexFile");
                    dexFileField.setAccessible(true);
                }
                DexFile dex = (DexFile) dexFileField.get(dexElement);
                if (dex != null) {
                    dexFiles.add(dex);
                }
            }

            //循环迭代所有dexFile下的所有class类,过滤指定包名为packagename下的所有类
            for (DexFile dexfile : dexFiles) {
                Enumeration<String> dexEntries = dexfile.entries();
                while (dexEntries.hasMoreElements()) {
                    String className = dexEntries.nextElement();
                    // Only the first three dot-separated segments form the prefix. For example,
                    // com.aliyun.iot.utils matches every class under com.aliyun.iot.
                    String []packageSplit = packName.split("\\.");
                    if (packageSplit.length>=3){
                        packName=packageSplit[0]+"."+packageSplit[1]+"."+packageSplit[2];
                    }
                    if (className.startsWith(packName)) {
                        // Names containing '$' are nested or anonymous classes and are skipped.
                        if (!className.contains("$")) {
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
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return allClasses;
    }



}
