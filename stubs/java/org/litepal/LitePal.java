package org.litepal;

import android.content.Context;

/**
 * Stand-in for LitePal (org.litepal.LitePal), an SQLite ORM: initialize() records the
 * application context the database is opened with.
 */
public class LitePal {
    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
