/*
 * Checks the update prompt after login. With the seed's version code 2, above the installed 1, a
 * dialog shows the new version name and notes, and its positive button opens the download address.
 * With the seed changed to version code 1, no prompt is shown. Both tests wait until a service
 * connection has been unbound before they look at dialogs.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


public class NewVersionJobTest extends AppTestBase {
    @Test
    public void newerVersionIsShown() {
        login();
        waitFor(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version available", shadowOf(dialog).getTitle());
        assertEquals("1.1\nFaster order lists and coupon checks.", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts an activity whose data is the newer package's download
        // address.
        assertEquals("http://www.mobile-portal.example/download/service4s-1.1.apk",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        // The seed with the installed version code, 1.
        seed(new String(Files.readAllBytes(Paths.get("stubs/stubserver/seed.json")), "UTF-8")
                .replace("\"versionCode\": 2", "\"versionCode\": 1"));
        // The login runs against the changed seed, so the server reports the same version as
        // installed.
        login();
        waitFor(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty());
        // Runs anything still queued, so a late prompt would have been shown before the check.
        idle();
        // Only the login's loading dialog was shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }
}
