/*
 * Home screen for a logged-in advisor. It shows the advisor's name, phone and head image, the
 * shop's name and address, and an action list whose first three rows open the pending, active and
 * history order screens, each with a count badge. onCreate binds the views, fills the advisor
 * header, starts the shop query and binds the version-checking service. onResume sends the user to
 * login when no advisor is stored, clears notifications, re-counts orders and listens for push
 * broadcasts until onPause. Network answers arrive in onResponse and are routed by URL, while
 * refreshes, the back-press timeout and drawer closing are run through MyHandler.
 */
package com.renratro.easy_car.service4s.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.NewVersionDialog;
import com.renratro.easy_car.common.internet.RequestListener;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.model.VersionInfo;
import com.renratro.easy_car.common.service.NewVersionCheckingService;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.common.view.RefreshableView;
import com.renratro.easy_car.service4s.AppApplication;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.internet.JsonBuilder;
import com.renratro.easy_car.service4s.model.Advisor;
import com.renratro.easy_car.service4s.model.Order;
import com.renratro.easy_car.service4s.model.Shop4s;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActivityWithBackActionBar implements RequestListener,
        NewVersionCheckingService.NewVersionListener, AdapterView.OnItemClickListener, RefreshableView.PullToRefreshListener {

    /**
     * Window in milliseconds for the second back press that exits; after it, MSG_EXIT_TIME_OUT
     * clears mCanExit.
     */
    private static final int EXIT_TIME_OUT_TIME = 2500;

    /**
     * Message codes handled by MyHandler; they only need to differ from one another.
     */
    private static final int MSG_REFRESH_ORDER = 1;
    private static final int MSG_EXIT_TIME_OUT = 2;
    private static final int MSG_CLOSE_DRAWER = 3;

    /**
     * Filled by ButterKnife.inject in onCreate; they are null before that call.
     */
    @InjectView(R.id.main_user_head_portrait)
    NetworkImageView mAdvisorHeadImage;
    @InjectView(R.id.action_text_user_name)
    TextView mAdvisorNameTextView;
    @InjectView(R.id.action_text_phone_number)
    TextView mAdvisorPhoneNumber;
    @InjectView(R.id.text_service_name)
    TextView mServiceNameTextView;
    @InjectView(R.id.text_service_address)
    TextView mServiceAddressTextView;
    @InjectView(R.id.container)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.list_orders)
    ListView mListView;
    @InjectView(R.id.refreshj_view)
    RefreshableView mRefreshableView;

    /**
     * Supplies the rows that the count badges in setCountAtPosition are written into.
     */
    private MyAdapter mAdapter;

    private NewVersionServiceConnection mServiceConnection;
    /**
     * Created at field initialization, so it exists before onCreate. It is a static class holding
     * the activity through a WeakReference, so pending delayed messages do not keep a finished
     * activity reachable.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Set only from a successful shop-list response; setShopServiceInfo reads it.
     */
    private Shop4s mShop4s;

    /**
     * Running totals for rows 0, 1 and 2 (pending confirmation, active, done). resetCount zeroes
     * them before each batch, and the add methods grow them as responses arrive.
     */
    private int mNewOrderCount = 0;
    private int mActiveOrderCount = 0;
    private int mDoneOrderCount = 0;
    /** Hears the latest batch of count requests only; answers of an earlier batch are dropped. */
    private RequestListener mCountListener;

    /**
     * Set by the first back press and cleared by MSG_EXIT_TIME_OUT; while true, the next back
     * press finishes.
     */
    private boolean mCanExit;

    /**
     * Built in onCreate; onResume relies on it being non-null.
     */
    private LeftActionBarView mLeftActionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mServiceConnection = new NewVersionServiceConnection();
        setContentView(R.layout.activity_main);
        // Must follow setContentView so the ids resolve, and precede every use of the injected
        // fields below.
        ButterKnife.inject(this);

        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The drawer starts locked closed so it cannot be swiped open. Only onLeftButtonClick
        // opens it, and the listener in configDrawerLayout unlocks it while it is open.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initAdvisorAndServiceInfo();
        configDrawerLayout();
        checkForNewVersion();
        // Must be created before onResume calls initViews on it.
        mLeftActionBarView = new LeftActionBarView(this, findViewById(R.id.left_action_container));
        configLeftButton();
        configRightButton();
        mRefreshableView.setOnRefreshListener(this, -1);
    }

    /**
     * Changes the button only for a logged-in advisor; otherwise the base class's button is left
     * as it is.
     */
    private void configLeftButton() {
        AppApplication app = (AppApplication) getApplication();
        boolean haveLogin = app.haveLoginAdvisor();
        if (haveLogin) {
            getLeftButton().setBackgroundResource(R.drawable.actionbar_map_to_user_bg);
            getLeftButton().setText(R.string.persional_info);
        }
    }

    /**
     * Shows the coupon button only for a logged-in advisor; otherwise its visibility is left as
     * the base class set it.
     */
    private void configRightButton() {
        AppApplication app = (AppApplication) getApplication();
        boolean haveLogin = app.haveLoginAdvisor();
        if (haveLogin) {
            Button rightButton = getRightButton();
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.check_coupon);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, CheckCouponActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Opens the drawer only for a logged-in advisor; otherwise the click does nothing.
     */
    @Override
    protected void onLeftButtonClick() {
        AppApplication app = (AppApplication) getApplication();
        boolean haveLogin = app.haveLoginAdvisor();
        if (haveLogin) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The check starts in
     * NewVersionServiceConnection.onServiceConnected and reports back through onNewVersionReceive,
     * which unbinds.
     */
    private void checkForNewVersion() {
        Intent service = new Intent(this, NewVersionCheckingService.class);
        bindService(service, mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onNewVersionReceive(VersionInfo info) {
        // A failing unbind is only logged, so the version result is still handled below.
        try {
            unbindService(mServiceConnection);
        } catch (Exception e) {
            MyLog.e(this, "unbindService fail");
        }
        // A null info means no newer version exists; otherwise a dialog offering the new version
        // is shown.
        if (info == null) {
            MyLog.d(this, "app is up to date");
        } else {
            NewVersionDialog.createNewVersionDialog(this, info).show();
        }
    }

    /**
     * Tolerates a null drawer, since it runs later from a delayed MSG_CLOSE_DRAWER message.
     */
    private void closeLeftView() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    private void configDrawerLayout() {
        final DrawerLayout.DrawerListener drawerToggle = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Re-lock on close so the drawer cannot be swiped open again without the left
                // button.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlock while open so the user can swipe the drawer shut.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        };
        mDrawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored advisor this starts LoginActivity, but the rest of onResume still runs.
        // queryActionOrder then skips its requests because the advisor is null.
        checkLoginAdvisor();
        clearAllNotification();
        queryActionOrder();
        // Matches only the notification-received action with this package as category; each match
        // posts MSG_REFRESH_ORDER.
        IntentFilter intentFilter = new IntentFilter(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        intentFilter.addCategory(getApplicationInfo().packageName);
        registerReceiver(mJPushReceiver, intentFilter);
        // Passes the stored advisor, which is null when checkLoginAdvisor has just sent the user
        // to login.
        mLeftActionBarView.initViews(((AppApplication) getApplication()).getLoginedAdvisor());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume. unregisterReceiver throws if the receiver is
        // not registered, so the two calls must stay in these matching callbacks.
        unregisterReceiver(mJPushReceiver);
    }

    private void checkLoginAdvisor() {
        Advisor advisor = ((AppApplication) getApplication()).getLoginedAdvisor();
        if (advisor == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void clearAllNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted.
        manager.cancelAll();
    }

    /**
     * Zeroes the totals and hides the badge in each list child currently attached.
     */
    private void resetCount() {
        mNewOrderCount = 0;
        mActiveOrderCount = 0;
        mDoneOrderCount = 0;
        for (int i = 0; i < mListView.getChildCount(); i++) {
            mListView.getChildAt(i).findViewById(R.id.text_number).setVisibility(View.GONE);
        }
    }

    //region: 请求数据
    private void queryActionOrder() {
        // Counts must be reset before the new batch, or each refresh would add onto the previous
        // totals.
        resetCount();
        Advisor advisor = ((AppApplication) getApplication()).getLoginedAdvisor();
        if (advisor == null) {
            MyLog.e(this, "not logined advisor skip loading data");
        } else {
            try {
                // One request body, built from the advisor id, is shared by all four requests.
                JSONObject jsonObject = JsonBuilder.createQueryActiveOrderData(advisor.getId());
                // Four independent requests. Each response of this batch adds to the counts in
                // whatever order it arrives, and receive and send lists are summed into the same rows.
                RequestListener batch = mCountListener = new RequestListener() {
                    @Override
                    public void onResponse(String url, RequestResponse response) {
                        // An identity check against the field. A later queryActionOrder replaces
                        // mCountListener, so this older listener stops forwarding to the freshly
                        // reset counts.
                        if (mCountListener == this) {
                            MainActivity.this.onResponse(url, response);
                        }
                    }
                };
                InternetRequest.getInstance().startRequest(Request.Method.POST,
                        URLRequest.ADVISOR_4S_LIST_ACTIVE_RECEIVE_ORDER, jsonObject, batch);
                InternetRequest.getInstance().startRequest(Request.Method.POST,
                        URLRequest.ADVISOR_4S_LIST_ACTIVE_SEND_ORDER, jsonObject, batch);
                InternetRequest.getInstance().startRequest(Request.Method.POST,
                        URLRequest.ADVISOR_4S_LIST_HISTORY_RECEIVE_ORDER, jsonObject, batch);
                InternetRequest.getInstance().startRequest(Request.Method.POST,
                        URLRequest.ADVISOR_4S_LIST_HISTORY_SEND_ORDER, jsonObject, batch);
            } catch (JSONException e) {
                // On a JSON error no request is sent, so the counts stay zero and the badges stay
                // hidden.
                MyLog.e(this, "create json error when crete query active order data");
            }
        }
    }

    /**
     * Called only from onCreate, so the header and shop query reflect the advisor stored at
     * creation.
     */
    private void initAdvisorAndServiceInfo() {
        Advisor advisor = ((AppApplication) getApplication()).getLoginedAdvisor();
        if (advisor != null) {
            mAdvisorNameTextView.setText(advisor.getRealName());
            mAdvisorPhoneNumber.setText(advisor.getPhoneNumber());
            mAdvisorHeadImage.setImageUrl(URLRequest.getAdvisorHearImageUrl(advisor.getHeadUrl()),
                    InternetRequest.getInstance().gerImageLoader());
            queryServiceInfo(advisor.getServiceId());
        }
    }

    private void queryServiceInfo(String serviceId) {
        try {
            JSONObject jsonObject = JsonBuilder.createQueryServiceInfoData(serviceId);
            // Answered directly through this activity's onResponse, not through a batch listener,
            // so mCountListener never filters it.
            InternetRequest.getInstance().startRequest(Request.Method.POST,
                    URLRequest.GET_4S_SHOP_LIST_URL, jsonObject, this);
        } catch (JSONException e) {
            MyLog.e(this, "parse json error when query service info");
            e.printStackTrace();
        }
    }

    /**
     * Requires mShop4s to be non-null; it is called only right after mShop4s is set.
     */
    private void setShopServiceInfo() {
        mServiceNameTextView.setText(mShop4s.getName());
        mServiceAddressTextView.setText(mShop4s.getAddress());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(String url, RequestResponse response) {
        // A failed response for any URL is shown to the user and changes no count.
        if (response.getType() != RequestResponse.ResultType.TYPE_SUCCESS) {
            showWithResponse(response);
        } else if (URLRequest.GET_4S_SHOP_LIST_URL.equals(url)) {
            List<Shop4s> shop4s = (List<Shop4s>) response.getResult();
            if (shop4s != null && shop4s.size() > 0) {
                // Only the first shop is used, and it is also stored on the application as the
                // current shop. A null or empty list leaves the previous values in place.
                mShop4s = shop4s.get(0);
                ((AppApplication) getApplication()).setCurrentShop(mShop4s);
                setShopServiceInfo();
            }
        } else if (URLRequest.ADVISOR_4S_LIST_ACTIVE_RECEIVE_ORDER.equals(url)
                || URLRequest.ADVISOR_4S_LIST_ACTIVE_SEND_ORDER.equals(url)) {
            List<Order> orders = (List<Order>) response.getResult();
            if (orders != null && orders.size() > 0) {
                // Active lists are split in two: orders needing confirmation feed row 0, and the
                // remaining active ones feed row 1. Example: the receive list has 2 needing
                // confirmation and 3 other active orders, and the send list has 1 and 0. Once both
                // arrive, row 0 shows 3 and row 1 shows 3.
                List<Order> newOrders = Order.getOrderNeedConfirm(orders);
                addNewOrderCount(newOrders.size());
                List<Order> activeOrder = Order.getNonNeedConfirmedActiveOrder(orders);
                addActiveOrderCount(activeOrder.size());
            }
        } else if (URLRequest.ADVISOR_4S_LIST_HISTORY_RECEIVE_ORDER.equals(url)
                || URLRequest.ADVISOR_4S_LIST_HISTORY_SEND_ORDER.equals(url)) {
            List<Order> orders = (List<Order>) response.getResult();
            if (orders != null && orders.size() > 0) {
                // Every history order counts as done with no filtering; the receive and send
                // totals are summed into row 2.
                addDoneOrderCount(orders.size());
            }
        }
    }
    //endregion

    public void requestCloseLeftView() {
        // The drawer is closed 100 ms later through MSG_CLOSE_DRAWER rather than at once.
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DRAWER, 100);
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at time 0 shows the toast and arms mCanExit. A second press
        // before 2500 ms finishes the activity; a press after the timeout only shows the toast
        // again.
        if (mCanExit) {
            finish();
        } else {
            Toast.makeText(this, R.string.click_to_exist, Toast.LENGTH_SHORT).show();
            mCanExit = true;
            mHandler.sendEmptyMessageDelayed(MSG_EXIT_TIME_OUT, EXIT_TIME_OUT_TIME);
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only positions 0 to 2 open a screen; any later row falls through and does nothing.
        switch (position) {
            case 0: {//待确认订单
                Intent newOrderIntent = new Intent(this, NewOrderListActivity.class);
                startActivity(newOrderIntent);
            }
            break;
            case 1: {//进行中订单
                Intent activeOrderIntent = new Intent(this, ActiveOrdersActivity.class);
                startActivity(activeOrderIntent);
            }
            break;
            case 2: {//已完成订单
                Intent historyOrderIntent = new Intent(this, HistoryOrderListActivity.class);
                startActivity(historyOrderIntent);
            }
            break;
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void dismissUi() {
        super.dismissUi();
    }

    //region:订单数量统计相关
    private void addNewOrderCount(int count) {
        // The badge is written only while the total is positive; a zero total leaves it hidden, as
        // resetCount set it.
        mNewOrderCount = mNewOrderCount + count;
        if (mNewOrderCount > 0) {
            setCountAtPosition(mNewOrderCount, 0);
        }
    }

    private void addActiveOrderCount(int count) {
        mActiveOrderCount = mActiveOrderCount + count;
        if (mActiveOrderCount > 0) {
            setCountAtPosition(mActiveOrderCount, 1);
        }
    }

    private void addDoneOrderCount(int count) {
        mDoneOrderCount = mDoneOrderCount + count;
        if (mDoneOrderCount > 0) {
            setCountAtPosition(mDoneOrderCount, 2);
        }
    }

    private void setCountAtPosition(int count, int position) {
        // Treats child index as adapter position, which holds while rows 0 to 2 are the first
        // attached children.
        TextView view = (TextView) mListView.getChildAt(position).findViewById(R.id.text_number);
        view.setVisibility(View.VISIBLE);
        view.setText(count + "");
    }
    //endregion

    //region:下拉刷新
    @Override
    public void onRefresh() {
        // Goes through the handler, which ends the pull animation and then re-queries the counts.
        mHandler.sendEmptyMessage(MSG_REFRESH_ORDER);
    }
    //endregion

    private BroadcastReceiver mJPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast just posts a refresh; the intent's contents are not read.
            MainActivity.this.mHandler.sendEmptyMessage(MSG_REFRESH_ORDER);
        }
    };

    private static class MyHandler extends Handler {

        private WeakReference<MainActivity> reference;

        public MyHandler(MainActivity activity) {
            reference = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are ignored.
            MainActivity activity = reference.get();
            if (activity != null) {
                int what = msg.what;
                switch (what) {
                    case MSG_EXIT_TIME_OUT:
                        activity.mCanExit = false;
                        break;
                    case MSG_CLOSE_DRAWER:
                        activity.closeLeftView();
                        break;
                    case MSG_REFRESH_ORDER:
                        // finishRefreshing runs even when the refresh came from a push broadcast
                        // rather than a pull.
                        activity.mRefreshableView.finishRefreshing();
                        activity.queryActionOrder();
                        break;
                }
            }
        }
    }

    private class MyAdapter extends BaseAdapter {

        /**
         * Read once when the adapter is created; the array's length sets the number of rows.
         */
        String[] items = getResources().getStringArray(R.array.main_action_items);

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0; onItemClick goes by position only.
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup viewGroup) {
            // Recycled rows are reused, so the colors are set on every call rather than only on
            // inflation. Badge visibility is not touched here; setCountAtPosition and resetCount
            // own it.
            if (contentView == null) {
                contentView = getLayoutInflater().inflate(R.layout.list_item_action, viewGroup, false);
            }
            TextView action = (TextView) contentView.findViewById(R.id.text_title);
            TextView number = (TextView) contentView.findViewById(R.id.text_number);
            // The third row uses one muted color for both title and count, while the other rows
            // use separate title and count colors.
            if (position == 2) {
                action.setTextColor(0xffbfbfbf);
                number.setTextColor(0xffbfbfbf);
            } else {
                action.setTextColor(0xff333333);
                number.setTextColor(0xfffb6945);
            }
            action.setText(items[position]);
            return contentView;
        }
    }

    private class NewVersionServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Expects the local MyBinder returned by NewVersionCheckingService; the check's result
            // comes back through onNewVersionReceive.
            NewVersionCheckingService service = ((NewVersionCheckingService.MyBinder) iBinder).getService();
            service.startChecking(URLRequest.getServiceCheckVersionUrl(), URLRequest.getServiceVersionDetailUrl(),
                    MainActivity.this);
        }

        /**
         * Nothing to release; the unbind happens in onNewVersionReceive.
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }
}
