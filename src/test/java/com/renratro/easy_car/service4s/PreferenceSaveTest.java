/*
 * Checks that a login stores the password in shared preferences in encoded form, never as the
 * plain text, while PreferenceSave still returns it decoded. Clearing the logged-in advisor then
 * removes the password but keeps the user name.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.renratro.easy_car.service4s.datasave.PreferenceSave;

import org.junit.Test;

public class PreferenceSaveTest extends AppTestBase {
    @Test
    public void loginRemembersEncodedPasswordAndLogoutClearsIt() {
        login();
        // Reads the raw stored value; the empty default makes a missing entry fail the next check.
        String stored = app.getSharedPreferences("data_save", Context.MODE_PRIVATE).getString("login_password", "");
        // The stored value is also the failure message, so a failing run shows what was stored.
        assertFalse(stored, stored.isEmpty() || stored.contains("secret123"));
        assertArrayEquals(new String[] {"zhangwei01", "secret123"}, PreferenceSave.getUserNameAndPassword(app));
        ((AppApplication) app).setLoginedAdvisor(null);
        assertArrayEquals(new String[] {"zhangwei01", null}, PreferenceSave.getUserNameAndPassword(app));
    }
}
