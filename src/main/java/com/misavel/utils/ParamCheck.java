package com.misavel.utils;

/**
 * Checks of what the user types in the account screens.
 */
public class ParamCheck {

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 6 to 16 letters or digits. */
    public static boolean isPwdValid(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }
}
