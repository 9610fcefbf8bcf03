/*
 * Binds one ImageView to a pick-image flow. A tap opens a three-item dialog, and the chosen item
 * either starts the camera or the gallery activity or restores the default image. The result comes
 * back through the owning activity, which must pass its onActivityResult into
 * handleActivityResult. The request codes carry this chooser's id, so several choosers can share
 * one activity. A picked bitmap is shown in the view and reported with the id, and a removal is
 * reported through onImageReset.
 */
package com.renratro.easy_car.common.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.renratro.easy_car.service4s.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user set the image of a view: a tap offers taking a picture, choosing one from the
 * gallery, or removing it. The activity hands its onActivityResult to
 * {@link #handleActivityResult(int, int, Intent)}.
 */
public class ImageChooseUtils implements View.OnClickListener, DialogInterface.OnClickListener {

    public interface OnImageSetUnSetListener {
        void onImageSet(int id, Bitmap bitmap);

        void onImageReset(int id);
    }

    /** Request codes are kept apart per chooser id: base + id * 2 (+1 for the gallery). */
    private static final int REQUEST_BASE = 0x100;
    /** Longest side of a gallery picture once decoded. */
    private static final int MAX_SIZE = 800;

    /**
     * Tells choosers apart, both in the request codes and in the listener calls.
     */
    private final int mId;
    private final ImageView mView;
    private final Activity mActivity;
    private final OnImageSetUnSetListener mListener;
    private final int mDefaultImageRes;

    /**
     * The view shows the default image from the start, and its clicks come to this object.
     */
    public ImageChooseUtils(int id, ImageView view, Activity activity,
            OnImageSetUnSetListener listener, int defaultImageRes) {
        mId = id;
        mView = view;
        mActivity = activity;
        mListener = listener;
        mDefaultImageRes = defaultImageRes;
        mView.setImageResource(defaultImageRes);
        mView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The which values 0, 1 and 2 in the dialog callback rely on this item order.
        String[] items = {mActivity.getString(R.string.take_a_pickture),
                mActivity.getString(R.string.choose_from_gallery),
                mActivity.getString(R.string.remove_image)};
        new AlertDialog.Builder(mActivity).setTitle(R.string.choose_image_title)
                .setItems(items, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With REQUEST_BASE 256 and id 3, the camera uses 262 and the gallery 263; each id takes
        // its own pair, so distinct ids never share a code.
        int cameraRequest = REQUEST_BASE + mId * 2;
        if (which == 0) {
            // Without an output file the camera app returns a small picture in the "data" extra.
            mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraRequest);
        } else if (which == 1) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            mActivity.startActivityForResult(intent, cameraRequest + 1);
        } else {
            // Any other item, the third, puts back the default image and tells the listener.
            mView.setImageResource(mDefaultImageRes);
            mListener.onImageReset(mId);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        int cameraRequest = REQUEST_BASE + mId * 2;
        // A cancelled pick or an empty result leaves the view and the listener untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        // Codes from other choosers or other screens match neither branch, leave bitmap null and
        // are ignored.
        if (requestCode == cameraRequest && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == cameraRequest + 1 && data.getData() != null) {
            bitmap = decodeGalleryImage(data);
        }
        if (bitmap != null) {
            mView.setImageBitmap(bitmap);
            mListener.onImageSet(mId, bitmap);
        }
    }

    /**
     * Reads the whole stream into memory first, because the bytes are decoded twice: once for the
     * size only, once for the pixels.
     */
    private Bitmap decodeGalleryImage(Intent data) {
        byte[] bytes;
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            } finally {
                // Closing in finally releases the stream even when a read fails midway.
                in.close();
            }
        } catch (IOException e) {
            MyLog.e(this, "read image fail: " + e);
            return null;
        }
        // A full-size photo is scaled down by a power of two to about MAX_SIZE.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // If the bounds cannot be read, the sizes are negative, sample stays 1 and the second
        // decode returns null, which handleActivityResult skips.
        int sample = 1;
        // For a 3000×2000 photo, 3000/2 = 1500 ≥ 800 gives sample 2, then 3000/4 = 750 < 800
        // stops, so it decodes at 1500×1000; the longest side ends under 1600, and at least 800 if
        // the photo had that.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        // Fresh options drop inJustDecodeBounds, so this decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
