/*
 * Starts the app at the activity named by its launcher intent, then keeps opening whatever
 * activity the previous one started, printing each screen's class, title and texts. After each
 * screen it polls up to 6 seconds for a newly started activity. When none comes, the intent stays
 * null and the run ends.
 */
package com.renratro.easy_car.service4s;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not a test: the README's command to start the app from the manifest's launcher activity. It does
 * only the host's part and prints each screen the app shows by itself.
 */
public class RunApp extends AppTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        givePosition("88 Shennan Road, Futian, Shenzhen", "Guangdong", "Shenzhen");
        while (intent != null) {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            Activity activity = open(Robolectric.buildActivity(screen, intent));
            System.out.println(screen.getSimpleName() + ": " + activity.getTitle() + " "
                    + texts(activity.getWindow().getDecorView()));
            // 6000 ms is wall-clock time, not the looper time the other tests advance, so a screen
            // that starts its successor any later ends the run.
            long end = System.currentTimeMillis() + 6000;
            while ((intent = shadowOf(app).getNextStartedActivity()) == null
                    && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(10);
            }
        }
    }
}
