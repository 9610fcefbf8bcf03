/*
 * Keeps one ProgressDialog per screen and shows server messages as short toasts. Requests started
 * with a screen call showLoadingUi() before sending and dismissUi() before their listener runs.
 */
package com.renratro.easy_car.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.tools.TextUtils;
import com.renratro.easy_car.service4s.R;

/**
 * Base of every screen: the loading indicator that InternetRequest shows while a request of this
 * screen runs, and the messages shown to the user.
 */
public class AllBaseActivity extends Activity {

    private ProgressDialog mLoadingDialog;

    /**
     * Called by InternetRequest when a request made with this screen starts.
     */
    public void showLoadingUi() {
        // A finishing screen gets no dialog, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // Built once; later requests only show the same dialog again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage(getString(R.string.loading));
        }
        mLoadingDialog.show();
    }

    /**
     * Ends the loading indicator; does nothing when none is showing.
     */
    public void dismissUi() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * A null response or empty text shows nothing.
     */
    public void showWithResponse(RequestResponse response) {
        if (response != null && !TextUtils.isEmpty(response.getResponseText())) {
            showErrorMessage(response.getResponseText());
        }
    }

    public void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing would leak the window of the finished screen.
        dismissUi();
        super.onDestroy();
    }
}
