/*
 * Exposes a single permission name as a string constant, nested in a holder class.
 */
package com.misavel;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.android.wjtv.permission.JPUSH_MESSAGE";
  }
}
