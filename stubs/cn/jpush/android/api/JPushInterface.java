// Stand-in for the JPush push-notification cloud service, not the real library: it keeps the
// alias last set and sends nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    private static String sAlias;

    public interface AliasCallback {
        void gotResult(int responseCode, String alias);
    }

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static void setAlias(Context context, String alias, AliasCallback callback) {
        sAlias = alias;
        if (callback != null) {
            // This calls back at once with 0, whereas the real JPush calls back later, after its
            // server answers.
            callback.gotResult(0, alias);
        }
    }

    public static String getAlias() {
        return sAlias;
    }
}
