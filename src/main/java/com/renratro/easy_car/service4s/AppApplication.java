/*
 * Starts crash reporting, push messaging, the shared request layer and the debug flag when the
 * process starts, and holds session state that screens share through the application object: the
 * logged-in advisor, the current shop and the last known location. Changing the advisor also
 * updates the push alias, so sign-in and sign-out must go through setLoginedAdvisor.
 */
package com.renratro.easy_car.service4s;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.tools.VersionType;
import com.renratro.easy_car.service4s.datasave.PreferenceSave;
import com.renratro.easy_car.service4s.internet.DataValidater;
import com.renratro.easy_car.service4s.internet.ResponseParser;
import com.renratro.easy_car.service4s.model.Advisor;
import com.renratro.easy_car.service4s.model.Shop4s;
import com.tencent.bugly.crashreport.CrashReport;

public class AppApplication extends Application {

    /**
     * Volatile so a location written by one thread is seen by readers on others.
     */
    public volatile BDLocation lastBDLocation = null;

    private Advisor mLoginAdvisor;

    private Shop4s mCurrentShop;

    /**
     * Passing null signs out: it clears the push alias and the remembered password.
     */
    public void setLoginedAdvisor(Advisor advisor) {
        this.mLoginAdvisor = advisor;
        if (mLoginAdvisor != null) {
            JPushInterface.setAlias(this, mLoginAdvisor.getPhoneNumber(), null);
        } else {
            // 退出登录时,清空手机别名
            JPushInterface.setAlias(this, null, null); // 清除本次登录的手机别名
            PreferenceSave.clearPassword(this); // 清除记住的密码数据
        }
    }

    public Advisor getLoginedAdvisor() {
        return this.mLoginAdvisor;
    }

    public Shop4s getCurrentShop() {
        return mCurrentShop;
    }

    public void setCurrentShop(Shop4s mCurrentShop) {
        this.mCurrentShop = mCurrentShop;
    }

    public boolean haveLoginAdvisor() {
        return mLoginAdvisor != null;
    }


    public void setLastBDLocation(BDLocation location) {
        lastBDLocation = location;
    }

    public BDLocation getLastBDLocation() {
        return lastBDLocation;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());

        // Keeps at most one of the app's notifications shown at a time.
        JPushInterface.setLatestNotificationNumber(getApplicationContext(), 1);

        InternetRequest.getInstance().init(getApplicationContext(),
                new ResponseParser(), new DataValidater(this));

        // Runs last here, so code earlier in onCreate still sees the debug flag as false.
        VersionType.init(this);
    }
}
