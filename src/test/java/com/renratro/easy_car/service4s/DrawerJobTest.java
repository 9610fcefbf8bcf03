/*
 * Checks the main screen's left drawer after logging in: each row starts its screen, dials or asks
 * to log out. The drawer moves only as frames are drawn, so slide draws the window repeatedly
 * while the looper clock advances. Logging out clears the advisor and the saved password but keeps
 * the account name, which the login screen shows.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ListView;

import com.renratro.easy_car.service4s.activity.AboutPageActivity;
import com.renratro.easy_car.service4s.activity.LoginActivity;
import com.renratro.easy_car.service4s.activity.MainActivity;
import com.renratro.easy_car.service4s.activity.PersionalInfoActivity;
import com.renratro.easy_car.service4s.activity.ResetPasswordActivity;
import com.renratro.easy_car.service4s.datasave.PreferenceSave;
import com.renratro.easy_car.service4s.model.Advisor;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DrawerJobTest extends AppTestBase {
    @Test
    public void drawerActionsAndLogOut() {
        MainActivity main = login();
        AppApplication application = (AppApplication) app;
        Advisor advisor = application.getLoginedAdvisor();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.container);
        assertEquals("Personal info", main.getLeftButton().getText().toString());
        main.getLeftButton().performClick();
        // Without drawn frames the drawer would not finish opening, and isDrawerOpen would stay
        // false.
        slide(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        ListView list = (ListView) main.findViewById(R.id.list_action);
        assertEquals("[Personal info][Call customer service][About us][Change password][Log out]", texts(list));

        // Rows 1, 4 and 6 are separators.
        assertEquals(PersionalInfoActivity.class.getName(), started(list, 0).getComponent().getClassName());
        // Starting a screen from the drawer closes it, which takes frames too.
        slide(main);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        Intent dial = started(list, 2);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
        // Opening the started intent shows that the about screen loads the server's about page.
        AboutPageActivity about = open(Robolectric.buildActivity(AboutPageActivity.class, started(list, 3)));
        WebView page = (WebView) about.findViewById(R.id.webview_about);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/mobile/app/aboutus.do"));
        assertEquals(ResetPasswordActivity.class.getName(), started(list, 5).getComponent().getClassName());

        // Log out asks first: cancel keeps the advisor, OK clears it and the remembered password.
        list.performItemClick(list.getChildAt(7), 7, 7);
        // The negative button cancels, and the same advisor object stays logged in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertSame(advisor, application.getLoginedAdvisor());
        list.performItemClick(list.getChildAt(7), 7, 7);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Log out now?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(application.getLoginedAdvisor());
        // The account name is kept and the password is cleared.
        assertEquals("zhangwei01", PreferenceSave.getUserNameAndPassword(app)[0]);
        assertNull(PreferenceSave.getUserNameAndPassword(app)[1]);
        assertTrue(texts(login.getWindow().getDecorView()).startsWith("[zhangwei01][Change user]"));
    }

    /** Runs the drawer's slide: it moves as frames are drawn, and Robolectric draws none itself. */
    private static void slide(MainActivity main) {
        // The canvas only gives the draws a target; its size does not limit the drawer.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Forty frames at 20 ms each run 800 ms of looper time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    private Intent started(ListView list, int position) {
        // The clicked row's view is passed too, so the row is taken from the views laid out on
        // screen.
        list.performItemClick(list.getChildAt(position), position, position);
        // Returns the intent and takes it off the queue, so each call sees only the screen its own
        // click started.
        return shadowOf(app).getNextStartedActivity();
    }
}
