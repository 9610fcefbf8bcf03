/*
 * Collects an advisor's personal details for a chosen 4S service, registers the advisor on the
 * server, and then logs in automatically. The five input rows come from an adapter that keeps one
 * view per row, so any row's typed text can be read by position at any time. The auth-code button
 * sends a code request for the phone number in row 1. onResponse handles the registration reply
 * and then the login reply, which it tells apart by URL. After a successful login it saves the
 * credentials and the advisor, then opens MainActivity.
 */
package com.renratro.easy_car.service4s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestListener;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.common.view.TimerButton;
import com.renratro.easy_car.service4s.AppApplication;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.datasave.PreferenceSave;
import com.renratro.easy_car.service4s.internet.JsonBuilder;
import com.renratro.easy_car.service4s.model.Advisor;
import com.renratro.easy_car.service4s.model.Shop4s;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPersonalInfoActivity extends ActivityWithBackActionBar implements View.OnClickListener, RequestListener {
    /**
     * The caller must put a Parcelable Shop4s under this key;
     * RegisterServiceInfoActivity.startCreateAdvisorPage does so. Its service id is what ties the
     * new advisor to a service.
     */
    public static final String EXTRA_SHOP4S = "shop_4s";
    @InjectView(R.id.list_item_action)
    ListView mAllItemListView;
    private AllItemListAdapter mAllItemListAdapter;
    private Shop4s mShop4s;
    /**
     * The order fixes each row's position: 0 name, 1 phone, 2 auth code, 3 password, 4 repeated
     * password. Every getListEditViewText index and every position check in getView relies on this
     * order, and the array's length is the row count.
     */
    private final static int[] TITLE_RES = {R.string.name, R.string.phone_number_number, R.string.auth_code, R
            .string.input_password, R.string.input_repassword};
    /**
     * Parallel to TITLE_RES: it must have the same length and is indexed by the same row position.
     */
    private final static int[] ICON_RES = {R.drawable.information_ico_compellation, R.drawable
            .forgot_password_ico_phone, R.drawable.forgot_password_ico_validation, R.drawable
            .forgot_password_ico_password, R.drawable.forgot_password_ico_password};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_personal_info);
        // Must come after setContentView so that the views exist, and before mAllItemListView is
        // used.
        ButterKnife.inject(this);
        mAllItemListAdapter = new AllItemListAdapter();
        mAllItemListView.setAdapter(mAllItemListAdapter);

        mShop4s = getIntent().getParcelableExtra(EXTRA_SHOP4S);
    }

    @OnClick(R.id.text_service_protocol)
    void onServiceProtocolClick()
    {
        Intent intent = new Intent(this, ServiceProtocolActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_register)
    void onRegisterButtonClick()
    {
        // Reads the service id from the Shop4s passed in the intent, so the screen depends on that
        // extra having been supplied.
        String serviceId = mShop4s.getServiceId();
        String name = getListEditViewText(0);
        String phoneNumber = getListEditViewText(1);
        String authCode = getListEditViewText(2);
        String password = getListEditViewText(3);
        String repassword = getListEditViewText(4);
        JSONObject data = null;
        try {
            // The phone number fills two arguments, the second and the sixth. If building the JSON
            // fails, only a log entry is made and no request is sent.
            data = JsonBuilder.createNewAdvisorData(serviceId, phoneNumber, password, repassword, name, phoneNumber,
                    authCode);
            InternetRequest.getInstance().startRequest(Request.Method.POST, URLRequest.REGISTER_NEW_ADVISOR,
                    data, this);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.e(this, "parse json error when create new advisor data");
        }
    }

    /**
     * Takes the adapter's cached row for the position. If that row was never displayed, getView is
     * called to build and cache it, so later reads return the same view. A freshly built row
     * returns an empty string. The position must be between 0 and 4, or the array lookup throws.
     */
    private String getListEditViewText(int position)
    {
        View row = mAllItemListAdapter.mRows[position];
        if(null == row)
        {
            row = mAllItemListAdapter.getView(position, null, mAllItemListView);
        }
        EditText editText = ((EditText) row.findViewById(R.id.edit_input));
        return editText.getText().toString();
    }

    @Override
    protected String getActionBarTitle() {
        return getResources().getString(R.string.create_service);
    }

    @Override
    public void onClick(final View btn) {
        if(btn.getId() == R.id.btn_action_button)
        {
            // if is get auth button
            String phoneNumber = getListEditViewText(1);
            if(!TextUtils.isEmpty(phoneNumber))
            {
                // The anonymous listener keeps the code reply out of the activity's onResponse.
                // Once any reply arrives, the result is shown and the button's timer starts,
                // whether or not the request succeeded.
                InternetRequest.getInstance().startRequest(Request.Method.GET, URLRequest
                        .createGetIdentifyAuthUrl(phoneNumber), null, new RequestListener() {
                    @Override
                    public void onResponse(String url, RequestResponse response) {
                        showWithResponse(response);
                        ((TimerButton)btn).startTimer(-1);
                    }
                });
            }
        }
    }

    @Override
    public void onResponse(String url, RequestResponse response) {
        showWithResponse(response);
        if(URLRequest.REGISTER_NEW_ADVISOR.equals(url))
        {
            if(response.getType() == RequestResponse.ResultType.TYPE_SUCCESS)
            {
                // success, auto login
                JSONObject data;
                try {
                    // Logs in with the phone number from row 1 and the repeated password from row
                    // 4. The request is posted with this activity as listener, so its reply comes
                    // back to this same method.
                    data = JsonBuilder.createLoginData(getListEditViewText(1), getListEditViewText(4));
                    InternetRequest.getInstance().startRequest(Request.Method.POST, URLRequest
                            .ADVISOR_4S_LOGIN_URL, data, this, this);
                } catch (JSONException e) {
                    MyLog.e(this, "Parse json error when create login data");
                }
            }
        }
        else if(URLRequest.ADVISOR_4S_LOGIN_URL.equals(url)
                && response.getType() == RequestResponse.ResultType.TYPE_SUCCESS)
        {
            // 4s advisor login
            // save the user name and password to file
            PreferenceSave.saveUserNameAndPassword(this, getListEditViewText(1), getListEditViewText(4));
            // A successful login result is cast to Advisor. Its head-image URL is stored, and it
            // becomes the application's logged-in advisor before MainActivity opens.
            Advisor advisor = (Advisor) response.getResult();
            PreferenceSave.saveHeadImage(this, advisor.getHeadUrl());
            ((AppApplication)getApplication()).setLoginedAdvisor(advisor);
            // start main activity
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Removes this screen so that pressing back from the main screen does not return to
            // registration.
            finish();
        }
    }

    /**
     * a adapter to handle the all list data
     */
    private class AllItemListAdapter extends BaseAdapter
    {
        // One row per position, kept even when scrolled out of sight, so that each keeps its
        // own typed text and can be read at any time.
        private final View[] mRows = new View[TITLE_RES.length];

        @Override
        public int getCount() {
            return TITLE_RES.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = mRows[position];
            if(null == convertView)
            {
                convertView = mRows[position] = getLayoutInflater().inflate(R.layout.list_item_action_edittext, parent, false);
            }

            // set text and icon
            ((ImageView) convertView.findViewById(R.id.image_item_icon)).setImageResource(ICON_RES[position]);

            EditText editText = ((EditText) convertView.findViewById(R.id.edit_input));
            editText.setHint(TITLE_RES[position]);
            // Sets input types by position: 1 phone keypad, 2 digits, 3 and 4 masked password, 0
            // plain text.
            if(position == 1)
            {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            else if(position == 2)
            {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            else if(position == 3 || position == 4)
            {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            else
            {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            TimerButton btn = (TimerButton) convertView.findViewById(R.id.btn_action_button);
            btn.setText(R.string.get_auth_code);
            // Only the auth-code row shows the timer button and routes its clicks to the
            // activity's onClick. All other rows hide the button with GONE.
            if(position == 2)
            {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(RegisterPersonalInfoActivity.this);
            }
            else
            {
                btn.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


}
