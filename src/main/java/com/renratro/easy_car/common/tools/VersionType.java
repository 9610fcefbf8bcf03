/*
 * Keeps one process-wide debug flag, read from the boolean "debug" entry of the app's manifest
 * meta-data; until init runs, isDebugVersion reports false.
 */
package com.renratro.easy_car.common.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用的版本类型
 */
public class VersionType {

    private static boolean sDebug = false;

    /**
     * 当前版本是否为调试版本,我们可以用此判断一些我们调试时才会被打开的错误输出和功能测试功能
     * 此值只有在init函数中才会初始化,因此请确保在APP Application的onCreate中正确调用了init
     */
    public static boolean isDebugVersion() {
        return sDebug;
    }

    /**
     * 根据App Meta中的配置信息初始化版本类型
     */
    public static void init(Context context) {
        try {
            // A missing "debug" key reads as false; a lookup failure only logs, keeping the
            // earlier value.
            sDebug = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getBoolean("debug");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
