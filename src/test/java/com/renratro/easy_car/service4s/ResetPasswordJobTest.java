/*
 * Walks the password reset screen from its two entry points and checks each tap by the toast it
 * shows. The first test enters from the login screen. It checks the phone format message and the
 * resend countdown, reads back the code the server stored, and changes the password. It then logs
 * in with the new password on the login screen, which is still open. The second test enters from
 * the main screen's drawer with a code never requested in the test, and checks that the screen
 * stays open.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.renratro.easy_car.service4s.activity.LoginActivity;
import com.renratro.easy_car.service4s.activity.MainActivity;
import com.renratro.easy_car.service4s.activity.ResetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ResetPasswordJobTest extends AppTestBase {
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the message the screen shows for it. */
    private static String toastAfter(View view) {
        // The reset hides any toast left from an earlier tap, so the wait below ends only on this
        // tap's toast.
        ShadowToast.reset();
        view.performClick();
        // The message may come only after a server round trip, so it is polled for instead of read
        // once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void fromLoginScreenThenNewPasswordLogsIn() {
        LoginActivity login = open(Robolectric.buildActivity(LoginActivity.class));
        login.findViewById(R.id.btn_forget_password).performClick();
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        Button getCode = (Button) reset.findViewById(R.id.btn_getAuthCode);
        // 1380013800 has ten digits against the eleven of the number accepted next, which is what
        // triggers the format error.
        type(reset, R.id.register_text_phone_number, "1380013800");
        assertEquals(app.getString(R.string.phone_number_format_error), toastAfter(getCode));
        type(reset, R.id.register_text_phone_number, "13800138000");
        assertEquals("The verification code was sent to 13800138000", toastAfter(getCode));
        // One simulated second after sending, the button reads 59s, so the countdown starts at 60
        // and steps once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // The code is read back from the server because it is the last one sent to this phone and
        // is not known beforehand.
        type(reset, R.id.register_text_auth_code, server.lastCode("13800138000"));
        type(reset, R.id.register_text_password, "newpass1");
        type(reset, R.id.register_text_re_password, "newpass1");
        assertEquals("The password was changed", toastAfter(reset.findViewById(R.id.btn_submit)));
        // Success closes the reset screen, which leaves the earlier login screen to be filled
        // below.
        assertTrue(reset.isFinishing());
        // The test relies on zhangwei01 being the account whose mobile number is 13800138000.
        type(login, R.id.edit_text_phone_number, "zhangwei01");
        type(login, R.id.edit_text_password, "newpass1");
        login.findViewById(R.id.btn_login).performClick();
        next(MainActivity.class);
    }

    @Test
    public void fromDrawerWrongCodeKeepsTheScreen() {
        MainActivity main = login();
        main.getLeftButton().performClick();
        ListView actions = (ListView) main.findViewById(R.id.list_action);
        // Row 5 of the drawer's action list opens the reset screen, so this index ties the test to
        // the drawer's row order.
        actions.performItemClick(actions.getChildAt(5), 5, 5);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        type(reset, R.id.register_text_phone_number, "13900139000");
        type(reset, R.id.register_text_auth_code, "123456");
        type(reset, R.id.register_text_password, "newpass2");
        type(reset, R.id.register_text_re_password, "newpass2");
        assertEquals("Wrong verification code", toastAfter(reset.findViewById(R.id.btn_submit)));
        // isFinishing staying false shows that the rejected code did not close the screen.
        assertFalse(reset.isFinishing());
    }
}
