/*
 * Reads Android system properties through reflection on android.os.SystemProperties, and runs the
 * /system/bin/recovery tool with a write, erase or reboot argument. The property getters share one
 * lazily found Method kept in static fields. Each getter first calls getPropertyGetMethod while
 * either field is null, so a failed lookup is retried on the next call, and then invokes get with
 * its own key. On failure the chip, hardware and version getters return null, while the serial and
 * MAC getters return "", and CheckNeed treats these differently (empty passes its range gates).
 */
package com.base.upgrade;

import android.content.Context;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemParamUtil {
    /**
     * Set by getPropertyGetMethod and read by the getters; both must be non-null before get is
     * invoked, and either may stay null after a failed lookup.
     */
    private static Class propertyClass = null;
    private static Method propertyGet = null;

    /**
     * Returns the parameter types of the first declared method named mName that takes exactly one
     * parameter. If none takes one, it returns the types of the last method with that name it saw,
     * or null when there is no such method.
     */
    private static Class[] getParamTypes(Class cls, String mName) {
        Class[] cs = null;
        Method[] mtd = cls.getDeclaredMethods();
        for (int i = 0; i < mtd.length; i++) {
            if (!mtd[i].getName().equals(mName)) {
                continue;
            }
            cs = mtd[i].getParameterTypes();
            if (null != cs && cs.length == 1) {
                return cs;
            }
        }

        return cs;
    }

    private static void getPropertyGetMethod() {
        try {
            propertyClass = Class.forName("android.os.SystemProperties");
            Class[] param = getParamTypes(propertyClass, "get");
            // getMethod finds only public methods, so the declared method found above must be
            // public for this to succeed; otherwise the exception is logged and propertyGet stays
            // null.
            propertyGet = propertyClass.getMethod("get", param);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    public static String getChipType() {
        if (propertyClass == null || propertyGet == null) {
            getPropertyGetMethod();
        }
        if (propertyClass != null && propertyGet != null) {
            String ret = null;
            try {
                // get is static, so invoke ignores the class object passed as receiver; if invoke
                // throws, ret stays null.
                ret = (String) propertyGet.invoke(propertyClass,
                        "chip.type");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            return ret;
        }

        return null;
    }

    public static String getHardwareVersion() {
        if (propertyClass == null || propertyGet == null) {
            getPropertyGetMethod();
        }
        if (propertyClass != null && propertyGet != null) {
            String ret = null;
            try {
                ret = (String) propertyGet.invoke(propertyClass,
                        "ro.build.id");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            return ret;
        }

        return null;
    }

    public static String getSerial() {
        if (propertyClass == null || propertyGet == null) {
            getPropertyGetMethod();
        }
        if (propertyClass != null && propertyGet != null) {
            // Starts as "" so a failed call returns "" rather than null, unlike getChipType.
            String ret = "";
            try {
                ret = (String) propertyGet.invoke(propertyClass,
                        "ro.serialno");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            return ret;
        }

        return "";
    }

    public static String getMac() {
        if (propertyClass == null || propertyGet == null) {
            getPropertyGetMethod();
        }
        if (propertyClass != null && propertyGet != null) {
            String ret = "";
            try {
                ret = (String) propertyGet.invoke(propertyClass,
                        "ro.bootmac");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            return ret;
        }

        return "";
    }

    public static String getSystemVersion() {
        if (propertyClass == null || propertyGet == null) {
            getPropertyGetMethod();
        }
        if (propertyClass != null && propertyGet != null) {
            String ret = null;
            try {
                ret = (String) propertyGet.invoke(propertyClass,
                        "ro.build.version.incremental");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            return ret;
        }

        return null;
    }

    /**
     * Runs "/system/bin/recovery write" if that file exists. Runtime.exec starts the process and
     * returns at once without waiting for it, so only the Process object's toString is printed,
     * not its result. Exceptions from exec are printed and swallowed.
     */
    public static void recovery_write() {
        System.out.println("....setUpgradeFlag...");
        File rcFile = new File(
                "/system/bin/recovery");
        if (!rcFile.exists()) {
            System.out.println("Not found file '"
                    + rcFile.getAbsolutePath() + "'");
            return;
        }
        // exec splits the command string on whitespace, so the tool path and "write" become two
        // separate arguments.
        String cmd = rcFile.getAbsolutePath() + " write";
        System.out.println("===cmd==" + cmd);
        Runtime runtime = Runtime.getRuntime();

        try {
            Process re = runtime.exec(cmd);
            System.out.println("...setUpgradeFlag..cmd=" + cmd + "...runsum=" + re);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Same pattern with the erase argument; here the existence check also sits inside the try.
     */
    public static void recovery_erase() {
        try {
            System.out.println(".....eraseFlag().....");
            File rcFile = new File("/system/bin/recovery");
            if (!rcFile.exists()) {
                System.out.println("Not found file '"
                        + rcFile.getAbsolutePath() + "'");
                return;
            }
            String cmd = rcFile.getAbsolutePath() + " erase";
            System.out.println("...erase..cmd=" + cmd);
            Runtime runtime = Runtime.getRuntime();
            Process re = runtime.exec(cmd);
            System.out.println("...erase..cmd=" + cmd + "...runsum=" + re);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Same pattern with the reboot argument; nothing is run if the tool is absent.
     */
    public static void reboot(Context context, int flag) {
        System.out.println("....reboot...");
        File rcFile = new File("/system/bin/recovery");
        if (!rcFile.exists()) {
            System.out.println("Not found file '" + rcFile.getAbsolutePath() + "'");
            return;
        }
        String cmd = rcFile.getAbsolutePath() + " reboot";
        System.out.println("===cmd==" + cmd);
        Runtime runtime = Runtime.getRuntime();

        try {
            Process re = runtime.exec(cmd);
            System.out.println("...setUpgradeFlag..cmd=" + cmd + "...runsum=" + re);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
