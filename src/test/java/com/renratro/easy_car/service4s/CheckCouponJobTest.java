/*
 * Checks the coupon screen opened from the main screen, first with typed numbers and then with QR
 * codes fed through Robolectric's camera shadow. Each check's outcome comes back as an alert
 * dialog, which answer finds, confirms and returns. The same coupon is checked twice, so the
 * server's record that it was used is what the last step sees.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renratro.easy_car.common.activity.MipcaActivityCapture;
import com.renratro.easy_car.service4s.activity.CheckCouponActivity;
import com.renratro.easy_car.service4s.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

public class CheckCouponJobTest extends AppTestBase {
    @Test
    public void typedAndScannedCouponsAreChecked() throws Exception {
        MainActivity main = login();
        main.getRightButton().performClick();
        CheckCouponActivity check = next(CheckCouponActivity.class);
        EditText field = (EditText) check.findViewById(R.id.edit_coupon_id);
        View submit = check.findViewById(R.id.btn_submit);
        // Submit stays disabled while the field is empty, and typing then clearing disables it
        // again.
        assertFalse(submit.isEnabled());
        field.setText("C1");
        field.setText("");
        assertFalse(submit.isEnabled());

        // A typed number no shop knows.
        field.setText("C100199999");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("No such coupon", answer(check));

        // Scanned codes: a used coupon, then, scanning resumed, a valid one.
        SurfaceView preview = (SurfaceView) check.findViewById(R.id.preview_view);
        // The capture code registered this first callback on the preview surface; calling
        // surfaceCreated starts it, and its mCamera field is read afterwards to reach the camera.
        SurfaceHolder.Callback capture = shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next();
        capture.surfaceCreated(preview.getHolder());
        Field cameraField = MipcaActivityCapture.class.getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(capture);
        View finder = check.findViewById(R.id.viewfinder_view);
        scan(field, camera, "C100100003");
        // The viewfinder is hidden while the answer is pending and shown again once OK is tapped.
        assertEquals(View.INVISIBLE, finder.getVisibility());
        assertEquals("This coupon has already been used", answer(check));
        assertEquals(View.VISIBLE, finder.getVisibility());
        scan(field, camera, "C100100001");
        // A valid coupon closes the screen only after its dialog is confirmed.
        assertFalse(check.isFinishing());
        assertEquals(check.getString(R.string.coupon_check_pass_already_use), answer(check));
        assertTrue(check.isFinishing());

        // The server now has it used.
        main.getRightButton().performClick();
        check = next(CheckCouponActivity.class);
        ((EditText) check.findViewById(R.id.edit_coupon_id)).setText("C100100001");
        check.findViewById(R.id.btn_submit).performClick();
        assertEquals("This coupon has already been used", answer(check));
    }

    @Test
    public void withoutAdvisorNothingIsSent() {
        // Opened without logging in, so no advisor is set.
        CheckCouponActivity check = open(Robolectric.buildActivity(CheckCouponActivity.class));
        ((EditText) check.findViewById(R.id.edit_coupon_id)).setText("C100100002");
        check.findViewById(R.id.btn_submit).performClick();
        idle();
        // No dialog means the check was never sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(check.isFinishing());
    }

    /** Waits for the screen's result dialog, taps OK and returns its message. */
    private static String answer(Activity screen) {
        AlertDialog[] shown = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Progress dialogs and dialogs of other screens are skipped; if several match, the
                // last one in shown order wins.
                if (dialog.isShowing() && !(dialog instanceof ProgressDialog)
                        && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) {
                    shown[0] = (AlertDialog) dialog;
                }
            }
            return shown[0] != null;
        });
        String message = shadowOf(shown[0]).getMessage().toString();
        // Tapping OK is what lets the screen go on: it resumes scanning or finishes.
        shown[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    /** Feeds preview frames holding the text's QR code (NV21, grey chroma) until it fills the field. */
    private static void scan(EditText field, Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full luminance plane followed by interleaved chroma at a quarter of the
        // pixels, so 640 by 480 gives 307200 plus 153600, 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is zero chroma, so only the luminance written below carries the code.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules get luminance 0 and light ones 255.
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The same frame is fed again on each pass until the decoded text appears in the field.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return text.equals(field.getText().toString());
        });
    }
}
