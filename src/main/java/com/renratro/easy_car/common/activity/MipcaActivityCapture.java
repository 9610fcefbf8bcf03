/*
 * Drives the camera and a ZXing QR reader for an activity that forwards init, onResume, onPause
 * and onDestroy to it. The camera opens once the screen is resumed and the surface exists,
 * whichever comes last, and closes when either ends. Two volatile flags pass state between the
 * main thread and the worker: mDecoding drops frames during a decode, and mWaiting stops decoding
 * from a found code until restart().
 */
package com.renratro.easy_car.common.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renratro.easy_car.common.tools.MyLog;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * QR code scanning inside an activity, which builds it with itself and hands on its lifecycle.
 * The camera previews into the SurfaceView {@link #getPreviewViewId()} once its surface exists;
 * preview frames are decoded on a worker thread, and a code found is given to
 * {@link #handleDecode(String)} on the main thread. Scanning then waits until {@link #restart()}.
 */
public abstract class MipcaActivityCapture implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final Activity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mDecoder = Executors.newSingleThreadExecutor();
    private final QRCodeReader mReader = new QRCodeReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    private SurfaceHolder mHolder;
    private View mViewFinder;
    private boolean mHasSurface;
    private boolean mResumed;
    private Camera mCamera;
    private int mFrameWidth;
    private int mFrameHeight;
    /** Set from a decoded code until restart(). */
    private volatile boolean mWaiting;
    /** Set while the worker decodes a frame; frames arriving meanwhile are dropped. */
    private volatile boolean mDecoding;

    public MipcaActivityCapture(Activity activity) {
        mActivity = activity;
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    protected abstract void handleDecode(String text);

    protected abstract int getViewFinderViewId();

    protected abstract int getPreviewViewId();

    /**
     * Must run after the activity's content view is set, since it looks up both views; the surface
     * callbacks only start from here.
     */
    public void init() {
        mViewFinder = mActivity.findViewById(getViewFinderViewId());
        mHolder = ((SurfaceView) mActivity.findViewById(getPreviewViewId())).getHolder();
        mHolder.addCallback(this);
    }

    public void onResume() {
        mResumed = true;
        if (mHasSurface) {
            openCamera();
        }
    }

    public void onPause() {
        mResumed = false;
        closeCamera();
    }

    /**
     * Removing pending posts keeps handleDecode() from running after destruction, and shutting
     * down the worker makes onPreviewFrame drop any late frame.
     */
    public void onDestroy() {
        closeCamera();
        mHolder.removeCallback(this);
        mMainHandler.removeCallbacksAndMessages(null);
        mDecoder.shutdownNow();
    }

    /**
     * Scans again after a code was handled.
     */
    public void restart() {
        mWaiting = false;
        // Shows the viewfinder again, which the main-thread step of decode() hid.
        mViewFinder.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mResumed) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        // Both surfaceCreated and onResume can call this; the second call finds the camera open
        // and does nothing.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera.
            if (mCamera == null) {
                MyLog.e(this, "no back camera");
                return;
            }
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mFrameWidth = size.width;
            mFrameHeight = size.height;
            // Preview frames come in the sensor's landscape orientation; the screen is portrait.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // No camera or no permission: the code can still be typed in.
            MyLog.e(this, "open camera fail: " + e);
            // Releases a camera that opened but failed to start, so a later onResume can open it
            // again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is removed before stopping, so no frame reaches onPreviewFrame once the
            // camera is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Returning here drops the frame; the camera keeps delivering new ones, so nothing is
        // queued.
        if (mWaiting || mDecoding || mDecoder.isShutdown()) {
            return;
        }
        // Set on this thread before the task is queued and cleared by the worker in finally, so
        // even a decode that throws frees the next frame.
        mDecoding = true;
        final int width = mFrameWidth;
        final int height = mFrameHeight;
        mDecoder.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    decode(data, width, height);
                } finally {
                    mDecoding = false;
                }
            }
        });
    }

    /**
     * Decodes an NV21 frame: its first width * height bytes are the luminance plane.
     */
    private void decode(byte[] data, int width, int height) {
        final String text;
        try {
            // Example: for a 640x480 preview the source reads the first 307200 bytes of a
            // 460800-byte NV21 buffer, with no crop and no horizontal flip.
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints).getText();
        } catch (ReaderException e) {
            // No code in this frame is the usual case; the next frame is simply tried.
            return;
        } finally {
            // The reader is reused for every frame, so it is reset whether or not decoding
            // succeeded.
            mReader.reset();
        }
        // Set on the worker before posting, so frames arriving before handleDecode() runs are
        // already dropped.
        mWaiting = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mViewFinder.setVisibility(View.INVISIBLE);
                handleDecode(text);
            }
        });
    }
}
