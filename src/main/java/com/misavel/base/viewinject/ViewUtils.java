/*
 * Fills fields marked with ViewInject by reflection. For each marked field it calls findViewById
 * with the annotation's id on a view source and stores the result in that field.
 */
package com.misavel.base.viewinject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import timber.log.Timber;

/*****************
 * 功能描述：注入view的工具类
 */

public class ViewUtils {

    private static final String METHOD_FIND_VIEW_BY_ID = "findViewById";

    /**
     * Uses one object as both holder and view source, which suits an activity whose own fields
     * hold its views.
     */
    public static void inject(Object activity) {
        inject(activity, activity);
    }

    public static void inject(Object obj, Object contentView) {
        Class<?> objClass = obj.getClass();
        Class<?> contentViewClass = contentView.getClass();
        // Only fields declared directly on obj's class are scanned, so annotated fields in a
        // superclass stay unset.
        Field[] fields = objClass.getDeclaredFields();
        for (Field field : fields) {
            //通过注解到属性
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject != null) {
                int viewId = viewInject.value();
                // Ids of zero or below are logged and skipped.
                if (viewId > 0) {
                    try {
                        // The view source needs only a public findViewById(int). Any failure to
                        // look it up, call it or assign the result is printed, that field is left
                        // unchanged, and the loop goes on.
                        Method method = contentViewClass.getMethod(METHOD_FIND_VIEW_BY_ID ,int.class);
                        Object resView = method.invoke(contentView,viewId);
                        field.setAccessible(true);
                        field.set(obj,resView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Timber.e("error id = " + viewId);
                }
            }
        }
    }
}
