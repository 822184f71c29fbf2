/*
 * Reads ImageIndicator annotations from a class's fields and builds one ImageIndicatorView per
 * annotated field. Each view gets its selected and unselected drawable IDs, looked up by resource
 * name in the context's package. One shared instance keeps two pieces of state: the simple class
 * names already scanned, so a repeat scan only logs, and a map from each annotation's name to its
 * view, which getAnnotationViewMap exposes. A class must be scanned before its entries appear in
 * the map.
 */
package com.brirevan.chat.message.widget.indicatorView.annotation;

import android.content.Context;

import com.brirevan.chat.message.widget.indicatorView.ImageIndicatorView;
import com.brirevan.log.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description ：指示器注解管理类
 */
public class AnnotationViewManage {
    public static final String TAG = AnnotationViewManage.class.getSimpleName();
    private static volatile AnnotationViewManage mInstance;
    /**
     * Holds simple class names only, so two classes with the same simple name share one entry and
     * only the first is scanned.
     */
    private List<String> mLoadedClassList = new ArrayList<>();
    /**
     * Keyed by the annotation's name rather than the field name, so a later field with the same
     * name replaces the earlier view.
     */
    private HashMap<String, ImageIndicatorView> annotationViewMap = new HashMap<>();

    private AnnotationViewManage() {
    }

    public static AnnotationViewManage getInstance() {
        synchronized (AnnotationViewManage.class) {
            if (mInstance == null) {
                synchronized (AnnotationViewManage.class) {
                    mInstance = new AnnotationViewManage();
                }
            }
        }
        return mInstance;
    }

    /**
     * 开始扫描指示器注解值
     */
    public void startScanAnnotationValue(Context context) {
        if (context == null) {
            return;
        }
        String className = context.getClass().getSimpleName();
        if (!mLoadedClassList.contains(className)) {
            // The class is recorded as loaded only after the scan returns, so a scan that throws
            // is retried on the next call.
            getAnnotationValue(context, context.getClass());
            mLoadedClassList.add(className);
        } else {
            LogUtil.i(TAG, "类名:" + context.getClass().getSimpleName() + " 指示器注解值已经缓存");
        }
    }

    /**
     * 开始扫描指示器注解值
     */
    public void startScanAnnotationValue(Context context, Class clazz) {
        if (context == null || clazz == null) {
            return;
        }
        // The cache key and the scan come from the given class rather than the context's class, so
        // a context can trigger a scan of another class's fields.
        String className = clazz.getSimpleName();
        if (!mLoadedClassList.contains(className)) {
            getAnnotationValue(context, clazz);
            mLoadedClassList.add(className);
        } else {
            LogUtil.i(TAG, "类名:" + context.getClass().getSimpleName() + " 指示器注解值已经缓存");
        }
    }

    private void getAnnotationValue(Context context, Class clazz) {
        long startTime = System.currentTimeMillis();
        LogUtil.i(TAG, "开始获取" + clazz.getSimpleName() + " 指示器注解值");
        if (context == null || clazz == null) {
            return;
        }
        // Only fields declared directly on this class are seen, so annotated fields inherited from
        // a superclass are skipped.
        Field[] fields = clazz.getDeclaredFields();
        if (fields == null) {
            return;
        }
        for (Field field : fields) {
            field.setAccessible(true);
            ImageIndicator imageIndicator = field.getAnnotation(ImageIndicator.class);
            if (imageIndicator != null) {
                ImageIndicatorView imIv = new ImageIndicatorView();
                String selectResName = imageIndicator.selectResId();
                String unSelectResName = imageIndicator.unSelectResId();
                String name = imageIndicator.name();
                // getIdentifier returns 0 when no drawable has this name, so the view then holds 0
                // for that state.
                int selectResId = context.getResources().getIdentifier(selectResName,
                        "drawable", context.getPackageName());
                int unSelectResId = context.getResources().getIdentifier(unSelectResName,
                        "drawable", context.getPackageName());
                imIv.setSelectDrawableRes(selectResId);
                imIv.setUnSelectDrawableRes(unSelectResId);
                LogUtil.i(TAG, "field name:" + name + "注解生成的 indicatorView：" + imIv.toString());
                annotationViewMap.put(name, imIv);
            }
        }
        LogUtil.i(TAG, "获取指示器注解值完成 cost:" + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller affect later lookups.
     */
    public HashMap<String, ImageIndicatorView> getAnnotationViewMap() {
        return annotationViewMap;
    }
}
