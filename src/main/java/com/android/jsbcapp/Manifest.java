/*
 * Holds custom permission name strings as constants inside a nested permission class, so other
 * code can refer to each permission by field instead of repeating the literal text.
 */
package com.android.jsbcapp;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="sucheng.app.jsbc.permission.JPUSH_MESSAGE";

    public static final String MIPUSH_RECEIVE="sucheng.app.jsbc.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG="sucheng.app.jsbc.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER="sucheng.app.jsbc.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER="sucheng.app.jsbc.permission.PUSH_WRITE_PROVIDER";
  }
}
