/*
 * Walks a first launch through the three-page tour, the welcome screen that takes a position, and
 * the login screen. It checks that the application keeps the given city and that the welcome
 * screen finishes. A second launch must then go straight to the welcome screen.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.renratro.easy_car.service4s.activity.FirstLaunchActivity;
import com.renratro.easy_car.service4s.activity.LoginActivity;
import com.renratro.easy_car.service4s.activity.WelcomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FirstLaunchTest extends AppTestBase {
    @Test
    public void tourThenWelcomeThenLogin() {
        FirstLaunchActivity first = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
        ViewPager pager = (ViewPager) first.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager moves to its last page, index 2 of 3, before the tap; idle lets the move
        // settle so the click lands on the settled pager.
        pager.setCurrentItem(2);
        idle();
        pager.getChildAt(0).performClick();
        WelcomActivity welcome = next(WelcomActivity.class);
        // The position given on the welcome screen is what the application later reports as its
        // last location, so the city is checked after the login screen opens.
        givePosition("1 Shennan Road", "Guangdong", "Shenzhen");
        next(LoginActivity.class);
        assertEquals("Shenzhen", ((AppApplication) app).getLastBDLocation().getCity());
        assertTrue(welcome.isFinishing());

        // The next launch skips the tour.
        Robolectric.buildActivity(FirstLaunchActivity.class).setup();
        // With the tour already seen, the launch's next screen is the welcome screen, not the tour
        // again.
        next(WelcomActivity.class);
    }
}
