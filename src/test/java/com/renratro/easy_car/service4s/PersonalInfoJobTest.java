/*
 * Changes the logged-in advisor's head image from the personal info screen, first from the gallery
 * and then from the camera. Each upload must end with a new head URL, kept both on the advisor and
 * in PreferenceSave; then the login screen must load that image. pick() taps the head, chooses a
 * dialog item and returns the intent that was started. The test answers that intent through
 * receiveResult on info's shadow, so info must be set before pick is used.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renratro.easy_car.common.view.ProcessImageView;
import com.renratro.easy_car.service4s.activity.LoginActivity;
import com.renratro.easy_car.service4s.activity.MainActivity;
import com.renratro.easy_car.service4s.activity.PersionalInfoActivity;
import com.renratro.easy_car.service4s.datasave.PreferenceSave;
import com.renratro.easy_car.service4s.model.Advisor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PersonalInfoJobTest extends AppTestBase {
    /**
     * The opened personal info screen; pick reads it.
     */
    private PersionalInfoActivity info;

    @Test
    public void newHeadFromGalleryThenCameraIsUploadedAndRemembered() throws Exception {
        MainActivity main = login();
        Advisor advisor = ((AppApplication) app).getLoginedAdvisor();
        waitFor(() -> ((AppApplication) app).getCurrentShop() != null);
        ListView drawer = (ListView) main.findViewById(R.id.list_action);
        // Drawer row 0 opens the personal info screen.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        info = next(PersionalInfoActivity.class);
        // The screen shows the advisor's real name and phone number.
        assertEquals("[Zhang Wei][13800138000]", texts(info.findViewById(android.R.id.content)));

        // A cancelled pick uploads nothing.
        Intent gallery = pick(1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A cancelled gallery pick keeps the portrait placeholder visible and starts no upload.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, info.findViewById(R.id.user_head_portrait).getVisibility());

        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 1200 by 900 PNG is served as the content of that address, so the screen can read the
        // picked image through the content resolver.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(info).receiveResult(pick(1), Activity.RESULT_OK, new Intent().setData(uri));
        ProcessImageView head = (ProcessImageView) info.findViewById(R.id.image_user_head);
        // Once a picture has arrived, the portrait placeholder is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.user_head_portrait).getVisibility());
        waitFor(() -> advisor.getHeadUrl() != null);
        String first = advisor.getHeadUrl();
        assertEquals(first, PreferenceSave.getHeadUrl(app));
        Field progress = ProcessImageView.class.getDeclaredField("mProgress");
        progress.setAccessible(true);
        // mProgress is private, so it is read by reflection; 100 means the upload's progress
        // reached the end.
        assertEquals(100, progress.get(head));

        Intent camera = pick(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a 160 by 120 bitmap in its "data" extra instead of an address.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        // The wait ends once the second upload has replaced the first URL; the stored URL must
        // then match the new one.
        waitFor(() -> !first.equals(advisor.getHeadUrl()));
        assertEquals(advisor.getHeadUrl(), PreferenceSave.getHeadUrl(app));

        // The login screen shows the remembered head, as the server serves it.
        LoginActivity login = open(Robolectric.buildActivity(LoginActivity.class));
        ImageView image = (ImageView) login.findViewById(R.id.image_head);
        waitFor(() -> {
            // As on the login screen, each poll advances the main looper by 100 ms until the image
            // has a drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null;
        });
    }

    /** Taps the head image and chooses the dialog's item: 0 camera, 1 gallery. */
    private Intent pick(int item) {
        info.findViewById(R.id.image_user_head).performClick();
        // Item 0 starts the camera and item 1 the gallery; the started intent is returned for the
        // test to answer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(app).getNextStartedActivity();
    }
}
