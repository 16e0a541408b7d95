/*
 * Reads the default display's pixel size and reduces it to a width*height ratio, using a binary
 * greatest-common-divisor routine.
 */
package com.misavel.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
    // 获取屏幕尺寸-宽度
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // 获取屏幕尺寸-高度
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    // 获取屏幕分辨率比例
    public static String getScreenWHRatio(Context context) {
        int height = getScreenHeight(context);
        int width = getScreenWidth(context);
        int indivisibledividend = gcd(height, width);
        // Example: 1080 x 1920 has gcd 120, giving "9*16"; width always comes first.
        return (width / indivisibledividend + "*" + height / indivisibledividend);
    }

    // 计算最大公约数
    public static int gcd(int a, int b) {
        // Binary GCD: swap so that a >= b, and return a once b is 0. When both are even, pull out
        // a factor of 2; when only one is even, halve it; otherwise replace a with a - b. With
        // both inputs 0 it returns 0.
        if (a < b) {
            return gcd(b, a);
        }
        if (b == 0)
            return a;
        if (isEven(a)) {
            if (isEven(b)) {
                return 2 * gcd(a / 2, b / 2);
            } else {
                return gcd(a / 2, b);
            }
        }
        if (isEven(b)) {
            return gcd(a, b / 2);
        }
        return gcd(b, a - b);
    }

    // 判断数字是否是偶数-私有
    private static boolean isEven(int c) {
        if (c % 2 == 0) {
            return true;
        } else {
            return false;
        }
    }
}
