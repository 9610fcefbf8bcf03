/*
 * Checks the login screen against the test's server. Bad name and password formats are stopped on
 * the device; a wrong and then a right password are answered by the server, and the logged-in
 * advisor is kept. On the next open the screen shows the remembered user and head image, which
 * "change user" hides. tryLogin is the shared step: it fills both fields, taps login and waits for
 * a toast, so every attempt must end in a toast for the test to go on.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.easy_car.common.internet.HttpPost;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.service4s.activity.LoginActivity;
import com.renratro.easy_car.service4s.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class LoginJobTest extends AppTestBase {
    /** Types a name and password, taps login and returns the message the screen shows. */
    private static String tryLogin(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.edit_text_phone_number)).setText(name);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        // Clearing the toasts first makes the wait below see only the toast raised by this click,
        // not one left from an earlier attempt.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Runs what is still queued on the main looper, so the screen has settled before the text
        // is read and the next attempt starts.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusedThenWrongThenLoggedInAndRemembered() throws Exception {
        // The advisor has a head image on the server.
        HttpPost.post(URLRequest.UPLOAD_ADVISOR_HEAD_IMAGE, Collections.singletonMap("advisorId", "A1001"),
                Collections.singletonMap("file", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)),
                percent -> { }, (url, response) -> { });
        // The screen opens after the head image upload, so the image is already on the server when
        // a remembered advisor later needs it.
        LoginActivity login = open(Robolectric.buildActivity(LoginActivity.class));
        // With no user remembered yet, the head container is hidden and the typed fields are used.
        assertEquals(View.GONE, login.findViewById(R.id.container_head).getVisibility());
        // A short name like "zhang" fails the name format and a 5-character password fails the
        // password format; both are refused on the device, which is why no dialog has appeared
        // afterwards.
        assertEquals(app.getString(R.string.account_name_format_error), tryLogin(login, "zhang", "12345"));
        assertEquals(app.getString(R.string.password_format_error), tryLogin(login, "zhangwei01", "12345"));
        assertNull("nothing was sent", ShadowDialog.getLatestDialog());
        // Only a well-formed name and password reach the server, and its own refusal text is shown
        // as the toast.
        assertEquals("Wrong password", tryLogin(login, "zhangwei01", "secret124"));
        assertEquals("Welcome, Zhang Wei", tryLogin(login, "zhangwei01", "secret123"));
        next(MainActivity.class);
        // The phone number comes from the server's answer for the advisor, not from the typed
        // account name.
        assertEquals("13800138000", ((AppApplication) app).getLoginedAdvisor().getPhoneNumber());

        // The next time the screen shows the remembered user and head image; "change user" hides them.
        login = open(Robolectric.buildActivity(LoginActivity.class));
        // The second open shows the remembered account as plain text and hides the editable name
        // field.
        assertEquals("zhangwei01", ((TextView) login.findViewById(R.id.text_phonenumber)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.edit_text_phone_number).getVisibility());
        ImageView head = (ImageView) login.findViewById(R.id.image_head);
        // Volley's image loader hands images over after a 100 ms batch delay.
        waitFor(() -> {
            // Each poll moves the main looper's clock on by 100 ms so the loader's delayed
            // delivery can run; it repeats until the image has a drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return head.getDrawable() != null;
        });
        login.findViewById(R.id.btn_change_user).performClick();
        idle(); // ButterKnife blocks every click in this JVM until its posted re-enable runs
        assertEquals(View.GONE, login.findViewById(R.id.container_head).getVisibility());
        // After "change user" the typed name field is back and the head container is hidden again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.edit_text_phone_number).getVisibility());
    }
}
