// Stand-in for the Bugly crash-report cloud service, not the real library: it does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /**
     * The real Bugly starts catching and uploading crashes here.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
