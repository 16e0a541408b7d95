/*
 * Wraps class lookup, declared-method lookup and invocation so that any exception is printed and
 * becomes a null return. findMethod and invokeMethod also catch the NullPointerException from a
 * null class or method, so a failure early in a lookup chain passes through the later calls as
 * null.
 */
package ri.chinaunicom.com.deviceinfolib.util;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Class<?> findClass(String classStr) {
        try {
            return Class.forName(classStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invokeMethod(Method method, Object object, Object... args) {
        try {
            // setAccessible allows non-public methods to be invoked; a static method is called
            // with a null object.
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Method findMethod(Class<?> clazz, String methodStr, Class<?>... classArgs) {
        try {
            // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones,
            // and needs exact parameter types such as Integer.TYPE for int.
            return clazz.getDeclaredMethod(methodStr, classArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
