// Stand-in for the watch maker's shared utils library (com.brirevan.utils.system.XtcFunListUtils): answers whether
// this watch supports a function, from the com.brirevan.funlist.XtcFunList_* list of its model and region.
package com.brirevan.utils.system;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class XtcFunListUtils {
    private static final String LIST_PACKAGE = "com.brirevan.funlist.";

    private static volatile FunList sFunList;
    private static volatile boolean sHasList;

    public static boolean isFunSupported(int funId) {
        FunList list = getFunList();
        return list != null && list.contains(funId);
    }

    static boolean hasFunList() {
        getFunList();
        return sHasList;
    }

    private static FunList getFunList() {
        FunList list = sFunList;
        if (list == null) {
            String model = WatchModelUtil.getInnerModel();
            String region = WatchModelUtil.getRegion();
            String[] names = {
                    "XtcFunList_g_m" + model + "_r" + region,
                    "XtcFunList_g_m" + model + "_r",
                    "XtcFunList_g" + model + "_m_r"
            };
            for (String name : names) {
                list = load(LIST_PACKAGE + name);
                if (list != null) {
                    break;
                }
            }
            sHasList = list != null;
            if (list == null) {
                list = FunList.newInstance();
            }
            sFunList = list;
        }
        return list;
    }

    private static FunList load(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object holder = constructor.newInstance();
            Field field = clazz.getDeclaredField("funs");
            field.setAccessible(true);
            return (FunList) field.get(holder);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
