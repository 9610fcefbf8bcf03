/*
 * Covers the two ways out of the welcome screen. With saved credentials, it logs in by itself and
 * reaches MainActivity as the saved advisor. Without any position, it waits five seconds, shows
 * the location failure message and goes to the login screen with no position stored.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renratro.easy_car.service4s.activity.LoginActivity;
import com.renratro.easy_car.service4s.activity.MainActivity;
import com.renratro.easy_car.service4s.activity.WelcomActivity;
import com.renratro.easy_car.service4s.datasave.PreferenceSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class WelcomeJobTest extends AppTestBase {
    @Test
    public void rememberedUserLogsInByItself() {
        PreferenceSave.saveUserNameAndPassword(app, "liqiang02", "passw0rd");
        // The position comes before the server answers the login: the login is awaited.
        synchronized (server) {
            open(Robolectric.buildActivity(WelcomActivity.class));
            givePosition("9 Huaqiang Road", "Guangdong", "Shenzhen");
        }
        next(MainActivity.class);
        assertEquals("A1002", ((AppApplication) app).getLoginedAdvisor().getId());
    }

    @Test
    public void noPositionIn5sSaysSoAndGoesOn() {
        open(Robolectric.buildActivity(WelcomActivity.class));
        // 4900 ms is just under the five-second limit, so nothing has started yet. The next 100 ms
        // crosses the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(app.getString(R.string.get_location_fail), ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        assertNull(((AppApplication) app).getLastBDLocation());
    }
}
