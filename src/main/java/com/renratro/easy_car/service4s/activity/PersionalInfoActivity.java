/*
 * Shows the logged-in advisor's name, phone and head portrait, and lets the advisor choose and
 * upload a new portrait. onCreate reads the advisor from AppApplication, binds the views and sets
 * up an ImageChooseUtils that gets every activity result and answers through onImageSet or
 * onImageReset. onImageSet starts the upload on a worker thread. Its progress reaches the
 * ProcessImageView through MyHandler on the main thread, and the server reply arrives in
 * onResponse, which stores the new portrait URL.
 */
package com.renratro.easy_car.service4s.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.toolbox.NetworkImageView;
import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.common.internet.HttpPost;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestListener;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.tools.ImageChooseUtils;
import com.renratro.easy_car.common.view.ProcessImageView;
import com.renratro.easy_car.service4s.AppApplication;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.datasave.PreferenceSave;
import com.renratro.easy_car.service4s.model.Advisor;
import com.renratro.easy_car.service4s.model.Shop4s;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PersionalInfoActivity extends ActivityWithBackActionBar implements ImageChooseUtils.OnImageSetUnSetListener, RequestListener{
    private static final int HEAD_IMAGE_CHOOSE = 1;
    /**
     * Shares the value 1 with HEAD_IMAGE_CHOOSE, but one is a Handler message code and the other a
     * chooser id, so the two never meet.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;

    @InjectView(R.id.text_name) TextView mNameTextView;
    @InjectView(R.id.text_phone_number) TextView mMobileText;
    @InjectView(R.id.image_user_head) ProcessImageView mHeadImageView;
    @InjectView(R.id.user_head_portrait) NetworkImageView mNetworkImageView;

    private Advisor mAdvisor;
    private Shop4s mCurrentShop;
    private ImageChooseUtils mImageChooseUtils;
    /**
     * The activity is constructed on the main thread, so this Handler is bound to the main looper
     * and its messages run there.
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        // Injection must follow setContentView because the views are looked up in the layout just
        // set.
        ButterKnife.inject(this);

        setAdvisor();
        // finish does not end onCreate, so this null check keeps the rest from running without an
        // advisor.
        if (mAdvisor != null) {
            mNameTextView.setText(mAdvisor.getRealName());
            mMobileText.setText(mAdvisor.getPhoneNumber());

            String url = mAdvisor.getHeadUrl();
            // With no stored URL, the network image keeps its default look.
            if (!TextUtils.isEmpty(url)) {
                mNetworkImageView.setImageUrl(
                        URLRequest.getAdvisorHearImageUrl(url), InternetRequest
                                .getInstance().gerImageLoader());
            }

            // The chooser exists only when an advisor was found.
            mImageChooseUtils = new ImageChooseUtils(HEAD_IMAGE_CHOOSE,
                    mHeadImageView, this, this, R.drawable.user_input_head_bg);
        }

    }

    @Override
    protected String getActionBarTitle() {
        return this.getResources().getString(R.string.persional_info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the chooser, which was built with HEAD_IMAGE_CHOOSE
        // as its id.
        mImageChooseUtils.handleActivityResult(requestCode, resultCode, data);
    }

    private void setAdvisor() {
        mAdvisor = ((AppApplication) getApplication()).getLoginedAdvisor();
        mCurrentShop = ((AppApplication) getApplication()).getCurrentShop();
        // Missing either the advisor or the shop closes the screen.
        if (mAdvisor == null || mCurrentShop == null) {
            finish();
        }
    }

    @Override
    public void onImageSet(int id, Bitmap bitMap) {
        // The new bitmap is uploaded and shown over the network image, which stays hidden until
        // onImageReset brings it back.
        if (id == HEAD_IMAGE_CHOOSE) {
            uploadHeadImage(bitMap);
            mHeadImageView.setShowOverride(true);
            mNetworkImageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onImageReset(int id) {
        if (id == HEAD_IMAGE_CHOOSE) {
            mHeadImageView.setShowOverride(false);
            mNetworkImageView.setVisibility(View.VISIBLE);
        }
    }

    private void uploadHeadImage(final Bitmap bitmap) {
        // The post runs on its own thread, and this thread must not touch views, so progress
        // reaches the screen only through mHandler.
        new Thread() {
            public void run() {
                // The advisor is read again when the thread runs; if it is gone by then, nothing
                // is uploaded.
                Advisor advisor = ((AppApplication) getApplication())
                        .getLoginedAdvisor();
                if (advisor != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    // The form carries the advisor id under advisorId and the bitmap as the
                    // headPortrait file.
                    params.put("advisorId", advisor.getId());

                    Map<String, Bitmap> files = new HashMap<String, Bitmap>();
                    files.put("headPortrait", bitmap);
                    try {
                        HttpPost.post(URLRequest.UPLOAD_ADVISOR_HEAD_IMAGE,
                                params, files, new HttpPost.UploadListener() {

                                    @Override
                                    public void onProgressChange(int percent) {
                                        // The percent travels in arg1, and MyHandler applies it to
                                        // mHeadImageView.
                                        Message message = mHandler
                                                .obtainMessage(MSG_UPDATE_PROGRESS);
                                        message.arg1 = percent;
                                        message.sendToTarget();
                                    }
                                }, PersionalInfoActivity.this);
                    } catch (IOException e) {
                        // An IOException is only printed, and the view keeps the last progress
                        // value.
                        e.printStackTrace();
                    }
                }
            };
        }.start();
    }

    @Override
    public void onResponse(String url, RequestResponse result) {
        if (URLRequest.UPLOAD_ADVISOR_HEAD_IMAGE.equals(url)) {
            // On success the result is the new portrait URL, which is saved to preferences and
            // written into the application's advisor; other outcomes change nothing.
            if (result.getType() == RequestResponse.ResultType.TYPE_SUCCESS) {
                String newUrl = (String) result.getResult();
                PreferenceSave.saveHeadImage(this, newUrl);

                Advisor user = ((AppApplication) getApplication())
                        .getLoginedAdvisor();
                user.setHeadUrl(newUrl);
                ((AppApplication) getApplication())
                        .setLoginedAdvisor(user);
            }
        }
    }

    /**
     * Holds the activity only weakly, so pending progress messages cannot keep a closed screen
     * alive; once the activity is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        public WeakReference<PersionalInfoActivity> activityRef = null;

        public MyHandler(PersionalInfoActivity activity) {
            activityRef = new WeakReference<PersionalInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            PersionalInfoActivity activity = activityRef.get();
            if (activity != null)
                switch (what) {
                case MSG_UPDATE_PROGRESS:
                    int percent = msg.arg1;
                    activity.mHeadImageView.setProgress(percent);
                    break;

                default:
                    break;
                }
        }
    }
}
